package app.vision;

import android.content.Context;

/** Holds the context whose assets supply the private_capture models. */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
