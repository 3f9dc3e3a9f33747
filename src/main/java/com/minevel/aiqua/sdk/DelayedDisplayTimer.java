/*
 * Waits out a countdown and, when it finishes, shows the task's campaign on the manager's current
 * activity, provided that activity is still alive and not hidden; ticks do nothing.
 */
package com.minevel.aiqua.sdk;

import android.app.Activity;
import android.os.CountDownTimer;

class DelayedDisplayTimer extends CountDownTimer {

    final DelayedDisplayTask task;

    DelayedDisplayTimer(DelayedDisplayTask task, long readyAfterMills, long tick) {
        super(readyAfterMills, tick);
        this.task = task;
    }

    @Override
    public void onTick(long l) {}

    @Override
    public void onFinish() {
        // currentActivity stays null until an activity has started or resumed, so nothing can be
        // shown before then.
        if (this.task.manager.currentActivity == null) {
            return;
        }
        //noinspection ConstantConditions
        final Activity activity = this.task.manager.currentActivity.get();
        if (activity != null) {
            if (this.task.manager.shouldShowInApp(activity)) {
                this.task.manager.displayCampaign(activity, this.task.campaign, true);
            }
        }
    }
}
