/*
 * Shows a RecyclerView list of AdAppData entries. Each row has a title and an icon that Glide
 * loads from a remote base URL joined to the entry's thumbnail path. A tap on the icon goes to an
 * optional OnItemClickListener with the row's position and the type "APP". The list given to the
 * constructor is kept as the same object, so changes the caller makes to it show up here once the
 * adapter is notified.
 */
package com.zenlavex.xplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenlavex.xplayer.R;
import com.zenlavex.xplayer.model.AdAppData;
import com.zenlavex.xplayer.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class Adeptor_AppData extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context Mcontext;
    public List<AdAppData> appList = new ArrayList<>();
    OnItemClickListener listener;
    String baseUrl;
    public Adeptor_AppData(Context mcontext, ArrayList<AdAppData> arrayList, RecyclerView recyclerView) {
        this.Mcontext = mcontext;
        this.appList = arrayList;
        // The base URL is read once, when the adapter is built, so a later change to the stored
        // preference has no effect on this adapter; if nothing is stored, the default shown is
        // used as the prefix.
        baseUrl = PreferenceHelper.getValue(mcontext, "FILE_BASE_URL", "http://cdn.example/");
    }

    /**
     * The listener can be set at any time; until it is set, icon taps are ignored.
     */
    public void setClickListner(OnItemClickListener clickListner) {
        this.listener = clickListner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adeptor_adsdata, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder holder1 = (ViewHolder) holder;
        // The local logo drawable is shown while the remote image loads. DiskCacheStrategy.ALL
        // caches both the source and the resized result, override caps decoding at 250×250 pixels,
        // and fitCenter keeps the aspect ratio inside that box.
        Glide.with(Mcontext).load(baseUrl + appList.get(position).GetThumb()).thumbnail(Glide.with(Mcontext).load(R.drawable.logss)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(250, 250).fitCenter()).into(holder1.iv_iconimg);

        // Joining with "" turns a null name into the text "null" instead of passing null to
        // setText.
        holder1.txt_title.setText("" + appList.get(position).getAppName());
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * The type string tells the receiver which adapter sent the click.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String type);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_iconimg;
        public TextView txt_title;

        public ViewHolder(View v) {
            super(v);
            iv_iconimg = v.findViewById(R.id.iv_iconss);

            txt_title = v.findViewById(R.id.txt_title);

            // Only the icon is clickable; taps on the title do nothing.
            iv_iconimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read when the tap happens, not when the row is bound, so
                        // it follows rows that have moved since binding.
                        listener.onItemClick(getPosition(),"APP");
                    }

                }
            });


        }
    }
}
