package com.zenlavex.xplayer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;

/** The README's start command, not a test: MainActivity as the tests set it up, drawn to a PNG. */
public class AppRun extends MainActivityTest {

    @Test
    public void start() throws Exception {
        for (int k = 0; k < 100 && served.size() < 2; k++) {
            Thread.sleep(50);
        }
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Videos: " + names(activity) + "; icons served: " + served);
    }
}
