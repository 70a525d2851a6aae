package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Base for the panes shown one at a time in the group manager's main area. Each pane keeps the
 * shared contexts and resource bundle and owns a StateController, which the main pane asks about
 * unsaved changes before the window closes. Subclasses supply a title and may bind ENTER and
 * ESCAPE so those keys click their own buttons.
 */
public abstract class GroupManagerBasePane extends JPanel {

    protected CCContext ctx;
    protected GroupManagerContext groupContext;
    protected CCResourceBundle resource;

    protected StateController stateController;

    public GroupManagerBasePane(CCContext ctx, GroupManagerContext context) {
        this.ctx = ctx;
        this.groupContext = context;
        resource = ctx.getResourceBundle();
        // One controller per pane instance; the main pane's isSaveRequired reads it only for the
        // pane currently shown.
        this.stateController = new StateController(this, ctx);
    }

    public abstract String getPaneTitle();

    public StateController getStateController() {
        return stateController;
    }

    /**
     * Plain and ctrl ENTER map to the same action name, so either key clicks the given button
     * while focus is inside this pane or anywhere in its window.
     */
    protected void setEnterButton(JButton btnEnter) {
        addInputMap("ENTER", "enter");
        addInputMap("ctrl ENTER", "enter");
        addActionMap("enter", btnEnter);
    }

    protected void setEscapeButton(JButton btnEscape) {
        addInputMap("ESCAPE", "escape");
        addActionMap("escape", btnEscape);
    }

    private void addInputMap(String key, String actionString) {
        addInputMap(key, actionString, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        addInputMap(key, actionString, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void addInputMap(String key, String actionString, int option) {
        InputMap im = getInputMap(option);
        if (im == null) {
            im = new InputMap();
        }
        im.put(KeyStroke.getKeyStroke(key), actionString);
        setInputMap(option, im);
    }

    @SuppressWarnings("serial")
	private void addActionMap(String actionString, final JButton actionButton) {
        ActionMap am = getActionMap();
        if (am == null) {
            am = new ActionMap();
        }
        // Putting under an existing name replaces the earlier action, so a second call with
        // another button redirects the key to it; doClick fires the button's listeners as a real
        // click would.
        am.put(actionString, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                actionButton.doClick();
            }
        });
        setActionMap(am);
    }

    /**
     * Get the resource bundle
     * @return the resource bundle
     */
    public CCResourceBundle getResource() {
        return resource;
    }
    
    /**
     * returns true if any save errors occurred.
     * Default implementation returns false. Override if needed. 
     */
    public boolean hasSaveErrors(){
        return false;
    }

    /**
     * returns true if all rules were deleted.
     * Default implementation returns false. Override if needed. 
     */    
	public boolean areAllRulesDeleted() {
		return false;
	}
}
