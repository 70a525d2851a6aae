/*
 * Reuses the blade server port pane for KVM switch ports, always showing the blade server section
 * and using its own title.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;

public class EditKVMSwitchPortPane extends EditBladeServerPortPane {

  private static final long serialVersionUID = 2L;

  public EditKVMSwitchPortPane(final CCContext ctx) {
    super(ctx);
  }

  @Override
  public void initComponents() {
      super.initComponents();
      this.bladeServerPortElements.setVisible(true);
  }

  @Override
  public String getTitle() {
      return resource.getString("main_edit_kvm_switch_port");
  }
}
