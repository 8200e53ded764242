/*
 * Drives and inspects app screens under Robolectric. open feeds each intent to Robolectric, idles
 * the main looper, and then takes the next intent from the application shadow's queue of started
 * activities. png and tree read a view that has already been laid out: png renders it to a file,
 * and tree writes its hierarchy as indented text.
 */
package com.melrelix.esl.clientv3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: follow the screens the app opens, draw a view into a PNG (needs
 * {@code @GraphicsMode(NATIVE)}), dump a view tree.
 */
public final class Screens {
    private Screens() {}

    /** Starts the given activity, then each activity it opens in turn, as the system would; returns the last. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // Stays null only when the first intent is null.
        Activity activity = null;
        // The cap of 10 ends a chain of screens that keep opening one another; the tenth activity
        // is then returned.
        for (int i = 0; intent != null && i < 10; i++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Idling runs work the new activity posted during setup, so any activity it launches
            // is queued before the next line reads it.
            shadowOf(Looper.getMainLooper()).idle();
            // Null once the current activity has opened nothing, and that ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    public static File png(View view, String name) throws IOException {
        // The view needs a nonzero size from layout, because createBitmap rejects a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The screenshots.dir system property overrides the folder, which otherwise is
        // target/screenshots under the working directory.
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static String tree(View view) {
        StringBuilder sb = new StringBuilder();
        tree(view, 0, sb);
        return sb.toString();
    }

    /**
     * Writes one line per view, depth first: two spaces per level, the class name, the id's entry
     * name, quoted text for a TextView, and the size. For example, a TextView two levels down
     * reads as four spaces, then TextView #title "Hi" 100x40.
     */
    private static void tree(View v, int depth, StringBuilder sb) {
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append(" ").append(v.getWidth()).append('x').append(v.getHeight()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), depth + 1, sb);
        }
    }
}
