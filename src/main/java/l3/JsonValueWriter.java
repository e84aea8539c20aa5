/*
 * Writes objects as JSON through android.util.JsonWriter and chooses a form from each value's
 * runtime type. encodeValue handles null, numbers, arrays, collections and maps itself. For other
 * types it tries, in order, objectEncoders (output wrapped in a JSON object), inlineEncoders
 * (written bare), enums by name, and finally the fallback encoder inside an object. Encoders get
 * this writer back as their context and call encodeField, a, b, c or d, so nested values recurse
 * through the same JsonWriter. skipNulls applies only to named fields.
 */
package l3;

import android.util.Base64;
import android.util.JsonWriter;

import app.fielddesc.f_2;
import app.fielddesc.g_2;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class JsonValueWriter implements j3.e_2, g_2 {
    public final JsonWriter writer;
    public final Map objectEncoders;
    public final Map inlineEncoders;
    public final app.fielddesc.FieldSetter fallbackEncoder;
    public final boolean skipNulls;
    public final boolean active = true;

    public JsonValueWriter(Writer writer, Map objectEncoders, Map inlineEncoders, app.fielddesc.FieldSetter fallbackEncoder, boolean skipNulls) {
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.inlineEncoders = inlineEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.skipNulls = skipNulls;
    }

    @Override
    public final j3.e_2 a(app.fielddesc.FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        // Delegates to encodeField with the descriptor's name, so null handling follows skipNulls.
        return encodeField(obj, fieldDescriptor.name);
    }

    @Override
    public final j3.e_2 b(app.fielddesc.FieldDescriptor fieldDescriptor, long j) throws IOException {
        String str = fieldDescriptor.name;
        checkActive();
        // Long fields are always written, since a primitive cannot be null and skipNulls does not
        // apply.
        writer.name(str);
        checkActive();
        writer.value(j);
        return this;
    }

    @Override
    public final g_2 c(String value) throws IOException {
        checkActive();
        writer.value(value);
        return this;
    }

    @Override
    public final g_2 d(boolean value) throws IOException {
        checkActive();
        writer.value(value);
        return this;
    }

    /**
     * Branch order matters. A Number is written as a number even if an encoder is registered for
     * its class, and an enum found in either encoder map uses that encoder instead of its name.
     */
    public final JsonValueWriter encodeValue(Object value) throws IOException {
        JsonWriter jsonWriter = writer;
        if (value == null) {
            // Null elements inside arrays, collections and nested values are always written as
            // JSON null, whatever skipNulls says.
            jsonWriter.nullValue();
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value.getClass().isArray()) {
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                checkActive();
                // A byte array becomes one Base64 string instead of a JSON array. Flag 2 is
                // Base64.NO_WRAP, so there are no line breaks; for example, bytes {1,2,3} become
                // "AQID".
                writer.value(Base64.encodeToString(bytes, 2));
            } else {
                jsonWriter.beginArray();
                // Primitive arrays need their own branches because they cannot be cast to
                // Object[]. Int elements are widened to long.
                boolean z = value instanceof int[];
                int i = 0;
                if (z) {
                    int[] iArr = (int[]) value;
                    int length = iArr.length;
                    while (i < length) {
                        writer.value((long) iArr[i]);
                        i++;
                    }
                } else {
                    if (value instanceof long[]) {
                        long[] longs = (long[]) value;
                        int length = longs.length;
                        while (i < length) {
                            long j = longs[i];
                            checkActive();
                            writer.value(j);
                            i++;
                        }
                    } else if (value instanceof double[]) {
                        double[] dArr = (double[]) value;
                        int length = dArr.length;
                        while (i < length) {
                            writer.value(dArr[i]);
                            i++;
                        }
                    } else if (value instanceof boolean[]) {
                        boolean[] zArr = (boolean[]) value;
                        int length = zArr.length;
                        while (i < length) {
                            writer.value(zArr[i]);
                            i++;
                        }
                    } else if (value instanceof Number[]) {
                        Number[] numbers = (Number[]) value;
                        int length = numbers.length;
                        while (i < length) {
                            // Elements go through encodeValue, so null elements and nested arrays
                            // are handled.
                            encodeValue(numbers[i]);
                            i++;
                        }
                    } else {
                        // Reached by object arrays. Primitive arrays not matched above, such as
                        // char[] or float[], fail this cast with ClassCastException.
                        Object[] objects = (Object[]) value;
                        int length = objects.length;
                        while (i < length) {
                            encodeValue(objects[i]);
                            i++;
                        }
                    }
                }
                jsonWriter.endArray();
            }
        } else if (value instanceof Collection) {
            Collection collection = (Collection) value;
            jsonWriter.beginArray();
            for (Object next : collection) {
                encodeValue(next);
            }
            jsonWriter.endArray();
        } else if (value instanceof Map) {
            Map map = (Map) value;
            jsonWriter.beginObject();
            // Each entry becomes a named field through encodeField, so null values are dropped
            // when skipNulls is set. A non-String key fails the cast and is rethrown as an
            // EncodingException naming the key and its class.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object key = entry.getKey();
                try {
                    encodeField(entry.getValue(), (String) key);
                } catch (ClassCastException e) {
                    throw new com.google.firebase.encoders.EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                }
            }
            jsonWriter.endObject();
        } else {
            // Lookup uses the exact class, so a subclass of a registered class does not match.
            app.fielddesc.FieldSetter objectEncoder = (app.fielddesc.FieldSetter) objectEncoders.get(value.getClass());
            if (objectEncoder != null) {
                jsonWriter.beginObject();
                // The encoder writes only the fields; the surrounding braces come from the lines
                // around this call.
                objectEncoder.set(value, this);
                jsonWriter.endObject();
            } else {
                f_2 inlineEncoder = (f_2) inlineEncoders.get(value.getClass());
                if (inlineEncoder != null) {
                    // Inline encoders write the value themselves, with no surrounding object.
                    inlineEncoder.a(value, this);
                } else if (value instanceof Enum) {
                    String name = ((Enum) value).name();
                    checkActive();
                    writer.value(name);
                } else {
                    jsonWriter.beginObject();
                    // If the fallback throws, as a kind 0 EntryEncoder does, endObject is never
                    // reached.
                    fallbackEncoder.set(value, this);
                    jsonWriter.endObject();
                }
            }
        }
        return this;
    }

    public final JsonValueWriter encodeField(Object obj, String str) throws IOException {
        // With skipNulls, a null field writes neither its name nor a value. Otherwise the name is
        // followed by a JSON null.
        if (skipNulls) {
            if (obj == null) {
                return this;
            }
            checkActive();
            writer.name(str);
            encodeValue(obj);
            return this;
        }
        checkActive();
        writer.name(str);
        if (obj == null) {
            writer.nullValue();
        } else {
            encodeValue(obj);
        }
        return this;
    }

    public final void checkActive() {
        if (!active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
