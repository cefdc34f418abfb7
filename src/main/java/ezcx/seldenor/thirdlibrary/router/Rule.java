/*
 * Registers a class under a path, then resolves that path with a Context.
 */
package ezcx.seldenor.thirdlibrary.router;

import android.content.Context;

public interface Rule<T, V> {

    void router(String path, Class<T> mClass);

    V invoke(Context context, String path);
}
