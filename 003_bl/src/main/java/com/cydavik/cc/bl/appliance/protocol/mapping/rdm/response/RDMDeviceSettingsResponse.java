/*
 * Builds a device settings snapshot from a tree node by dispatching on each child's name to a
 * nested response type. The access, management and Paragon parts are replaced on every match, and
 * applications accumulate in a list. Security is merged: both a Security child and a top-level
 * CommandCenter child update the same RDMDeviceSecurityResponse, so a command-center notification
 * and full security data end up in one object.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class RDMDeviceSettingsResponse extends RDMAbstractProtocolResponse {
    protected RDMDeviceAccessResponse rdmDeviceAccess;
    /**
     * Created lazily during parsing and only appended to, so repeated parses keep earlier
     * applications; setRdmDeviceApplication replaces the whole list.
     */
    protected List rdmDeviceApplication; //of RDMDeviceApplicationResponse type
    protected RDMDeviceSecurityResponse rdmSecurity;
    protected RDMManagementResponse rdmManagementResponse;
    protected RDMDeviceParagonResponse rdmParagonResponse;

    private static final long serialVersionUID = 939022667414462482L;


    public RDMDeviceAccessResponse getRdmDeviceAccess() {
        return this.rdmDeviceAccess;
    }

    public void setRdmDeviceAccess(RDMDeviceAccessResponse response) {
        this.rdmDeviceAccess = response;
    }

    public List getRdmDeviceApplication() {
        return this.rdmDeviceApplication;
    }

    public void setRdmDeviceApplication(List applications) {
        this.rdmDeviceApplication = applications;
    }

    public RDMDeviceSecurityResponse getRdmSecurity() {
        return this.rdmSecurity;
    }

    public void setRdmSecurity(RDMDeviceSecurityResponse response) {
        this.rdmSecurity = response;
    }

    public RDMManagementResponse getRdmManagementResponse() {
        return rdmManagementResponse;
    }

    @Override
    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        if (this.rdmDeviceApplication == null) {
            this.rdmDeviceApplication = new ArrayList();
        }
        TreeIter iter = node.getChilds();

        while (iter.hasNext()) {
            TreeNode tn = iter.next();

            if (tn.getName().equals("DeviceAccess")) {
                RDMDeviceAccessResponse da = new RDMDeviceAccessResponse();
                da.parseTreeNode(tn);
                setRdmDeviceAccess(da);

            } else if (tn.getName().equals("Application")) {
                RDMDeviceApplicationResponse da = new RDMDeviceApplicationResponse();
                da.parseTreeNode(tn);
                rdmDeviceApplication.add(da);
            } else if (tn.getName().equals("Security")) {

                // Reusing an existing security object keeps any values the new node does not
                // carry. For example, EncryptionMode text that maps to no known mode leaves the
                // earlier encryptionMode in place, and a Security node without CommandCenter keeps
                // the command-center part stored before.
                RDMDeviceSecurityResponse ds = null;

                RDMDeviceSecurityResponse oldRdmSecurity = this.getRdmSecurity();
                if (oldRdmSecurity == null) {
                    ds = new RDMDeviceSecurityResponse();
                } else {
                    ds = oldRdmSecurity;
                }

                ds.parseTreeNode(tn);
                // This only changes the field when a fresh object was made; for a reused one it
                // stores the same reference again.
                setRdmSecurity(ds);
            } else if (tn.getName().equals("Management")) {
                this.rdmManagementResponse = new RDMManagementResponse();
                this.rdmManagementResponse.parseTreeNode(tn);
            } else if (tn.getName().equals("Paragon")) {
                this.rdmParagonResponse = new RDMDeviceParagonResponse();
                this.rdmParagonResponse.parseTreeNode(tn);
            } else if (tn.getName().equals("CommandCenter")) {
                //handle CC security notification - CC is part of security
                RDMDeviceSecurityResponse ds = null;
                RDMDeviceSecurityResponse oldRdmSecurity = this.getRdmSecurity();
                if (oldRdmSecurity == null) {
                    ds = new RDMDeviceSecurityResponse();
                } else {
                    ds = oldRdmSecurity;
                }
                // Unlike the Security branch, only the command-center part is replaced here.
                // Encryption, data stream and idle-logout settings on an existing security object
                // stay as they were.
                RDMDeviceSecurityCommandCenterResponse cc = new RDMDeviceSecurityCommandCenterResponse();
                cc.parseTreeNode(tn);
                ds.setRdmCommandCenter(cc);
                setRdmSecurity (ds);
            }
        }
    }

    public RDMDeviceParagonResponse getRdmParagonResponse() {
        return rdmParagonResponse;
    }
}
