/*
 * Builds the user station manager window in one grid: a toolbar across the top, the device list on
 * the left, a swappable main pane on the right and a status bar at the bottom. The window creates
 * the shared ConfigureDominionUSTContext and registers itself in it, so panes and actions reach
 * the window through that context. Actions extending DominionUSTDialogAction run with this window
 * as progressor, which mounts the glass pane and drives the status bar. They report results by
 * swapping the right-hand pane and through the window's message and question dialogs.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.main.CommandCenterStatusBar;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.GlassPane;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.component.CCFrame;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConfigureDominionUSTDialog extends CCFrame implements CCWindow, Progressor {

    protected ConfigureDominionUSTMenu menu;
    protected CCContext ctx;
    protected ConfigureDominionUSTContext usContext;
    protected DominionUSTManageDevicesPane pnlManageDevices;
    private JPanel pnlMain;
    private JPanel pnlMainDefault;
    protected USTStatusPane pnlStatus;
    protected CommandCenterStatusBar statusBar;
    protected GlassPane glassPane;
    protected ConfigureDominionUSTToolbar toolBar;

    public ConfigureDominionUSTDialog(final CCContext ctx)
    {
        this.ctx = ctx;
        usContext = new ConfigureDominionUSTContext();
        // Set before the toolbar, device list and menu are built, since each of them is given this
        // context.
        usContext.setOptionComponent(this);

        final String title = ctx.getResourceBundle().getString("dlg_ust_manager");
        setTitle(title);

        final JPanel pnlContent = new JPanel(new GridBagLayout());

        // add main toolbar to the top of the window
        toolBar = new ConfigureDominionUSTToolbar(ctx, usContext);
        pnlContent.add(toolBar, new GridBagConstraints( 0, 0, 2, 1, 1,
                0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // add manage devices at left
        pnlManageDevices = new DominionUSTManageDevicesPane(ctx, usContext);
        // The device list is added as an event listener here and removed again on both close paths
        // below.
        ctx.getAccess().addEventerListener(pnlManageDevices);
        // The left column has weight 0.1 against the right column's 1.0, so most extra width goes
        // to the main pane.
        pnlContent.add(pnlManageDevices, new GridBagConstraints( 0, 1, 1, 1, 0.1, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

        // main pane for configuration/status forms at right
        pnlMain = new JPanel(new BorderLayout());
        pnlContent.add(pnlMain, new GridBagConstraints( 1, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

        // default main pane with header only, shown initially
        pnlMainDefault = new JPanel(new BorderLayout());
        final String title_short = ctx.getResourceBundle().getString("main_ust");
        pnlMainDefault.add(new BaseHeaderPane(ctx, title_short, null), BorderLayout.NORTH);
        // The default pane is only a header, and updateMainPane falls back to it whenever it is
        // given null.
        updateMainPane(pnlMainDefault);

        pnlStatus = new USTStatusPane(ctx, usContext);

        statusBar = new CommandCenterStatusBar(ctx);
        statusBar.setUserName(ctx.getAccess().getLoginID().getUsername());
        usContext.setStatusBar(statusBar);
        
        // The status bar spans both columns with no vertical weight, so it keeps its height when
        // the window grows.
        pnlContent.add(statusBar, new GridBagConstraints( 0, 2, 2, 1, 0.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                        new Insets(0, 0, 0, 0 ), 0, 0));

        setContentPane(pnlContent);
        pack();

        // The menu is created after pack and is registered below to receive the device list's
        // selection changes.
        menu = new ConfigureDominionUSTMenu(ctx, usContext);
        setJMenuBar(menu);
        usContext.setMenu(menu);

        pnlManageDevices.addSelectionListener(menu);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                // Closing with the window button removes the event listener and destroys the
                // window, the same as close() does.
                ctx.getAccess().removeEventerListener(pnlManageDevices);
                ctx.getWindowsManager().destroyWindow(ConfigureDominionUSTDialog.this.getClass());
            }
        });

        // Initialize global GlassPane
        glassPane = new GlassPane(this.getRootPane());
        pnlManageDevices.showPane(true);
    }

    public void updateMenu() {
        menu.update();
    }

    public String getShortName() {
    	return ctx.getResourceBundle().getString("main_ust_short");
    }

    protected void updateMainPane(final JPanel mp) {
        updateMainPane(mp, true);
    }

    /**
     * Swaps the right-hand pane. Null selects the default pane and, only when redraw is true, also
     * calls showPane(false) on the device list. revalidate and repaint are needed because removing
     * and adding children does not lay out a visible container again.
     */
    protected void updateMainPane(final JPanel mp, final boolean redraw) {
        JPanel pnl = mp;

        if (pnl == null) {
            pnl = pnlMainDefault;
            if (redraw) {
                pnlManageDevices.showPane(false);
            }
        }

        pnlMain.removeAll();
        pnlMain.add(pnl, BorderLayout.CENTER);
        pnlMain.revalidate();
        pnlMain.repaint();
    }

    protected void updateMainPaneSuccess(final String name, final String message_code) {
        // With name "ust1", the first line is the ssm_device text, a space and ust1; with a null
        // name it is empty. The second line is the text for message_code.
        pnlStatus.setStatus(name != null ? ctx.getResourceBundle().getString("ssm_device") + " " + name : "", ctx.getResourceBundle().getString(message_code));
        updateMainPane(pnlStatus);
        pnlManageDevices.showPane(false);
    }

    public DominionUSTManageDevicesPane getManageDevicesPane() {
        return pnlManageDevices;
    }

    /**
     * Closes the user station dialog and makes cleanup.
     */
    protected void close() {
        ctx.getAccess().removeEventerListener(pnlManageDevices);
        ctx.getWindowsManager().destroyWindow(getClass());
    }

    /**
     * Mounts the glass pane before starting the status bar progress; the no-argument
     * stopProgressing undoes both in the reverse order.
     */
    public void startProgressing(final String msg) {
        glassPane.setMounted(true);
        statusBar.startProgressing(msg);
    }

    public void stopProgressing() {
        statusBar.stopProgressing();
        glassPane.setMounted(false);
    }

    /**
     * These two overloads only stop the status bar and leave the glass pane as it is.
     */
    public void stopProgressing(final boolean keepPreviousMessage) {
        statusBar.stopProgressing(keepPreviousMessage);
    }

    public void stopProgressing(final String status) {
        statusBar.stopProgressing(status);
    }

    protected void dialog(final boolean isError, final String message_code, final Object... message_parameters) {
        final String message = ctx.getResourceBundle().getMessage(message_code, message_parameters);
        // If the looked-up text contains "key=", the raw message code is shown in its place;
        // isError chooses the error icon over the information icon.
        GUIUtils.createMessageDialog(null, message.indexOf("key=") > -1 ?
                message_code : message, (isError ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE),
                        -1, ctx, ConfigureDominionUSTDialog.this).setVisible(true);
    }

    protected boolean query(final String title_code, final String message_code, final Object... message_parameters) {
        final String title = ctx.getResourceBundle().getString(title_code);
        final String message = ctx.getResourceBundle().getMessage(message_code, message_parameters);

        // Title and message fall back to their codes in the same way as in dialog. The result is
        // true only for 0, which is JOptionPane.YES_OPTION.
        return GUIUtils.showDialog(title.indexOf("key=") > -1 ? title_code : title,
                        message.indexOf("key=") > -1 ? message_code : message,
                        JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, ctx, ConfigureDominionUSTDialog.this) == 0;
    }

    /**
     * Base for actions run from this window. The option component in the shared context serves as
     * the progressor, and the helpers forward to that window's pane swapping and dialogs so that
     * actions in other classes can use them.
     */
    @SuppressWarnings("serial")
    protected abstract static class DominionUSTDialogAction extends CCProgressAction {

        protected ConfigureDominionUSTContext usContext;

        public DominionUSTDialogAction(final CCContext ctx, final ConfigureDominionUSTContext usContext, final String name) {
            super(ctx, usContext.getOptionComponent(), name);
            this.usContext = usContext;
        }

        @Override
        protected void preExecute() {
            super.preExecute();
        }

        @Override
        protected void postExecute(final Object obj, final String status, final boolean keepPreviousStatusBarMessage) {
            super.postExecute(obj, status, keepPreviousStatusBarMessage);
        }

        @Override
        protected void onError(final Object result) {
            // Errors are shown against the window's right-hand main panel.
            onError(usContext.getOptionComponent().pnlMain, result);
        }

        protected void onSuccess(final String name, final String message_code) {
            usContext.getOptionComponent().updateMainPaneSuccess(name, message_code);
        }

        protected void dialog(final boolean isError, final String message_code, final Object... message_parameters) {
            usContext.getOptionComponent().dialog(isError, message_code, message_parameters);
        }

        protected boolean query(final String title_code, final String message_code, final Object... message_parameters) {
            return usContext.getOptionComponent().query(title_code, message_code, message_parameters);
        }

    }

    @SuppressWarnings("serial")
    protected static class DominionUSTDialogException extends RuntimeException {
        DominionUSTDialogException(final String message) {
            // A null message becomes the "msg_error" code.
            super(message != null ? message : "msg_error");
        }
    }

}
