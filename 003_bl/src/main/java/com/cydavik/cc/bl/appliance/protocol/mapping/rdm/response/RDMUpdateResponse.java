/*
 * Reads an RDM update reply's count from the node's own text, kept as a string with no numeric
 * check. A null node leaves the previous value.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeNode;

public class RDMUpdateResponse extends RDMAbstractProtocolResponse {
    protected String updateCount;
    
    private static final long serialVersionUID = -3538411576291418204L;
    
    
    /**
     * @return the updateCount
     */
    public String getUpdateCount() {
        return updateCount;
    }


    /**
     * @param updateCount the updateCount to set
     */
    public void setUpdateCount(String updateCount) {
        this.updateCount = updateCount;
    }


    public void parseTreeNode(final TreeNode node) {
        super.parseTreeNode( node );
        if(node==null)return;
        setUpdateCount(node.getText());
        
    }
}
