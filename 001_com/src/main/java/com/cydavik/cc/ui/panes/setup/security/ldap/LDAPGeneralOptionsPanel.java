/*
 * A Swing form for the general LDAP connection settings: server host and port, secure-connection
 * and anonymous-bind flags, bind credentials, and the user search base and filter. The constructor
 * builds the widgets first and only then copies values from the options object into them,
 * splitting the stored LDAP URL into host and port text. setData repeats that copy for a new
 * options object. Ticking anonymous bind greys out the credential rows, and toggling the secure
 * checkbox rewrites the port. Callers read edits back through the getters, which return live
 * widget contents; nothing here writes them into the options object.
 */
package com.cydavik.cc.ui.panes.setup.security.ldap;

import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.security.SecurityHelper;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class LDAPGeneralOptionsPanel extends JPanel implements ActionListener {
    /**
     * Action commands set on the two checkboxes so the shared actionPerformed handler can tell
     * which one fired.
     */
    private final static String CMD_ANONYMOUS_BIND = "CMD_ANONYMOUS_BIND";
    private final static String CMD_SSL = "CMD_SSL";

    private JLabel lblIPAddress;
    private JTextField txtIPAddress;
    private JLabel lblPort;
    private JTextField txtPort;
    private JCheckBox chkAnonymousBind;
    private JCheckBox chkSSL;
    private JLabel lblUsername;
    private JTextField txtUsername;
    private JLabel lblPassword;
    private LimitedLengthPasswordField txtPassword;
    private JLabel lblConfirmPassword;
    private LimitedLengthPasswordField txtConfirmPassword;
    private JLabel lblBaseDN;
    private LimitedLengthTextField txtBaseDN;
    private JLabel lblFilter;
    private JTextField txtFilter;

    private CCContext ctx;
    /**
     * Source of the values shown by populateData; it is only read, so user edits stay in the
     * widgets until a caller collects them through the getters.
     */
    private LdapOptions data;

    /**
     * initComponents must run before populateData, which writes into the fields it creates. The
     * cast throws ClassCastException if the options are some other SecurityOptions subtype.
     */
    public LDAPGeneralOptionsPanel(CCContext ctx, SecurityOptions options) {
        this.ctx = ctx;
        this.initComponents();
        data = (LdapOptions) options;
        populateData();
    }

    private void initComponents() {
        this.setLayout(new GridBagLayout());

        JPanel pnlMain = createMainPanel();
        this.add(pnlMain, new GridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2),0,0));

        // An empty filler panel with vertical weight 1.0 absorbs all extra height, keeping the
        // form (weighty 0.0) pinned to the top.
        this.add(new JPanel(), new GridBagConstraints(0,1,1,1,1.0,1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2,2,2,2),0,0));
    }

    private JPanel createMainPanel() {
        JPanel pnlMain = new JPanel();
        pnlMain.setLayout(new GridBagLayout());
        pnlMain.setBorder(new TitledBorder(this.ctx.getResourceBundle().getString("tlt_ldap_general_properties")));

        // IP Address
        lblIPAddress = new JLabel(this.ctx.getResourceBundle().getString("fld_ldap_ip_address"));
        txtIPAddress = new JTextField(15);
        txtIPAddress.putClientProperty("help_page", "ldapModule.html#ipAddress");

        pnlMain.add(lblIPAddress, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        pnlMain.add(txtIPAddress, new GridBagConstraints(1,0,2,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));

        // Port
        lblPort = new JLabel(this.ctx.getResourceBundle().getString("fld_ldap_port"));
        // Built with 1 and 0xffff (65535), the span of valid TCP port numbers.
        txtPort = new IntTextField(1, 0xffff);
        txtPort.putClientProperty("help_page", "ldapModule.html#port");

        pnlMain.add(lblPort, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        pnlMain.add(txtPort, new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));

        // anonymous bind checkbox
        chkAnonymousBind = new JCheckBox(this.ctx.getResourceBundle().getString("fld_ldap_anonymous_bind"));
        chkAnonymousBind.setVerticalAlignment(JCheckBox.TOP);
        chkAnonymousBind.setActionCommand(CMD_ANONYMOUS_BIND);
        chkAnonymousBind.addActionListener(this);
        chkAnonymousBind.putClientProperty("help_page", "ldapModule.html#anonymousBind");

        chkSSL= new JCheckBox(this.ctx.getResourceBundle().getString("fld_ldap_use_sasl"));
        chkSSL.putClientProperty("help_page", "ldapModule.html#useSSL");
        chkSSL.setActionCommand(CMD_SSL);
        chkSSL.addActionListener(this);
        // The SSL checkbox sits in grid row 3 and anonymous bind in row 4; row 2 holds nothing,
        // and GridBagLayout gives empty rows no height, so no gap appears.
        pnlMain.add(chkSSL, new GridBagConstraints(1,3,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        pnlMain.add(chkAnonymousBind, new GridBagConstraints(1,4,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));


        // username

        lblUsername = new JLabel(this.ctx.getResourceBundle().getString("fld_ldap_username"));
        txtUsername = new JTextField(40);
        txtUsername.putClientProperty("help_page", "ldapModule.html#username");

        pnlMain.add(lblUsername, new GridBagConstraints(0,5,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        pnlMain.add(txtUsername, new GridBagConstraints(1,5,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2,4,2,4),0,0));

        // password
        lblPassword = new JLabel(this.ctx.getResourceBundle().getString("fld_ldap_password"));
        txtPassword = new LimitedLengthPasswordField(64);
        txtPassword.putClientProperty("help_page", "ldapModule.html#password");

        pnlMain.add(lblPassword, new GridBagConstraints(0,6,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        pnlMain.add(txtPassword, new GridBagConstraints(1,6,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));

        // confirm password
        lblConfirmPassword = new JLabel(this.ctx.getResourceBundle().getString("fld_ldap_confirm_password"));
        txtConfirmPassword = new LimitedLengthPasswordField(64);
        txtConfirmPassword.putClientProperty("help_page", "ldapModule.html#confirmPassword");

        pnlMain.add(lblConfirmPassword, new GridBagConstraints(0,7,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        pnlMain.add(txtConfirmPassword, new GridBagConstraints(1,7,1,1,1.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));


        // A nested titled panel groups the search settings; it is added to the main panel in row
        // 8, spanning both columns.
        JPanel pnlDirectorySearch = new JPanel(new GridBagLayout());
        pnlDirectorySearch.setBorder(new TitledBorder(this.ctx.getResourceBundle().getString("tlt_ldap_directory_search_for_users")));

        // Base DN

        lblBaseDN = new JLabel(this.ctx.getResourceBundle().getString("fld_ldap_user_base_dn"));
        txtBaseDN = new LimitedLengthTextField(1024);
        txtBaseDN.putClientProperty("help_page", "ldapModule.html#ldapUserBase");

        // The ipadx of 10 widens the label cells so the two search labels line up with some slack.
        pnlDirectorySearch.add(lblBaseDN, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(10,5,2,5),10,0));
        pnlDirectorySearch.add(txtBaseDN, new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10,5,2,5),0,0));

        // User Filter
        lblFilter = new JLabel(this.ctx.getResourceBundle().getString("fld_ldap_user_filter"));
        txtFilter = new JTextField(40);
        txtFilter.putClientProperty("help_page", "ldapModule.html#ldapUserFilter");

        pnlDirectorySearch.add(lblFilter, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,5,10,5),10,0));
        pnlDirectorySearch.add(txtFilter, new GridBagConstraints(1,1,1,1,0.5,0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,new Insets(2,5,10,5),0,0));

        pnlMain.add(pnlDirectorySearch, new GridBagConstraints(0,8,2,1,1.0,0.0,GridBagConstraints.LINE_START, GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));

        return pnlMain;
    }

    public JComponent getContainer() {
        return this;
    }

    public void setData(LdapOptions data) {
        this.data = data;
        this.populateData();
    }

    private void populateData() {
        // Populate panel
        String fullURL = this.data.getLdapUrl();
        String host = retrieveHostname(fullURL);
        String port = retrievePort(fullURL);

        txtIPAddress.setText(host);
        txtPort.setText(port);

        boolean b = SecurityHelper.getBooleanForField(this.data.getLdapIsAnonymousBind());
        chkAnonymousBind.setSelected(b);
        boolean useSSL = SecurityHelper.isSecureLDAPProtocol(this.data.getLdapIsSecureConnection());
        chkSSL.setSelected(useSSL);

        txtUsername.setText(this.data.getLdapLoginPrincipal());
        // Both password fields receive the same stored credential, so getPassword and
        // getConfirmPassword return equal strings until the user edits one.
        txtPassword.setText(this.data.getLdapLoginCredential());
        txtConfirmPassword.setText(this.data.getLdapLoginCredential());
        txtBaseDN.setText(this.data.getLdapUserBase());
        txtFilter.setText(this.data.getLdapUserFilter());

        // Needed because JCheckBox.setSelected does not fire an ActionEvent, so actionPerformed
        // would not update the credential rows after loading.
        this.setInputsEnabledState();
    }

    /**
     * Credential rows are enabled only when anonymous bind is off. The anonymous-bind branch of
     * actionPerformed applies the same rule inline, so a change here must be made there as well.
     */
    private void setInputsEnabledState() {
        boolean isAnonymousBindSelected = chkAnonymousBind.isSelected();
        lblUsername.setEnabled(!isAnonymousBindSelected);
        txtUsername.setEnabled(!isAnonymousBindSelected);

        lblPassword.setEnabled(!isAnonymousBindSelected);
        txtPassword.setEnabled(!isAnonymousBindSelected);

        lblConfirmPassword.setEnabled(!isAnonymousBindSelected);
        txtConfirmPassword.setEnabled(!isAnonymousBindSelected);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (CMD_ANONYMOUS_BIND.equals(e.getActionCommand())) {
           boolean isAnonymousBindSelected = chkAnonymousBind.isSelected();
           lblUsername.setEnabled(!isAnonymousBindSelected);
           txtUsername.setEnabled(!isAnonymousBindSelected);

           lblPassword.setEnabled(!isAnonymousBindSelected);
           txtPassword.setEnabled(!isAnonymousBindSelected);

           lblConfirmPassword.setEnabled(!isAnonymousBindSelected);
           txtConfirmPassword.setEnabled(!isAnonymousBindSelected);
       }
      else if (CMD_SSL.equals(e.getActionCommand())) {
            // Selecting the checkbox sets 636 and clearing it sets 389, replacing whatever port
            // the user had typed.
            if(chkSSL.isSelected())
                txtPort.setText("636");
            else if(chkSSL.isSelected() == false)
                txtPort.setText("389");
            // Re-lays out the panel after the port text changes.
            this.validate();
        }
        
    }

    // retrieves the hostname or ip address from a full URL
    private static String retrieveHostname(String url) {
        // Null or empty input is returned unchanged, so a null URL leaves the host field empty.
        if (url == null || url.length() <= 0)
            return url;
        int index1 = url.indexOf("//") + 2;
        if(index1 <=0)
        	index1 =0;
        int index2 = url.lastIndexOf(":");
        if (index2 < index1)
            index2 = url.length();
        String hostname = url.substring(index1, index2);
        // hack for IPv6 address.
        index1 = hostname.indexOf("[") + 1;
        index2 = hostname.indexOf("]");
        if (index2 < index1)
            index2 = hostname.length();
        return hostname.substring(index1, index2);
    }

    // retrieves the port from a full URL
    private static String retrievePort(String url)
    {
        // Null or empty input falls back to 389, the default port also used when the SSL box is
        // cleared.
        if (url == null || url.length() <= 0) {
            return "389";
        }

        int index2 = url.lastIndexOf(":");
        if (index2 < 0 || index2 < url.indexOf("//"))
            return "389";
        return url.substring(index2+1).trim();
    }

    /**
     * The getters below read current widget state, so they reflect unsaved edits rather than the
     * options object.
     */
    public boolean getIsSSLChecked(){
        return this.chkSSL.isSelected();
    }

    public String getIPAddress() {
        return this.txtIPAddress.getText();
    }
    
    public String getPort() {
        return this.txtPort.getText();
    }
    
    public String getPassword() {
        // getPassword returns a char array; String.valueOf turns it into a String for the caller.
        return String.valueOf(this.txtPassword.getPassword());
    }

    public String getConfirmPassword() {
        return String.valueOf(this.txtConfirmPassword.getPassword());
    }

    public boolean getIsAnonymousBindChecked() {
        return this.chkAnonymousBind.isSelected();
    }

    public String getUsername() {
        return this.txtUsername.getText();
    }

    public String getBaseDN() {
        return this.txtBaseDN.getText();
    }

    public String getUserFilter() {
        return this.txtFilter.getText();
    }

}
