/*
 * Supplies a FieldSetter that rejects every write. On class initialization it registers eight
 * nested TraceKey chains around TraceIndex(1), with links 2 through 8.
 */
package app.wish;

import app.fielddesc.FieldSetter;
import app.util.StringUtils;

public final class TraceChain7 implements FieldSetter {
    public static final TraceChain7 INSTANCE = new TraceChain7();

    static {
        // Runs once per class load, after INSTANCE is assigned, since static initializers execute
        // in textual order.
        StringUtils.register(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class, new TraceIndex(1)), 2)), 3)), 4)), 5)), 6)),
                7)), 8)));
    }

    @Override // app.fielddesc.FieldSetter
    public void set(Object object, Object value) {
        throw StringUtils.unsupported(object);
    }
}
