package com.zenlavex.xplayer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/** The README's start command, not a test: MainActivity as the tests set it up, drawn to a PNG. */
public class AppRun extends MainActivityTest {

    /** Robolectric's native graphics abort when a Glide thread is the first to use their buffers. */
    @Override
    public void setUp() throws IOException {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        super.setUp();
    }

    @Test
    public void start() throws Exception {
        await(() -> served.size() == 2);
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
