package com.zenlavex.xplayer.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jiajunhui.xapp.medialoader.bean.VideoItem;
import com.zenlavex.xplayer.R;
import com.zenlavex.xplayer.adapter.MyVideoSubAdapter;

import java.util.ArrayList;

/**
 * The start screen: the device's videos from MediaStore, loaded once the storage permission is
 * granted and again whenever the adapter reports a change.
 */
public class MainActivity extends AppCompatActivity implements MyVideoSubAdapter.RefreshList {

    private final ArrayList<VideoItem> videos = new ArrayList<>();
    private MyVideoSubAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        videoAdapter = new MyVideoSubAdapter(this, videos, this);
        ((RecyclerView) findViewById(R.id.videos)).setAdapter(videoAdapter);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onRefreshList();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onRefreshList();
        }
    }

    @Override
    public void onRefreshList() {
        videos.clear();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                videos.add(new VideoItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4)));
            }
        }
        videoAdapter.notifyDataSetChanged();
    }
}
