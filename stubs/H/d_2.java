// Stand-in for androidx.credentials' CredentialManagerCallback.
package H;

public interface d_2 {
    void onResult(Object result);

    /** onError */
    void p(Object error);
}
