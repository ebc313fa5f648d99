package com.pelsavo.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.CookieManager;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts MainActivity in its host (Robolectric) and prints what the screen holds. Not a test: the
 * README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitIdle(activity);
        ShadowWebView webView = shadowOf(activity.webView);
        System.out.println("Loaded URL: " + webView.getLastLoadedUrl());
        System.out.println("Headers: " + webView.getLastAdditionalHttpHeaders());
        System.out.println("Cookie: " + CookieManager.getInstance().getCookie(AppConfig.INSTANCE.getSITE_URL()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
        }
    }

    /** Waits for the activity's executor to run everything queued, then runs the UI thread's queue. */
    public static void awaitIdle(MainActivity activity) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) activity.executor;
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
