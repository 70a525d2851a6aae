/*
 * Reads the port numbers that an RDM management reply gives for four services. parseTreeNode walks
 * the element's children and hands each CSC, CSCDiscovery, SXP or RFB child to one shared
 * IPPortResponse. It then copies that object's parsed port into the matching field. The getters
 * return these Integer values, which are null when a service child has no readable IPPort.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

public class RDMManagementResponse extends RDMAbstractProtocolResponse{
    
    private static final long serialVersionUID = -2586568373274541495L;
    
    private Integer cscPort;
    private Integer cscDiscoveryPort;
    private Integer sxpPort;
    private Integer rfbPort;
    
    public Integer getCscDiscoveryPort() {
        return cscDiscoveryPort;
    }
    public Integer getCscPort() {
        return this.cscPort;
    }
    public Integer getSxpPort() {
        return this.sxpPort;
    }
    public Integer getRfbPort() {
        return this.rfbPort;
    }
    /**
     * One instance is reused for every service child. Each parseTreeNode call must therefore reset
     * port before reading, and the caller copies getPort() out straight after each parse.
     */
    private class IPPortResponse extends RDMAbstractProtocolResponse{
        
        private static final long serialVersionUID = 3262548552165634089L;
        private Integer port;
        
        public void parseTreeNode(TreeNode node){
            super.parseTreeNode( node );
            // Cleared first, so a child without a valid IPPort yields null rather than the port
            // left over from the previous child parsed by the same instance.
            port=null;
            if (node==null){
                return;
            }
                
            TreeIter iter = node.getChilds();
            
            while(iter.hasNext()) {
                TreeNode tn = iter.next();
                // Only the first IPPort child counts. For text "8080", port becomes 8080. For
                // "80a", the NumberFormatException leaves port null and the loop still stops at
                // the break.
                if (tn.getName().equals("IPPort")) {
                    try {
                        this.port = new Integer(tn.getText());
                    } catch (NumberFormatException e) {}
                    break;
                }
            }
        }
        
        public Integer getPort(){
            return this.port;
        }
    }
    
    public void parseTreeNode(final TreeNode node) {
        super.parseTreeNode( node );
        
        if (node == null)
            return;

        TreeIter iter = node.getChilds();
        IPPortResponse portResponse = new IPPortResponse();
        // Children are matched by name and unmatched ones are ignored. A repeated service child
        // overwrites the earlier port, and a service whose child is absent keeps its prior field
        // value.
        while(iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("CSC")) {
                portResponse.parseTreeNode( tn );
                cscPort = portResponse.getPort();
            } else if (tn.getName().equals("CSCDiscovery")) {
                portResponse.parseTreeNode( tn );
                cscDiscoveryPort = portResponse.getPort();
            } else if (tn.getName().equals("SXP")) {
                portResponse.parseTreeNode( tn );
                sxpPort=portResponse.getPort();
            } else if ("RFB".equals( tn.getName() )) {
                portResponse.parseTreeNode( tn );
                rfbPort=portResponse.getPort();
            }
        }
    }
    

}
