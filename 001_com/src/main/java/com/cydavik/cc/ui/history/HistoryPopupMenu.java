/*
 * Popup menu that lists history entries in one direction, backward or forward as chosen at
 * construction, and jumps to the picked entry. It registers itself as a listener of the
 * HistoryManager. generateMenuItems rebuilds the menu from the back or forth list, and a click
 * turns the item's position in the menu into a list index.
 */
package com.cydavik.cc.ui.history;

import com.cydavik.cc.ui.history.event.HistoryEvent;
import com.cydavik.cc.ui.history.event.HistoryListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class HistoryPopupMenu extends JPopupMenu implements ActionListener, HistoryListener {

    private HistoryManager historyManager;
    private boolean isBack;
    
    public HistoryPopupMenu( HistoryManager hm, boolean isBack ) {
        historyManager = hm;
        this.isBack = isBack;
        historyManager.addHistoryListener(this);
    }
    
    private void generateMenuItems() {
        removeAll();
        List items;
        if( isBack ) {
            items = historyManager.getBackList();
        } else {
            items = historyManager.getForthList();
        }
        
        // A null list, from an empty history or a cursor out of range, leaves the menu empty.
        if( items == null ) return;
        
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            HistoryItem element = (HistoryItem) iter.next();
            JMenuItem menuItem = new JMenuItem( element.getTitle() );
            menuItem.addActionListener( this );
            add(menuItem);
        }
    }
    
    
    
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if( source instanceof JMenuItem ) {
            int index = this.getComponentIndex( (JMenuItem)source );
            if( isBack ) {
                // back entries are listed newest first
                index = this.getComponentCount()-1-index;
                // The back list always runs down to index 0, so reversing the position gives the
                // list index: with entries 3, 2, 1 and 0 shown, the second click target maps to
                // 4-1-1 = 2.
                historyManager.gotoIndex(index);
            } else {
                // Forward entries start right after the cursor, so the first menu item maps to
                // historyIndex + 1.
                historyManager.gotoIndex(historyManager.getHistoryIndex()+1+index);
            }
        }
        
        
    }


    public void historyChanged(HistoryEvent he) {
    }    
}
