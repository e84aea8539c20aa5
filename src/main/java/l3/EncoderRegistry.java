/*
 * Collects per-class encoders in two maps. objectEncoders holds FieldSetter encoders, and
 * builtInEncoders starts with encoders for String, Boolean and Date. Adding a class to one map
 * removes it from the other, so the later registration decides which kind a class gets.
 */
package l3;

import java.util.Date;
import java.util.HashMap;

public final class EncoderRegistry implements k3.a_2 {
    public static final EntryEncoder defaultEncoder;
    public static final b_2 stringEncoder;
    public static final b_2 booleanEncoder;
    public static final c_2 dateEncoder;
    public final HashMap objectEncoders = new HashMap();
    public final HashMap builtInEncoders = new HashMap();
    /**
     * Used for classes with no registered encoder; as a kind 0 EntryEncoder it throws
     * EncodingException.
     */
    public final EntryEncoder fallbackEncoder = defaultEncoder;
    public boolean ignoreNullValues = false;

    static {
        defaultEncoder = new EntryEncoder(0);
        stringEncoder = new b_2(0);
        booleanEncoder = new b_2(1);
        dateEncoder = new c_2();
    }

    public EncoderRegistry() {
        builtInEncoders.put(String.class, stringEncoder);
        // Removing the class keeps it in only one of the two maps.
        objectEncoders.remove(String.class);
        builtInEncoders.put(Boolean.class, booleanEncoder);
        objectEncoders.remove(Boolean.class);
        builtInEncoders.put(Date.class, dateEncoder);
        objectEncoders.remove(Date.class);
    }

    @Override
    public final k3.a_2 a(Class cls, app.fielddesc.FieldSetter encoder) {
        // Overrides a built-in encoder for the same class, because the next line drops that entry.
        objectEncoders.put(cls, encoder);
        builtInEncoders.remove(cls);
        return this;
    }
}
