/*
 * Opens help pages in a window by joining a base URL with a page name stored as a client property
 * on Swing components. As an action listener it looks up the page of the component holding
 * keyboard focus. As a global AWT listener it waits for a mouse click while the context's
 * help-on-window mode is requested. It then resets the cursor, clears that mode, and opens the
 * clicked component's page or shows an info dialog when none is set. showBase opens index.htm
 * under the base URL.
 */
package com.cydavik.cc.ui.help;

import com.cydavik.cc.ui.CCContext;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;

public class CommandCenterHelpListener implements ActionListener, AWTEventListener {

    /**
     * Client property key for a component's help page name. The name is appended to baseUrl as is,
     * so "help/" plus "intro.htm" gives "help/intro.htm"; any separator must already be in one of
     * the two strings.
     */
    public final static String HELP_PAGE = "help_page";

    private CCContext ctx;
    private String    baseUrl;


    public CommandCenterHelpListener(CCContext ctx, String baseUrl) {
        this.ctx = ctx;
        this.baseUrl = baseUrl;
    }


    public void actionPerformed(ActionEvent ae) {

        Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                                 .getFocusOwner();
        JComponent focusComp;

        // A focused window or frame is replaced by its content pane, because the root container
        // itself is not a JComponent and carries no client properties.
        if (component instanceof RootPaneContainer) {
            RootPaneContainer rootPaneContainer = (RootPaneContainer) component;
            component = rootPaneContainer.getContentPane();
        }

        // Assumes the focus owner, or the content pane taken above, is a JComponent; a null focus
        // owner passes the cast and is handled just below.
        focusComp = (JComponent) component;

        if (focusComp == null)
            return;

        String page = (String) focusComp.getClientProperty(HELP_PAGE);

        // Components without a page are ignored silently on this path, unlike the click path,
        // which shows a dialog.
        if (page != null) {
            try {
                ctx.getLog().debug(baseUrl + page);
                ctx.getLog().debug(focusComp.getClass().getName());
                ctx.openWindowWithURL(baseUrl + page, "Help");
            }
            catch (IOException exc) {
                exc.printStackTrace();
            }
        }
    }


    public void eventDispatched(AWTEvent event) {
        // Only completed clicks count; presses, releases and key events return before the help
        // mode is even checked.
        if (!(event instanceof MouseEvent) || event.getID() != MouseEvent.MOUSE_CLICKED)
            return;

        if (ctx.isHelpOnWindowRequested()) {
            Component helpPane = ctx.getHelpOnWindowPane();
            // The cursor is reset on the pane recorded when help mode was entered, or on the
            // context's option component when no pane was recorded.
            if (helpPane != null) {
                helpPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } else {
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            // The mode is cleared before the page lookup, so a single click consumes the request
            // whether or not the clicked component has help.
            ctx.setHelpOnWindowPane(null);

            ctx.setHelpOnWindowRequested(false);

            // A click on a component that is not a Swing JComponent ends help mode without opening
            // anything.
            if ( event.getSource() instanceof JComponent ) {
                JComponent componentClicked = (JComponent)event.getSource();

                if (componentClicked == null)
                    return;

                String page = (String) componentClicked.getClientProperty(HELP_PAGE);
                if (page != null) {
                    try {
                        ctx.getLog().debug(baseUrl + page);
                        ctx.getLog().debug(componentClicked.getClass().getName());
                        ctx.openWindowWithURL(baseUrl + page, "Help");
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                } else {
                    JOptionPane.showMessageDialog(componentClicked,
                                                  ctx.getResourceBundle().getString("help_no_help_for_component"),
                                                  ctx.getResourceBundle().getString("msg_info"),
                                                  JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }

    }


    public void showBase() {
        try {
            ctx.getLog().debug(baseUrl);
            // Only baseUrl is logged here, while the window opens baseUrl plus "index.htm".
            ctx.openWindowWithURL(baseUrl + "index.htm", "Help");
        }
        catch (IOException exc) {
            exc.printStackTrace();
        }
    }
}
