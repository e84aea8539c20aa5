package results;

import app.bridge.MethodResult;

/**
 * Posted to the main thread to answer a call with success. Kind 6 carries a wish_exports result
 * (which may be null) and kind 7 a byte array; both reply the same way.
 */
public final class ResultPoster implements Runnable {
    public final Object result;
    public final Object value;

    public ResultPoster(Object result, int kind, Object value) {
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        ((MethodResult) this.result).success(this.value);
    }
}
