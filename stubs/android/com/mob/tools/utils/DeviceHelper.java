// Stand-in for MobTools' DeviceHelper (com.mob.tools, not served): the running Application.
package com.mob.tools.utils;

import android.app.Application;

public class DeviceHelper {
    /** The process's Application, as the framework's ActivityThread holds it; null before it exists. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
