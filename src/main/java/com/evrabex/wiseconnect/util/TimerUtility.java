/*
 * Runs one delayed callback at a time on java.util.Timer's own background thread, not on the
 * caller's thread. A single static Timer and TimerTask are shared by every caller. As a result,
 * scheduleStop cancels whatever was pending before it schedules the new task, and cancelTimer
 * stops the pending task no matter which callback it belongs to.
 */
package com.evrabex.wiseconnect.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is used to start a timer and run some operations on current thread based on the time remaining in the timer.
 *
 */
public class TimerUtility
{
    static Timer timer = null;
    static TimerTask timerTask = null;

    /**
     * A fresh Timer is created on each call because a cancelled Timer rejects any further schedule
     * call. Cancelling the old Timer and task first keeps only the newest callback pending.
     * onTimeout later runs on the Timer thread after delay milliseconds.
     */
    public static void scheduleStop(long delay, final TimerCallback callback) {

        if (timer != null) {
            timer.cancel();
        }
        if(timerTask!=null){
            timerTask.cancel();
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                Logger.warn("TimerUtility","STATUS SCAN TIMER STOP CALLED||TIMER STOP CALLED||TIMER STOP CALLED||TIMER STOP CALLED||" + System.currentTimeMillis());

                Logger.warn("TimerUtility", "STATUS SCAN TIMER STOP CALLED " + String.valueOf(callback));

                if (null != callback)
                    callback.onTimeout();
            }
        };

        Logger.info("TimerUtility","STATUS SCAN TIMER CALLED||TIMER CALLED||TIMER CALLED||TIMER CALLED||" + System.currentTimeMillis());

        if(timer!=null)
            timer.schedule(timerTask, delay);
    }

    /**
     * Clears both static fields so the next scheduleStop starts clean. onStop is called on the
     * given callback even when nothing was pending, and that callback need not be the one that was
     * scheduled.
     */
    public static void cancelTimer(final TimerCallback callback) {

        if (null != timerTask) {
            timerTask.cancel();
            timerTask=null;
        }
         if (null != timer) {
             timer.cancel();
             timer=null;
         }

        Logger.error("TimerUtility:"+callback,"STATUS STOP TIMER CALLED||STOP TIMER CALLED||STOP TIMER CALLED||STOP TIMER CALLED||" + System.currentTimeMillis());

        if (null != callback)
            callback.onStop();
    }

    /**
     * onTimeout runs when a scheduled delay passes; onStop runs from cancelTimer.
     */
    public interface TimerCallback {
        public void onTimeout();

        public void onStop();
    }
}
