/*
 * Runs one step of the app's startup protection, chosen by step. The default step checks, in
 * order, for an emulator, a debugger, root, the app signature, detected threats and headphones. It
 * posts a new task for the first failure to the activity's main handler and returns; if all checks
 * pass, it hands an UpdateTask to the update manager's executor. Steps 1 to 5 show the matching
 * dialog, step 0 destroys the web view and ends the process, and steps 6 and 7 run threat
 * detection again and post the result.
 */
package unnamed;

import android.os.Debug;
import android.os.Handler;
import android.os.Process;

import com.pelsavo.platform.AppConfig;
import com.pelsavo.platform.MainActivity;
import com.pelsavo.platform.Security;

public final class StartupCheckTask implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 7, negative ones included, runs the full
     * default check sequence.
     */
    public final int step;
    public final MainActivity activity;

    public StartupCheckTask(MainActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (step) {
            case 0:
                // Web view teardown is best-effort: any exception is swallowed so that the exit
                // steps below still run.
                try {
                    if (this.activity.webView == null) {
                        Closer.throwUninitialized("webView");
                        throw null;
                    }
                    this.activity.webView.stopLoading();
                    if (this.activity.webView == null) {
                        Closer.throwUninitialized("webView");
                        throw null;
                    }
                    this.activity.webView.destroy();
                } catch (Exception e) {
                }
                // Finishes this activity and those below it in the task that share its affinity,
                // then kills the current process and exits the VM.
                this.activity.finishAffinity();
                Process.killProcess(Process.myPid());
                System.exit(0);
                return;
            case 1:
                // Steps 1 to 4 show fixed Arabic messages that match the emulator, debugger, root
                // and signature checks of the default step.
                this.activity.showSecurityDialog("عذراً، لا يمكن تشغيل هذا التطبيق داخل المحاكيات (Emulators) لأسباب أمنية.");
                return;
            case 2:
                this.activity.showSecurityDialog("تم اكتشاف بيئة تطوير وفحص (Debugger) نشطة.\nيرجى إغلاق أدوات التطوير للمتابعة.");
                return;
            case 3:
                this.activity.showSecurityDialog("عذراً، لا يمكن تشغيل التطبيق على أجهزة مكسورة الحماية (Rooted) لأسباب أمنية.");
                return;
            case 4:
                this.activity.showSecurityDialog("تم اكتشاف تعديل غير مصرح به على التطبيق.\nيرجى تحميل النسخة الأصلية للمتابعة.");
                return;
            case 5:
                this.activity.showHeadphonesDialog();
                return;
            case 6:
                {
                    // Step 6 pairs threat detection with the virtual display check, which runs
                    // only when screen protection is enabled, and posts both results to the main
                    // handler as a ProtectionStatusTask.
                    String threat = SecurityChecks.detectSecurityThreat(this.activity.getApplicationContext());
                    boolean virtualDisplay = false;
                    if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_SCREEN_PROTECTION())) {
                        if (Security.INSTANCE.isVirtualDisplayActive(this.activity.getApplicationContext())) {
                            virtualDisplay = true;
                        }
                    }

                    this.activity.mainHandler.post(new ProtectionStatusTask(threat, virtualDisplay, this.activity));
                    return;
                }
            case 7:
                {
                    String threat = SecurityChecks.detectSecurityThreat(this.activity.getApplicationContext());
                    // Step 7 does nothing when no threat is found; otherwise it posts a
                    // ThreatNotice with 0 as its last argument, where the default step uses 1.
                    if (threat == null) {
                        return;
                    }

                    this.activity.mainHandler.post(new ThreatNotice(this.activity, threat, 0));
                    return;
                }
            default:
                // Each failing check posts its own step and returns, so one run queues at most one
                // follow-up task.
                Handler handler = this.activity.mainHandler;
                if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_EMULATOR_CHECK())) {
                    if (SecurityChecks.isEmulator()) {
                        handler.post(new StartupCheckTask(this.activity, 1));
                        return;
                    }
                }

                // The debugger check passes true instead of a config getter, so its gating depends
                // only on shouldEnableProtection.
                if (AppConfig.INSTANCE.shouldEnableProtection(true)) {
                    if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                        handler.post(new StartupCheckTask(this.activity, 2));
                        return;
                    }
                }

                if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_ROOT_CHECK())) {
                    if (SecurityChecks.isDeviceRooted()) {
                        handler.post(new StartupCheckTask(this.activity, 3));
                        return;
                    }
                }

                if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_SIGNATURE_CHECK())) {
                    if (!SecurityChecks.verifySignature(this.activity.getApplicationContext())) {
                        handler.post(new StartupCheckTask(this.activity, 4));
                        return;
                    }
                }

                // Threat detection has no config switch, and a non-null result ends the sequence
                // with a ThreatNotice.
                String threat = SecurityChecks.detectSecurityThreat(this.activity.getApplicationContext());
                if (threat != null) {
                    handler.post(new ThreatNotice(this.activity, threat, 1));
                    return;
                }

                if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_HEADPHONE_CHECK())) {
                    boolean headphonesMissing = false;
                    if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_HEADPHONE_CHECK())) {
                        headphonesMissing = !Security.INSTANCE.isHeadphoneConnected(this.activity.getApplicationContext());
                    }

                    if (headphonesMissing) {
                        handler.post(new StartupCheckTask(this.activity, 5));
                        return;
                    }
                }

                // Reached only when every enabled check has passed; a null update manager raises
                // the uninitialized error instead of starting the update.
                UpdateManager updateManager = this.activity.updateManager;
                if (updateManager == null) {
                    Closer.throwUninitialized("updateManager");
                    throw null;
                }

                // The update work runs on the manager's own executor as UpdateTask kind 0, not on
                // the main handler.
                updateManager.executor.execute(new UpdateTask(updateManager, 0));
                return;
        }
    }
}
