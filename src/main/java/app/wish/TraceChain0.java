/*
 * Supplies a FieldSetter that rejects every write. On class initialization it hands
 * StringUtils.register a chain nested six deep, built from TraceIndex(1) with links 2 through 6.
 */
package app.wish;

import app.fielddesc.FieldSetter;
import app.util.StringUtils;

public final class TraceChain0 implements FieldSetter {
    public static final TraceChain0 INSTANCE = new TraceChain0();

    static {
        // Read inside out: chain wraps TraceIndex(1), link adds 2, that result is chained again,
        // and so on up to 6.
        StringUtils.register(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class, new TraceIndex(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override // app.fielddesc.FieldSetter
    public void set(Object object, Object value) {
        throw StringUtils.unsupported(object);
    }
}
