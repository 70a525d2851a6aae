/*
 * Modal about box built from the shared context: the constructor stores the context, then lays out
 * a logo, localized about text, the server version, an optional serial number, a home-page link
 * and an OK button on a seven-row GridBagLayout. All text comes from the context's resource
 * bundle, and the version row also depends on the login session's evaluation flag. Callers
 * construct the dialog and then call showAboutDialog, which sizes, centers and blocks until the
 * dialog is disposed by the OK button, Enter on that button, Escape or the window close box.
 */
package com.cydavik.cc.ui.panes.help;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.browser.BrowserOpener;
import com.cydavik.cc.ui.utils.component.CCDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Dialog shown when the "About CommandCenter" menu is clicked
 *
 */
public class AboutDialog extends JDialog {

    /**
     * Context passed in by the constructor; it supplies the owner window, resource bundle, images,
     * server version and access objects read during layout, so it must be set before
     * initComponents runs.
     */
    protected CCContext ctx;
    /**
     * Bundle for all dialog strings; assigned at the start of initComponents and also read later
     * by the link's mouse handler.
     */
    protected CCResourceBundle resource;
    private JButton btnOk;
    private JLabel lblImage;
    private JLabel lblAboutCC;
    private JLabel lblServerVersion;
    private JLabel lblSerialNumber;
    private JLabel lblCydavikLink;
    private JSeparator jspLine;

    /**
     * Constructor of AboutDialog
     *
     * @param ctx
     * @throws HeadlessException
     */
    public AboutDialog(CCContext ctx) throws HeadlessException {
        // getFrameForComponent walks up to the Frame containing the active window and falls back
        // to the shared root frame when that window is null, so the dialog gets a frame owner even
        // without an active window.
        super(JOptionPane.getFrameForComponent(ctx.getActiveWindow()));

        this.ctx = ctx;

        // Layout reads this.ctx, so it has to follow the assignment above.
        initComponents();
    }

    /**
     * Initialize components to show
     */
    private void initComponents(){

        // Closing through the window decoration disposes the dialog rather than just hiding it,
        // which ends the modal wait in showAboutDialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.resource = ctx.getResourceBundle();

        /* Escape key press must close the dialog */
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        ((JPanel)getContentPane()).registerKeyboardAction(
                new CCDialog.EscapeListener( this ),
                escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );

        getContentPane().setLayout(new GridBagLayout()); // NOCHECK
        setTitle(resource.getString("mi_about"));

        lblImage = new JLabel(ctx.getImageIcon("cydavikLogo.gif"));     // NOCHECK
        getContentPane().add(lblImage,
                             new GridBagConstraints(0, // x
                                 0, // y
                                 2, // x span
                                 1, // y span
                                 0.0, // wx
                                 0.0, // wy
                                 GridBagConstraints.CENTER, //anchor
                                 GridBagConstraints.BOTH, // fill
                                 new Insets(10, 0, 0, 0), // insets
                                 0, // padX
                                 0)); // padY

        // The about text
        lblAboutCC = new JLabel(resource.getString("msg_about_cc"));
        // Horizontal weight 1.0 lets this row absorb extra width, and the 105-pixel side insets
        // keep the text away from the dialog edges.
        getContentPane().add(lblAboutCC,
                             new GridBagConstraints(0, // x
                                 1, // y
                                 2, // x span
                                 1, // y span
                                 1.0, // wx
                                 0.0, // wy
                                 GridBagConstraints.CENTER, //anchor
                                 GridBagConstraints.CENTER, // fill
                                 new Insets(20, 105, 0, 105), // insets
                                 0, // padX
                                 0)); // padY

        // Add version
        String serverVersion = resource.getString("fld_version");
        // The label is the localized prefix followed directly by the server version, with no
        // separator added here; for example a version of 5.0 on an evaluation login gives the
        // prefix plus 5.0-eval.
        serverVersion += ctx.getServerVersion();

        if (ctx.getAccess().getLoginSession().isEvalVersion()) {
            serverVersion += "-eval";
        }

        lblServerVersion = new JLabel(serverVersion);
        getContentPane().add(lblServerVersion,
                             new GridBagConstraints(0, // x
                                 2, // y
                                 2, // x span
                                 1, // y span
                                 0.0, // wx
                                 0.0, // wy
                                 GridBagConstraints.CENTER, //anchor
                                 GridBagConstraints.CENTER, // fill
                                 new Insets(0, 0, 0, 0), // insets
                                 0, // padX
                                 0)); // padY

        // Add serial number if available
        String sSerialNumber = ctx.getAccess().getConfigurationAccess().getStatusInfoFileProperties().getCcSerialNumber();
        // A serial number is shown only when it is non-null, exactly ten characters long and
        // begins with AC, such as AC12345678; anything else, including null, gets an empty label
        // so the field is set in both cases.
        if (sSerialNumber != null && sSerialNumber.length() == 10 && sSerialNumber.startsWith("AC")) { //NOCHECK
            lblSerialNumber = new JLabel(sSerialNumber);//NOCHECK
        } else {
            lblSerialNumber = new JLabel("");//NOCHECK
        }
        getContentPane().add(lblSerialNumber,
                             new GridBagConstraints(0, // x
                                 3, // y
                                 2, // x span
                                 1, // y span
                                 0.0, // wx
                                 0.0, // wy
                                 GridBagConstraints.CENTER, //anchor
                                 GridBagConstraints.CENTER, // fill
                                 new Insets(0, 0, 0, 0), // insets
                                 0, // padX
                                 0)); // padY

        // hyperlink to Cydavik homepage
        String link = "<HTML><u>"; //NOCHECK
        link += "<b>" + resource.getString("msg_cydavik_inc") + "</b>"; // NOCHECK
        link += "</u>"; //NOCHECK
        // The text is simple HTML, bold and underlined, so it reads like a hyperlink; opacity, the
        // hand cursor and the link color complete that look.
        lblCydavikLink = new JLabel(link);
        lblCydavikLink.setOpaque(true);
        lblCydavikLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        lblCydavikLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);

        // Pressing the mouse on the label asks BrowserOpener to open the home-page URL from the
        // bundle; an IOException is caught here and nothing is shown to the user.
        lblCydavikLink.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                try {
                    BrowserOpener.displayURL(resource.getString("url_cydavik_home"));
                }
                catch( IOException ioe ) {
                }
            }
        });

        getContentPane().add(lblCydavikLink,
                             new GridBagConstraints(1, // x
                                 4, // y
                                 1, // x span
                                 1, // y span
                                 1.0, // wx
                                 0.0, // wy
                                 GridBagConstraints.CENTER, //anchor
                                 GridBagConstraints.NONE, // fill
                                 new Insets(15, 5, 0, 0), // insets
                                 0, // padX
                                 0)); // padY

        // line separates the button
        jspLine = new JSeparator(JSeparator.HORIZONTAL);
        getContentPane().add(jspLine, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0 ,0), 0, 0)); // NOCHECK

        // A 1x1 rigid area in column 0 of the last row gives that column a cell beside the OK
        // button, which sits in column 1 anchored to the south-east.
        Component filler = Box.createRigidArea(new Dimension(1,1));
        getContentPane().add(filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0 ,0), 0, 0));  // NOCHECK

        // Add the ok button
        btnOk = new JButton(resource.getString("btn_ok"));
        // Closing is tied to the mouse press itself, not to a completed click or an action event.
        btnOk.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dispose();
            }
        });
        btnOk.addKeyListener(
                new KeyAdapter(){
                    // Enter closes the dialog only while the OK button holds keyboard focus,
                    // because the listener is attached to the button.
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER){
                            dispose();
                        }
                    }
                });

        getContentPane().add(btnOk,
                             new GridBagConstraints(1, // x
                                 6, // y
                                 1, // x span
                                 1, // y span
                                 0.0, // wx
                                 0.0, // wy
                                 GridBagConstraints.SOUTHEAST, //anchor
                                 GridBagConstraints.NONE, // fill
                                 new Insets(5, 5, 5, 5), // insets
                                 0, // padX
                                 0)); // padY
    }

    /**
     * Shows the about dialog modally, centered on its parent
     */
    public void showAboutDialog()
    {
        // Packing first gives the dialog its real size, so the centering below uses that size.
        pack();
        // Modal must be set before setVisible, which then blocks the caller until the dialog is
        // disposed.
        setModal(true);
        setResizable(false);
        setLocationRelativeTo(getParent());
        setPreferredSize(new Dimension(400, 220)); // NOCHECK
        setVisible(true);
    }
}
