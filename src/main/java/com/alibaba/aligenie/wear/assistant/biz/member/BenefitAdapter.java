/*
 * Shows member benefit banners in a RecyclerView and leaves every other view type to
 * BaseListAdapter. Rows of view type 7 get a BenefitHolder whose image loads through Glide into
 * HolderImageTarget. Only the last row shows the action button, and its text and badge follow the
 * memberType flag set through setMemberType.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberBanner;
import com.alibaba.aligenie.wear.assistant.recycler.BaseListAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BenefitAdapter extends BaseListAdapter {

    private static final String TAG = BenefitAdapter.class.getSimpleName();

    /**
     * Read only when the last row is bound. True shows the badge and the "go" button text, false
     * hides the badge and shows the "now" text.
     */
    private boolean memberType;

    public BenefitAdapter() {
        super();
        items = new ArrayList<>();
    }

    /**
     * Rebinds every row, so the last row's button and badge are redrawn with the new flag.
     */
    public void setMemberType(boolean isMember) {
        memberType = isMember;
        //这里notifyDataSetChanged 是因为  按钮的显示逻辑问题
        notifyDataSetChanged();
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int position) {
        // The parameter named position carries the view type here. Type 7 is what
        // MemberBanner.getItemType returns.
        if (position == 7) {
            return new BenefitHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_member_benefit_item, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof BenefitHolder) {
            // The cast relies on BenefitHolder being created only for view type 7, the type
            // MemberBanner reports.
            MemberBanner memberBenefitItem = (MemberBanner) items.get(position);
            String url = memberBenefitItem.getUrl();

            // thumbnail(0.5f) loads a half-size preview first, and skipMemoryCache keeps each
            // rebind from being served by Glide's memory cache.
            Glide.with(holder.itemView.getContext()).asBitmap().load(url).thumbnail(0.5f).skipMemoryCache(true).into(new HolderImageTarget(this, holder));
            ((BenefitHolder) holder).actionButton.setVisibility(View.GONE);
            ((BenefitHolder) holder).badge.setVisibility(View.GONE);

            // For a list of 4 items, only position 3 gets the button.
            if (position == items.size() - 1) {
                ((BenefitHolder) holder).actionButton.setVisibility(View.VISIBLE);
                ((BenefitHolder) holder).actionButton.setOnClickListener(v -> {
                    if (clickListener != null) {
                        // The position is captured at bind time, so the click reports the item
                        // that was at that index when the row was bound.
                        clickListener.onItemClick(items.get(position), position);
                    }
                });

                if (memberType) {
                    ((BenefitHolder) holder).badge.setVisibility(View.VISIBLE);
                    ((BenefitHolder) holder).actionButton.setText(holder.itemView.getContext().getResources().getText(R.string.wm_btn_vip_member_go));
                } else {
                    ((BenefitHolder) holder).badge.setVisibility(View.GONE);
                    ((BenefitHolder) holder).actionButton.setText(holder.itemView.getContext().getResources().getText(R.string.wm_btn_vip_now));
                }
            }
        }
    }

    /**
     * The avatar field is package-visible while badge and actionButton are private. All three are
     * looked up once, when the holder is created.
     */
    static class BenefitHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        /**
         * 角标
         */
        private TextView badge;

        private Button actionButton;

        public BenefitHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.member_benefit_item_icon);
            badge = itemView.findViewById(R.id.member_benefit_item_badge);
            actionButton = itemView.findViewById(R.id.button_member_picker_left);
        }
    }
}
