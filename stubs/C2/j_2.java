// Stand-in for an R8 string-concatenation outline.
package C2;

public final class j_2 {
    private j_2() {
    }

    public static String m(String a, String b, String c) {
        return a + b + c;
    }

    public static String n(String a, String b, String c, String d) {
        return a + b + c + d;
    }
}
