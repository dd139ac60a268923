/*
 * Extends the base list adapter with two extra row kinds. Type 6 is a member-info row with a name
 * and a circle-cropped avatar; type 8 is a multi-app row with an item's title and icon. Every
 * other view type is created by the base adapter. Binding always runs the base bind first, then
 * fills holders of the two extra kinds from the item at that position.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberCard;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.MultiAppItem;
import com.alibaba.aligenie.wear.assistant.recycler.BaseListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class MemberAdapter extends BaseListAdapter {
    private static final String TAG = MemberAdapter.class.getSimpleName();

    public MemberAdapter() {
        super();
        // The item list starts empty rather than null, so binding and counting have a list to read
        // before any items are set.
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view types 8 and 6 get holders here; any other value falls through to the base
        // adapter's own creation.
        if (viewType == 8) {
            return new MultiAppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_benifit_multi_app_install, parent, false));
        } else if (viewType == 6) {
            return new MemberInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_info, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base bind runs for every holder, including the two extra kinds, before they are
        // filled below.
        super.onBindViewHolder(holder, position);
        if (holder instanceof MemberInfoHolder) {
            // A member-info row must hold a MemberCard at this position; any other item type makes
            // this cast throw.
            MemberCard memberCard = (MemberCard) items.get(position);
            ((MemberInfoHolder) holder).title.setText(memberCard.getDisplayName());
            // If the avatar URL fails to load, Glide shows the fixed fallback image, and the
            // circle crop is applied to the loaded avatar.
            Glide.with(holder.itemView.getContext()).load(memberCard.getAvatarUrl())
                    .error("https://cdn.example/default-avatar.png")
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(((MemberInfoHolder) holder).icon);
            // The "have bought" mark is hidden on every member-info row bound by this adapter.
            holder.itemView.findViewById(R.id.iv_have_bought).setVisibility(View.GONE);
        } else if (holder instanceof MultiAppHolder) {
            // A multi-app row must likewise hold a MultiAppItem at this position, or the cast
            // throws.
            MultiAppItem item = (MultiAppItem) items.get(position);
            ((MultiAppHolder) holder).title.setText(item.getItemName());
            // With both caches skipped, each bind fetches and decodes the icon again, for example
            // when a recycled row scrolls back into view.
            Glide.with(holder.itemView.getContext())
                    .load(item.getImageUrl())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(((MultiAppHolder) holder).icon);
        }
    }

    /**
     * Looks up the avatar and name views once per holder, so binding does not search the row
     * again.
     */
    private static class MemberInfoHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public MemberInfoHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_avatar);
            title = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Holds the icon and title views of a multi-app row, found by id when the holder is built.
     */
    private static class MultiAppHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public MultiAppHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

}
