// Stand-in for Flutter's JSONMessageCodec.
package i4;

public final class k_2 {
    public static final k_2 a = new k_2();
}
