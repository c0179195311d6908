package com.tool.swipemenulistview;

/**
 * Fills the menu that each row of a PullableListView shows when it is swiped left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
