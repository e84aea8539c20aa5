// Stand-in for androidx.credentials' CreateCredentialUnknownException.
package I;

public class e_2 extends f_2 {
    public e_2(String message) {
        super(message);
    }
}
