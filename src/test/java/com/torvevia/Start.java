/*
 * Runs as a single Robolectric test whose output is console text and PNG files. run() starts the
 * backend and the activity, then alternates settle() and show() for the first screen and again
 * after each tap. Native graphics mode and the fixed 480dp by 800dp mdpi qualifier let show() lay
 * out and draw the real view tree at the bitmap's size.
 */
package com.torvevia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.garsatro.layout.LayoutManager;
import com.torvevia.base.MainActivity;

import stub.backend.BackendServer;

/**
 * The host's part of a start: runs the backend stand-in and MainActivity under Robolectric,
 * waits for the first screen, prints it (layout class and visible texts) and writes
 * target/start-N.png. -Dtaps=name,... taps views by id name, a screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {

    @Test
    public void run() throws Exception {
        BackendServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        show(activity, 0);
        // With no property, split gives a single empty name, which the loop skips, so only screen
        // 0 is captured.
        String taps = System.getProperty("taps", "");
        int step = 0;
        for (String name : taps.split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            // The id is looked up only inside the current screen's view, so a tap reaches the top
            // layout and not a popup.
            LayoutManager.getInstance().getCurrent().getView().findViewById(id).performClick();
            settle();
            show(activity, ++step);
        }
    }

    private static void settle() throws InterruptedException {
        // Always 100 rounds of 20 ms, about two seconds, whether or not background work has
        // finished.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void show(MainActivity activity, int step) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + step + ": " + LayoutManager.getInstance().getCurrent().getClass().getName());
        // Exact specs force the decor view to 480 by 800 pixels, matching the bitmap so the
        // drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + step + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file);
    }

    private static void print(View v) {
        // A hidden view and its whole subtree are skipped, so only what the user would see is
        // printed, and empty texts are left out.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
