/*
 * Delivers a stored result to callback.p on whatever thread runs it. Kind 0 passes the result as
 * is, even when it is null.
 */
package app.credentials;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final H.d_2 callback;
    public final I.f_2 result;

    public CallbackRunnable(H.d_2 resultDispatcher, I.f_2 providerResult, int i) {
        this.kind = i;
        this.callback = resultDispatcher;
        this.result = providerResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.p(this.result);
                return;
            default:
                I.f_2 providerResult = this.result;
                // Other kinds replace a null result with an I.e_2 that carries the message "No
                // provider data returned".
                if (providerResult == null) {
                    providerResult = new I.e_2("No provider data returned");
                }
                this.callback.p(providerResult);
                return;
        }
    }
}
