/*
 * Supplies a FieldSetter that rejects every write. On class initialization it registers three
 * nested TraceKey chains starting from TraceIndex(3), with links 4 and 5 added outward.
 */
package app.wish;

import app.fielddesc.FieldSetter;
import app.util.StringUtils;

public final class TraceChain3 implements FieldSetter {
    public static final TraceChain3 INSTANCE = new TraceChain3();

    static {
        StringUtils.register(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class, new TraceIndex(3)), 4)), 5)));
    }

    @Override // app.fielddesc.FieldSetter
    public void set(Object object, Object value) {
        throw StringUtils.unsupported(object);
    }
}
