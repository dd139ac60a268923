/*
 * TextListItem shown by BaseListAdapter as a footer row of view type 2.
 */
package com.alibaba.aligenie.wear.assistant.recycler;

public class HintItem extends TextListItem {
  public HintItem(String title) {
    super(title);
  }

  @Override
  public int getItemType() {
    return 2;
  }
}
