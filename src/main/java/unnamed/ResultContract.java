package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebChromeClient;

/**
 * kind 1 starts an activity for a result and yields the picked Uri[]; kind 0 requests runtime
 * permissions and yields whether all of them were granted.
 */
public final class ResultContract {
    public final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }

    public final void launch(Activity activity, int requestCode, Object input) {
        switch (kind) {
            case 1:
                activity.startActivityForResult((Intent) input, requestCode);
                return;
            default:
                activity.requestPermissions((String[]) input, requestCode);
                return;
        }
    }

    public final Object parseResult(int resultCode, Intent data) {
        return WebChromeClient.FileChooserParams.parseResult(resultCode, data);
    }

    /** A request that was interrupted comes back with no results, which counts as refused. */
    public final Object parsePermissions(int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return Boolean.valueOf(granted);
    }
}
