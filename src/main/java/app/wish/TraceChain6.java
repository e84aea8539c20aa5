/*
 * Supplies a FieldSetter that rejects every write. On class initialization it registers seven
 * nested TraceKey chains around TraceIndex(1), with links 2 through 7.
 */
package app.wish;

import app.fielddesc.FieldSetter;
import app.util.StringUtils;

public final class TraceChain6 implements FieldSetter {
    public static final TraceChain6 INSTANCE = new TraceChain6();

    static {
        // Evaluated inside out, so link numbers grow outward and the last one, 7, sits on the
        // outermost chain.
        StringUtils.register(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class, new TraceIndex(1)), 2)), 3)), 4)), 5)), 6)),
                7)));
    }

    @Override // app.fielddesc.FieldSetter
    public void set(Object object, Object value) {
        throw StringUtils.unsupported(object);
    }
}
