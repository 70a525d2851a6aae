/*
 * Keeps a list of at most ten HistoryItem snapshots with a cursor for back and forward navigation.
 * Adding an item drops everything after the cursor, evicts the oldest entry when full, appends the
 * new one and leaves the cursor one past the end. back, forth and gotoIndex show the chosen item
 * by reflectively calling showPaneFromHistory on its panel and move the cursor there. isShowing
 * records whether a history item is on screen, which decides where back goes. Each change notifies
 * registered listeners.
 */
package com.cydavik.cc.ui.history;

import com.cydavik.cc.ui.history.event.HistoryEvent;
import com.cydavik.cc.ui.history.event.HistoryListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HistoryManager {

	private LinkedList items = new LinkedList();
	
	/**
	 * -1 when empty; right after an add it equals items.size(), so no stored item is current.
	 */
	private int historyIndex = -1;
	private int historySize = 10;
	
	private ArrayList listeners = new ArrayList();
	private boolean isShowing = false;
	
	
	public HistoryManager() {
	}


	public void addItem( Object panel, String title ) {
		addItem(panel, -1, title);
	}
	
	public void addItem( Object panel, int ind, String title ) {
		// In an add without an index, adding the current item's panel again only refreshes its
		// snapshot. When the cursor lies outside the list, the first or last item is compared
		// instead.
		if( !items.isEmpty() && ind < 0 ) {
			HistoryItem currentItem = current();
			if( currentItem == null ) {
				if( historyIndex < 0 ) {
					currentItem = (HistoryItem) items.getFirst();
				} else if ( historyIndex >= items.size() ){
					currentItem = (HistoryItem) items.getLast();
				}
			}
			if( panel == currentItem.getPanel() ) {
				currentItem.updateState();
				return;
			}
		}
		if( title == null || "".equals(title) ) {
			title = "---";
		}
		HistoryItem item = new HistoryItem( panel, ind, title );
		
		truncateFromCurrent(false);
		
		if( items.size() >= historySize ) {
			items.removeFirst();
		}
		items.addLast(item);
		// Example: adding a fourth item sets the index to 4, one past the end, and back() then
		// settles on index 3, the item just added.
		historyIndex = items.size();
		fireHistoryEvent();
	}
	
	
	public void truncateFromCurrent( boolean fireEvent ) {
		// Items after the cursor are removed from the end backwards, so five items with the cursor
		// at 1 leave items 0 and 1. The cursor moves to the end only when an event is fired.
		if( historyIndex < items.size() - 1 ) {
			int size = items.size() -1;
			for( int i = size; i>historyIndex; i-- ) {
				items.remove(i);
			}
			if( fireEvent ) {
				historyIndex = items.size();
				fireHistoryEvent();
			}
		}
	}
	
	
	public void itemClosed() {
		isShowing = false;
		fireHistoryEvent();
	}
	
	
	
	public void back() {
		if( !hasBack() ) return;
		// If a history item is on screen, back goes to the one before it; otherwise it goes to the
		// cursor's item, clamped to the last one when the cursor is past the end.
		int index = isShowing ? historyIndex - 1 : historyIndex;
		if( index >= items.size() ) {
			index = items.size()-1;
		}
		showHistoryItem((HistoryItem)items.get(index));
		historyIndex = index;
		fireHistoryEvent();
	}


	public void forth() {
		if( !hasForth() ) return;
		int index = historyIndex + 1;
		showHistoryItem((HistoryItem)items.get(index));
		historyIndex = index;
		fireHistoryEvent();
	}
	
	
	public void gotoIndex( int index ) {
		if( index < 0 || index >= items.size() ) {
			return;
		}
		showHistoryItem((HistoryItem)items.get(index));
		historyIndex = index;
		fireHistoryEvent();
	}
	
	
	protected HistoryItem current() {
		if( historyIndex < 0 || items.isEmpty() || historyIndex >= items.size() ) {
			return null;
		}
		return (HistoryItem)items.get(historyIndex);
	}
	
	
	public boolean hasBack() {
		// Back is possible from any cursor above zero, or at zero while the item there is not
		// already showing.
		return !items.isEmpty() && (historyIndex > 0 || (historyIndex >= 0 && !isShowing ));
	}
	
	public boolean hasForth() {
		return !items.isEmpty() && historyIndex >= 0 && historyIndex < items.size()-1;
	}
	
	
	public List getBackList() {
		if( historyIndex < 0 || items.isEmpty() ) return null;
		ArrayList result = new ArrayList();
		int index = -1;
		if( isShowing ) {
			index = historyIndex-1;
		} else {
			// Starts from the same index back() would choose and lists the items newest first,
			// down to index 0.
			index = ( historyIndex < items.size() ) ? historyIndex : items.size()-1;
		} 
		for( int i = index; i >= 0 ; i-- ) {
			result.add(items.get(i));
		}
		return result;
	}


	public List getForthList() {
		// Returns null when the cursor is past the end, as it is right after an add.
		if( historyIndex < 0 || items.isEmpty() || historyIndex >= items.size() ) return null;
		ArrayList result = new ArrayList();
		for( int i = historyIndex+1; i < items.size(); i++ ) {
			result.add(items.get(i));
		}
		return result;
	}
	
	
	
	
	public void addHistoryListener( HistoryListener hl ) {
		listeners.add(hl);
	}


	public void removeHistoryListener( HistoryListener hl ) {
		listeners.remove(hl);
	}


	/**
	 * Listeners are called synchronously, in the order they were added.
	 */
	private void fireHistoryEvent() {
		HistoryEvent he = new HistoryEvent( this );
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			HistoryListener element = (HistoryListener) iter.next();
			element.historyChanged(he);
		}
	}


	/**
	 * The panel must have a public showPaneFromHistory taking (int, HistoryItem) when the item has
	 * an index, or (HistoryItem) when it does not. A reflective failure is printed and leaves
	 * isShowing unchanged, and the caller still moves the cursor.
	 */
	private void showHistoryItem(HistoryItem hi) {
		try {
			Method method;
			Class c = hi.getPanel().getClass();
			if (hi.getIndex() >= 0) {
				method = c.getMethod("showPaneFromHistory",new Class[] {int.class, HistoryItem.class});
				method.invoke(hi.getPanel(), new Object[] {new Integer(hi.getIndex()), hi});
			} else {
				method = c.getMethod("showPaneFromHistory",new Class[] {HistoryItem.class});
				method.invoke(hi.getPanel(), new Object[] {hi});
			}
			isShowing = true;

		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}


	public int getHistoryIndex() {
		return historyIndex;
	}


	/**
	 * isShowing is not changed here.
	 */
	public void reset() {
		items.clear();
		historyIndex = -1;
		fireHistoryEvent();
	}


	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n== HISTORY ===\n");
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			sb.append(iter.next()).append("\n");
		}
		return sb.toString();
	}


    public void updateCurrentItem() {
        HistoryItem item = current();
        if( item != null ) item.updateState();
    }
}
