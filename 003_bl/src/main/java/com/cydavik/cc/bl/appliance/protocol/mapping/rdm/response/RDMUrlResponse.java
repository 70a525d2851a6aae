package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

/**
 * A URL of a device (the admin module of a blade chassis): host name, whether it is enabled,
 * the login and the names of the login form fields. isEnabled is true only for "1" or "true".
 */
public class RDMUrlResponse extends RDMAbstractProtocolResponse {

    private static final long serialVersionUID = -3075226140853914305L;

    protected String hostname;
    protected String enabled;
    protected String username;
    protected String password;
    protected String usernameField;
    protected String passwordField;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getEnabled() {
        return enabled;
    }

    public boolean isEnabled() {
        // "1", "true" and "TRUE" give true. "yes", "0" and null give false. "1" must match
        // exactly, while "true" ignores case.
        return "1".equals(enabled) || "true".equalsIgnoreCase(enabled);
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsernameField() {
        return usernameField;
    }

    public void setUsernameField(String usernameField) {
        this.usernameField = usernameField;
    }

    public String getPasswordField() {
        return passwordField;
    }

    public void setPasswordField(String passwordField) {
        this.passwordField = passwordField;
    }

    /**
     * Reads the Enabled attribute and the Hostname, Username, Password, UsernameField and
     * PasswordField children; a null node leaves the values unchanged.
     */
    public void parseTreeNode(TreeNode node) {
        // The base class gets the node before the null check, so it also sees a null node.
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        // An absent attribute leaves any earlier value in place instead of clearing it.
        if (node.getAttribute("Enabled") != null) {
            setEnabled(node.getAttribute("Enabled"));
        }
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            String name = tn.getName();
            // Unknown child names are ignored. When a child name repeats, the last one wins.
            if (name.equals("Hostname")) {
                setHostname(tn.getText());
            } else if (name.equals("Enabled")) {
                setEnabled(tn.getText());
            } else if (name.equals("Username")) {
                setUsername(tn.getText());
            } else if (name.equals("Password")) {
                setPassword(tn.getText());
            } else if (name.equals("UsernameField")) {
                setUsernameField(tn.getText());
            } else if (name.equals("PasswordField")) {
                setPasswordField(tn.getText());
            }
        }
    }
}
