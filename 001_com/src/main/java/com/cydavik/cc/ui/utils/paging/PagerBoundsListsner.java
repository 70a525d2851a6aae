/*
 * Callback interface told the new page count whenever a pager's bounds are recomputed.
 */
package com.cydavik.cc.ui.utils.paging;

public interface PagerBoundsListsner {
	void pageCountChanged(int newpageCount);
}
