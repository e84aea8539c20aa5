/*
 * Handles the outcome of a biometric prompt that guards an encrypted JSON payload. On an error, it
 * passes "cancelled" to ug.f for user or system cancellation and "invalidated" for anything else,
 * together with the stored result and holder. On success, it goes on only while the owner's f and
 * a fields still match this callback's result and request code. The prompt's cipher unwraps an AES
 * key, and that key decrypts the payload with AES-GCM using the user id as associated data. The
 * decrypted JSON must carry the same user_id; a match clears owner fields f, e and g and hands the
 * JSON string to onSuccess, while any exception takes the "invalidated" path.
 */
package app.feedback;

import android.hardware.biometrics.BiometricPrompt;
import android.util.Base64;

import app.bridge.MethodResult;

import com.google.android.gms.internal.mlkit_vision_digital_ink.ug;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    public final JSONObject payload;
    public final int requestCode;
    public final MethodResult result;
    public final Function1 onSuccess;
    public final Function0 holder;
    public final ug owner;
    public final String userId;

    public BiometricCallback(ug owner, MethodResult result, Function0 holder, int requestCode, JSONObject payload, String userId, Function1 onSuccess) {
        super();
        this.owner = owner;
        this.result = result;
        this.holder = holder;
        this.requestCode = requestCode;
        this.payload = payload;
        this.userId = userId;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        ug owner = this.owner;
        // Both BIOMETRIC_ERROR_USER_CANCELED and BIOMETRIC_ERROR_CANCELED count as cancellation;
        // every other error code is reported as "invalidated".
        boolean isUserCancelation = errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED;
        String reason = isUserCancelation ? "cancelled" : "invalidated";
        ug.f(owner, this.result, this.holder, reason);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult auth) {
        // When the owner's f no longer refers to this callback's result, or its a differs from
        // this request code, the success is ignored and nothing is reported.
        if (this.owner.f == this.result && this.owner.a == this.requestCode) {
            try {
                BiometricPrompt.CryptoObject cryptoObject = auth.getCryptoObject();
                // A prompt that authenticated without a CryptoObject or cipher fails these null
                // checks, and the exception they throw is caught below as "invalidated".
                Intrinsics.checkNotNull(cryptoObject);
                Cipher cipher = cryptoObject.getCipher();
                Intrinsics.checkNotNull(cipher);

                // the biometric-bound cipher unwraps the AES key for the payload
                byte[] wrapped = Base64.decode(this.payload.getString("wrapped"), Base64.NO_WRAP);
                // doFinal on the base64 "wrapped" field yields the raw AES key bytes; a wrong key
                // or altered wrap throws into the catch below.
                byte[] key = cipher.doFinal(wrapped);

                byte[] jsonBytes = null;
                try {
                    Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
                    JSONObject payload = this.payload;
                    String userId = this.userId;
                    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                    byte[] iv = Base64.decode(payload.getString("iv"), Base64.NO_WRAP);
                    // The 128 is the GCM tag length in bits, and doFinal throws if the tag over
                    // the ciphertext and AAD does not verify.
                    gcm.init(Cipher.DECRYPT_MODE, keySpec, new GCMParameterSpec(128, iv));
                    byte[] aadBytes = userId.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(aadBytes, "getBytes(...)");
                    // The user id bytes are bound as additional authenticated data, so ciphertext
                    // made under a different user id fails tag verification in doFinal.
                    gcm.updateAAD(aadBytes);
                    byte[] data = Base64.decode(this.payload.getString("data"), Base64.NO_WRAP);
                    jsonBytes = gcm.doFinal(data);
                } finally {
                    Intrinsics.checkNotNull(key);
                    // The key array is zeroed here whether decryption succeeds or throws.
                    Arrays.fill(key, 0, key.length, (byte) 0);
                }
                String result = null;
                try {
                    Intrinsics.checkNotNull(jsonBytes);
                    String json = new String(jsonBytes, Charsets.UTF_8);
                    result = json;
                } finally {
                    Intrinsics.checkNotNull(jsonBytes);
                    // The decrypted bytes are zeroed once converted; from here the JSON text
                    // exists only as the String in result.
                    Arrays.fill(jsonBytes, 0, jsonBytes.length, (byte) 0);
                }
                JSONObject jsonObj = new JSONObject(result);
                // The decrypted JSON must name the same user as this callback; a mismatch throws
                // and ends in the catch as "invalidated".
                boolean sameUserId = Intrinsics.areEqual(jsonObj.optString("user_id"), this.userId);
                if (sameUserId) {
                    ug state = this.owner;
                    // Clearing f before onSuccess runs means the check at the top no longer
                    // matches a non-null result, so a further success call on this callback does
                    // nothing.
                    state.f = null;
                    state.e = null;
                    state.g = null;
                    this.onSuccess.invoke(result);
                } else {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            } catch (Exception e) {
                // Failures in unwrapping, decryption, JSON parsing or the user check are all
                // reported the same way as a non-cancel error.
                ug owner = this.owner;
                ug.f(owner, this.result, this.holder, "invalidated");
            }
        }
    }
}
