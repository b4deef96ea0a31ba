// Stand-in for the swipe-menu list's SwipeMenuCreator (com.baoyz.swipemenulistview, not served by any registry).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
