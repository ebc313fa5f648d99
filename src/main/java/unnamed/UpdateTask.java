/*
 * Checks for a newer app build and offers it. A kind 0 task reads JSON from the update address and
 * compares its versionCode with the installed one. If the published code is newer, it posts a kind
 * 1 copy carrying the download url to the activity's main handler. That copy builds the dialog and
 * answers both buttons itself, opening the url only for the positive one. The manager's cancelled
 * flag is checked before posting and again before showing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.pelsavo.platform.AppConfig;
import com.pelsavo.platform.MainActivity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Kind 0 fetches the published version on the executor; kind 1 shows the update dialog on the UI
 * thread and answers its buttons.
 */
public final class UpdateTask implements Runnable, DialogInterface.OnClickListener {
    public final UpdateManager manager;
    public final int kind;
    public String url;

    public UpdateTask(UpdateManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        MainActivity activity = manager.activity;
        if (kind == 0) {
            try {
                // Five-second connect and read timeouts limit how long the executor thread waits
                // on the server.
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.INSTANCE.getUPDATE_URL()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                StringBuilder body = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    try {
                        String line;
                        // readLine drops the line breaks, and the JSON parser does not need them.
                        while ((line = reader.readLine()) != null) {
                            body.append(line);
                        }
                    } finally {
                        reader.close();
                    }
                } finally {
                    // disconnect runs even when reading throws, after the reader has been closed.
                    connection.disconnect();
                }
                JSONObject json = new JSONObject(body.toString());
                long latest = json.getLong("versionCode");
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // getLongVersionCode exists only from Android P; older releases offer only the int
                // versionCode.
                long installed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
                // Only a strictly higher published code offers an update. With 12 installed, a
                // published 12 shows nothing and 13 does.
                if (latest > installed && !manager.cancelled) {
                    UpdateTask show = new UpdateTask(manager, 1);
                    // A missing url key throws JSONException, which is caught below, so no dialog
                    // is posted.
                    show.url = json.getString("url");
                    // onDestroy clears mainHandler, so a dialog still queued there is dropped too.
                    activity.mainHandler.post(show);
                }
            } catch (Exception e) {
                // A missing server or bad answer only skips the offer; the app works without it.
                Log.w("UpdateTask", "Update check failed: " + e);
            }
            return;
        }

        // The activity may have been destroyed while the check ran.
        if (manager.cancelled) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(activity);
        DialogParams params = builder.params;
        params.title = "تحديث جديد متاح";
        params.message = "يتوفر إصدار أحدث من التطبيق.\nيرجى التحديث للحصول على آخر التحسينات.";
        // Being cancelable lets a back press dismiss the dialog without either button.
        params.cancelable = true;
        params.positiveButtonText = "تحديث";
        // This object answers both buttons, and onClick tells them apart by which.
        params.positiveButtonListener = this;
        params.negativeButtonText = "لاحقاً";
        params.negativeButtonListener = this;
        builder.create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes itself after either button; only "update" has work to do.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                // The kind 0 task sets url before posting this copy, so it is set here.
                manager.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.w("UpdateTask", "No app opens " + url);
            }
        }
    }
}
