/*
 * A modal Swing dialog that shows a URL for one node interface and lets the user copy it to the
 * clipboard or add it as a browser bookmark. initComponents builds the layout and wires the two
 * radio buttons to this class's actionPerformed, which toggles the name field and rebuilds the
 * URL. show() resets the default name, selects the clipboard option, builds the URL through
 * initUrl, and disables both options outside an applet. OkAction carries out the chosen action and
 * hides the dialog. Its validate() also backs the StateController attached to the OK button. The
 * iface passed to the constructor is read by show and initUrl, so it must be non-null before the
 * dialog is shown.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.ports.AddBookmarkAction;
import com.cydavik.cc.ui.panes.ports.AddBookmarkToClipboardAction;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The BookmarkInterfaceDialog class.
 */
public class BookmarkInterfaceDialog extends CCDialog implements
        ActionListener {
    private static final long serialVersionUID = -545516546526119480L;

    private JTextField tfURL;
    private JRadioButton rbtCopyToClipboard;
    private JRadioButton rbtBookmark;
    private JLabel lblBookmarkName;
    private JTextField tfBookmarkName;

    private JButton btnOk;
    private boolean canExecuteClick;
    private JButton btnClose;
    
    private JLabel lblStatus;

    /**
     * Supplies the interface name for the default bookmark name and the primary key used to fetch
     * the URL path in initUrl.
     */
    private Interface iface;
    
    /**
     * Stores iface and makes the dialog modal and fixed-size. The title argument may be null,
     * since getTitle below returns a fixed resource string whatever was passed.
     */
    public BookmarkInterfaceDialog(CCContext ctx, String title, 
    		Interface iface) throws HeadlessException {
        super(ctx, title);
        ((JComponent)this.getContentPane()).putClientProperty(
        		"help_page", "bookmarkInterfaceDialog.html");
        this.setModal(true);
        this.setResizable(false);
        this.iface = iface;
        canExecuteClick = false;
    }

    public BookmarkInterfaceDialog(CCContext ctx, 
    		Interface iface) throws HeadlessException {
    	// Delegates with a null title; the displayed title comes from the getTitle override.
    	this(ctx, null, iface);
    }
    
    protected void initComponents () {
        setModal(true);

        initValidator();
        
        getMainPanel().setLayout(new GridBagLayout());
        JLabel lblURL = new JLabel(resource.getString("lbl_add_bookmark_url"));
        getMainPanel().add(lblURL, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2,
                2, 0), 0, 0));

        tfURL = new JTextField();
        tfURL.putClientProperty("help_page", "bookmarkInterfaceDialog.html#tfUrl");
        tfURL.setEditable(false);
        // Fixes the preferred width at 200 pixels but keeps the field's natural height, so the
        // font still decides the row height.
        tfURL.setPreferredSize(new Dimension(200, (int)tfURL.getPreferredSize().getHeight()));
        getMainPanel().add(tfURL, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,
                2, 2, 0), 0, 0));

        JPanel pnlBookmark = new JPanel(new GridBagLayout());
        pnlBookmark.setBorder(BorderFactory.createEtchedBorder());

        ButtonGroup bgBookmark = new ButtonGroup();

        rbtCopyToClipboard = new JRadioButton(
            resource.getString("rbt_copy_url_to_clipboard"));
        rbtCopyToClipboard.putClientProperty("help_page", "bookmarkInterfaceDialog.html#copyToClipboard");

        bgBookmark.add(rbtCopyToClipboard);
        rbtCopyToClipboard.addActionListener(this);
        pnlBookmark.add(rbtCopyToClipboard, new GridBagConstraints(0, 1, 2, 1,
            1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 0), 0, 0));

        rbtBookmark = new JRadioButton(resource.getString("rbt_bookmark_url"));
        rbtBookmark.putClientProperty("help_page", "bookmarkInterfaceDialog.html#bookmarkRadioButton");

        bgBookmark.add(rbtBookmark);
        rbtBookmark.addActionListener(this);
        pnlBookmark.add(rbtBookmark, new GridBagConstraints(0, 2, 2, 1, 1.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                2, 2, 2, 0), 0, 0));

        // With the bookmark option hidden, only the clipboard option can be clicked. The bookmark
        // branch of OkAction runs only if rbtBookmark becomes selected some other way.
        rbtBookmark.setVisible(false);
        
        // The trailing asterisk marks the name as required, matching OkAction.validate, which
        // rejects an empty name.
        lblBookmarkName = new JLabel(
            resource.getString("lbl_bookmark_name") + "*");
        lblBookmarkName.setEnabled(false);
        pnlBookmark.add(lblBookmarkName, new GridBagConstraints(0, 3, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 0), 0, 0));

        tfBookmarkName = new JTextField();
        tfBookmarkName.putClientProperty("help_page", "bookmarkInterfaceDialog.html#bookmarkName");
        tfBookmarkName.setEnabled(false);
        tfBookmarkName.setPreferredSize(new Dimension(300, (int)tfBookmarkName.getPreferredSize().getHeight()));
        pnlBookmark.add(tfBookmarkName, new GridBagConstraints(1, 3, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 2, 2, 0), 0, 0));

        getMainPanel().add(pnlBookmark, new GridBagConstraints(0, 1, 2, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 2), 0, 0));

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(new GridLayout(1, 0, 0, 0));

        final OkAction okAction = new OkAction(); 
        btnOk = new JButton (okAction);        
        
        // The anonymous controller reports that a save is needed only when OkAction.validate
        // returns null, which happens when the bookmark name is not empty.
        StateController objStateController = new StateController(btnOk, ctx) {
            public boolean isSaveRequired() {
                return (okAction.validate() == null);
            }
        };
        btnOk.putClientProperty("OK_APPLY_BUTTON", objStateController);
        btnOk.putClientProperty("help_page", "bookmarkPortDialog.html#okButton");
        pnlButtons.add(btnOk);

        btnClose = new JButton(new HideAction(this, resource
            .getString("btn_close")));
        btnClose.putClientProperty("help_page", "bookmarkPortDialog.html#closeButton");
        pnlButtons.add(btnClose);

        getMainPanel().add(pnlButtons, new GridBagConstraints(0, 3, 2, 1, 1.0,
            1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
            new Insets(2, 2, 2, 2), 0, 0));

        JPanel pnlStatus = new JPanel(new GridLayout(1, 1));
        pnlStatus.setBorder(BorderFactory.createLoweredBevelBorder());
        lblStatus = new JLabel(" ");
        pnlStatus.add(lblStatus);

        getMainPanel().add(pnlStatus, new GridBagConstraints(0, 4, 2, 1, 1.0,
            1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 1, 1, 1), 0, 0));

        this.pack();
        // Passes the packed size enlarged by 250 pixels in width and 40 in height; for example, a
        // packed 400x200 dialog gives 650x240.
        this.centerDialog(this.getSize().width + 250,
            this.getSize().height + 40);
    }

    /**
     * Shows the dialog.
     */
    public void show() {
        // Shows placeholder text first; initUrl a few lines below replaces it with the built URL
        // on the normal path.
        tfURL.setText(resource.getMessage("msg_bookmark_port_click_get_url", 
        		new String[] {resource.getString("btn_get_port_connect_url")}));

        // Resets the name on every show, so a name edited during an earlier showing is discarded.
        tfBookmarkName.setText(getDefaultBookmarkName(iface));        	

        // Calling setSelected fires no ActionEvent, so actionPerformed does not run here. The
        // enabled state of the name field and label therefore stays as it was last left.
        rbtCopyToClipboard.setSelected(true);
        
        initUrl();

        // Outside an applet, neither option can be changed, and OkAction always takes its
        // clipboard branch anyway.
        if (!(ctx.getOptionComponent() instanceof Applet)) {
        	rbtCopyToClipboard.setEnabled(false);
        	rbtBookmark.setEnabled(false);
        }
        
        super.show();
    }

    /**
     * Returns the preference selection - copy to clipboard or add as bookmark
     * @return 0 for copy to clipboard or
     *         1 for add as browser bookmark
     */
    public int getBookmarkActionType () {
    	// Any state other than clipboard-selected, including neither button selected, yields 1.
    	if (rbtCopyToClipboard.isSelected()) {
    		return 0;
    	} else {
    		return 1;
    	}
    }
    
    /**
     * Returns the bookmark name
     * @return the bookmark name
     */
    public String getBookmarkName () {
    	return tfBookmarkName.getText();
    }
    
    /**
     * Returns the dialog's title.
     * 
     * @return the dialog's title.
     */
    public String getTitle () {
        return resource.getString("dlg_bookmark_interface");
    }

    /************************** OkAction class ***************************/

    private class OkAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 3326727851053451971L;

        public OkAction () {
            super (resource.getString ("btn_ok"));
        }

        public void actionPerformed (ActionEvent e) {
            String url = tfURL.getText();

            // This repeats the applet test from show, so a non-applet context always copies to the
            // clipboard regardless of which radio button is selected.
            if (ctx.getOptionComponent() instanceof Applet) {
                if (rbtCopyToClipboard.isSelected()) {
                    new AddBookmarkToClipboardAction
                        (ctx, url).invokeAction();
                    lblStatus.setText(resource.getString
                                      ("msg_bookmark_copied_to_clipboard"));
                } else {
                    // The Thread is only used as a Runnable. invokeLater runs its run() on the
                    // event dispatch thread after the current event finishes, and no new thread is
                    // started. The URL and name are read at that later time, not at click time.
                    Thread addBookMarkThread = new Thread() {
                    	public void run() {
                            new AddBookmarkAction (
                            ctx,
                            tfURL.getText(),
                            tfBookmarkName.getText ()).invokeAction();
                    	}                    	
                    };
                    SwingUtilities.invokeLater(addBookMarkThread);                    
                    // The bookmark path clears the status line instead of reporting a result.
                    lblStatus.setText(" ");
                }
            } else {
                new AddBookmarkToClipboardAction
                    (ctx, url).invokeAction();
                lblStatus.setText(resource.getString
                                  ("msg_bookmark_copied_to_clipboard"));
            }
            // The dialog hides right after the action. lblStatus is not reset in show, so a
            // clipboard message set here is still displayed the next time the dialog opens.
            BookmarkInterfaceDialog.this.setVisible(false);
        }

        /**
         * Returning false tells the validation framework not to display the validator's message.
         */
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns a blank, non-null message when ValidationUtils.checkEmptyString flags the name,
         * and null otherwise. Callers such as the StateController above treat null as valid. The
         * name is checked even in clipboard mode.
         */
        public String validate() {
            if (ValidationUtils.checkEmptyString(tfBookmarkName.getText())) {
                return "";
            } else {
                return null;
            }
        }
    }

    /**
     * Shared listener for both radio buttons. It enables the name label and field only while the
     * bookmark option is selected, then rebuilds the URL.
     */
    public void actionPerformed (ActionEvent e) {
        tfBookmarkName.setEnabled(rbtBookmark.isSelected()); 
        lblBookmarkName.setEnabled(rbtBookmark.isSelected()); 
        initUrl();
    }
    
    /**
     * Builds the default name by inserting the interface name into a localized message template.
     */
    private String getDefaultBookmarkName(Interface iface) {
        return resource.getMessage("msg_bookmark_interface_bookmark_name", 
                new String[]{iface.getInterfaceName()});
    }
    
    private void initUrl() {
        String strConnUrl = ctx.getAccess().getNodeAccess().getInterfaceBookmarkURL
        	(((InterfacePK)iface.getPrimaryKey()));

        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append((ctx.getAccess().isUseSSL())?"https://":"http://");
        
        String hostAddress = ctx.getAccess().getHostAddress();
        // A failed host lookup is only logged at debug level. The URL is still built from the host
        // string exactly as configured, not from a resolved address.
        try {
        	InetAddress objAddr = InetAddress.getByName(hostAddress);
        	objAddr.getHostAddress();
        } catch (UnknownHostException ignored) {
            ctx.getLog().debug(ignored.getMessage());
        }
        
        sbUrl.append(hostAddress);
        sbUrl.append((ctx.getAccess().isUseSSL())?":443":
                (ctx.getAccess().getHostPort() != -1)?
                        ":" + ctx.getAccess().getHostPort():"");
        // The path from getInterfaceBookmarkURL is appended as returned, directly after the host
        // or port.
        sbUrl.append(strConnUrl);
        tfURL.setText(sbUrl.toString());
    }
    
}
