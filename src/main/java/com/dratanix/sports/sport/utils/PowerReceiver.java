/*
 * Ties SportPersonalSportActivity's shared static wake lock to the screen state. It acquires the
 * lock when the screen turns off and releases it when the screen turns on.
 */
package com.dratanix.sports.sport.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratanix.sports.sport.SportPersonalSportActivity;

/**
 * 灭屏广播接收器
 */
public class PowerReceiver extends BroadcastReceiver {


    @SuppressLint("Wakelock")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Does nothing until the activity has set the lock. The isHeld checks pair each
            // acquire with one release, so a reference-counted lock is not acquired twice.
            if (SportPersonalSportActivity.wakeLock != null && !SportPersonalSportActivity.wakeLock.isHeld()) {
                SportPersonalSportActivity.wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (SportPersonalSportActivity.wakeLock != null && SportPersonalSportActivity.wakeLock.isHeld()) {
                SportPersonalSportActivity.wakeLock.release();
            }
        }
    }
}
