package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;

import java.util.Collection;
import java.util.Iterator;

/**
 * Provide access to Nodes Selection.
 * 
 *
 */
public abstract class NodeMenuStrategy extends DefaultMenuStrategy { 
    
    /**
     * @param ctx  CC context object
     */
    public NodeMenuStrategy(final CCContext ctx) {
        super(ctx);
    }

    abstract public boolean shouldEnable();

    /**
     * Gets Selected Node primary key.
     * @return NodePK or null if no Node is selected.
     */
    protected NodePK getSelectedNodePK(){
        final int manager = ctx.getMainPane().getSelectedManager();
        NodePK nodePK = null;        
        //We need to return node only if NODES Manager (1) is in active.
        if (manager == 1) {
            nodePK = ctx.getMainPane().getNodesPane().getSelectedNodePK();
        }
        return nodePK; 
    }
    
    /**
     * Gets Selected Interface primary key.
     * @return InterafcePK or null if no Interface is selected.
     */
    protected InterfacePK getSelectedInterfacePK() {
        final int manager = ctx.getMainPane().getSelectedManager();
        InterfacePK interfacePK = null;
        //We need to return interface only if NODES Manager (1) is in active.
        if (manager == 1) {
            interfacePK = ctx.getMainPane().getNodesPane().getSelectedInterfacePk();
        }
        return interfacePK; 
    }
    
    /**
     * Returns TRUE if the current selected node has a Secondary KVM port.
     * Otherwise, returns FALSE.
     * @return Boolean
     */
    protected boolean hasSecondaryPort(){
        // Unlike the methods above, this does not check the active manager.
        final Node node = ctx.getMainPane().getSelectedNode();
        if(node != null){
            final NodePK nodePK = (NodePK)node.getPrimaryKey();
            final Collection interfaces = ctx.getNodesCache().getAllInterfacesForNode(nodePK);
            if (interfaces != null && interfaces.size() > 0) {
                final Iterator iter = interfaces.iterator();
                while (iter.hasNext()) {
                    final Interface o = (Interface) iter.next();
                    if(o instanceof KVMInterface){
                        final KVMInterface kvmInterface = (KVMInterface)o;
                        // The literal must match the value returned by getInterfaceDualProperty
                        // exactly; primary interfaces do not match.
                        if ("SECONDARY_KVM_INTERFACE".equals(kvmInterface.getInterfaceDualProperty())){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
