package com.melrelix.esl.clientv3.app;

import com.alibaba.android.arouter.core.RouteTable;

/**
 * Robolectric runs this in place of TagApp (its test-application convention): the app's own
 * start, then the host's part, ARouter's route lookup.
 */
public class TestTagApp extends TagApp {
    @Override
    public void onCreate() {
        super.onCreate();
        RouteTable.install(TagApp.class);
    }
}
