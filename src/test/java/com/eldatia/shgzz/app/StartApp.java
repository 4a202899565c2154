/*
 * Runs the app under Robolectric with native graphics and steps it until the top screen's
 * description has stayed the same for three seconds. Along the way it prints each activity that
 * was opened and each new screen description. It then draws the last top activity into a PNG.
 * AppDriver supplies the server, the launch, the stepping and the ordered list of opened
 * activities, and it is stopped at the end.
 */
package com.eldatia.shgzz.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in and the app from LaunchActivity, following each
 * screen the app opens by itself; prints each screen and writes target/screenshots/last.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        System.out.println("server stand-in at " + app.server.apiUrl());
        app.launch();
        String last = "";
        int shown = 0;
        long quietSince = System.currentTimeMillis();
        // Measured in wall-clock time: every change in the description resets quietSince, so a
        // screen that keeps changing keeps the run going.
        while (System.currentTimeMillis() - quietSince < 3000) {
            app.step();
            // Prints every opened activity but the newest, which is still the one being described;
            // shown persists across iterations so each name is printed once.
            for (; shown < app.opened.size() - 1; shown++) {
                System.out.println("opened " + app.opened.get(shown).getClass().getName());
            }
            String now = AppDriver.describe(app.top());
            if (!now.equals(last)) {
                System.out.println(now);
                last = now;
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        Activity top = app.top();
        if (top != null) {
            View root = top.getWindow().getDecorView();
            // Sized by the decor view's laid-out width and height; with native graphics, draw
            // fills the bitmap with real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/last.png");
            // Creates target/screenshots when it does not exist yet.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        }
        app.stop();
    }
}
