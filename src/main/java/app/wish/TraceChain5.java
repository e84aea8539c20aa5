/*
 * Supplies a FieldSetter that rejects every write. On class initialization it registers eleven
 * nested TraceKey chains around TraceIndex(1), with links 2 through 11.
 */
package app.wish;

import app.fielddesc.FieldSetter;
import app.util.StringUtils;

public final class TraceChain5 implements FieldSetter {
    public static final TraceChain5 INSTANCE = new TraceChain5();

    static {
        // Innermost first: chain wraps TraceIndex(1), link attaches 2, that is chained again, and
        // the pattern repeats until link 11 and a final chain.
        StringUtils.register(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class, new TraceIndex(1)), 2)), 3)), 4)), 5)), 6)),
                7)), 8)), 9)), 10)), 11)));
    }

    @Override // app.fielddesc.FieldSetter
    public void set(Object object, Object value) {
        throw StringUtils.unsupported(object);
    }
}
