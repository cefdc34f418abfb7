package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app's preferences: plain values by the type of the value (or of the default), and beans stored as
 * JSON together with their class name under the same key (so putting "" under that key clears the bean).
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * Saves through the second context's preferences (the callers hand the base context of the activity).
     */
    public static void put(Context context, String key, Object object, Context saveContext) {
        put(saveContext != null ? saveContext : context, key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, null);
    }

    public static void putBean(Context context, String key, Object bean) {
        if (bean == null) {
            put(context, key, null);
            return;
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("class", bean.getClass().getName());
        stored.add("bean", new Gson().toJsonTree(bean));
        put(context, key, stored.toString());
    }

    /**
     * The bean saved with putBean, or null when none is saved under the key.
     */
    public static Object getBean(Context context, String key) {
        String json = sp(context).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonObject stored = JsonParser.parseString(json).getAsJsonObject();
            Class<?> beanClass = Class.forName(stored.get("class").getAsString());
            return new Gson().fromJson(stored.get("bean"), beanClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
