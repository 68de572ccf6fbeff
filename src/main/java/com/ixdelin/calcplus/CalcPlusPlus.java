/*
 * A started, never-bound service that tracks its own lifetime in a static field. onCreate sets the
 * field, onDestroy clears it, and isInstanceCreated lets other code check whether the service is
 * running before it starts it again.
 */
package com.ixdelin.calcplus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process alive, so the widgets' calculator state and views, which live in static
 * fields, are not lost. Started by BootBroadcast and by the first widget placed; never bound.
 */
public class CalcPlusPlus extends Service {
    private static CalcPlusPlus instance;

    /**
     * True from onCreate until onDestroy. The field is static, so every caller in the process sees
     * the same answer.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system if the process is killed, since keeping it is the whole duty.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
