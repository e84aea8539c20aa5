/*
 * Supplies a FieldSetter that rejects every write. On class initialization it registers three
 * nested TraceKey chains, with TraceIndex(1) innermost and links 2 and 3 added outward.
 */
package app.wish;

import app.fielddesc.FieldSetter;
import app.util.StringUtils;

public final class TraceChain2 implements FieldSetter {
    public static final TraceChain2 INSTANCE = new TraceChain2();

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
