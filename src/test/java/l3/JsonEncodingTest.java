/*
 * Checks the JSON value writer against an encoder registry. A helper builds a writer over a
 * StringWriter from the registry's object encoders, built-in encoders, fallback encoder and null
 * policy, then encodes one value. The tests cover every value kind, dropping null entries, a
 * registered encoder taking over strings, failures for unknown types and non-string map keys, and
 * FieldDescriptor equality and text.
 */
package l3;

import static org.junit.Assert.*;

import app.fielddesc.FieldDescriptor;
import com.google.firebase.encoders.EncodingException;
import java.io.IOException;
import java.io.StringWriter;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonEncodingTest {
    enum Color { RED }

    /**
     * A new writer is built on every call, so changes to the registry, such as ignoreNullValues,
     * affect the next encode.
     */
    static String encode(EncoderRegistry registry, Object value) throws IOException {
        StringWriter out = new StringWriter();
        new JsonValueWriter(out, registry.objectEncoders, registry.builtInEncoders, registry.fallbackEncoder, registry.ignoreNullValues).encodeValue(value);
        return out.toString();
    }

    @Test public void encodesEachValueKindAndSkipsNullsOnRequest() throws IOException {
        EncoderRegistry registry = new EncoderRegistry();
        registry.a(AbstractMap.SimpleEntry.class, new EntryEncoder(1));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("s", "x");
        map.put("b", true);
        map.put("n", null);
        map.put("arr", new int[] {1, 2});
        map.put("bytes", new byte[] {1, 2});
        map.put("e", Color.RED);
        map.put("d", new Date(0));
        map.put("entry", new AbstractMap.SimpleEntry<>("k", 5));
        map.put("list", Arrays.asList(1.5, "y"));
        // Byte arrays come out as Base64 ("AQI=" for bytes 1 and 2), enums by name, Date(0) as UTC
        // ISO-8601 with milliseconds, and keys in LinkedHashMap insertion order.
        assertEquals("{\"s\":\"x\",\"b\":true,\"n\":null,\"arr\":[1,2],\"bytes\":\"AQI=\",\"e\":\"RED\",\"d\":\"1970-01-01T00:00:00.000Z\","
                + "\"entry\":{\"key\":\"k\",\"value\":5},\"list\":[1.5,\"y\"]}", encode(registry, map));
        registry.ignoreNullValues = true;
        // With ignoreNullValues set, the "n" entry is left out entirely.
        assertFalse(encode(registry, map).contains("\"n\""));

        registry.a(String.class, (value, context) -> ((j3.e_2) context).b(FieldDescriptor.of("length"), ((String) value).length()));
        // After the String registration, the string inside the array is written as an object
        // holding its length, 2 for "ab".
        assertEquals("[{\"length\":2}]", encode(registry, new String[] {"ab"}));
    }

    @Test public void unknownTypesAndNonStringKeysFail() {
        EncoderRegistry registry = new EncoderRegistry();
        // With no encoder for the element's type, encoding fails with the type's name in the
        // message.
        EncodingException unknown = assertThrows(EncodingException.class, () -> encode(registry, Collections.singletonList(new Object())));
        assertEquals("Couldn't find encoder for type java.lang.Object", unknown.getMessage());
        // Map keys have to be strings; an Integer key fails and the message names the key.
        EncodingException key = assertThrows(EncodingException.class, () -> encode(registry, Collections.singletonMap(1, "v")));
        assertTrue(key.getMessage().startsWith("Only String keys are currently supported in maps, got 1 of type"));
    }

    @Test public void fieldDescriptorsCompareNameAndProperties() {
        Map<String, Integer> tag = Collections.singletonMap("tag", 1);
        FieldDescriptor tagged = new FieldDescriptor("id", tag), copy = new FieldDescriptor("id", new HashMap<>(tag));
        // Equality compares the properties by content, so two distinct maps with the same entry
        // still give equal descriptors and equal hash codes.
        assertEquals(tagged, copy);
        assertEquals(tagged.hashCode(), copy.hashCode());
        assertNotEquals(FieldDescriptor.of("id"), tagged);
        assertNotEquals(FieldDescriptor.of("id"), FieldDescriptor.of("name"));
        // toString lists only the property values, not their keys.
        assertEquals("FieldDescriptor{name=id, properties=[1]}", tagged.toString());
    }
}
