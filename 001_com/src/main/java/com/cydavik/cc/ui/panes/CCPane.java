package com.cydavik.cc.ui.panes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.history.HistoryItem;
import com.cydavik.cc.ui.main.CommandCenterMainPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.ValidatorController;
import com.cydavik.cc.ui.utils.validation.ValidatorListener;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * This class implements a componentized pane that can add itself to the parent
 * pane. If extended, it provides consistent visual display (title + icon) and
 * GUI-state saving, instead of manually averring state changes when the user
 * leaves the pane. It also maintains its own history state throughout its
 * lifecycle. If the subclass overrides showPaneDelegated(), it can accomplish
 * cancellable state.
 */
public abstract class CCPane extends JPanel implements ActionListener,
        ValidatorListener {

    private final static String WARNING_STRING = "Warning:";

    /** The name attribute of the content scroll pane. */
    private static final String CONTENT_SCROLL_PANE_NAME = "baseScrollPane";

    protected CCContext ctx;

    protected CCResourceBundle resource;

    protected Access access;

    /** The panel that the CCPane should be shown on. */
    protected JPanel pnlParent;

    protected CommandCenterMainPane pnlMain;

    /** Indicates whether current flow should be added to history */
    protected boolean shouldAddToHistory;

    /** Shows an error/warning/information header to the user. */
    protected BaseHeaderPane header;

    /** The controller that shows error/warning/info messages to user */
    protected ValidatorController validatorController;

    /**
     * The controller that maintains state changes done and prompts user to save
     * the changes, if there are any, whenever the user leaves a pane.
     */
    protected StateController stateController;

    /**
     * The "real" content panel for the entire CCPane. We add components here
     * instead of adding them to <code>this</code>, so that scrolling and borders
     * become easier to handle.
     */
    protected JPanel pnlContent;

    private JScrollPane jspContent;

    public CCPane(CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.pnlMain = ctx.getMainPane();
        this.pnlParent = pnlMain.getParentPane();
        this.access = ctx.getAccess();
        // getTitle() and getTitleIcon() are called from this constructor, before subclass fields
        // are initialised, so overrides must not depend on subclass state.
        this.header = new BaseHeaderPane(ctx, getTitle(), getTitleIcon(), true);

        pnlContent = new JPanel(new GridBagLayout());
        validatorController = new ValidatorController(pnlContent);
        validatorController.addValidatorListener(this);
        stateController = new StateController(pnlContent, ctx);

        // This MigLayout container wraps pnlContent, so that when pnlContent
        // is not "full" (or VERY BIG), pnlContent don't jump at the top of the
        // scroll pane
        JPanel pnlContentWrapper = new JPanel(new MigLayout(
                "fill, gap 0, insets 0"));
        pnlContentWrapper.add(pnlContent, "gap 0 0 4 0, grow, push");

        jspContent = new JScrollPane(pnlContentWrapper);
        jspContent.setName(CONTENT_SCROLL_PANE_NAME);

        setLayout(new MigLayout("fill, gap 0, insets 0", "[fill]",
                "[fill]"));

        add(header, "gapbottom 1, grow, span, flowy");
        add(jspContent, "grow, pushy");

        // Called last, after pnlContent and the controllers exist, because subclass
        // initComponents() adds components through add(), which forwards them to pnlContent.
        initPaneComponents();
    }

    /** Initializes GUI components in this panel. */
    public void initPaneComponents() {
        header.setTitle(getTitle());
        header.setPanelIcon(getTitleIcon());

        initComponents();
        layoutComponents();
    }

    /**
     * Override this method if you need to add/alter layout manually.
     * Otherwise, the content panel keeps its GridBagLayout.
     */
    public void layoutComponents() {
    }

    public JPanel getContentPane() {
        return pnlContent;
    }

    /**
     * Delegates this to <code>pnlContent</code>, so that new components can
     * be added to the content pane even if it's done in an "add(..)" manner.
     * This makes extending this pane a little more programming-friendly.
     */
    public void add(Component comp, Object constraints) {
        // The header and the scroll pane, identified by its name, go onto this panel itself;
        // everything else goes into pnlContent. Renaming CONTENT_SCROLL_PANE_NAME or giving
        // another component that name changes where components end up.
        if (comp instanceof BaseHeaderPane
                || CONTENT_SCROLL_PANE_NAME.equals(comp.getName())) {
            super.add(comp, constraints);
        } else {
            pnlContent.add(comp, constraints);
        }
    }

    /**
     * Override this method if you need to provide an icon next to the title
     * shown.
     *
     * @return Header icon for this pane, null if no icon is desired
     */
    public Icon getTitleIcon() {
        return null;
    }

    /** Initializes GUI components in this panel. */
    public abstract void initComponents();

    /** Brings the content of the content panel to top of the JScrollPane. */
    public void setContentScrollOnTop() {
        jspContent.getVerticalScrollBar().setValue(
                jspContent.getVerticalScrollBar().getMinimum());
        jspContent.getHorizontalScrollBar().setValue(
                jspContent.getHorizontalScrollBar().getMinimum());
    }

    /**
     * Sets the icon of the header to information icon.
     */
    public void setHeaderIconToInfo() {
        validatorController.setErrorIcon(false);
    }

    /**
     * Shows <code>this</code> pane to the user according to the state
     * maintained by its <code>StateController</code>
     */
    public void showPane() {
        setHeaderIconToInfo();
        setContentScrollOnTop();

        showPane(true, false);
    }

    /**
     * Shows <code>this</code> pane to the user according to the state
     * maintained by its <code>StateController</code>
     *
     * @param addToHistory            boolean indicating whether this pane should be added to the
     *                            history of the panes
     * @param ignoreUnsavedChangesCheck true to skip checking for unsaved changes
     *                            before showing this pane
     */
    public void showPane(boolean addToHistory, boolean ignoreUnsavedChangesCheck) {
        setHeaderIconToInfo();
        setContentScrollOnTop();

        boolean success = true;
        // Any pane on the parent with unsaved state triggers the save prompt; a false result
        // aborts the whole show and leaves the current panes in place.
        if (!ignoreUnsavedChangesCheck && isSaveRequired()) {
            Component[] components = pnlParent.getComponents();
            for (int i = 0; i < components.length && success; i++) {
                if (components[i] instanceof CCPane
                        && ((CCPane) components[i]).getStateControler().isSaveRequired()) {
                    success = ((CCPane) components[i]).updateGUIStateChanges(true);
                }
            }
        }
        if(success) {
            // Old panes are removed, and their history recorded, before this pane decides via
            // showPaneDelegated(), so a cancelled show still leaves the parent empty.
            removeOldPanesFromParent();
            shouldAddToHistory = addToHistory;
            if (shouldAddToHistory) {
                ctx.getHistory().truncateFromCurrent(true);
            }
            boolean showing = showPaneDelegated();
            if (showing) {
                pnlParent.add(CCPane.this, "grow, push");
                if (validatorController != null) {
                    validatorController.performValidation();
                }

                if (header != null) {
                    setInvitationMessageToContainer();
                }
            }
            // Revalidated even when showing was cancelled, so the now-empty parent is redrawn.
            pnlParent.revalidate();
            pnlParent.repaint();
            if(showing) {
                // Focus is requested only after revalidation, once the pane is part of the
                // displayed hierarchy.
                grabFocusDelegated();
            }
        }
    }

    /**
     * Override this to provide a delegate type of showing a pane. Return true if
     * the panel showing should continue, false otherwise. Default is to continue
     * to show the pane.
     *
     * @return true if panel showing should continue, false if panel showing should
     *         be cancelled.
     */
    public boolean showPaneDelegated() {
        return true;
    }

    /**
     * Called after the pane has been shown, so that a subclass can move the
     * focus to one of its components. Default does nothing.
     */
    public void grabFocusDelegated() {

    }

    /**
     * Initiate changes with the state controller. Subclasses should use the BL
     * to update the state changes.
     *
     * @return True if changes have been successfully saved. False otherwise.
     */
    public boolean updateGUIStateChanges(boolean showSaveDialog) {
        return true;
    }

    public StateController getStateControler() {
        return stateController;
    }

    /**
     * Checks if any of the panes on the parent pane require a save or not
     * @return true if any of the panes on the parent container needs a save - false if nothing on the parent container
     * is to be saved
     */
    public boolean isSaveRequired(){
        // Checks every CCPane on the parent, not only this one.
        Component[] components = pnlParent.getComponents();
        for(int i = 0; i < components.length; i++) {
            if(components[i] instanceof CCPane && ((CCPane) components[i]).getStateControler().isSaveRequired() ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides <code>this</code> pane.
     */
    public void hidePane() {
        // A pane shown with addToHistory becomes a new history entry on hiding; otherwise the
        // current entry is updated and closed instead.
        if (shouldAddToHistory) {
            ctx.getHistory().addItem(this, getTitle());
        } else {
            ctx.getHistory().updateCurrentItem();
            ctx.getHistory().itemClosed();
        }

        pnlParent.remove(this);
        // hidePaneDelegated runs after this pane has left the parent but before the relayout.
        hidePaneDelegated();
        pnlParent.revalidate();
        pnlParent.repaint();

        ctx.getMenu().update();
    }

    public void hidePaneDelegated() {

    }

    /**
     * Gets the title for this panel, which is used on history-menu items and
     * shown on top of the panel.
     *
     * @return The title (caption) of this pane.
     */
    abstract public String getTitle();

    /**
     * Override this method to handle actions. Default does nothing.
     * @param ae
     */
    public void actionPerformed(ActionEvent ae) {
    }

    /**
     * Notify this listener when a validation has been performed.
     *
     * @param errorMessages   Array of error validation messages. Null if none.
     * @param warningMessages Array of warning validation messages. Null if none.
     * @param icon            Suggested error/warning icon for this command
     */
    @Override
    public void validationPerformed(String[] errorMessages,
            String[] warningMessages, Icon icon) {

        // Some events are being fired to hidden components
        if (!isShowing()) {
            // Returns early so validation results never update the header of a pane that is not on
            // screen.
            return;
        }

        // Only the first message is shown; errors take precedence over warnings, and with neither
        // the invitation message is restored.
        if (errorMessages != null && errorMessages.length > 0) { // Error
            // Messages
            header.setError(errorMessages[0], icon);

        } else if (warningMessages != null && warningMessages.length > 0) { // Warning
            // Messages
            header.setWarning(warningMessages[0]);

        } else {
            // Invitation messages
            setInvitationMessageToContainer();
        }
    }

    /**
     * Sets an invitation message to the header
     */
    protected void setInvitationMessageToContainer() {
        String invitation = getInvitationMessage();
        if (invitation != null) {
            // An invitation containing "Warning:" anywhere is shown as a warning;
            // getInvitationMessage() is called again for display, so it should return the same
            // text each time.
            if (invitation.indexOf(WARNING_STRING) > -1) {
                header.setWarning(getInvitationMessage());
            } else {
                header.setInfo(getInvitationMessage());
            }
        } else {
            header.cleanAll();
        }
    }

    /**
     * If this panel has more fields to show to the user (for example, recurrent
     * information and duration information), the header can be set active when
     * there are no warnings or errors.
     *
     * @return The invitation message to display
     */
    public String getInvitationMessage() {
        return null;
    }

    /**
     * Shows <code>this</code> pane state according to the history item
     * passed into this method as a parameter.
     */
    public void showPaneFromHistory(HistoryItem hi) {
        // Restoring another panel's saved state onto this one is rejected.
        if (hi.getPanel() != this) {
            throw new IllegalArgumentException("Panel in history " + "differs from the panel that is being shown.");
        }
        removeOldPanesFromParent();
        HistoryItem.restorePanelState(this, hi.getPanelState());
        // Cleared so that hiding this restored pane updates the current history item instead of
        // adding a new one.
        shouldAddToHistory = false;
        pnlParent.add(CCPane.this);
        pnlParent.revalidate();
        pnlParent.repaint();
        if (validatorController != null) {
            validatorController.performValidation();
        }
    }

    /** Removes old panes (and query for updating their state first). */
    protected void removeOldPanesFromParent() {
        // Remove old panels. Update their GUI state before showing the new panel
        Component[] components = pnlParent.getComponents();
        // hidePane() on each old pane records its history before removeAll() discards it;
        // removeAll also drops any non-CCPane children.
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof CCPane) {
                ((CCPane) components[i]).hidePane();
            }
        }
        pnlParent.removeAll();
    }

    /**
     * Sets the component to be referred when a user presses the ENTER key for the panel.
     */
    protected void setEnterButton(JButton btnEnter) {
        addInputMap("ENTER", "enter");
        // Ctrl+Enter triggers the same button as Enter, so it still fires when the focused
        // component handles plain Enter itself.
        addInputMap("ctrl ENTER", "enter");
        addActionMap("enter", btnEnter);
    }

    /**
     * Adds an input to <code>this</code> and associates it to the input map.
     *
     * @param key           Key that should be mapped
     * @param actionString  Action the key should be mapped to
     */
    private void addInputMap(String key, String actionString) {
        addInputMap(key, actionString, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Adds an input to <code>this</code> and associates it to the input map.
     *
     * @param key           Key that should be mapped
     * @param actionString  Action the key should be mapped to
     * @param option        Condition of the input map to use
     */
    private void addInputMap(String key, String actionString, int option) {
        InputMap im = getInputMap(option);
        if (im == null) {
            im = new InputMap();
        }
        // Shared by setEnterButton and setEscapeButton; bindings use
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire whenever focus is anywhere inside this
        // pane.
        im.put(KeyStroke.getKeyStroke(key), actionString);
        setInputMap(option, im);
    }

    /**
     * Adds an action to <code>this</code> and associate it to the action map.
     *
     * @param actionString  Action name
     * @param actionButton  Button the action should trigger
     */
    private void addActionMap(String actionString, final JButton actionButton) {
        ActionMap am = getActionMap();
        if (am == null) {
            am = new ActionMap();
        }
        am.put(actionString, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // doClick() goes through the button's normal action path, so a disabled button
                // ignores the key.
                actionButton.doClick();
            }
        });
        setActionMap(am);
    }

    /**
     * Sets the component to be referred when a user presses the ESCAPE key for the panel.
     */
    protected void setEscapeButton(JButton btnEscape) {

        addInputMap("ESCAPE", "escape");
        addActionMap("escape", btnEscape);
    }

    /**
     * Returns the validator controller for this panel. May be used
     * to call extra validation performing <b>after</b> working around
     * the fields
     *
     * @return The validator controller for this panel
     */
    public ValidatorController getValidatorController() {
        return validatorController;
    }

}
