/*
 * Row model whose getItemType value BaseListAdapter uses as the view type.
 */
package com.alibaba.aligenie.wear.assistant.recycler;

import java.io.Serializable;

public interface ListItem extends Serializable {
  int getItemType();
}
