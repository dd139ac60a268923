/*
 * Holds the bare View used for spacer rows and for any unknown view type.
 */
package com.alibaba.aligenie.wear.assistant.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacerViewHolder extends RecyclerView.ViewHolder {
  public SpacerViewHolder(@NonNull View itemView) {
    super(itemView);
  }
}
