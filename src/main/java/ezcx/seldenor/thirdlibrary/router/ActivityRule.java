/*
 * Maps full paths, scheme included, to Activity classes; registering the same path again replaces
 * the class.
 */
package ezcx.seldenor.thirdlibrary.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Rule for "activity://" paths: a registered path resolves to an Intent for its Activity class.
 */
public class ActivityRule implements Rule<Activity, Intent> {

    public static final String SCHEME = "activity://";

    private final Map<String, Class<Activity>> mRules = new HashMap<>();

    @Override
    public void router(String path, Class<Activity> mClass) {
        mRules.put(path, mClass);
    }

    @Override
    public Intent invoke(Context context, String path) {
        Class<Activity> mClass = mRules.get(path);
        if (mClass == null) {
            // An unregistered path throws here instead of returning an Intent without a target.
            throw new IllegalStateException("No activity registered for " + path);
        }
        return new Intent(context, mClass);
    }
}
