/*
 * Shows audio list rows with a title and a rounded cover. It highlights one selected row by
 * turning on that row's title selection state and marquee scrolling. The selection is a single
 * index, and moving it repaints both the new row and the old one. Other view types fall through to
 * the base adapter.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioListItem;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.recycler.BaseListAdapter;
import com.alibaba.aligenie.wear.assistant.view.MarqueeTextView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AudioAdapter extends BaseListAdapter {

    private Context context;
    /**
     * Starts as NO_POSITION, so no row is highlighted until selectItem receives a valid index.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public AudioAdapter(Context context) {
        this.context = context;
    }

    public void selectItem(int position) {
        LogUtils.debug("AudioAdapter", "selectItem: " + position);
        // Out-of-range positions are ignored and leave the current selection as it is. Both the
        // new row and the previous row are refreshed so that the old highlight is cleared. For
        // example, selecting 3 while 1 was selected rebinds rows 3 and 1.
        if (position >= 0 && position < getItemCount()) {
            int tempPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(position);
            notifyItemChanged(tempPosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AudioListItem.TYPE) {
            return new AudioItemHolder(LayoutInflater.from(context).inflate(R.layout.list_item_audio, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof AudioItemHolder) {
            AudioListItem audioListItem = (AudioListItem) items.get(position);
            ((AudioItemHolder) holder).titleView.setText(audioListItem.getTitle());
            ((AudioItemHolder) holder).titleView.setSelected(selectedPosition == position);
            ((MarqueeTextView) ((AudioItemHolder) holder).titleView).setMarqueeEnable(selectedPosition == position);
            AudioListItem.CoverBean cover = audioListItem.getCover();
            // A missing cover falls back to a fixed default image. The URL is then handed to the
            // base loader with no disk caching and the cover_radius dimension.
            String imgUrl = (cover == null ? "https://img.cdn.example/audio_list_cover_default.png" : cover.getImg());
            loadImage(holder.itemView.getContext(), imgUrl, true, DiskCacheStrategy.NONE, R.dimen.cover_radius, ((AudioItemHolder) holder).coverView);
        }
    }

    public static class AudioItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView coverView;
        ImageView iconView;

        public AudioItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.audio_title);
            coverView = itemView.findViewById(R.id.cover);
            iconView = itemView.findViewById(R.id.play_anim);
        }
    }
}
