/*
 * Titled row reported as view type 1, a section header. HintItem subclasses it to become a footer,
 * and toString shows the title.
 */
package com.alibaba.aligenie.wear.assistant.recycler;

public class TextListItem implements ListItem {
  private String title;

  public TextListItem(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public int getItemType() {
    return 1;
  }

  @Override
  public String toString() {
    return "RecyclerItemTitle{" +
        "title='" + title + '\'' +
        '}';
  }
}
