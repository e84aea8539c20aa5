/*
 * Drives MainActivity's vault channel under Robolectric. publicKey fetches a user's RSA public
 * key, seal encrypts a JSON document for that key and user id, and unlock asks the activity to
 * open it behind a biometric prompt. The test resolves each prompt itself, either by faking
 * success through ShadowBiometricPrompt's session or by pressing the negative button, and only
 * then reads the reply. All cases run in order on one activity, so the last one, which changes
 * ann's key, has to stay last.
 */
package online.getfate.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;

import app.feedback.BiometricCallback;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    static final String VAULT = "online.getfate/vault";
    MainActivity activity;

    @Test
    public void unlockOpensOnlyThePayloadSealedForTheUser() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String key = publicKey("ann");
        // A second request for the same user returns the same key, so a key is not made afresh on
        // each call.
        assertEquals(key, publicKey("ann"));
        String json = "{\"user_id\":\"ann\",\"birth\":\"1990-01-02\"}";

        // The reply is answered only once the prompt is resolved, so its value is read after
        // succeed. A matching user and key give back the exact JSON.
        Dart.Reply reply = unlock("ann", seal(key, "ann", json));
        succeed();
        assertEquals(json, reply.value);

        reply = unlock("ann", seal(key, "ann", json));
        // Cancelling goes through the prompt's negative-button listener, fetched by reflection and
        // called with a null dialog.
        Object button = ReflectionHelpers.getField(ShadowBiometricPrompt.getCurrentPrompt(), "mNegativeButtonInfo");
        ((DialogInterface.OnClickListener) ReflectionHelpers.getField(button, "listener")).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancelled", reply.code);

        // A payload sealed under bob's key and user id but opened as ann must not decrypt, and the
        // vault answers invalidated.
        reply = unlock("ann", seal(publicKey("bob"), "bob", "{\"user_id\":\"bob\"}"));
        succeed();
        assertEquals("invalidated", reply.code);
        // After an invalidated unlock, ann gets a different key, so the earlier one no longer
        // matches.
        assertNotEquals(key, publicKey("ann"));
    }

    String publicKey(String user) {
        return (String) Dart.call(activity, VAULT, "publicKey", Dart.map("user_id", user)).value;
    }

    /**
     * Unlike publicKey, this returns the reply before it is answered. The answer comes once the
     * prompt is resolved, so callers must run succeed or press cancel before reading it.
     */
    Dart.Reply unlock(String user, String payload) {
        Dart.Reply reply = new Dart.Reply();
        Dart.messenger(activity).send(VAULT, new calls.IncomingCall("unlock", Dart.map("user_id", user, "payload", payload)), reply);
        return reply;
    }

    /** The device accepts the fingerprint: the prompt's callback gets the prompt's unlocked cipher. */
    static void succeed() {
        // The shadow keeps only the latest authenticate call's session in a static field, so this
        // resolves the most recent prompt.
        BiometricCallback callback = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ShadowBiometricPrompt.class, "currentAuthenticateSession"), "callback");
        callback.onAuthenticationSucceeded(new BiometricPrompt.AuthenticationResult((BiometricPrompt.CryptoObject) callback.owner.g, 0));
    }

    static String seal(String publicKey, String user, String json) throws Exception {
        // A 32-byte AES-256 key and the 12-byte nonce that GCM expects.
        byte[] aesKey = new byte[32];
        byte[] iv = new byte[12];
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        // OAEP uses SHA-256 for the main digest but SHA-1 for MGF1. The spec is given explicitly
        // because decryption succeeds only with the same pair.
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))), new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
        gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
        // The user id is authenticated as AAD, so opening must pass the same id or GCM's tag check
        // fails.
        gcm.updateAAD(user.getBytes(StandardCharsets.UTF_8));
        Base64.Encoder b64 = Base64.getEncoder();
        // All three fields are standard Base64. data holds the ciphertext with the 128-bit tag
        // appended, as Java's GCM does.
        return new JSONObject().put("wrapped", b64.encodeToString(rsa.doFinal(aesKey))).put("iv", b64.encodeToString(iv))
                .put("data", b64.encodeToString(gcm.doFinal(json.getBytes(StandardCharsets.UTF_8)))).toString();
    }
}
