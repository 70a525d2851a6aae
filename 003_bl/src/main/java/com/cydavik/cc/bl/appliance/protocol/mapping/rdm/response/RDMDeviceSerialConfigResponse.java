/*
 * Holds one serial port's settings read from a protocol tree node. parseTreeNode walks the node's
 * direct children and copies the text of each recognised child into the matching string field,
 * with no conversion. Children with other names are skipped, and apart from parsing, only the
 * setters write the fields.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

public class RDMDeviceSerialConfigResponse extends RDMAbstractProtocolResponse {
    protected String name;
    protected String baudRate;
    protected String dataBits;
    protected String parity;
    protected String stopBits;
    protected String handShakeMode;
    
    private static final long serialVersionUID = -5861179323598784934L;

    
    public String getBaudRate() {
        return baudRate;
    }

    public String getDataBits() {
        return dataBits;
    }

    public String getHandShakeMode() {
        return handShakeMode;
    }

    public String getName() {
        return name;
    }

    public String getParity() {
        return parity;
    }

    public String getStopBits() {
        return stopBits;
    }

    public void setBaudRate(String value) {
        this.baudRate = value;
    }

    public void setDataBits(String value) {
        this.dataBits = value;
    }

    public void setHandShakeMode(String value) {
        this.handShakeMode = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setParity(String value) {
        this.parity = value;
    }

    public void setStopBits(String value) {
        this.stopBits = value;
    }

    /**
     * Fields are never cleared first, so on a second call a child missing from the new node keeps
     * the value from the earlier parse. If a name appears twice among the children, the later one
     * wins, because each match overwrites the field.
     */
    @Override
    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        // A null node is still passed to the superclass first; after that, every field is left as
        // it was.
        if (node == null) {
            return;
        }
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();

            if (tn.getName().equals("Name")) {
                setName(tn.getText());
            } else if (tn.getName().equals("BaudRate")) {
                setBaudRate(tn.getText());
            } else if (tn.getName().equals("DataBits")) {
                setDataBits(tn.getText());
            } else if (tn.getName().equals("Parity")) {
                setParity(tn.getText());
            } else if (tn.getName().equals("StopBits")) {
                setStopBits(tn.getText());
            } else if (tn.getName().equals("HandShakeMode")) {
                setHandShakeMode(tn.getText());
            }
        }
    }   
}
