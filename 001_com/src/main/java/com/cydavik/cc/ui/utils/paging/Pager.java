/*
 * Tracks a 1-based current page and the page bounds of a list, and exposes Swing actions for next,
 * previous and jump. Callers set the item count and page size, then call doCalculatePageCount, or
 * they call changePageCount directly. Either call fixes the last page, refreshes the actions'
 * enabled state and notifies bounds listeners. Every page move goes through goToPage, which
 * validates the page before storing it and notifying page listeners.
 */
package com.cydavik.cc.ui.utils.paging;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * provides paging support.
 *
 *
 */
public class Pager {
	// pages counting from 1 ...
	private int currentPage = 1;
	private int pageCount;
	private int itemsCount;
	private int pageSize;
	/**
	 * Stays at Integer.MAX_VALUE until bounds are first computed, so before then any page from 1
	 * upward is accepted.
	 */
	private int lastPageNumber = Integer.MAX_VALUE;
	private final int firstPageNumber = 1;
	
	/**
	 * A PageJumper returns this sentinel when no valid page was entered; GotoPageAction then does
	 * nothing.
	 */
	public static final int ILEGAL_PAGE_VALUE = Integer.MIN_VALUE;
	private Collection collChangePageListeners;
	private Collection collPagerBoundsChangedListeners;
	
	public final Action NEXT_PAGE_ACTON = new NextPageAction();
	public final Action PREV_PAGE_ACTON = new PrevPageAction();
	public final Action GOTO_PAGE_ACTON = new GotoPageAction();

	
	public Pager() {
		this.collChangePageListeners = new ArrayList();
		this.collPagerBoundsChangedListeners = new ArrayList();
	}
	
	/**
	 * Listeners stay registered and none is notified; the actions keep their enabled state until
	 * the next fire.
	 */
	public void reset() {
		this.currentPage = 1;
		this.pageCount = 0;
		this.itemsCount = 0;
		this.pageSize = 0;
		this.lastPageNumber = Integer.MAX_VALUE;
	}

	private class NextPageAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			goToPage(currentPage + 1);
		}
	}
	
	private class PrevPageAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			goToPage(currentPage - 1);
		}
	}
	
	private class GotoPageAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			Object srcObj = e.getSource();
			if (!(srcObj instanceof PageJumper)) {
				throw new RuntimeException(srcObj.getClass().getName() + " must implement PageJumper!");	
			}
			int pageToGo = ((PageJumper) srcObj).getPageToGo();
			if (pageToGo != ILEGAL_PAGE_VALUE) {
				goToPage(pageToGo);
			}
		}
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * Throws before assigning, so an out-of-range page leaves currentPage unchanged and goToPage
	 * notifies nobody.
	 */
	private void setCurrentPage(int currentPage) {
		if (currentPage < firstPageNumber) {
			throw new RuntimeException("current page can't be less than: " + firstPageNumber);
		} else if (currentPage > lastPageNumber) {
			throw new RuntimeException("current page can't be greater than: " + lastPageNumber);
		}
		this.currentPage = currentPage;
	}

	public void goToPage(int page) {
		setCurrentPage(page);
		firePageChanged();
	}
	
	public int getLastPageNumber() {
		return lastPageNumber;
	}
	
	private void firePageChanged() {
		NEXT_PAGE_ACTON.setEnabled(currentPage < lastPageNumber);
		PREV_PAGE_ACTON.setEnabled(currentPage > firstPageNumber);
		
		Iterator iter = collChangePageListeners.iterator();
		while (iter.hasNext()) {
			PageChangeListener listener = (PageChangeListener) iter.next();
			listener.pageChanged(currentPage);
		}
	}

	private void firePagerBoundsChanged() {
		// Pages start at 1, so lastPageNumber equals pageCount. With 0 pages it becomes 0, which
		// disables next; currentPage itself is not adjusted here.
		lastPageNumber = firstPageNumber + pageCount - 1;
		NEXT_PAGE_ACTON.setEnabled(currentPage < lastPageNumber);
		PREV_PAGE_ACTON.setEnabled(currentPage > firstPageNumber);

		Iterator iter = collPagerBoundsChangedListeners.iterator();
		while (iter.hasNext()) {
			PagerBoundsListsner listener = (PagerBoundsListsner) iter.next();
			listener.pageCountChanged(pageCount);
		}
	}
	
	public void addPageChangeListener(PageChangeListener listener) {
		collChangePageListeners.add(listener);
	}
	
	public void addPagerBoundsListenerListener(PagerBoundsListsner listener) {
		collPagerBoundsChangedListeners.add(listener);
	}
	
	public int getFirstPageNumber() {
		return firstPageNumber;
	}

	public void changePageCount(int pageCount) {
		this.pageCount = pageCount;
		firePagerBoundsChanged();
	}
	
	public int getPageCount() {
		return this.pageCount;
	}

	public int getItemsCount() {
		return itemsCount;
	}
	
	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}

	public int getPageSize() {
		return pageSize;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * A zero page size gives 0 pages and zero items give one empty page. Otherwise the count
	 * rounds up: 25 items at 10 per page gives ceil(2.5) = 3.
	 */
	public void doCalculatePageCount() {
		if (pageSize == 0) {
			pageCount = 0;
		} else if (itemsCount == 0) {
			pageCount = 1;
		} else {
			pageCount = (int) Math.ceil((double)itemsCount / pageSize);
		}
		firePagerBoundsChanged();
	}

	/**
	 * Returns the 1-based first and last item numbers on the current page. For page 3, size 10 and
	 * 25 items this gives 21 and min(25, 30) = 25; with no items it gives 1 and 0.
	 */
	public int[] getCurrentRange() {
		int[] result = new int[2];
		result[0] = firstPageNumber + (getCurrentPage() - 1) * pageSize;
		result[1] = Math.min(itemsCount, result[0] - firstPageNumber + pageSize);
		return result;
	}

}
