/*
 * Extends the shared list adapter with one extra row kind. Rows of view type 8 get a holder built
 * from the image item layout, which shows a label and a remote icon. Every other type is created
 * and bound by the base adapter. Binding reads the row from the inherited items list by position
 * and casts it to the model that matches the holder, so each item's class must match the view type
 * it reports.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.MultiAppItem;
import com.alibaba.aligenie.wear.assistant.recycler.BaseListAdapter;
import com.alibaba.aligenie.wear.assistant.recycler.SectionHeaderViewHolder;
import com.alibaba.aligenie.wear.assistant.recycler.TextListItem;

public class MultiAppAdapter extends BaseListAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 8 is the image item type
        if (viewType == 8) {
            // Inflated with attachToRoot false because RecyclerView adds the row view to the
            // parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_image, parent, false);
            return new ImageItemHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first for every holder; the branches below only fill in section
        // headers and image rows.
        super.onBindViewHolder(holder, position);
        if (holder instanceof SectionHeaderViewHolder) {
            TextListItem textListItem = (TextListItem) items.get(position);
            ((SectionHeaderViewHolder) holder).titleView.setText(textListItem.getTitle());
        } else if (holder instanceof ImageItemHolder) {
            MultiAppItem multiAppItem = (MultiAppItem) items.get(position);
            ((ImageItemHolder) holder).label.setText(multiAppItem.getItemName());
            // The icon falls back to the placeholder when the URL is missing or fails to load.
            loadImage(holder.itemView.getContext(),
                    multiAppItem.getImageUrl(),
                    false,
                    com.bumptech.glide.load.engine.DiskCacheStrategy.NONE,
                    R.dimen.cover_radius,
                    ((ImageItemHolder) holder).icon);
        }
    }

    /**
     * Looks up the icon and label views once per inflated row, so binding does not search the view
     * tree again.
     */
    private static class ImageItemHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        private TextView label;

        public ImageItemHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_icon);
            label = itemView.findViewById(R.id.image_label);
        }
    }
}
