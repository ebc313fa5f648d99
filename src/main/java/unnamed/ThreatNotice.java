package unnamed;

import com.pelsavo.platform.MainActivity;

/** kind 0 comes from the re-check on resume, 1 from the startup chain; both show the threat. */
public final class ThreatNotice implements Runnable {
    public final MainActivity activity;
    public final String threat;
    public final int kind;

    public ThreatNotice(MainActivity activity, String threat, int kind) {
        this.activity = activity;
        this.threat = threat;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.showSecurityDialog(threat);
    }
}
