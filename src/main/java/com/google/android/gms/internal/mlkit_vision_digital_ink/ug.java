package com.google.android.gms.internal.mlkit_vision_digital_ink;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import app.bridge.ChannelMessenger;
import app.bridge.MethodResult;
import app.credentials.AsyncActionRunner;
import app.feedback.BiometricCallback;
import app.feedback.ConfirmCancelListener;

import calls.IncomingCall;

import channels.PlatformChannel;

import i4.p_2;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import online.getfate.app.R;

import org.json.JSONObject;

/**
 * The biometric vault on "online.getfate/vault". Each user has an RSA key pair in the device
 * keystore; a payload sealed with its public key ({wrapped, iv, data}) opens only behind the
 * biometric prompt.
 */
public final class ug implements p_2 {
    /** Request code of the current prompt. */
    public int a;
    public final Activity c;
    public KeyStore d;
    /** The current prompt's CancellationSignal. */
    public Object e;
    /** The reply the current prompt owes. */
    public MethodResult f;
    /** The current prompt's CryptoObject. */
    public Object g;

    public ug(Activity activity, ChannelMessenger messenger) {
        this.c = activity;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            this.d = keyStore;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
        new PlatformChannel(messenger, "online.getfate/vault", 1).setMethodCallHandler(this);
    }

    /** The keystore alias of the user's key pair. */
    public static String b(String userId) {
        return "vault_" + userId;
    }

    /**
     * Ends the current prompt with error reason; a stale result is ignored. "invalidated" first
     * runs onInvalid, which deletes the key.
     */
    public static void f(ug vault, MethodResult result, Function0 onInvalid, String reason) {
        if (vault.f != result) {
            return;
        }
        vault.f = null;
        vault.e = null;
        vault.g = null;
        if ("invalidated".equals(reason)) {
            onInvalid.invoke();
        }
        result.error(reason, null, null);
    }

    @Override
    public void m(IncomingCall call, MethodResult result) {
        String userId = call.argument("user_id");
        if ("publicKey".equals(call.method)) {
            try {
                result.success(publicKey(userId));
            } catch (Exception e) {
                result.error("error", e.getMessage(), null);
            }
        } else if ("unlock".equals(call.method)) {
            unlock(userId, call.argument("payload"), result);
        } else {
            result.notImplemented();
        }
    }

    /** Creates the user's key pair if absent; returns its X.509 public key in Base64. */
    private String publicKey(String userId) throws GeneralSecurityException {
        String alias = b(userId);
        if (!d.containsAlias(alias)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(true)
                    .build());
            generator.generateKeyPair();
        }
        return Base64.encodeToString(d.getCertificate(alias).getPublicKey().getEncoded(), Base64.NO_WRAP);
    }

    /** Shows the prompt over a cipher of the user's private key; a newer unlock cancels an older one. */
    private void unlock(String userId, String payload, MethodResult result) {
        if (f != null) {
            CancellationSignal pending = (CancellationSignal) e;
            f(this, f, null, "cancelled");
            pending.cancel();
        }
        int requestCode = ++a;
        f = result;
        Function0 deleteKey = new AsyncActionRunner(this, 4, userId);
        JSONObject sealed;
        BiometricPrompt.CryptoObject cryptoObject;
        try {
            sealed = new JSONObject(payload);
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) d.getKey(b(userId), null), new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            cryptoObject = new BiometricPrompt.CryptoObject(cipher);
        } catch (Exception ex) {
            // a missing or invalidated key, or a payload that can never open
            f(this, result, deleteKey, "invalidated");
            return;
        }
        CancellationSignal signal = new CancellationSignal();
        e = signal;
        g = cryptoObject;
        Executor executor = c.getMainExecutor();
        BiometricPrompt prompt = new BiometricPrompt.Builder(c)
                .setTitle(c.getString(R.string.vault_prompt_title))
                .setSubtitle(c.getString(R.string.vault_prompt_subtitle))
                .setNegativeButton(c.getString(R.string.vault_prompt_cancel), executor, new ConfirmCancelListener(this, result, deleteKey))
                .build();
        prompt.authenticate(cryptoObject, signal, executor, new BiometricCallback(this, result, deleteKey, requestCode, sealed, userId, json -> {
            result.success(json);
            return Unit.INSTANCE;
        }));
    }
}
