/*
 * Blank row of view type 0, and BaseListAdapter reads its height as dp.
 */
package com.alibaba.aligenie.wear.assistant.recycler;

public class SpacerItem implements ListItem {
  private int height;

  public SpacerItem(int height) {
    this.height = height;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public int getItemType() {
    return 0;
  }
}
