/*
 * Callback that receives the clicked item and its adapter position.
 */
package com.alibaba.aligenie.wear.assistant.recycler;

public interface ItemClickListener<T> {
  void onItemClick(T item, int position);
}
