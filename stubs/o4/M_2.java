// Stand-in for in_app_purchase_android's ResultCompat: the exception of a Dart-callback result.
package o4;

public final class M_2 {
    public final Throwable c;

    public M_2(Throwable exception) {
        this.c = exception;
    }
}
