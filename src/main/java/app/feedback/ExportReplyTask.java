/*
 * Runnable that sends one fixed reply to a channel result when run. Kind 0 answers notImplemented,
 * kind 1 sends an artwork-export failure error, and every other kind sends a frame-quality error;
 * each error carries null details.
 */
package app.feedback;

import app.bridge.MethodResult;

public final class ExportReplyTask implements Runnable {
    public final int kind;
    public final MethodResult result;

    public ExportReplyTask(MethodResult methodResult, int kind) {
        this.kind = kind;
        this.result = methodResult;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.result.notImplemented();
                return;
            case 1:
                this.result.error("wish_export_failed", "Artwork export could not be completed", null);
                return;
            default:
                this.result.error("quality", "Keep one clear subject in the frame", null);
                return;
        }
    }
}
