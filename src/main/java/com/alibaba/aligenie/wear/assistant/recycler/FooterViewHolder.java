/*
 * Holds the plain TextView that BaseListAdapter builds for footer rows of view type 2.
 */
package com.alibaba.aligenie.wear.assistant.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
  public FooterViewHolder(@NonNull View itemView) {
    super(itemView);
  }
}
