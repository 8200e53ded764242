package com.melrelix.esl.clientv3.app;

import com.alibaba.android.arouter.core.RouteTable;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Robolectric runs this in place of TagApp (its test-application convention): the host's part,
 * ARouter's route lookup, then the app's own start.
 */
public class TestTagApp extends TagApp {
    @Override
    public void onCreate() {
        resetRouter();
        RouteTable.install(TagApp.class);
        super.onCreate();
    }

    /** ARouter keeps the application of the JVM's first test in static state: each test's app starts it afresh. */
    private static void resetRouter() {
        try {
            ARouter.getInstance();
        } catch (InitException notStartedYet) {
            return;
        }
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }
}
