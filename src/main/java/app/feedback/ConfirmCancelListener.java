/*
 * Dialog button listener that passes its owner, result and holder to ug.f with the reason
 * "cancelled", the same call BiometricCallback makes on a cancelled prompt; the dialog and the
 * button pressed are not used.
 */
package app.feedback;

import android.content.DialogInterface;

import app.bridge.MethodResult;

import com.google.android.gms.internal.mlkit_vision_digital_ink.ug;

import kotlin.jvm.functions.Function0;

public final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    public final ug owner;
    public final MethodResult result;
    public final Function0 holder;

    public ConfirmCancelListener(ug owner, MethodResult result, Function0 holder) {
        this.owner = owner;
        this.result = result;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ug.f(this.owner, this.result, this.holder, "cancelled");
    }
}
