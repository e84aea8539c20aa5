package app.bridge;

import E3.h_2;

import android.content.DialogInterface;

import java.nio.charset.Charset;

/**
 * Dialog click listener whose only effect is to load the storage class; the button index is
 * ignored.
 */
public final class NoopDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only reads the storage class's charset so that its static state is initialized.
        Charset charset = h_2.f;
    }
}
