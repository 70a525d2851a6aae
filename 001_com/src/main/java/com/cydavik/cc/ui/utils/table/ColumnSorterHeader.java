/*
 * A clickable column header label that cycles through unsorted, ascending and descending states,
 * shows an arrow icon for the current state and paints a blue gradient background. Each click
 * advances the state through changeSortState, which updates the icon and notifies registered
 * ChangeListeners such as ColumnSorterGroup; resetState returns to unsorted and updates the icon
 * without notifying anyone.
 */
package com.cydavik.cc.ui.utils.table;

import com.telmezo.plaf.TelmezoGradientDrawer;
import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColumnSorterHeader extends JLabel {

    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    private Icon ascendingIcon = new ArrowIcon(false, getFont().getSize(), 0);
    private Icon descendingIcon = new ArrowIcon(true, getFont().getSize(), 0);
    /**
     * The unsorted icon gets the arrow icons' width and height, so the label keeps the same size
     * in every state.
     */
    private Icon unsortedIcon = GUIUtils.getEmptyIcon(ascendingIcon.getIconWidth(), ascendingIcon.getIconHeight());
    private int currentSortingStatus;
    private List lstListeners = new ArrayList();

    // cycles NOT_SORTED -> ASCENDING -> DESCENDING -> NOT_SORTED
    private int getNextStatus() {
        int sortingStatus = currentSortingStatus;
        sortingStatus++;
        // Example: from NOT_SORTED (0), 1 + 4 = 5, 5 % 3 = 2, minus 1 gives ASCENDING; from
        // ASCENDING, 6 % 3 - 1 gives DESCENDING; from DESCENDING, 4 % 3 - 1 gives NOT_SORTED.
        return (sortingStatus + 4) % 3 - 1;
    }

    public int getState() {
        return currentSortingStatus;
    }

    public void changeSortState(int newStatus) {
        // Setting the current state again does nothing, so listeners only hear real changes.
        if (newStatus != currentSortingStatus) {
            currentSortingStatus = newStatus;
            fireSortStateChanged();
        }
    }

    public void resetState() {
        // No listener is notified here, which lets ColumnSorterGroup reset the previous header
        // from inside its own stateChanged without starting another event.
        if (NOT_SORTED != currentSortingStatus) {
            currentSortingStatus = NOT_SORTED;
            Icon icon = getStatusIcon(currentSortingStatus);
            setIcon(icon);
        }
    }

    public void fireSortStateChanged() {
        Icon icon = getStatusIcon(currentSortingStatus);
        setIcon(icon);
        notifyListeners();
    }

    private void notifyListeners() {
        Iterator iter = lstListeners.iterator();
        while (iter.hasNext()) {
            ChangeListener changeListener = (ChangeListener)iter.next();
            // Each listener gets its own ChangeEvent whose source is this header.
            changeListener.stateChanged(new ChangeEvent(this) );
        }

    }

    public void addChangeListener(ChangeListener changeListener) {
        lstListeners.add(changeListener);
    }

    public void removeChangeListener(ChangeListener changeListener) {
        lstListeners.remove(changeListener);
    }


    private Icon getStatusIcon(int sortingStatus) {
        switch (sortingStatus) {
            case DESCENDING:
                return descendingIcon;
            case NOT_SORTED:
                return unsortedIcon;
            case ASCENDING:
                return ascendingIcon;
            // Values other than the three constants show the unsorted icon.
            default:
                return unsortedIcon;
        }
    }


    public ColumnSorterHeader(String text) {
        super(text, JLabel.CENTER);
        setBorder(BorderFactory.createLineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR) );
        setHorizontalTextPosition(JLabel.LEFT);
        setIcon(unsortedIcon);


        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                changeSortState(getNextStatus());
            }
        } );
    }

    protected void paintComponent(Graphics g) {
        Dimension size = getSize();
        // The gradient is drawn first and the label then paints its text and icon over it; the
        // rectangle stops one pixel short of the bottom edge.
        TelmezoGradientDrawer.paintGradiendRect(g, new Rectangle(0, 0, size.width, size.height - 1),
        TelmezoLookAndFeel.TOP_BLUE_BG_GRADIENT_COLOR, TelmezoLookAndFeel.BOTTOM_BLUE_BG_GRADIENT_COLOR, true );
        super.paintComponent(g);
    }

    public Dimension getPreferredSize() {
        // Two pixels taller than the label's default preferred height.
        return new Dimension((int)super.getPreferredSize().getWidth(), (int)super.getPreferredSize().getHeight() + 2);
    }




}
