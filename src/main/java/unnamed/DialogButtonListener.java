package unnamed;

import android.content.DialogInterface;

import com.pelsavo.platform.MainActivity;

/**
 * kind 0 (headphones ready) and 2 (security retry) run the startup chain again; 1 and 3 exit.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public DialogButtonListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
            case 2:
                activity.dialogShown = false;
                activity.executor.execute(new StartupCheckTask(activity, 8));
                return;
            default:
                // Step 0 touches the WebView and finishes the activity, so it runs here on the UI thread.
                new StartupCheckTask(activity, 0).run();
                return;
        }
    }
}
