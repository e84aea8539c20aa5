// Stand-in for androidx.credentials' CreateCredentialException.
package I;

public class f_2 extends Exception {
    public f_2(String message) {
        super(message);
    }
}
