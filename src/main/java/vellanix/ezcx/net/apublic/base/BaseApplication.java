/*
 * Sets up process-wide state at launch. It stores the application context in a static field, then
 * registers lifecycle callbacks that keep ActivityController's list in step as activities are
 * created, resumed and destroyed.
 */
package vellanix.ezcx.net.apublic.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import vellanix.ezcx.net.apublic.utils.ActivityController;

/**
 * Application base: keeps the application context for code without one, and keeps
 * ActivityController's list of live activities (the last resumed one last).
 */
public class BaseApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically pins no
        // activity. The field stays null until this line runs.
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityController.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Adds the activity again on every resume; how a repeated add is handled is up to
                // ActivityController.
                ActivityController.addActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing on destroy keeps finished activities out of the list.
                ActivityController.removeActivity(activity);
            }
        });
    }
}
