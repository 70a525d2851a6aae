package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

/**
 *Represents device security, device encryption mode and device datastream.
 *Contains <code>CommandCenter</code> and <code>LogoutIdleUsers</code> entries.
 * **/
public class RDMDeviceSecurityResponse extends RDMAbstractProtocolResponse {
    
    private static final long serialVersionUID = 3256441412957385267L;
    
    /**
     * Raw numeric codes the device sends for the encryption mode, matched exactly in
     * setEncryptionMode; any other value leaves encryptionMode unchanged.
     */
    private static final long SECURITY_ENCRYPTION_AUTO     = 28728;
    private static final long SECURITY_ENCRYPTION_RC4      = 28696;
    private static final long SECURITY_ENCRYPTION_AES128   = 28706;
    private static final long SECURITY_ENCRYPTION_AES256   = 28708;
    /**
     * Raw data stream codes: 1 maps to "off" and 7 maps to "on"; any other value leaves dataStream
     * unchanged.
     */
    private static final long SECURITY_DATASTREAM_OFF      = 1;
    private static final long SECURITY_DATASTREAM_ON       = 7;

    protected RDMDeviceSecurityLogoutIdleUsersResponse logoutIdleUsersResponse;
    protected RDMDeviceSecurityCommandCenterResponse rdmCommandCenter;  
    protected String encryptionMode;
    protected String dataStream;
        
    /**
    * Gets the rdmCommandCenter.
    * 
    * @return the command center security settings
    */
    public RDMDeviceSecurityCommandCenterResponse getRdmCommandCenter() {
        return this.rdmCommandCenter;
    }

    /**
    * Sets the rdmCommandCenter.
    * 
    * @param response
    *            The command center security settings to set
    */
    public void setRdmCommandCenter(RDMDeviceSecurityCommandCenterResponse response) {
        this.rdmCommandCenter = response;
    }
        
    /**
    * Gets the logoutIdleUsersResponse.
    * 
    * @return the logout idle users settings
    */
    public RDMDeviceSecurityLogoutIdleUsersResponse getLogoutIdleUsersResponse() {
        return this.logoutIdleUsersResponse;
    }
    
    /**
    * Sets the logoutIdleUsersResponse.
    * 
    * @param response
    *            The logoutIdleUsersResponse to set
    */
    public void setLogoutIdleUsersResponse(RDMDeviceSecurityLogoutIdleUsersResponse response) {
        this.logoutIdleUsersResponse = response;
    }

    /**
     * @return the encryptionMode
     */
    public String getEncryptionMode() {
        return encryptionMode;
    }

    /**
     * @return the dataStream
     */
    public String getDataStream() {
        return dataStream;
    }

    /**
     * @param strEncryptionMode the numeric RDM encryption mode to map to the encryptionMode
     */
    public void setEncryptionMode(String strEncryptionMode) {
        if (strEncryptionMode != null) {
            // A non-numeric string throws NumberFormatException here, which propagates out of
            // parseTreeNode.
            long rdmEncryption = Long.parseLong(strEncryptionMode);
            if (rdmEncryption == SECURITY_ENCRYPTION_AUTO)
                this.encryptionMode = "SSL/AUTO";
            else if (rdmEncryption == SECURITY_ENCRYPTION_RC4)
                this.encryptionMode = "SSL/RC4";
            else if (rdmEncryption == SECURITY_ENCRYPTION_AES128)
                this.encryptionMode = "SSL/AES-128";
            else if (rdmEncryption == SECURITY_ENCRYPTION_AES256)
                this.encryptionMode = "SSL/AES-256";
        }
    }

    /**
     * @param strDataStream the numeric RDM data stream value to map to the dataStream
     */
    public void setDataStream(String strDataStream) {
        if (strDataStream != null) {
            long rdmDataStream = Long.parseLong(strDataStream);
            if (rdmDataStream == SECURITY_DATASTREAM_OFF) 
                this.dataStream = "off";
            else if (rdmDataStream == SECURITY_DATASTREAM_ON)
                this.dataStream = "on";
        }
    }        
        
    @Override
    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        TreeIter iter = node.getChilds();
        
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
        
            if (tn.getName().equals("CommandCenter")) {
                RDMDeviceSecurityCommandCenterResponse ds = new RDMDeviceSecurityCommandCenterResponse();
                ds.parseTreeNode(tn);
                setRdmCommandCenter(ds);
                
            } else if (tn.getName().equals("LogoutIdleUsers")) {
                this.logoutIdleUsersResponse = new RDMDeviceSecurityLogoutIdleUsersResponse();
                this.logoutIdleUsersResponse.parseTreeNode(tn);
            } else if (tn.getName().equals("EncryptionMode")) {
                // The DataStream value is an attribute on the EncryptionMode element, so both are
                // read from the same child.
                setEncryptionMode(tn.getText());
                setDataStream(tn.getAttribute("DataStream"));
            }
        }
    }

}
