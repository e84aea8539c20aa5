/*
 * Handles the outcome of a credential or share step, chosen by kind, with first and second bound
 * at construction. Kind 0 posts a result to a callback on an executor. Kinds 1 and 2 start
 * HiddenActivity with a pending intent only while M.f_2.a(signal) returns false, and they post an
 * ErrorRunnable if the launch throws. Any other kind reports a failed share to a MethodResult and
 * resets state held by the og in first.
 */
package app.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;

import androidx.credentials.playservices.controllers.identityauth.HiddenActivity;

import app.bridge.MethodResult;
import app.tasks.ErrorRunnable;

import com.google.android.gms.internal.mlkit_vision_digital_ink.og;

import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import v2.g_2;

public final class SignInIntentHandler implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public SignInIntentHandler(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                I.f_2 providerResult = (I.f_2) obj;
                Intrinsics.checkNotNullParameter(providerResult, "e");
                ((Executor) this.first).execute(new CallbackRunnable((H.d_2) this.second, providerResult, 0));
                return Unit.INSTANCE;
            case 1:
                g_2 platformMessage = (g_2) obj;
                CancellationSignal cancellationSignal = (CancellationSignal) this.first;
                O.d_2 credentialRequest = (O.d_2) this.second;
                Context context = credentialRequest.d;
                // M.f_2.a is checked again in the catch, so a failed launch posts ErrorRunnable
                // kind 5 only if it still returns false; otherwise the exception is dropped.
                if (!M.f_2.a(cancellationSignal)) {
                    Intent intent = new Intent(context, HiddenActivity.class);
                    CredentialHelper.addFlow(credentialRequest.h, intent, "BEGIN_SIGN_IN");
                    // The pending intent comes from the o field of the received message, not from
                    // the request.
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", platformMessage.o);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        if (!M.f_2.a(cancellationSignal)) {
                            credentialRequest.d().execute(new ErrorRunnable(5, credentialRequest));
                        }
                    }
                }
                return Unit.INSTANCE;
            case 2:
                PendingIntent pendingIntent = (PendingIntent) obj;
                Intrinsics.checkNotNullParameter(pendingIntent, "result");
                CancellationSignal cancellationSignal2 = (CancellationSignal) this.first;
                Q.b_2 pluginState = (Q.b_2) this.second;
                Context context2 = pluginState.d;
                // This mirrors kind 1, but the PendingIntent argument itself is the extra, the
                // flow name is "SIGN_IN_INTENT", and ErrorRunnable kind 7 runs on the e()
                // executor.
                if (!M.f_2.a(cancellationSignal2)) {
                    Intent intent2 = new Intent(context2, HiddenActivity.class);
                    CredentialHelper.addFlow(pluginState.h, intent2, "SIGN_IN_INTENT");
                    intent2.putExtra("EXTRA_FLOW_PENDING_INTENT", pendingIntent);
                    try {
                        context2.startActivity(intent2);
                    } catch (Exception e2) {
                        if (!M.f_2.a(cancellationSignal2)) {
                            pluginState.e().execute(new ErrorRunnable(7, pluginState));
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                og pendingShare = (og) this.first;
                MethodResult methodResult = (MethodResult) this.second;
                Object value = ((v4.e_2) obj).o;
                // v4.e_2.a returns null for a successful value and the throwable otherwise.
                Throwable exception = v4.e_2.a(value);
                // On success nothing is reported here and Unit.INSTANCE is returned.
                if (exception == null) {
                    // The successful value is cast to Unit, so a value of another type throws
                    // ClassCastException here.
                    Unit unit = (Unit) value;
                    return Unit.INSTANCE;
                }
                // The flag p is set and o is cleared before the error goes to methodResult, so
                // that state is updated even if error() throws.
                U3.g_2 successManager = (U3.g_2) pendingShare.q;
                successManager.p.set(true);
                successManager.o = null;
                // getMessage may be null, in which case the details argument is null.
                methodResult.error("Share failed", exception.getMessage(), exception);
                return Unit.INSTANCE;
        }
    }
}
