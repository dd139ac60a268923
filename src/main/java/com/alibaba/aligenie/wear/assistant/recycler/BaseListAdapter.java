/*
 * Drives a RecyclerView from a flat list of ListItem models. getItemViewType takes each item's
 * type, and onCreateViewHolder builds a bare spacer view, an inflated section header or a centred
 * footer TextView for it. onBindViewHolder sizes spacers, fills footer text and attaches a click
 * callback that reports the item and its position. Subclasses also get helpers that turn a
 * possibly partial URL into a sized one and load it with Glide into an ImageView with rounded
 * corners and a placeholder.
 */
package com.alibaba.aligenie.wear.assistant.recycler;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.util.DimenUtils;
import com.alibaba.aligenie.wear.assistant.util.ImageUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a flat list of ListItem. The view type is each item's getItemType(), so types 0, 1
 * and 2 must stay in step with SpacerItem, TextListItem and HintItem.
 */
abstract public class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  protected List<ListItem> items = new ArrayList<>();
  protected ItemClickListener<ListItem> clickListener;
  protected Map<String, String> attributes = new HashMap<>(3);

  public void setOnItemClickListener(ItemClickListener<ListItem> onItemClickListener) {
    this.clickListener = onItemClickListener;
  }

  public void setItems(List<ListItem> itemList) {
    // A null list is ignored and the current rows stay. Otherwise the elements are copied into
    // this adapter's own list and every row is redrawn.
    if (itemList != null) {
      items.clear();
      items.addAll(itemList);
      notifyDataSetChanged();
    }
  }

  // view types: 0 spacer, 1 section header, 2 footer
  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    if (viewType == 0) {
      View spacerView = new View(viewGroup.getContext());
      return new SpacerViewHolder(spacerView);
    } else if (viewType == 1) {
      // Only the holder is built here, and this class never fills its title views.
      return new SectionHeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.section_header_with_action_row, viewGroup, false));
    } else if (viewType == 2) {
      TextView footerView = new TextView(viewGroup.getContext());
      footerView.setTextColor(Color.parseColor("#88FFFFFF"));
      footerView.setHeight((int)DimenUtils.dpToPx(60f));
      footerView.setGravity(Gravity.CENTER);
      footerView.setTextSize(11f);
      footerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      return new FooterViewHolder(footerView);
    }

    // Any other view type gets an empty spacer view, which onBindViewHolder then sizes to 0.
    View unknownView = new View(viewGroup.getContext());
    return new SpacerViewHolder(unknownView);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    attributes.clear();
    final ListItem item = items.get(position);
    if (viewHolder instanceof FooterViewHolder) {
      // A footer row whose item is not a HintItem shows empty text.
      TextListItem footerItem = (item instanceof HintItem) ? (HintItem)item : null;
      ((TextView)viewHolder.itemView).setText((footerItem != null) ? footerItem.getTitle() : "");
    } else if (viewHolder instanceof SpacerViewHolder) {
      SpacerItem spacerItem = (item instanceof SpacerItem) ? (SpacerItem)item : null;
      // Height is in dp. Spacer rows that are not a SpacerItem get height 0.
      int height = (spacerItem != null) ? spacerItem.getHeight() : 0;
      ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
      // Views made in onCreateViewHolder have no layout params, so the first bind creates them. A
      // recycled view keeps its params and only its height changes. Example: SpacerItem(12) gets a
      // height of dpToPx(12) pixels.
      if (layoutParams == null) {
        viewHolder.itemView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (int)DimenUtils.dpToPx(height)));
      } else {
        layoutParams.height = (int)DimenUtils.dpToPx(height);
        viewHolder.itemView.setLayoutParams(layoutParams);
      }
    }

    // The lambda reads items at click time using the position bound here, and does nothing until a
    // listener is set.
    viewHolder.itemView.setOnClickListener((view) -> {
      if (clickListener != null) {
        clickListener.onItemClick(items.get(position), position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getItemType();
  }

  protected void loadImage(Context context, String url, boolean skipMemoryCache, DiskCacheStrategy diskCacheStrategy, @DimenRes int radius, ImageView dst) {
    String img = resolveImageUrl(context, url);
    // Converts the dimension resource to pixels, and the fractional part is dropped when the value
    // is passed to RoundedCorners.
    float radiusF = context.getResources().getDimension(radius);
    LogUtils.debug("BaseAdapter", "radius: " + radiusF);

    RoundedCorners roundedCorners = new RoundedCorners((int)radiusF);
    RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners);
    // The same placeholder shows while loading, for a null model and on error.
    Glide.with(context).load(img)
        .skipMemoryCache(skipMemoryCache)
        .diskCacheStrategy(diskCacheStrategy)
        .placeholder(R.mipmap.ic_image_placeholder)
        .fallback(R.mipmap.ic_image_placeholder)
        .error(R.mipmap.ic_image_placeholder)
        .apply(requestOptions)
        .into(dst);
  }

  protected String resolveImageUrl(Context context, String originUrl) {
    String img = "";
    // 图片协议头处理
    if (!TextUtils.isEmpty(originUrl)) {
      // Strings starting with "http:" or "https" pass unchanged. Any other non-empty string gets
      // "http:" prepended, so a string beginning with "//" becomes a full http address.
      if (originUrl.startsWith("http:")
              || originUrl.startsWith("https")) {
        img = originUrl;
      } else {
        img = "http:" + originUrl;
      }
    }
    // 默认图片处理
    if (TextUtils.isEmpty(img)) {
      img = "https://img.example/default-480.png";
    }
    LogUtils.debug("BaseAdapter", "img1: " + img);

    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Asks for 60 dp worth of pixels, assuming density 2 when metrics are missing. On a density-2
    // screen, 60 * 2 = 120 is passed to getPresetSize.
    int size = ImageUtils.getPresetSize((int) (60 * (dm == null ? 2F : dm.density)), true);
    img = ImageUtils.resizeImageUrl(img, size);
    LogUtils.debug("BaseAdapter", "img2: " + img);

    return img;
  }
}
