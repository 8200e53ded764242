package com.melrelix.esl.clientv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import cloud.CloudServer;
import devices.Devices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the cloud stand-in (127.0.0.1:5083), puts the stand-in BLE devices in range and
 * starts the manifest's launcher activity under Robolectric, follows the screens it opens, prints the
 * last one's view tree and saves target/screenshots/start.png, then prints what the SDK scans find.
 * Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        CloudServer.start();
        Devices.installDemo();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Screens.open(launch);
        View root = activity.getWindow().getDecorView();
        System.out.println("started " + activity.getClass().getName() + "\n" + Screens.tree(root));
        System.out.println("screenshot: " + Screens.png(root, "start").getAbsolutePath());
        System.out.println("BLE devices found by the SDK scans:\n" + DeviceScans.found(context));
    }
}
