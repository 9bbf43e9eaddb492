// Stand-in for com.tencent.bugly.Bugly, the entry class of Bugly's upgrade SDK (the served
// com.tencent.bugly:crashreport lacks this class; the served crashreport_upgrade 1.6.1 has it, but its
// init starts the whole SDK, upgrade module included, for an empty app id too). init() keeps the
// application context in applicationContext and, given an app id, starts the served crash report with it.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    public static Context applicationContext;

    public static synchronized void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
        if (appId != null && !appId.isEmpty()) {
            CrashReport.initCrashReport(applicationContext, appId, isDebug);
        }
    }
}
