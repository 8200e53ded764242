package com.melrelix.esl.clientv3.app;

import com.alibaba.android.arouter.core.RouteTable;

/**
 * Robolectric runs this in place of TagApp (its test-application convention): the host's part,
 * ARouter's route lookup, then the app's own start.
 */
public class TestTagApp extends TagApp {
    @Override
    public void onCreate() {
        RouteTable.install(TagApp.class);
        super.onCreate();
    }
}
