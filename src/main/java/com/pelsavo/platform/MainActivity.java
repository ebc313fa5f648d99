/*
 * Hosts the site in a WebView and guards the session against screen capture, debuggers and missing
 * headphones. onCreate builds a ScreenProtectionManager and, when protection is enabled, hooks the
 * window and system callbacks that feed it. It then configures the WebView and its clients, sets a
 * device-id cookie and loads the site address with signed headers. onResume and
 * onWindowFocusChanged rerun capture and debugger checks on throttles and report through
 * showMessage, while the dialogShown flag, shared with both dialog methods, keeps a second
 * blocking dialog from opening. onDestroy undoes the callback registrations made in onCreate,
 * stops headphone monitoring and updates, and tears down the WebView.
 */
package com.pelsavo.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelsavo.platform.madaalms.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import unnamed.BackPressedHandler;
import unnamed.UiTask;
import unnamed.ScreenProtectionManager;
import unnamed.ResultContract;
import unnamed.NavigationSettings;
import unnamed.ResultLauncher;
import unnamed.StringUtils;
import unnamed.DialogButtonListener;
import unnamed.SecurityChecks;
import unnamed.SequenceIterable;
import unnamed.DialogParams;
import unnamed.UpdateManager;
import unnamed.DialogBuilder;
import unnamed.IterableUtils;
import unnamed.ScreenshotObserver;
import unnamed.IndexRange;
import unnamed.AppDownloadListener;
import unnamed.HeadphoneReceiver;
import unnamed.DelimitedRanges;
import unnamed.ScreenCaptureListener;
import unnamed.ScreenRecordingHandler;
import unnamed.DelimiterMatcher;
import unnamed.HeadphoneDeviceCallback;
import unnamed.WebViewDefaults;
import unnamed.DisplayChangeListener;
import unnamed.HeadphoneManager;
import unnamed.AppWebViewClient;
import unnamed.MainActivityCallback;
import unnamed.BaseActivity;
import unnamed.StartupCheckTask;

/**
 * Fields are public so the helper callbacks constructed with this activity can reach them; they
 * are created in onCreate, so they are null before it runs.
 */
public final class MainActivity extends BaseActivity {
    public WebView webView;
    public ViewGroup fullscreenVideoContainer;
    /**
     * Pending WebView file-chooser callback; onDestroy answers it with null so the WebView is not
     * left waiting on a result.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    public PermissionRequest pendingPermissionRequest;
    public WebViewDefaults webChromeClient;
    public ScreenProtectionManager screenProtectionManager;
    public HeadphoneManager headphoneManager;
    public UpdateManager updateManager;
    /**
     * Once true, the focus and resume checks do nothing and both dialog methods return early, so
     * only one blocking dialog is shown at a time.
     */
    public boolean dialogShown = false;

    /**
     * Millisecond timestamps of the last throttled checks; starting at 0 lets the first check run
     * at once.
     */
    public long lastFocusCheckTime = 0L;
    public long lastProtectionCheckTime = 0L;

    /**
     * Two worker threads shared by the startup checks and UpdateManager; onDestroy calls
     * shutdownNow on it, so tasks must not be submitted after that.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both launchers are registered while the activity is being constructed, before onCreate,
     * which activity-result registration requires; the numeric arguments select behaviour inside
     * ResultContract and MainActivityCallback.
     */
    public final ResultLauncher fileChooserLauncher = registerForActivityResult(
        new ResultContract(1),
        new MainActivityCallback(this, 2)
    );

    public final ResultLauncher mediaCaptureLauncher = registerForActivityResult(
        new ResultContract(0),
        new MainActivityCallback(this, 3)
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock screen orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The manager is created whether or not protection is enabled, because onDestroy reads its
        // fields without a null check.
        screenProtectionManager = new ScreenProtectionManager(this, new MainActivityCallback(this, 0));

        // The whole capture-protection block runs only when AppConfig enables it; otherwise every
        // listener field on the manager stays null and onDestroy skips it.
        if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_SCREEN_PROTECTION())) {
            try {
                // FLAG_SECURE makes the system block screenshots of this window and keep it off
                // non-secure displays.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception ignored) {}

            // Screen capture callbacks exist only from API 34, and the listener is stored on the
            // manager so onDestroy can unregister the same instance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                try {
                    ScreenCaptureListener callback = new ScreenCaptureListener(screenProtectionManager);
                    screenProtectionManager.screenCaptureCallback = callback;
                    registerScreenCaptureCallback(getMainExecutor(), callback);
                } catch (Exception e) {
                    Log.w("ScreenProtection", "Failed to register ScreenCaptureCallback: " + e.getMessage());
                }
            }

            // addScreenRecordingCallback is reached through reflection with a proxied Consumer
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                try {
                    Class<?> managerClass = WindowManager.class;
                    // The method is looked up by name and called reflectively, so a missing method
                    // or any other failure is swallowed by the Throwable catch and recording
                    // detection is simply not registered.
                    java.lang.reflect.Method method = managerClass.getMethod("addScreenRecordingCallback", Executor.class, Consumer.class);
                    // The Consumer is a dynamic proxy, so each call the system makes on it is
                    // delivered to ScreenRecordingHandler with the manager.
                    Consumer<Integer> callback = (Consumer<Integer>) java.lang.reflect.Proxy.newProxyInstance(
                        getClassLoader(),
                        new Class<?>[]{Consumer.class},
                        new ScreenRecordingHandler(screenProtectionManager)
                    );
                    screenProtectionManager.screenRecordingCallback = callback;
                    method.invoke(getWindowManager(), getMainExecutor(), callback);
                } catch (Throwable ignored) {}
            }

            try {
                DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
                if (displayManager != null) {
                    DisplayChangeListener displayListener = new DisplayChangeListener(screenProtectionManager);
                    screenProtectionManager.displayListener = displayListener;
                    // Display changes are delivered on the main looper, so the listener runs on
                    // the UI thread.
                    displayManager.registerDisplayListener(displayListener, new Handler(Looper.getMainLooper()));
                }
            } catch (Exception ignored) {}

            // Observe changes to external images
            try {
                ScreenshotObserver observer = new ScreenshotObserver(screenProtectionManager, new Handler(Looper.getMainLooper()));
                screenProtectionManager.screenshotObserver = observer;
                // Passing true also watches descendant URIs, so a new image row under external
                // images triggers the observer.
                getContentResolver().registerContentObserver(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    true,
                    observer
                );
            } catch (Exception ignored) {}
        }

        // HeadphoneManager receives the application context, so its registrations outlive nothing
        // but the process; onDestroy unregisters them explicitly.
        headphoneManager = new HeadphoneManager(getApplicationContext(), new NavigationSettings(this, 0));

        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.webView);
        fullscreenVideoContainer = findViewById(R.id.fullscreenVideoContainer);
        // UpdateManager shares the activity executor and is stopped by setting its cancelled flag
        // in onDestroy.
        updateManager = new UpdateManager(this, webView, executor);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // File URLs are blocked while content URIs stay allowed.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        // Lets media start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgent = "Mozilla/5.0 (Linux; Android 14; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/537.36 PelsavoAndroidApp/2.0 PelsavoSecureBrowser/2.0";
        // The custom agent set here is read back below when the signed headers are built, so it
        // must be set before that call.
        settings.setUserAgentString(userAgent);

        AppWebViewClient webViewClient = new AppWebViewClient(this, new NavigationSettings(this, 1));

        webChromeClient = new WebViewDefaults(
            this,
            webView,
            fullscreenVideoContainer,
            new MainActivityCallback(this, 1)
        );

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Exposes the chrome client's fullscreen bridge to page scripts under the name
        // PelsavoFullscreenBridge.
        webView.addJavascriptInterface(webChromeClient.fullscreenBridge, "PelsavoFullscreenBridge");

        webView.setDownloadListener(new AppDownloadListener(this));

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so a fixed fallback keeps the cookie and header value well
        // formed.
        if (deviceId == null) {
            deviceId = "00000000";
        }
        String finalDeviceId = "PELSAVO-ANDROID-" + deviceId;

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // Strips the scheme from the site address; both prefixes are replaced, so either form
        // yields the bare authority and path.
        String authority = StringUtils.replace(
            StringUtils.replace(AppConfig.INSTANCE.getSITE_URL(), "http://", ""),
            "https://",
            ""
        );

        // Split the address at "/" so that the first part serves as the cookie domain
        String d = "/";
        List<String> parts;
        // With the delimiter fixed at "/", this length check is false and the indexOf branch below
        // produces the parts.
        if (d.length() == 0) {
            SequenceIterable ranges = new SequenceIterable(
                new DelimitedRanges(authority, new DelimiterMatcher(Arrays.asList(d)))
            );
            ArrayList<String> result = new ArrayList<>(IterableUtils.sizeOrDefault(ranges));
            parts = result;
            Iterator iterator = ranges.iterator();
            while (iterator.hasNext()) {
                IndexRange range = (IndexRange) iterator.next();
                result.add(authority.subSequence(range.first, range.last + 1).toString());
            }
        } else {
            // Splits on every "/" by hand: for an authority such as host:8080/app, the loop adds
            // "host:8080", then the tail adds "app", giving two parts.
            int delimiterIndex = StringUtils.indexOf(authority, d, 0, false);
            if (delimiterIndex == -1) {
                // An address without "/" stays whole, so parts.get(0) is always available below.
                parts = Collections.singletonList(authority);
            } else {
                int startIndex = 0;
                ArrayList<String> result = new ArrayList<>(10);
                parts = result;
                do {
                    result.add(authority.subSequence(startIndex, delimiterIndex).toString());
                    startIndex = delimiterIndex + d.length();
                    delimiterIndex = StringUtils.indexOf(authority, d, startIndex, false);
                } while (delimiterIndex != -1);

                // The text after the last delimiter is added even when empty, so a trailing "/"
                // gives a final empty part.
                result.add(authority.subSequence(startIndex, authority.length()).toString());
            }
        }
        // Domain is the host part only, so it must not include a path, scheme or port.
        cookieManager.setCookie(AppConfig.INSTANCE.getSITE_URL(), "X-Device-ID=" + finalDeviceId + "; Domain=" + parts.get(0).split(":")[0] + "; Path=/; SameSite=Lax");
        // flush persists the cookie store so the cookie is written before the first request goes
        // out.
        cookieManager.flush();

        String siteUrl = AppConfig.INSTANCE.getSITE_URL();
        // The headers are built from the same site address, device id and agent the page will see,
        // so all three must agree with what was set above.
        Map<String, String> headers = SecurityChecks.buildSignedHeaders(siteUrl, finalDeviceId, settings.getUserAgentString());
        webView.loadUrl(siteUrl, headers);

        // Back presses are routed to BackPressedHandler while this activity is alive.
        getOnBackPressedDispatcher().addCallback(this, new BackPressedHandler(this));

        // Starts the startup checks off the UI thread; the numeric argument selects which task
        // body runs.
        executor.execute(new StartupCheckTask(this, 8));
    }

    @Override
    public final void onDestroy() {
        // Stops the workers and drops queued main-thread work first, so no pending task touches
        // views destroyed further down.
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);

        if (fileChooserCallback != null) {
            // Answering with null ends the pending chooser request in the page.
            fileChooserCallback.onReceiveValue(null);
        }
        fileChooserCallback = null;

        // Release the screen protection callbacks
        Activity activity = screenProtectionManager.activity;
        screenProtectionManager.executor.shutdownNow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ScreenCaptureListener captureCallback = screenProtectionManager.screenCaptureCallback;
            if (captureCallback != null) {
                try {
                    activity.unregisterScreenCaptureCallback(captureCallback);
                } catch (Exception ignored) {}
                screenProtectionManager.screenCaptureCallback = null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Object recordingCallback = screenProtectionManager.screenRecordingCallback;
            if (recordingCallback != null) {
                try {
                    WindowManager.class.getMethod("removeScreenRecordingCallback", Consumer.class)
                        .invoke(activity.getWindowManager(), recordingCallback);
                } catch (Throwable ignored) {}
                screenProtectionManager.screenRecordingCallback = null;
            }
        }
        DisplayChangeListener displayListener = screenProtectionManager.displayListener;
        if (displayListener != null) {
            Object displayService = activity.getSystemService(Context.DISPLAY_SERVICE);
            DisplayManager displayManager = displayService instanceof DisplayManager ? (DisplayManager) displayService : null;
            if (displayManager != null) {
                try {
                    displayManager.unregisterDisplayListener(displayListener);
                } catch (Exception ignored) {}
            }
            screenProtectionManager.displayListener = null;
        }
        ScreenshotObserver observer = screenProtectionManager.screenshotObserver;
        if (observer != null) {
            try {
                activity.getContentResolver().unregisterContentObserver(observer);
            } catch (Exception ignored) {}
            screenProtectionManager.screenshotObserver = null;
        }

        // Stop headphone monitoring
        headphoneManager.monitoring = false;
        // Monitoring is switched off and pending handler work dropped before the audio callback
        // and receiver are released.
        headphoneManager.handler.removeCallbacksAndMessages(null);
        Context headphoneContext = headphoneManager.context;
        Object audioService = headphoneContext.getSystemService(Context.AUDIO_SERVICE);
        AudioManager audioManager = audioService instanceof AudioManager ? (AudioManager) audioService : null;
        HeadphoneDeviceCallback deviceCallback = headphoneManager.deviceCallback;
        if (deviceCallback != null) {
            if (audioManager != null) {
                try {
                    audioManager.unregisterAudioDeviceCallback(deviceCallback);
                } catch (Exception ignored) {}
            }
            headphoneManager.deviceCallback = null;
        }
        HeadphoneReceiver receiver = headphoneManager.receiver;
        if (receiver != null) {
            try {
                headphoneContext.unregisterReceiver(receiver);
            } catch (Exception ignored) {}
            headphoneManager.receiver = null;
        }

        // Signals UpdateManager to stop; its executor was already shut down above.
        updateManager.cancelled = true;

        try {
            if (webChromeClient != null && webChromeClient.customView != null) {
                // Leaves custom fullscreen video first so its view is removed before the WebView
                // goes away.
                webChromeClient.onHideCustomView();
            }

            if (webView != null) {
                ViewParent parent = webView.getParent();
                // The WebView is detached from its parent before destroy, as destroy expects a
                // view no longer in the hierarchy.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(webView);
                }

                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception ignored) {}

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
            if (webView != null) {
                // Pauses this WebView's processing while the activity is in the background;
                // onResume undoes it.
                webView.onPause();
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            if (webView != null) {
                webView.onResume();
            }
        } catch (Exception ignored) {}

        // Checks run in priority order, and only the first matching one acts: capture or virtual
        // display, then an attached or awaited debugger, then the throttled background check.
        if (!dialogShown) {
            if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_SCREEN_PROTECTION()) && Security.INSTANCE.isVirtualDisplayActive(this)) {
                showMessage("تم إيقاف التطبيق نظراً لتشغيل تسجيل أو شاشة افتراضية نشطة.\nيرجى إيقاف التسجيل للمتابعة.");
            } else if (AppConfig.INSTANCE.shouldEnableProtection(true) && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                showMessage("تم اكتشاف بيئة تطوير وفحص (Debugger) نشطة.\nيرجى إغلاق أدوات التطوير للمتابعة.");
            } else if (AppConfig.INSTANCE.shouldEnableProtection(true)) {
                long currentTime = System.currentTimeMillis();
                // The background check runs at most once per 60000 ms; a resume 30 s after the
                // last run is skipped, one at 60 s runs and resets the timestamp.
                if (currentTime - lastProtectionCheckTime >= 60000L) {
                    lastProtectionCheckTime = currentTime;
                    executor.execute(new StartupCheckTask(this, 7));
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only gaining focus triggers a check, and none runs while a dialog is already up.
        if (!hasFocus || dialogShown) {
            return;
        }

        if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_SCREEN_PROTECTION())) {
            long currentTime = System.currentTimeMillis();
            // Throttled to once per 5000 ms, so quick focus changes after a check do not repeat
            // the virtual-display probe.
            if (currentTime - lastFocusCheckTime >= 5000L) {
                lastFocusCheckTime = currentTime;

                if (Security.INSTANCE.isVirtualDisplayActive(this)) {
                    showMessage("تم إيقاف التطبيق نظراً لتشغيل ميزة تسجيل أو بث الشاشة.\nيرجى إيقاف تسجيل الشاشة للمتابعة.");
                }
            }
        }
    }

    public final void showMessage(String message) {
        // Posts to the UI thread, so this can be called from the executor's worker threads.
        runOnUiThread(new UiTask(this, message, 2));
    }

      public final void showHeadphonesDialog() {
          // Refuses to open on a finishing or destroyed activity, or when another dialog already
          // set dialogShown.
          if (isFinishing() || isDestroyed() || dialogShown) {
              return;
          }

          dialogShown = true;

          DialogBuilder builder = new DialogBuilder(this);
          DialogParams params = builder.params;
          params.title = "🎧 تنبيه مطلوب";
          params.message = "هذا التطبيق يتطلب توصيل سماعات الرأس للاستماع إلى المحاضرات.\nيرجى توصيل سماعات الرأس ثم الضغط على تمّ، تجربة مجدداً.";
          // Not cancelable, so the dialog is dismissed only through one of its two buttons.
          params.cancelable = false;
          params.positiveButtonText = "تمّ، جاهز";
          // The listener codes 0 and 1 select the button actions in DialogButtonListener; the
          // security dialog uses 2 and 3.
          params.positiveButtonListener = new DialogButtonListener(this, 0);
          params.negativeButtonText = "خروج";
          params.negativeButtonListener = new DialogButtonListener(this, 1);
          builder.create().show();
      }

      public final void showSecurityDialog(String reason) {
          if (isFinishing() || isDestroyed() || dialogShown) {
              return;
          }

          dialogShown = true;

          DialogBuilder builder = new DialogBuilder(this);
          DialogParams params = builder.params;
          params.title = "\u26a0\ufe0f تنبيه أمني";
          // The caller supplies the message text, while the title and buttons are fixed.
          params.message = reason;
          params.cancelable = false;
          params.positiveButtonText = "إعادة المحاولة";
          params.positiveButtonListener = new DialogButtonListener(this, 2);
          params.negativeButtonText = "خروج";
          params.negativeButtonListener = new DialogButtonListener(this, 3);
          builder.create().show();
      }
  }
