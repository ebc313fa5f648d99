/*
 * Stands in for the result and back APIs on a plain Activity. registerForActivityResult stores a
 * launcher whose list index is its request code. onActivityResult and onRequestPermissionsResult
 * use that code to find the launcher, and they pass the parsed result from its contract to its
 * callback. The back key goes to the one handler set through
 * getOnBackPressedDispatcher().addCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The activity base: result launchers whose request code is their registration index, and a back
 * dispatcher that hands the back key to one handler.
 */
public abstract class BaseActivity extends Activity {
    public final ArrayList<ResultLauncher> resultLaunchers = new ArrayList<>();
    public BackPressedHandler backPressedHandler;

    /** Called from field initializers, so launchers exist before onCreate. */
    public final ResultLauncher registerForActivityResult(ResultContract contract, ValueMapper callback) {
        // The index is the list size before adding, so the first launcher gets request code 0, the
        // second 1, and so on.
        ResultLauncher launcher = new ResultLauncher(this, resultLaunchers.size(), contract, callback);
        resultLaunchers.add(launcher);
        return launcher;
    }

    /**
     * Returns the activity itself, so a call written as
     * getOnBackPressedDispatcher().addCallback(...) reaches addCallback below.
     */
    public final BaseActivity getOnBackPressedDispatcher() {
        return this;
    }

    /**
     * owner is ignored, and a second call replaces the earlier handler instead of adding to it.
     */
    public final void addCallback(Activity owner, BackPressedHandler handler) {
        this.backPressedHandler = handler;
    }

    @Override
    public void onBackPressed() {
        if (backPressedHandler != null) {
            backPressedHandler.handleOnBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A code that no launcher here was given only gets the default handling.
        if (requestCode >= 0 && requestCode < resultLaunchers.size()) {
            ResultLauncher launcher = resultLaunchers.get(requestCode);
            launcher.callback.map(launcher.contract.parseResult(resultCode, data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode >= 0 && requestCode < resultLaunchers.size()) {
            ResultLauncher launcher = resultLaunchers.get(requestCode);
            launcher.callback.map(launcher.contract.parsePermissions(grantResults));
        }
    }
}
