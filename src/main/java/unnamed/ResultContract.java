package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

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
        // FileChooserParams.parseResult needs a WebView provider, which not every host has
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        return new Uri[] {data.getData()};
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
