package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.CommandCenterStatusBar;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.panes.SimpleCCPaneInterface;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;
import com.cydavik.cc.ui.utils.validation.ValidatorController;
import com.cydavik.cc.ui.utils.validation.ValidatorListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

/**
 * Main area of a group manager window: a split pane with the subclass's tree on the left and, on
 * the right, a header over a scrolled desktop that shows one GroupManagerBasePane at a time. It
 * owns the status bar used for progress messages and the ValidatorController of the shown pane,
 * whose results appear in the header. Panes are shown through GroupManagerContext, which calls
 * showPanel; initComponents must run first, since it creates the desktop, header and status bar.
 */
public abstract class GroupManagerMainPane extends JPanel implements Progressor, SimpleCCPaneInterface {

    protected DesktopPane pnlDesktop;
    protected CCContext ctx;
    protected GroupManagerTreePane pnlControl;
    protected BaseHeaderPane header;
    protected CommandCenterStatusBar statusBar;
    protected JPanel pnlRight;
    protected ValidatorController validatorController;
    protected GroupManagerToolbar toolBar;
    protected GroupManagerContext groupContext;
    /**
     * Null until a pane is shown and again after clearAll; isSaveRequired and the invitation
     * message treat null as nothing to save or show.
     */
    protected GroupManagerBasePane currentShowingPane;
    
    private static final String HELP_ACTION = "HELP_ACTION";

    public GroupManagerMainPane(CCContext ctx, GroupManagerContext groupContext) {
        this.ctx = ctx;
        this.groupContext = groupContext;
        // Registered during construction, so the context's getMainPane returns this pane as soon
        // as the constructor returns.
        this.groupContext.setMainPane(this);
    }

    public void initComponents() {

        pnlControl = getGroupManagerTreePane(ctx, groupContext);
        pnlControl.setMinimumSize(new Dimension(200, 200));

        pnlDesktop = new DesktopPane();
        JScrollPane jspDesktop = new JScrollPane(pnlDesktop);

        header = new BaseHeaderPane(ctx, getTitle(), null);
        pnlRight = new JPanel(new BorderLayout());
        pnlRight.add(header, BorderLayout.NORTH);
        pnlRight.add(jspDesktop, BorderLayout.CENTER);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setDividerSize(5);
        splitPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        splitPane.setLeftComponent(pnlControl);
        splitPane.setRightComponent(pnlRight);

        statusBar = new CommandCenterStatusBar(ctx);
        statusBar.setUserName(ctx.getAccess().getLoginID().getUsername());
        groupContext.setStatusBar(statusBar);
        toolBar = getToolbar(ctx, groupContext);

        this.setLayout(new BorderLayout());
        this.add(splitPane, BorderLayout.CENTER);
        this.add(statusBar, BorderLayout.SOUTH);
        this.add(toolBar, BorderLayout.NORTH);
        
        //add keyboard shortcuts
        addInputMap("F1", HELP_ACTION);
        addActionMap(HELP_ACTION);

    }

    public void stopProgressing(boolean keepPreviosMessage) {
        statusBar.stopProgressing(keepPreviosMessage);
    }

    public void startProgressing(String msg) {
        statusBar.startProgressing(msg);
    }

    public void stopProgressing() {
        statusBar.stopProgressing();
    }

    public void stopProgressing(String status) {
        statusBar.stopProgressing(status);

    }

    public void print() {
        // Prints only the right-hand side, the header and shown pane, not the tree or toolbar.
        PrintUtilities.printComponent(pnlRight);
    }

    @SuppressWarnings("serial")
    private class DesktopPane extends JPanel {

        public DesktopPane() {
            this.setLayout(new BorderLayout());
        }

        /**
         * Removing the single pane also detaches it from the current validator and resets that
         * validator; with no pane it does nothing, and more than one throws a RuntimeException.
         */
        private void clear() {
            int componentCount = getComponentCount();
            if (componentCount == 1) {
                validatorController.remove((JComponent) getComponent(0));
                validatorController.reset();
                remove(0);
                repaint();
            } else if (componentCount > 1) {
                throw new RuntimeException("Too many components in desktop. Only one permited!");
            }
        }

        /**
         * A new ValidatorController is made for each shown pane and replaces the previous one,
         * which clear has already reset; its listener reports into the header.
         */
        public void showPane(JPanel panel) {
            this.clear();
            this.add(panel, BorderLayout.CENTER);
            validatorController = new ValidatorController(panel);
            validatorController.addValidatorListener(new GroupManagerValidatorListener(header));
        }

    }

    /**
     * package visible; panes are shown through {@link GroupManagerContext}
     * 
     * @param panel
     */
    void showPanel(GroupManagerBasePane panel) {
        currentShowingPane = panel;
        pnlDesktop.showPane(currentShowingPane);
        header.setTitle(currentShowingPane.getPaneTitle());
        // Validation runs at once so the header shows the new pane's errors, warnings or
        // invitation instead of stale messages.
        validatorController.performValidation();
    }

    public ValidatorController getValidatorController() {
        return validatorController;
    }

    /**
     * clear all
     */
    public void clearAll() {
        // Clearing the reference first makes isSaveRequired return false afterwards; the header
        // then returns to the window title.
        currentShowingPane = null;
        pnlDesktop.clear();
        clear();
    }

    /**
     * clear the main window
     */
    public void clear() {
        header.cleanAll();
        header.setTitle(getTitle());
    }

    /**
     * Only the shown pane's StateController is asked; changes in panes no longer shown are not
     * counted.
     */
    public boolean isSaveRequired() {
        if (currentShowingPane != null) {
            return currentShowingPane.getStateController().isSaveRequired();
        }
        return false;
    }

    /**
     * Returns true here, so a close with pending changes still proceeds unless a subclass
     * overrides this and returns false.
     */
    public boolean updateGUIStateChanges() {
        return true;
    }

    private class GroupManagerValidatorListener implements ValidatorListener {

        private BaseHeaderPane header;

        public GroupManagerValidatorListener(BaseHeaderPane header) {
            this.header = header;
        }

        /**
         * Messages are ignored while the header is not on screen. Only the first error, with the
         * validator's icon, or else the first warning is shown; with neither, the header gets the
         * shown pane's invitation text. For two errors and one warning, the header shows the first
         * error only.
         */
        public void validationPerformed(String[] erros, String[] warnings, Icon icon) {
            if (!header.isShowing()) {
                return;
            }
            if (erros != null && erros.length > 0) {
                header.setError(erros[0], icon);
            } else if (warnings != null && warnings.length > 0) {
                header.setWarning(warnings[0]);
            } else {
                setInvitationMessageToContainer();
            }
        }
    }

    protected void setInvitationMessageToContainer() {
        // Only GroupPane supplies an invitation message; any other pane, or no pane, leaves the
        // header empty.
        if (currentShowingPane != null && currentShowingPane instanceof GroupPane) {
            header.setInfo(((GroupPane) currentShowingPane).getInvitationMessage());
        } else {
            header.cleanAll();
        }
    }

    /**
     * return the treepane for the groups types
     * 
     * @param ctx
     * @param groupContext
     * @return the tree pane
     */
    protected abstract GroupManagerTreePane getGroupManagerTreePane(CCContext ctx, GroupManagerContext groupContext);

    protected abstract GroupManagerToolbar getToolbar(CCContext ctx, GroupManagerContext groupContext);

    protected abstract String getTitle();

    /**
     * @return the currentShowingPane
     */
    public GroupManagerBasePane getCurrentShowingPane() {
        return currentShowingPane;
    }

    /**
     * Returns the pane shown in the desktop, or null when none is shown.
     */
    public JPanel getActivePane() {
        return getCurrentShowingPane();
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
	private void addActionMap(String actionString) {
        ActionMap am = getActionMap();
        if (am == null) {
            am = new ActionMap();
        }
        // Only the help action name gets a handler; any other name just stores the action map back
        // unchanged.
        if (HELP_ACTION.equals(actionString)) {
        		am.put(actionString, new AbstractAction() {
	                public void actionPerformed(ActionEvent e) {
	                    ctx.getHelpListener().showBase();
	                }
	            });
        }
        setActionMap(am);
    }    

}
