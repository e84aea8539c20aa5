// Stand-in for flutter_secure_storage's StorageCipher.
package F3;

public interface e_2 {
    byte[] encrypt(byte[] input) throws Exception;
}
