/*
 * Callback interface told the new current page number after a page move.
 */
package com.cydavik.cc.ui.utils.paging;

public interface PageChangeListener {
	void pageChanged(int newpageNumber);
}
