/*
 * Tests the update check against a real HTTP server bound to the loopback address. serve publishes
 * the given JSON and points the pelsavo.update.url system property at it. It then runs UpdateTask
 * synchronously, so the fetch is done and only main-thread work remains queued. Idling the main
 * looper afterwards runs any dialog step. A versionCode of 3 leads to a dialog, while 2 does not.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pelsavo.platform.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    MainActivity a;
    HttpServer server;
    AlertDialog before;

    @Before
    public void setUp() throws Exception {
        a = PagesTest.start();
        before = ShadowAlertDialog.getLatestAlertDialog();
    }

    @After
    public void tearDown() {
        System.clearProperty("pelsavo.update.url");
        server.stop(0);
    }

    /** Serves the version file from 127.0.0.1 and runs the background step on this thread. */
    void serve(final String json) throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back for the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app-version.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // The URL must match the context path registered above, or the handler never answers.
        System.setProperty("pelsavo.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app-version.json");
        // Running the task on the test thread means the fetch has finished before the test idles
        // the looper.
        new UpdateTask(a.updateManager, 0).run();
    }

    @Test
    public void newerVersionOffersUpdateThatOpensItsUrl() throws Exception {
        serve("{\"versionCode\": 3, \"url\": \"http://localhost:8080/app.apk\"}");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals("http://localhost:8080/app.apk", opened.getDataString());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        serve("{\"versionCode\": 2, \"url\": \"http://localhost:8080/\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancelledBeforeTheDialogShowsNothing() throws Exception {
        serve("{\"versionCode\": 3, \"url\": \"http://localhost:8080/\"}");
        // cancelled is set after the fetch but before the queued main-thread step runs. The test
        // expects that step to check the flag and show no dialog.
        a.updateManager.cancelled = true;
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }
}
