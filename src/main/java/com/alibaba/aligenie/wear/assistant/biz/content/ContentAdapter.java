/*
 * Binds the rows of the content grid: view type 3 becomes a content card with a title, a rounded
 * cover and an optional VIP badge, view type 4 becomes a section header with a title and action
 * text, and any other type is left to the base adapter. Every card bind also sends an exposure
 * event. Its control name and spm are chosen by the page name given to the constructor, so the
 * same adapter serves both the main list and the more-list page.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.content.data.ContentItemWrapper;
import com.alibaba.aligenie.wear.assistant.biz.content.data.TitleWithActionItem;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;
import com.alibaba.aligenie.wear.assistant.recycler.BaseListAdapter;
import com.alibaba.aligenie.wear.assistant.recycler.SectionHeaderViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 内容直达-内容列表适配器
 */
public class ContentAdapter extends BaseListAdapter {

    /**
     * Selects the exposure tracking names; only "page_content_list" and "Page_content_more_list"
     * map to non-empty control and spm values.
     */
    private String pageName;

    public ContentAdapter(String pageName) {
        this.pageName = pageName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 3 rows are bound as ContentItemWrapper and type 4 rows as TitleWithActionItem
        // below, so the item list must pair each code with that class or the cast fails.
        if (viewType == 3) {
            return new ContentItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_item_row, parent, false));
        } else if (viewType == 4) {
            return new SectionHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.section_header_with_action_row, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after the base bind, so an empty list skips only the bindings below.
        if(items == null || items.size() == 0){
            return;
        }

        if (holder instanceof ContentItemViewHolder) {
            ContentItemWrapper item = (ContentItemWrapper) items.get(position);
            String rawId = item.getRawId();
            ((ContentItemViewHolder) holder).title.setText(item.getDisplayTitle());
            loadImage(holder.itemView.getContext(), item.getDisplayImg(), false,
                    DiskCacheStrategy.RESOURCE, R.dimen.cover_radius,
                    ((ContentItemViewHolder) holder).cover);

            // Both branches set visibility because holders are recycled; without the GONE branch,
            // a badge from an earlier card would stay on a non-VIP card.
            if (item.containsAppId()) {
                Glide.with(holder.itemView.getContext()).load("https://static.example/img/vip_badge.png").into(((ContentItemViewHolder) holder).vipBadge);
                ((ContentItemViewHolder) holder).vipBadge.setVisibility(View.VISIBLE);
            } else {
                ((ContentItemViewHolder) holder).vipBadge.setVisibility(View.GONE);
            }
            //埋点
            attributes.put("position", (position - 1) + "");
            // The position sent is the adapter position minus one, so position 3 is sent as "2".
            // The attributes map comes from the base adapter, and rawId is added only when it is
            // non-empty.
            if (!TextUtils.isEmpty(rawId)) {
                attributes.put("rawId", rawId);
            }
            String ctrl = "";
            String spm = "";
            // Any other page name leaves ctrl and spm empty, and the event is still sent with
            // them.
            if ("page_content_list".equals(pageName)) {
                ctrl = "exposure_cotent_list_item";
                spm = "a2i28.page_content_list.c1627035722128.d1627035722128";
            } else if ("Page_content_more_list".equals(pageName)) {
                ctrl = "exposure_cotent_more_list_item";
                spm = "a2i28.b34021055.c1627035817204.d1627035817204";
            }
            TrackingHelper.trackPageEvent(pageName, ctrl, null, null, attributes, spm);
        } else if (holder instanceof SectionHeaderViewHolder) {
            // The subtitle's parent is cast to LinearLayout and made visible, so the header layout
            // must keep that parent type.
            TitleWithActionItem item = (TitleWithActionItem) items.get(position);
            ((SectionHeaderViewHolder) holder).titleView.setText(item.getName());
            ((SectionHeaderViewHolder) holder).subtitleView.setText(item.getAction());
            ((LinearLayout) ((SectionHeaderViewHolder) holder).subtitleView.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the three views, looked up once at creation so each bind reuses them instead of
     * searching the row again.
     */
    private static class ContentItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        public ImageView cover;
        private ImageView vipBadge;

        public ContentItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.content_title_view);
            cover = itemView.findViewById(R.id.content_image_view);
            vipBadge = itemView.findViewById(R.id.content_vip_image_view);
        }
    }
}
