package ezcx.seldenor.thirdlibrary.router;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves paths such as "activity://app.LoginActivity" through the Rule registered for their
 * scheme, so modules can open screens of the app without depending on it. The app registers its
 * routes at start with {@link #router(String, Class)}.
 */
public class Router {

    private static final Map<String, Rule> RULES = new HashMap<>();

    static {
        register(ActivityRule.SCHEME, new ActivityRule());
    }

    public static void register(String scheme, Rule rule) {
        RULES.put(scheme, rule);
    }

    @SuppressWarnings("unchecked")
    public static void router(String path, Class mClass) {
        getRule(path).router(path, mClass);
    }

    public static Object invoke(Context context, String path) {
        return getRule(path).invoke(context, path);
    }

    private static Rule getRule(String path) {
        for (Map.Entry<String, Rule> entry : RULES.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        throw new IllegalArgumentException("No rule for " + path);
    }
}
