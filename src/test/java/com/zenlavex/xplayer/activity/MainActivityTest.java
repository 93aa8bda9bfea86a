/*
 * Runs MainActivity under Robolectric, using a SQLite-backed MediaStore provider, two real
 * temporary video files, and a local HTTP server for the feed icons. The helpers idle the main
 * looper before reading views, so pending layout and adapter work has run first. Each test drives
 * the screen the way a user would: a row tap, the overflow menu, dialog buttons, or an icon tap.
 * It then checks three things: the rows as rebuilt from MediaStore, the files on disk, and the
 * intents that were started.
 */
package com.zenlavex.xplayer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.xplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import host.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File alpha;
    File beta;
    MainActivity activity;
    HttpServer server;
    /**
     * Written from the server's handler thread and read from the test thread, hence the
     * copy-on-write list; it records each icon path in the order it was requested.
     */
    final List<String> served = new CopyOnWriteArrayList<>();

    /** The MediaStore stand-in with two videos, the feed's icons served on 127.0.0.1, the app started. */
    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port. The real port is read back below to build
        // FILE_BASE_URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Icons are looked up under stubs/host/adfeed by the request path, so a thumb value of
            // "/app.png" is served from stubs/host/adfeed/app.png.
            byte[] icon = Files.readAllBytes(Path.of("stubs/host/adfeed", exchange.getRequestURI().getPath()));
            served.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, icon.length);
            exchange.getResponseBody().write(icon);
            exchange.close();
        });
        server.start();
        // commit rather than apply makes the URL stored before the activity starts and the strips
        // read it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("FILE_BASE_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        // The provider is registered for the "media" authority before any insert, so the
        // MediaStore URIs used below resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        alpha = addVideo("alpha.mp4");
        beta = addVideo("beta.mp4");
        // Only read access is granted, which is exactly what onCreate checks before loading the
        // list directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each video is a 2048-byte file whose row states its real length, a duration of 65 000 ms and
     * a modification time in seconds. The properties test checks the texts derived from these
     * numbers.
     */
    File addVideo(String name) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[2048]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, 65_000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, 1_699_963_200L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    View row(MainActivity screen, int list, int position) {
        // Idling first lets pending adapter and layout work run, so the holder exists. Past the
        // last bound row the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView;
    }

    List<String> texts(MainActivity screen, int list, int text) {
        List<String> texts = new ArrayList<>();
        // Reads rows 0, 1, 2 and so on until row returns null, so the result covers every bound
        // row in order.
        for (View row; (row = row(screen, list, texts.size())) != null; ) {
            texts.add(((TextView) row.findViewById(text)).getText().toString());
        }
        return texts;
    }

    List<String> names(MainActivity screen) {
        // The video rows are read through their R.id.duration text view; the tests expect the
        // display names there.
        return texts(screen, R.id.videos, R.id.duration);
    }

    void menu(int position, int item) {
        row(activity, R.id.videos, position).findViewById(R.id.extra).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The click is delivered through the popup's registered listener, and the looper is then
        // idled so that whatever that item starts has run before the test goes on.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that each button press also closes its dialog.
        assertFalse(dialog.isShowing());
    }

    void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 100 × 50 ms, which is 5 seconds. The main looper is idled each time, so
        // work posted back from the icon server's responses can complete.
        for (int k = 0; k < 100 && !done.getAsBoolean(); k++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    List<String> mediaStorePaths() {
        List<String> paths = new ArrayList<>();
        // The Files URI reaches the same single table, so this lists the stored path of every
        // remaining row, whatever its type.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
            }
        }
        return paths;
    }

    @Test
    public void listShowsTheVideoNamesOnceStorageIsGranted() {
        // The order follows MainActivity's sort by display name.
        assertEquals(List.of("alpha.mp4", "beta.mp4"), names(activity));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With read access denied, a new activity shows no rows, and its first requested
        // permission is read access.
        MainActivity asking = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of(), names(asking));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // Simulates the user granting access; the list must then load without the activity being
        // recreated.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("alpha.mp4", "beta.mp4"), names(asking));
    }

    @Test
    public void tappingARowPlaysThatVideo() {
        // Row 1 is beta.mp4 because of the name sort, so the player must receive beta's path.
        row(activity, R.id.videos, 1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // The player's VideoView is the only child of the content frame, because it was passed
        // straight to setContentView.
        VideoView video = (VideoView) player.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals(beta.getPath(), shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void shareSendsTheVideoThroughTheChooser() throws IOException {
        menu(0, R.id.share);
        // The started intent is the chooser; the ACTION_SEND it wraps travels in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Reading the shared content Uri back must return alpha's 2048 bytes, which proves the
        // FileProvider Uri resolves to the real file.
        try (InputStream stream = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Files.readAllBytes(alpha.toPath()), stream.readAllBytes());
        }
    }

    @Test
    public void deleteRemovesRowMediaStoreRowAndFileAfterAsking() {
        menu(0, R.id.delete);
        // Cancelling must leave the file, the MediaStore row and the list row untouched.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(alpha.exists());
        assertEquals(List.of("alpha.mp4", "beta.mp4"), names(activity));

        menu(0, R.id.delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(alpha.exists());
        // Confirming removes the file, the MediaStore row and the list row, and the activity stays
        // open.
        assertEquals(List.of(beta.getPath()), mediaStorePaths());
        assertEquals(List.of("beta.mp4"), names(activity));
        assertFalse(activity.isFinishing());

        ContentValues moved = new ContentValues();
        moved.put(MediaStore.Files.FileColumns.DATA, "/moved");
        // Rewrites the stored path of every remaining row to "/moved", so beta's MediaStore row no
        // longer names its file.
        activity.getContentResolver().update(MediaStore.Files.getContentUri("external"), moved, null, null);
        menu(0, R.id.delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(beta.exists());
        menu(0, R.id.delete);
        press(AlertDialog.BUTTON_POSITIVE);
        // Even so, the next delete still removes beta's file. One more delete of row 0 then leaves
        // the activity finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameRejectsEmptySameAndTakenNameThenRenamesFileMediaStoreAndRow() {
        menu(0, R.id.rename);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input);
        // The rename box opens with the name less its ".mp4" extension.
        assertEquals("alpha", input.getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        menu(0, R.id.rename);
        dialog = ShadowDialog.getLatestDialog();
        input = dialog.findViewById(R.id.input);
        input.setText("");
        dialog.findViewById(R.id.rename).performClick();
        // An empty name is rejected.
        assertEquals("Please input video name", input.getError().toString());
        input.setText("ALPHA");
        dialog.findViewById(R.id.rename).performClick();
        // "ALPHA" is rejected as not new, which shows that the name comparison ignores case. The
        // file stays in place.
        assertEquals("Please input new video name", input.getError().toString());
        assertTrue(alpha.exists());
        input.setText("beta");
        dialog.findViewById(R.id.rename).performClick();
        // "beta" is rejected because beta.mp4 already exists in the same folder.
        assertEquals("Could not rename video", input.getError().toString());
        assertTrue(alpha.exists());

        input.setText("gamma");
        dialog.findViewById(R.id.rename).performClick();
        File gamma = new File(alpha.getParentFile(), "gamma.mp4");
        assertFalse(alpha.exists());
        assertTrue(gamma.exists());
        // The renamed file keeps its folder and extension, and its MediaStore row now holds the
        // new path.
        assertEquals(List.of(gamma.getPath(), beta.getPath()), mediaStorePaths());
        // After the rename the list is sorted again, so gamma.mp4 now follows beta.mp4.
        assertEquals(List.of("beta.mp4", "gamma.mp4"), names(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void propertiesShowNameDurationSizePathAndDate() {
        menu(0, R.id.properties);
        int[] views = {R.id.name, R.id.duration, R.id.fsize, R.id.location, R.id.date};
        // 65 000 ms is 65 s, shown as "01:05". 2048 bytes are shown as 2048 / 1024 = "2.00 KB".
        // The modification time of 1_699_963_200 s is expected to appear as "14 Nov, 2023".
        String[] texts = {"alpha.mp4", "01:05", "2.00 KB", alpha.getPath(), "14 Nov, 2023"};
        for (int k = 0; k < views.length; k++) {
            assertEquals(texts[k], ((TextView) ShadowDialog.getLatestDialog().findViewById(views[k])).getText().toString());
        }
    }

    void checkStrip(int strip, String icon, List<String> names, String secondLink) throws InterruptedException {
        assertEquals(names, texts(activity, strip, R.id.txt_title));
        // Tapping the second entry's icon must open that entry's link, not the first entry's.
        row(activity, strip, 1).findViewById(R.id.iv_iconss).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(secondLink, open.getDataString());
        // The icon request reaching the local server shows the strip loads its icons from
        // FILE_BASE_URL joined with each thumb path.
        await(() -> served.contains(icon));
    }

    @Test
    public void appStripShowsTheFeedsAppsAndOpensTheTappedOnesLink() throws InterruptedException {
        checkStrip(R.id.apps, "/app.png", List.of("Clock", "Notes"), "https://apps.example/notes");
    }

    @Test
    public void gameStripShowsTheFeedsGamesAndOpensTheTappedOnesLink() throws InterruptedException {
        checkStrip(R.id.games, "/game.png", List.of("Chess", "Sudoku"), "https://games.example/sudoku");
    }
}
