/*
 * Lists local video files as rows with a title and a thumbnail made from the file. Tapping a row
 * opens VideoPlayActivity with the whole list and the tapped index. The overflow icon opens a
 * popup with share, delete, rename and properties. Delete and rename change the file on disk, its
 * MediaStore row and the shared list in place, then call RefreshList so the owner can reload. The
 * list object belongs to the caller, and ctx must be an Activity, because deleting the last video
 * finishes it.
 */
package com.zenlavex.xplayer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jiajunhui.xapp.medialoader.bean.VideoItem;
import com.zenlavex.xplayer.R;
import com.zenlavex.xplayer.activity.VideoPlayActivity;
import com.zenlavex.xplayer.customview.FontText;
import com.zenlavex.xplayer.util.Utility;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyVideoSubAdapter extends RecyclerView.Adapter<MyVideoSubAdapter.MyViewHolder> {
    private Context ctx;
    private List<VideoItem> filteredVideoList;

    /**
     * This is called after each delete and after each rename that updated a MediaStore row.
     */
    private MyVideoSubAdapter.RefreshList refreshList;

    public interface RefreshList {
        void onRefreshList();
    }

    /**
     * The list is kept by reference, so removals and renames made here change the caller's list
     * too.
     */
    public MyVideoSubAdapter(Context ctx, List<VideoItem> filteredVideoList, MyVideoSubAdapter.RefreshList refreshList) {
        this.ctx = ctx;
        this.filteredVideoList = filteredVideoList;
        this.refreshList=refreshList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.my_video_sub_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    @SuppressLint({"SetTextI18n", "StaticFieldLeak"})
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int i) {
        myViewHolder.title.setText(filteredVideoList.get(i).getDisplayName());

        // The second Glide request below targets the same ImageView, and Glide clears the earlier
        // request on that view, so in the end this bitmap load is replaced by the one below.
        Glide.with(ctx).asBitmap()
                .load(Uri.fromFile(new File(filteredVideoList.get(i).getPath())))
                .into(myViewHolder.thumb);

        Glide.with(ctx)
                .load(filteredVideoList.get(i).getPath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its own failure handling after the
                        // no_image background is set.
                        myViewHolder.thumb.setBackgroundResource(R.drawable.no_image);
                        return false;
                    }


                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(myViewHolder.thumb);


        // The index i is captured when the row is bound. The notifyItemRangeChanged call after a
        // delete rebinds the shifted rows so that their lambdas get fresh indices.
        myViewHolder.parentLayout.setOnClickListener(view -> {
            Intent in = new Intent(ctx, VideoPlayActivity.class);
            // The cast requires the runtime list to be Serializable, for example an ArrayList; any
            // other list type throws ClassCastException here.
            in.putExtra("list", (Serializable) filteredVideoList);
            in.putExtra("position", i);
            ctx.startActivity(in);
        });
        myViewHolder.extra.setOnClickListener(view -> {
            // The popup is anchored to the overflow icon of this row.
            PopupMenu popupMenu = new PopupMenu(ctx, myViewHolder.extra);
            popupMenu.getMenuInflater().inflate(R.menu.popup_file, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                final Dialog dialog;
                switch (item.getItemId()) {
                    case R.id.share:
                        Utility.shareFile(ctx, filteredVideoList.get(i).getPath());
                        break;
                    case R.id.delete:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Delete video from device?");
                        builder.setMessage("Video will be deleted permanently from device.");
                        // Steps run in this order: remove the MediaStore row that matches the
                        // exact path, remove the file itself, then update the list and the
                        // adapter.
                        builder.setPositiveButton("DELETE", (dialog1, which) -> {
                            File file = new File(filteredVideoList.get(i).getPath());
                            final String[] selectionArgs = new String[]{
                                    file.getAbsolutePath()
                            };
                            final ContentResolver contentResolver = ctx.getContentResolver();
                            final Uri filesUri = MediaStore.Files.getContentUri("external");
                            // The DATA column must equal the absolute path exactly for a row to be
                            // removed.
                            contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                            // A file that MediaStore left on disk is deleted directly.
                            if (file.exists()) {
                                file.delete();
                            }
                            // remove(int) takes out the entry at index i, not an object equal to
                            // i.
                            filteredVideoList.remove(i);
                            notifyItemRemoved(i);
                            // Rebinds every position from i onward. For example, with 5 videos and
                            // index 1 deleted, the size is 4 and the rows that were at 2, 3 and 4
                            // are rebound as 1, 2 and 3.
                            notifyItemRangeChanged(i, filteredVideoList.size());
                            refreshList.onRefreshList();
                            // Once the last video is gone the host screen closes, which relies on
                            // ctx being an Activity.
                            if (filteredVideoList.size() == 0) {
                                ((Activity) ctx).finish();
                            }
                        });
                        builder.setNegativeButton("CANCEL", (dialog12, which) -> dialog12.cancel());
                        builder.show();
                        break;
                    case R.id.rename:
                        File from = new File(filteredVideoList.get(i).getPath());
                        // The extension keeps its dot and the old name drops the folder. For
                        // example, "/x/clip.mp4" gives ext ".mp4" and oldName "clip".
                        String ext = from.toString().substring(from.toString().lastIndexOf("."));
                        String oldName = from.toString().substring(from.toString().lastIndexOf("/") + 1, from.toString().lastIndexOf("."));
                        dialog = new Dialog(ctx);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.rename_dialog);
                        final EditText input = dialog.findViewById(R.id.input);
                        input.setText(oldName);
                        // Puts the cursor at the end of the prefilled name.
                        input.setSelection(oldName.length());
                        input.requestFocus();
                        final TextView rename = dialog.findViewById(R.id.rename);
                        rename.setOnClickListener(v -> {
                            String newName = input.getText().toString();
                            // An empty name is rejected. The old-name check ignores case, so
                            // changing only the case of letters, as in "Clip" for "clip", also
                            // counts as the same name.
                            if (newName.length() == 0) {
                                input.setError("Please input video name");
                            } else if (oldName.equalsIgnoreCase(newName)) {
                                input.setError("Please input new video name");
                            } else {
                                // The new file stays in the same folder and keeps the original
                                // extension.
                                File to = new File(from.getParentFile(), newName + ext);
                                // A taken name or a refused rename leaves the file and MediaStore
                                // as they were.
                                if (to.exists() || !from.renameTo(to)) {
                                    input.setError("Could not rename video");
                                    return;
                                }
                                // The MediaStore row still holds the old path, so it is matched by
                                // that path.
                                final String[] selectionArgs = new String[]{
                                        from.getAbsolutePath()
                                };
                                final ContentResolver resolver = ctx.getContentResolver();
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Files.FileColumns.DATA, to.toString());
                                values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newName + ext);
                                // The path and the display name are updated together; count is the
                                // number of matching rows.
                                int count = resolver.update(MediaStore.Files.getContentUri("external"), values, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                                // If no row matched, the list entry stays as it was and
                                // RefreshList is not called, while the dialog still closes.
                                if (count > 0) {
                                    filteredVideoList.get(i).setPath(to.toString());
                                    filteredVideoList.get(i).setDisplayName(newName + ext);
                                    notifyItemChanged(i);
                                    refreshList.onRefreshList();
                                }
                                dialog.dismiss();
                            }
                        });
                        TextView cancel = dialog.findViewById(R.id.cancel);
                        cancel.setOnClickListener(view12 -> dialog.dismiss());
                        dialog.show();
                        break;
                    case R.id.properties:
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx);
                        LayoutInflater inflater = LayoutInflater.from(ctx);
                        builder2.setTitle("Properties");
                        // The root is null because the AlertDialog supplies the container for the
                        // view.
                        View dialogLayout = inflater.inflate(R.layout.properties_file_dialog, null);
                        TextView name = dialogLayout.findViewById(R.id.name);
                        name.setText(filteredVideoList.get(i).getDisplayName());
                        TextView duration = dialogLayout.findViewById(R.id.duration);
                        duration.setText(Utility.getDuration(filteredVideoList.get(i).getDuration()));
                        TextView fsize = dialogLayout.findViewById(R.id.fsize);
                        fsize.setText(Utility.getFileSize(filteredVideoList.get(i).getSize()));
                        TextView location = dialogLayout.findViewById(R.id.location);
                        location.setText(filteredVideoList.get(i).getPath());
                        TextView date = dialogLayout.findViewById(R.id.date);
                        // The modified time is in seconds; multiplying by 1000L gives a long in
                        // milliseconds, so 1,700,000,000 seconds becomes 1,700,000,000,000 ms with
                        // no int overflow. The date is formatted in the device's default locale.
                        date.setText(new SimpleDateFormat("dd MMM, yyyy").format(new Date(filteredVideoList.get(i).getModified() * 1000L)));
                        // OK only closes the dialog.
                        builder2.setView(dialogLayout)
                                .setPositiveButton("OK", (dialog13, id) -> {

                                });
                        builder2.show();
                        break;
                }
                // Returning true marks the menu item as handled.
                return true;
            });
            popupMenu.show();
        });
    }

    @Override
    public int getItemCount() {
        return filteredVideoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parentLayout;
        ImageView thumb, extra;
        FontText title;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            thumb = itemView.findViewById(R.id.thumb);
            extra = itemView.findViewById(R.id.extra);
            // The title text view is looked up under the duration id in the item layout.
            title = itemView.findViewById(R.id.duration);
        }
    }
}
