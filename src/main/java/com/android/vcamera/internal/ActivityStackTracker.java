/*
 * Tracks the app's activities and whether any of them is started, through Android's activity
 * lifecycle callbacks, which fire only once the instance is registered with an Application.
 * Created activities are pushed onto a stack and removed when destroyed, so finishExtraActivities
 * and finishAllAndExit can close them from the top down. Started and stopped callbacks move a
 * counter. When it falls to zero, the shared AppSettings.isInBackground flag is set and an
 * "app_go_bg" event is logged. The next start flips the flag back and logs "app_resume_bg".
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.gardario.android.anywhere.AppSettings;

import java.util.Iterator;
import java.util.Stack;

/*
 * Singleton tracking the activity stack.
 *
 * This class is used for check if the app is in the background.
 */

public class ActivityStackTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ExampleCoActivityLifecycle";

    private static ActivityStackTracker instance = null;

    /**
     * Counts activities between onActivityStarted and onActivityStopped. For example, A starts (1)
     * and B starts (2); A stops (1) and the app stays in the foreground; B stops (0) and the app
     * is marked as in the background.
     */
    private int startedActivityCount = 0;

    /**
     * Starts true, so the very first onActivityStarted logs no resume event; only a start after
     * the count has dropped to zero does.
     */
    private boolean inForeground = true;

    /**
     * Holds activities in creation order; the last one pushed is the top that pop() returns.
     */
    private Stack<Activity> activityStack;

    //Singleton
    public static ActivityStackTracker getInstance(){
        // Double-checked: the unlocked test skips the lock once the instance exists, and the test
        // inside the lock keeps two racing threads from both creating one.
        if (instance == null){
            synchronized (ActivityStackTracker.class){
                if (instance == null){
                    instance = new ActivityStackTracker();
                }
            }
        }
        return instance;
    }

    public ActivityStackTracker(){
        inForeground = true;
        activityStack = new Stack<>();
    }

    private boolean hasStartedActivities() {
        return startedActivityCount > 0;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishExtraActivities(){
        if (activityStack ==null){
            return;
        }

        // Pops from the top until one entry is left. With [A, B, C] it finishes C, then B, and
        // keeps A, the earliest pushed that remains.
        while (!activityStack.isEmpty() && activityStack.size() > 1){
            activityStack.pop().finish();
        }
    }

    public void finishAllAndExit(){
        if (activityStack ==null){
            return;
        }

        while (!activityStack.isEmpty()){
            activityStack.pop().finish();
        }

        // Ends the process after finish() has been requested on every popped activity, so nothing
        // after this call runs.
        System.exit(0);
    }

    public int getStackSize(){
        return activityStack.size();
    }

    public void dumpActivityStack(){
        Logger3.debug(TAG, "-----------activity stack--------------\n");
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()){
            Logger3.debug(TAG, it.next().getClass().getName()+"\n");
        }
        Logger3.debug(TAG, "-----------activity stack---------------\n");

    }

    public void removeActivity(Activity activity) {
        if (activity!=null) {
            // Stack.remove(Object) drops the first equal entry and leaves the stack unchanged if
            // the activity is not in it.
            activityStack.remove(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
        if(!inForeground) {
            inForeground = true;
            AppSettings.isInBackground = false;

            EventLogger.getInstance().logSimpleEvent("app_resume_bg");
            Logger3.debug(TAG ,"app into forground ");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        if (!this.hasStartedActivities()) {
            inForeground = false;
            AppSettings.isInBackground = true;
            EventLogger.getInstance().logSimpleEvent("app_go_bg");

            Logger3.debug(TAG ,"app into background ");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }
}
