package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.ui.CCContext;

public class DeleteVirtualNodeStrategy extends DefaultMenuStrategy {

  public DeleteVirtualNodeStrategy(CCContext ctx) {
    super(ctx);
  }

  @Override
  public boolean shouldEnable() {
    // is a vm selected in the tree on the left?
    Node node = ctx.getMainPane().getSelectedNode();
    if (node != null && node.getVirtualNode()) {
      // a virtual node with an entity other than a VMware virtual machine can't be deleted
      if (node.getEntityId() != null && !node.getEntityId().startsWith("com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine")) {
        return false;
      }
    }

    // is an interface selected in the upper right section?
    Interface iface = ctx.getMainPane().getSelectedInterface();
    // The interface check runs even when a node passed the first check, so either one can disable
    // the item.
    if (iface != null) {
      // virtual machine interfaces can't be deleted
      if (iface instanceof VMKVMInterface || iface instanceof VIWebInterface) {
        return false;
      }
    }
    
    // Falls back to the default, which is always true.
    return super.shouldEnable();
  }
}
