/*
 * Supplies a FieldSetter that rejects every write; loading the class registers a single TraceKey
 * chain around TraceIndex(1) with no links.
 */
package app.wish;

import app.fielddesc.FieldSetter;
import app.util.StringUtils;

public final class TraceChain1 implements FieldSetter {
    public static final TraceChain1 INSTANCE = new TraceChain1();

    static {
        StringUtils.register(StringUtils.chain(TraceKey.class, new TraceIndex(1)));
    }

    @Override // app.fielddesc.FieldSetter
    public void set(Object object, Object value) {
        throw StringUtils.unsupported(object);
    }
}
