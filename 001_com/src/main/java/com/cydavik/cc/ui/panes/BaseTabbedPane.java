package com.cydavik.cc.ui.panes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.history.HistoryItem;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class BaseTabbedPane extends CCPane implements ChangeListener {

    protected JButton btnCancel;

    protected JTabbedPane pnlTabs;

    /**
     * -1 means no tab has been recorded yet; stateChanged adds no history entry until it is set.
     */
    protected int lastSelectedIndex = -1;

    protected boolean shownFromHistoryTrigger = false;

    public BaseTabbedPane(CCContext ctx) {
        super(ctx);
    }

    public void initPaneComponents() {
        pnlTabs = new JTabbedPane(JTabbedPane.TOP);
        pnlTabs.addChangeListener(this);

        // put pnlTabs in the content panel
        pnlContent.add(pnlTabs,
            new GridBagConstraints(0, 0, getColumnsCount(), 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));

        // add the close button
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_close")));
        btnCancel.putClientProperty("help_page", "base.html#closeButton");
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnCancel}, false);
        add(pnlButtons, new GridBagConstraints(0, 2, getColumnsCount(), 1, 1.0, 0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(4, 0, 4, 5), 0, 0));

        initComponents();
    }

    public int getColumnsCount() {
        return 1;
    }

    /**
     * Shown from a user action: scroll to top, select the first enabled tab, then warn if any
     * virtual appliance NIC is missing.
     */
    public void showPane() {
    	setContentScrollOnTop();
        showPane(true, -1);
        // if a virtual appliance NIC is missing, warn the user
		String smsg = ctx.getAccess().missingVNICs();
		if ( smsg != null ) {
			String serr = resource.getMessage("msg_vappliance_nic_missing", new String[] { smsg });
			JOptionPane.showMessageDialog( ctx.getOptionComponent(), serr, resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE );
		}
    }

    /**
     * The unsaved-changes flag is ignored here; the pane always opens on the first enabled tab.
     */
    public void showPane(boolean addToHistory, boolean ignoreUnsavedChangesCheck) {
        showPane(addToHistory, -1);
    }

    public void showPane(boolean addToHistory, int selectedIndex) {
        boolean success = true;
        // A failed save of pending changes leaves the current pane in place.
        if (isSaveRequired()) {
            success = pnlMain.getParentPane().updateGUIStateChanges(true);
        }

        if (success) {
        	// Hide all other panes
        	Component[] components = pnlParent.getComponents();
        	for (int i = 0; i < components.length; i++) {
        	    if (components[i] instanceof CCPane) {
        	    	((CCPane)components[i]).hidePane();
        	    }
        	}

        	// Remove all other panes that got added to parent container.
        	// I.e. make sure there is no mess from other panels.
        	pnlParent.removeAll();

            // set the flag that controls if the state change should be added to the content history
            shouldAddToHistory = addToHistory;
            // The pair of flags records whether this showing came from history, which changes how
            // hidePane and stateChanged record history.
            shownFromHistoryTrigger = !addToHistory;
            if ( shouldAddToHistory ) {
            	// truncate the content history list
            	ctx.getHistory().truncateFromCurrent(true);
            }

            if (showPaneDelegated()){

            	boolean showPane = false;
            	int firstEnabledIndex = -1;

            	// show the inner panels in the tabbed pane
                int n = pnlTabs.getTabCount();
                for (int i = 0; i < n; i++){
                	// Every tab must be a BaseInTabbedPane, or this cast throws.
                	BaseInTabbedPane pnlInTab = (BaseInTabbedPane)pnlTabs.getComponentAt(i);
                	boolean internPane = pnlInTab.showPane();

                	pnlTabs.setEnabledAt( i, internPane );
                	if ( internPane ) {
                		showPane = true;
                    	if (firstEnabledIndex == -1)
                    		firstEnabledIndex = i;
                	}
                }
                // If no tab agrees to show, the pane is not added and the parent stays empty.
                if (showPane){
                	pnlParent.add(this);
                	pnlParent.revalidate();
                	pnlParent.repaint();

                    if (validatorController != null) {
                    	validatorController.performValidation();
                    }

                	// Select the tab
                	if (selectedIndex >= 0) {
                	    pnlTabs.setSelectedIndex(selectedIndex);
                	}
                	else {
                	    pnlTabs.setSelectedIndex(firstEnabledIndex);
                	}
                	stateController.saveState();
                }

                // the selected index is the user-selected index at show
                lastSelectedIndex = pnlTabs.getSelectedIndex();
            }
        }
    }

    public void hidePane() {
        // Records the tab being left as a history entry unless this pane was opened from history.
        if (shouldAddToHistory && !shownFromHistoryTrigger) {
        	String title = getTitle() + "/" + pnlTabs.getTitleAt(pnlTabs.getSelectedIndex());
        	ctx.getHistory().addItem(this, pnlTabs.getSelectedIndex(), title);
        } else {
        	// do not add to history. Do the update of the built in history only.
        	ctx.getHistory().updateCurrentItem();
            ctx.getHistory().itemClosed();
        }

        // go to the first enabled index
        int n = pnlTabs.getTabCount();
        // Resets the selection to the first enabled tab so the next showing starts there.
        for (int i = 0; i < n; i++){
        	if ( pnlTabs.isEnabledAt( i ) ) {
        		pnlTabs.setSelectedIndex(i);
        		break;
        	}
        }
        pnlParent.remove(this);
        int n1 = pnlTabs.getTabCount();
        for (int i = 0; i < n1; i++){
        	BaseInTabbedPane pnlInTab = (BaseInTabbedPane)pnlTabs.getComponentAt(i);
        	pnlInTab.hidePane();
        }
        hidePaneDelegated();
        pnlParent.revalidate();
        pnlParent.repaint();
    }

    /**
     * Helper method used to get the currently selected tab in the tab pane cast to BaseInTabbedPane
     * @return the selected tab pane.
     */
    public BaseInTabbedPane getSelectedContainer() {
        return (BaseInTabbedPane)pnlTabs.getSelectedComponent();
    }

    /**
     * Returns the currently selected index for this tabbedpane. Returns -1 if there is no currently selected tab.
     */
    public int getSelectedIndex() {
    	return pnlTabs.getSelectedIndex();
    }

    /**
     * Sets the selected index for this tabbed pane. The index must be an enabled index.
     */
    public void setSelectedIndex(int index) {
    	pnlTabs.setSelectedIndex(index);
    }


    /**
     * Similar to setSelectedIndex, but instead of an index a Component is used. The component should be one of the tabs.
     */
    public void setSelectedComponent(Component component) {
    	pnlTabs.setSelectedComponent(component);
    }

    /**
     * Return an array of tabs
     */
    public Component[] getTabs() {
    	return pnlTabs.getComponents();
    }

    /**
     * Get the tabbed pane
     */
    public JTabbedPane getTabbedPane() {
    	return pnlTabs;
    }



    /**
     * Show the panel based on a history state.
     * @param selectedIndex is the selected index as being part of a tab pane
     * @param hi a HistoryItem that should store the same panel and a panel state. The
     *        method RunTimeExceptions if this condition is not satisfied.
     */
    public void showPaneFromHistory(int selectedIndex, HistoryItem hi){
        // The history item must refer to this pane, or an IllegalArgumentException is thrown.
        if (hi.getPanel() != this) {
            throw new IllegalArgumentException("Panel in history differs from the panel that is being shown.");
        }

        Component[] components = pnlParent.getComponents();
    	for (int i = 0; i < components.length; i++) {
    	    if (components[i] instanceof CCPane) {
    	    	((CCPane)components[i]).hidePane();
    	    }
    	}

    	pnlParent.removeAll();

    	// restore the state of the panel being shown from history.
        HistoryItem.restorePanelState(this, hi.getPanelState());

        // The history of this orginial new pane has to be keept truncated and
        // no history has to be added. However, the built-in history has to
        // be updated.
        shouldAddToHistory = false;
        shownFromHistoryTrigger = true;

        pnlParent.add(this);
        // This selection fires stateChanged, which updates the current history item and sets
        // shouldAddToHistory back to true.
        pnlTabs.setSelectedIndex(selectedIndex);
        pnlParent.revalidate();
        pnlParent.repaint();
    }

    public void stateChanged(ChangeEvent e) {

        // The first tab change after showing from history drops the forward history.
        if (shouldAddToHistory && shownFromHistoryTrigger) {
        	ctx.getHistory().truncateFromCurrent(true);
        }

        JTabbedPane pane = (JTabbedPane)e.getSource();
        // A history entry is added only when a previously recorded tab changes by user action.
        if (lastSelectedIndex >= 0 &&
                lastSelectedIndex != pane.getSelectedIndex() &&
            	shouldAddToHistory && !shownFromHistoryTrigger ) {
        	String title = getTitle() + "/" + pane.getTitleAt(lastSelectedIndex);
        	ctx.getHistory().addItem(this, lastSelectedIndex, title);
        }
        else {
            ctx.getHistory().updateCurrentItem();
        }
        lastSelectedIndex = pane.getSelectedIndex();
        if (shouldAddToHistory) {
            shownFromHistoryTrigger = false;
        }
        // From here on, tab changes are recorded in history.
        shouldAddToHistory = true;
        showPaneDelegated();
    }


    public String getInvitationMessage() {
        BaseInTabbedPane selectedTab = getSelectedContainer();
        // Throws NullPointerException if no tab is selected.
        return selectedTab.getInvitationMessage();
    }
}
