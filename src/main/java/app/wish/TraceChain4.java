/*
 * Supplies a FieldSetter that rejects every write. On class initialization it registers the same
 * three-level structure as TraceChain2: TraceIndex(1) with links 2 and 3.
 */
package app.wish;

import app.fielddesc.FieldSetter;
import app.util.StringUtils;

public final class TraceChain4 implements FieldSetter {
    public static final TraceChain4 INSTANCE = new TraceChain4();

    static {
        StringUtils.register(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class,
                StringUtils.link(StringUtils.chain(TraceKey.class, new TraceIndex(1)), 2)), 3)));
    }

    @Override // app.fielddesc.FieldSetter
    public void set(Object object, Object value) {
        throw StringUtils.unsupported(object);
    }
}
