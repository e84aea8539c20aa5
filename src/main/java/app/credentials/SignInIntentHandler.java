package app.credentials;

import F4.l_2;

import G4.h_2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity;

import app.tasks.ErrorRunnable;

import com.google.android.gms.internal.mlkit_vision_digital_ink.og;

import java.util.concurrent.Executor;

import v2.g_2;

import v4.i;

public final class SignInIntentHandler implements l_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public SignInIntentHandler(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object a(Object obj) {
        // first and second hold whatever state each case needs and are cast separately in each
        // case.
        switch (this.kind) {
            case 0:
                I.f_2 providerResult = (I.f_2) obj;
                h_2.f(providerResult, "e");
                ((Executor) this.first).execute(new CallbackRunnable((H.d_2) this.second, providerResult, 0));
                return i.a;
            case 1:
                g_2 platformMessage = (g_2) obj;
                CancellationSignal cancellationSignal = (CancellationSignal) this.first;
                O.d_2 credentialRequest = (O.d_2) this.second;
                Context context = credentialRequest.d;
                CredentialProviderPlayServicesImpl.Companion.getClass();
                // Nothing is launched when M.f_2.a returns true for the cancellation signal.
                if (!M.f_2.a(cancellationSignal)) {
                    Intent intent = new Intent(context, (Class<?>) HiddenActivity.class);
                    CredentialHelper.addFlow(credentialRequest.h, intent, "BEGIN_SIGN_IN");
                    // HiddenActivity receives the flow name together with the pending intent taken
                    // from the platform message.
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", platformMessage.o);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        CredentialProviderPlayServicesImpl.Companion companion = CredentialProviderPlayServicesImpl.Companion;
                        companion.getClass();
                        if (!M.f_2.a(cancellationSignal)) {
                            credentialRequest.d().execute(new ErrorRunnable(5, credentialRequest));
                        }
                    }
                }
                return i.a;
            case 2:
                PendingIntent pendingIntent = (PendingIntent) obj;
                Intrinsics_check:
                h_2.f(pendingIntent, "result");
                CancellationSignal cancellationSignal2 = (CancellationSignal) this.first;
                Q.b_2 pluginState = (Q.b_2) this.second;
                Context context2 = pluginState.d;
                CredentialProviderPlayServicesImpl.Companion.getClass();
                if (!M.f_2.a(cancellationSignal2)) {
                    Intent intent2 = new Intent(context2, (Class<?>) HiddenActivity.class);
                    // Same launch as case 1, but with the "SIGN_IN_INTENT" flow and the
                    // PendingIntent passed in directly.
                    CredentialHelper.addFlow(pluginState.h, intent2, "SIGN_IN_INTENT");
                    intent2.putExtra("EXTRA_FLOW_PENDING_INTENT", pendingIntent);
                    try {
                        context2.startActivity(intent2);
                    } catch (Exception e2) {
                        CredentialProviderPlayServicesImpl.Companion companion2 = CredentialProviderPlayServicesImpl.Companion;
                        companion2.getClass();
                        if (!M.f_2.a(cancellationSignal2)) {
                            pluginState.e().execute(new ErrorRunnable(7, pluginState));
                        }
                    }
                }
                return i.a;
            default:
                og pendingShare = (og) this.first;
                E3.l_2 methodResult = (E3.l_2) this.second;
                Object value = ((v4.e_2) obj).o;
                // v4.e_2.a gives the wrapped throwable, or null when the value is a success.
                Throwable exception = v4.e_2.a(value);
                // On success nothing is reported here and v4.i.a is returned.
                if (exception == null) {
                    i unit = (i) value;
                    return i.a;
                }
                U3.g_2 successManager = (U3.g_2) pendingShare.q;
                // On failure, p is set to true and o is cleared before the method result reports
                // "Share failed".
                successManager.p.set(true);
                successManager.o = null;
                methodResult.a("Share failed", exception.getMessage(), exception);
                return i.a;
        }
    }
}
