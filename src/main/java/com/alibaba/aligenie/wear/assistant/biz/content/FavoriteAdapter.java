/*
 * Binds favorite song or story rows: each FavoriteItem becomes a card with a title, a cover and a
 * VIP badge shown only for VIP items, and other view types fall to the base adapter. Each bind
 * also attaches the row's click handler and sends an exposure event. The audio type set by
 * FavoriteListFragment picks the tracking page, control and spm; any value other than
 * "children_song" or "story" sends them as empty strings.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.content.data.FavoriteItem;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;
import com.alibaba.aligenie.wear.assistant.recycler.BaseListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FavoriteAdapter extends BaseListAdapter {

    private static final String TAG = FavoriteAdapter.class.getSimpleName();

    /**
     * Should be set before rows are bound, or their exposure events carry empty names.
     */
    private String audioType;

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FavoriteItem.TYPE) {
            return new FavoriteAdapter.FavoriteItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favorite_item_row, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof FavoriteAdapter.FavoriteItemViewHolder) {
            FavoriteItem item = (FavoriteItem) items.get(position);
            String rawId = item.getRawId();
            ((FavoriteAdapter.FavoriteItemViewHolder) holder).title.setText(item.getTitle());
            // Passes true as the third loadImage argument, where ContentAdapter passes false.
            loadImage(holder.itemView.getContext(), item.getImg(), true, DiskCacheStrategy.RESOURCE, R.dimen.cover_radius, ((FavoriteAdapter.FavoriteItemViewHolder) holder).cover);
            // Both branches set visibility because recycled holders keep the previous card's badge
            // state.
            if (item.isVip()) {
                ((FavoriteAdapter.FavoriteItemViewHolder) holder).vipBadge.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load("https://static.example/img/vip_badge.png").into(((FavoriteAdapter.FavoriteItemViewHolder) holder).vipBadge);
            } else {
                ((FavoriteAdapter.FavoriteItemViewHolder) holder).vipBadge.setVisibility(View.GONE);
            }
            // The listener is set on each bind and looks up items.get(position) when tapped. It
            // reports position minus one, so a tap on position 2 reports 1.
            holder.itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(items.get(position), position - 1);
                }
            });

            // The attributes map comes from the base adapter. rawId is added only when it is
            // non-empty, and position is sent as one less than the adapter position.
            attributes.put("position", (position - 1) + "");
            if (!TextUtils.isEmpty(rawId)) {
                attributes.put("rawId", rawId);
            }
            String pageName = "";
            String ctrl = "";
            String spm = "";
            if ("children_song".equals(audioType)) {
                pageName = "Page_favorite_children_song";
                ctrl = "exposure_favorite_children_song_list_item";
                spm="a2i28.b33245945.c1627035889383.d1627035889383";
            } else if ("story".equals(audioType)) {
                pageName = "Page_favorite_story";
                ctrl = "exposure_favorite_story_list_item";
                spm="a2i28.b33674632.c1627386772046.d1627386772046";
            }
            TrackingHelper.trackPageEvent(pageName, ctrl, null, null, attributes,spm);
        }
    }

    /**
     * Caches the row's title, cover and badge views once at creation for reuse on every bind.
     */
    private static class FavoriteItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView cover;
        private ImageView vipBadge;

        public FavoriteItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.favorite_title_view);
            cover = itemView.findViewById(R.id.favorite_image_view);
            vipBadge = itemView.findViewById(R.id.favorite_vip_image_view);
        }
    }
}
