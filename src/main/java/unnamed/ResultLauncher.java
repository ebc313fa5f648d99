/*
 * Pairs an activity, a request code, a contract and a callback so that launch can start a result
 * request: it passes the input to the contract's launch along with the stored activity and code.
 */
package unnamed;

import android.app.Activity;

public final class ResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final ResultContract contract;
    public final ValueMapper callback;

    public ResultLauncher(Activity activity, int requestCode, ResultContract contract, ValueMapper callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    public final void launch(Object input) {
        contract.launch(activity, requestCode, input);
    }
}
