/*
 * Supplies the page a goto action should jump to, or Pager.ILEGAL_PAGE_VALUE when there is none.
 */
package com.cydavik.cc.ui.utils.paging;

public interface PageJumper {
	int getPageToGo();
}
