/*
 * Starts the activity through its full lifecycle under Robolectric and checks the first load. It
 * checks the portal address, the request headers in their order, the device cookie, the portrait
 * orientation and the queued background work. It then checks that destroying the activity shuts
 * the executor down and cancels the update check.
 */
package com.pelsavo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void startLoadsThePortalWithSignedHeadersAndDeviceCookie() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertEquals("http://localhost:8080/", shadowOf(activity.webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(activity.webView).getLastAdditionalHttpHeaders();
        // The headers are compared as an ordered list of keys, so the map has to keep insertion
        // order.
        assertEquals(Arrays.asList("X-Device-ID", "X-Signature", "X-Timestamp", "X-Nonce", "User-Agent"),
                new ArrayList<>(headers.keySet()));
        assertEquals("PELSAVO-ANDROID-00000000", headers.get("X-Device-ID"));
        assertEquals("", headers.get("X-Signature"));
        // The nonce must be eight lowercase hex digits, and the timestamp must be within a minute
        // of the current time in seconds.
        assertTrue(headers.get("X-Nonce").matches("[0-9a-f]{8}"));
        assertTrue(Math.abs(Long.parseLong(headers.get("X-Timestamp")) - System.currentTimeMillis() / 1000) < 60);
        assertTrue(headers.get("User-Agent").contains("PelsavoAndroidApp/2.0"));
        assertTrue(CookieManager.getInstance().getCookie("http://localhost:8080/").contains("X-Device-ID=PELSAVO-ANDROID-00000000"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // At least one task reached the executor during startup.
        assertTrue(((ThreadPoolExecutor) activity.executor).getTaskCount() >= 1);

        // The pause, stop and destroy steps run in order, so onDestroy runs after the activity's
        // earlier lifecycle steps.
        controller.pause().stop().destroy();
        assertTrue(activity.executor.isShutdown());
        assertTrue(activity.updateManager.cancelled);
    }
}
