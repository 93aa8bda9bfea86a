/*
 * Fills the start screen in onCreate. It hands the video adapter the shared videos list, with this
 * activity as its refresh callback, and builds the app and game lists from the feed's "apps" and
 * "games" arrays. Both strips are wired to openEntry. The videos load at once if read access is
 * already granted; otherwise they load when the grant arrives. Each load through onRefreshList
 * refills the same list object in place and tells the adapter to redraw it.
 */
package com.zenlavex.xplayer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jiajunhui.xapp.medialoader.bean.VideoItem;
import com.zenlavex.xplayer.R;
import com.zenlavex.xplayer.adapter.Adeptor_AppData;
import com.zenlavex.xplayer.adapter.Adeptor_GameData;
import com.zenlavex.xplayer.adapter.MyVideoSubAdapter;
import com.zenlavex.xplayer.model.AdAppData;
import com.zenlavex.xplayer.model.AdGameData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import host.AdServer;

/**
 * The start screen: the device's videos from MediaStore, loaded once the storage permission is
 * granted and again whenever the adapter reports a change, and under them the strips of app and
 * game entries from the ad feed, whose icons open their links.
 */
public class MainActivity extends AppCompatActivity implements MyVideoSubAdapter.RefreshList {

    /**
     * The adapter holds this same instance, so refreshes clear and refill it rather than replacing
     * it; a new list would leave the adapter showing the old one.
     */
    private final ArrayList<VideoItem> videos = new ArrayList<>();
    private final ArrayList<AdAppData> apps = new ArrayList<>();
    private final ArrayList<AdGameData> games = new ArrayList<>();
    private MyVideoSubAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The third argument is the RefreshList callback, which lets the adapter ask for a reload
        // from MediaStore after it changes something.
        videoAdapter = new MyVideoSubAdapter(this, videos, this);
        ((RecyclerView) findViewById(R.id.videos)).setAdapter(videoAdapter);
        // The feed is read synchronously while the screen is built; a feed that cannot be opened
        // or parsed ends in an IllegalStateException from AdServer.feed.
        JSONObject feed = AdServer.feed(this);
        JSONArray entries = feed.optJSONArray("apps");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // optString returns "" for a missing key, so an entry without a link still gets a row,
            // with an empty link.
            apps.add(new AdAppData(entry.optString("name"), entry.optString("thumb"), entry.optString("link")));
        }
        entries = feed.optJSONArray("games");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            games.add(new AdGameData(entry.optString("name"), entry.optString("thumb"), entry.optString("link")));
        }
        RecyclerView appView = findViewById(R.id.apps);
        Adeptor_AppData appAdapter = new Adeptor_AppData(this, apps, appView);
        // Both strips report taps to the same method, which uses the type string to tell the two
        // lists apart.
        appAdapter.setClickListner(this::openEntry);
        appView.setAdapter(appAdapter);
        RecyclerView gameView = findViewById(R.id.games);
        Adeptor_GameData gameAdapter = new Adeptor_GameData(this, games, gameView);
        gameAdapter.setClickListner(this::openEntry);
        gameView.setAdapter(gameAdapter);
        // Only read access is checked here, but the request below asks for read and write
        // together, under request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onRefreshList();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is read access given the order of the request; a
        // denial leaves the video list empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onRefreshList();
        }
    }

    private void openEntry(int position, String type) {
        // "APP" selects the app list and any other type selects the games; AdGameData extends
        // AdAppData, so one variable holds either kind. The position must be valid in the list it
        // selects.
        AdAppData entry = "APP".equals(type) ? apps.get(position) : games.get(position);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getLink())));
    }

    @Override
    public void onRefreshList() {
        videos.clear();
        // The order of this projection fixes the column indexes 0 to 4 that the VideoItem
        // constructor reads below.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};
        // Rows come sorted by display name, so alpha.mp4 comes before beta.mp4. The cursor is
        // closed on exit, and a null cursor simply yields an empty list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                videos.add(new VideoItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4)));
            }
        }
        // The whole data set is reported as changed because every row was rebuilt.
        videoAdapter.notifyDataSetChanged();
    }
}
