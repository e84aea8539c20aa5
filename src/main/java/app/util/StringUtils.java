package app.util;

import java.util.Arrays;
import java.util.Collections;

/**
 * Outlined string joins and formatting, plus the inert chain helpers the TraceChain encoders call
 * once at class initialization.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** For example 3, "card-", ".png" gives "card-3.png". */
    public static String formatName(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** Wraps value under key; nothing is looked up. */
    public static Object chain(Class<?> key, Object value) {
        return Collections.singletonMap(key, value);
    }

    /** Wraps inner together with its index as [inner, index]. */
    public static Object link(Object inner, int index) {
        return Arrays.asList(inner, index);
    }

    public static void register(Object chain) {
    }

    public static RuntimeException unsupported(Object target) {
        return new UnsupportedOperationException(String.valueOf(target));
    }
}
