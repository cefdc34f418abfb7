package vellanix.ezcx.net.apublic.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, oldest first (BaseApplication adds and removes them through the activity
 * lifecycle); looked up by full class name.
 */
public class ActivityController {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes the live activities of that class (full name; a simple name also matches) and drops them.
     */
    public static synchronized void removeActivity(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (isClass(activity, className)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * The activity started last that is still alive, or null.
     */
    public static synchronized Activity getCurrActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static synchronized boolean hasAdded(String className) {
        for (Activity activity : activities) {
            if (isClass(activity, className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every live activity except those of the given classes.
     */
    public static synchronized void finishIgnoreTag(String... classNames) {
        for (Activity activity : new ArrayList<>(activities)) {
            boolean keep = false;
            for (String className : classNames) {
                if (isClass(activity, className)) {
                    keep = true;
                }
            }
            if (!keep) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    private static boolean isClass(Activity activity, String className) {
        return activity.getClass().getName().equals(className) || activity.getClass().getSimpleName().equals(className);
    }
}
