// Stand-in for androidx.credentials' GetCredentialException.
package H;

public class l_2 extends Exception {
    public l_2(String message) {
        super(message);
    }
}
