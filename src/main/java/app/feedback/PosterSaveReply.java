/*
 * Runnable that completes a SaveRequest's channel result: kind 0 reports success with a null
 * value, and every other kind reports a poster-save failure. Only the request's result is used;
 * its image bytes and name are not read.
 */
package app.feedback;

public final class PosterSaveReply implements Runnable {
    public final int kind;
    public final SaveRequest request;

    public PosterSaveReply(SaveRequest saveRequest, int kind) {
        this.kind = kind;
        this.request = saveRequest;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        final SaveRequest saveRequest = this.request;
        switch (kind) {
            case 0: {
                saveRequest.result.success(null);
                return;
            }
            default: {
                saveRequest.result.error("photo_save_failed", "Could not save poster", null);
                return;
            }
        }
    }
}
