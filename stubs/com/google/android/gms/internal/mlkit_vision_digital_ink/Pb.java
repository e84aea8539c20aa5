// Stand-in for R8-outlined string and hash helpers (data-class hashCode/toString, message concatenation).
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class Pb {
    private Pb() {
    }

    /** One step of a data-class hashCode: {@code (acc + s.hashCode()) * mul}. */
    public static int j(int acc, int mul, String s) {
        return (acc + s.hashCode()) * mul;
    }

    public static StringBuilder p(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    public static String n(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }
}
