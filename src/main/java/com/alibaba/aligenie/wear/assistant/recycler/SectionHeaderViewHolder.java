/*
 * Holds the inflated section header row for view type 1 and looks up its title and subtitle views
 * once, at construction. Either field is null if the layout lacks that id.
 */
package com.alibaba.aligenie.wear.assistant.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;

public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
  public TextView titleView;
  public TextView subtitleView;

  public SectionHeaderViewHolder(@NonNull View itemView) {
    super(itemView);
    titleView = itemView.findViewById(R.id.title);
    subtitleView = itemView.findViewById(R.id.subtitle);
  }
}
