/*
 * Builds a two-column form for upgrading one device's firmware. preExecute records the device
 * selected in the main panel, execute fetches that device's firmware list, and postExecute filters
 * the list by appliance type and product code into a combo box. The device field and the combo box
 * are shared with the inner action behind the OK button. That action asks for confirmation and
 * calls upgradeAppliance with the primary keys of the chosen device and firmware. On success it
 * logs the upgrade and reset and shows a status message.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX4_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.devices.ComboDeviceKeySelectionListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.renderers.FirmwareListCellReneder;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*Device Upgrade Panel- lets the user pick a firmware for the selected device and upgrade it. */


public class UpgradeDevicePane extends CCActionPane {

    static final long serialVersionUID = 0L;

    public UpgradeDevicePane(CCContext ctx) {
        // The constructor only tags the pane with its help page; the visible components are
        // created in initComponents.
        super(ctx);
        putClientProperty("help_page", "upgradeDevice.html");
    }

    //Creates and adds all GUI components to the panel
    public void initComponents(){
        // The GridBag layout uses labels in column 0 with no weight and fields in column 1 with
        // weightx 1.0, so the fields take any extra width; row 1 is the device, row 2 the firmware
        // and row 3 the buttons.
        lblAppliance= new JLabel(resource.getString("fld_device_name"));
        add(lblAppliance, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0, 0));
        tfAppliance = new BTextField();
        tfAppliance.putClientProperty("help_page", "upgradeDevice.html#appliance");
        // The field is read-only because the device is fixed by the selection captured in
        // preExecute and is written only by postExecute.
        tfAppliance.setEditable(false);
        add(tfAppliance, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0, 0));
        lblFirmware = new JLabel(resource.getString("fld_firmware_name"));
        add(lblFirmware, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0, 0));
        cmbFirmware = new JComboBox();
        keySelManager = new ComboDeviceKeySelectionListener();
        cmbFirmware.setKeySelectionManager(keySelManager);
        cmbFirmware.putClientProperty("help_page", "upgradeDevice.html#firmware");
        cmbFirmware.setRenderer(new FirmwareListCellReneder());
        add(cmbFirmware, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0, 0));
        btnUpgrade = new JButton(new UpgradeDeviceHeavyAction());// If user hits OK button the upgrade action is executed
        btnUpgrade.putClientProperty("help_page", "upgradeDevice.html#okButton");
        // Enter triggers the upgrade action and Escape, set just below, triggers the hide action.
        setEnterButton(btnUpgrade);
        btnCancel = new JButton(new HideAction(this,resource.getString("btn_cancel")));// Hides the pane if user hits cancel
        btnCancel.putClientProperty("help_page", "upgradeDevice.html#cancelButton");
        setEscapeButton(btnCancel);
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnUpgrade,btnCancel}, false);
        // The button row spans both columns, and weighty 1.0 with SOUTHEAST anchoring keeps it in
        // the bottom-right corner.
        add(pnlButtons, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2,0,4,5), 0, 0));
        getStateControler().setStateControllerEnabled(false);
    }

    public String getTitle() {
        return resource.getString("main_upgrade_device");
    }

    public int getColumnsCount() {
        // This matches the two GridBag columns used in initComponents.
        return 2;
    }

    // Gets the appliance which is selected to Execute
    protected void preExecute(){
        super.preExecute();
        // The device is captured here, before execute runs, and is read by execute, postExecute
        // and the upgrade action.
        appliance = pnlMain.getSelectedDevice();
    }
      //Loads all available firmwares of that particular Device selected
    protected Object execute() {
       // get the list of available firmwares for this appliance and return it
       return access.getFirmwareAccess().getAllFirmwaresForAppliance( (AppliancePK)appliance.getPrimaryKey());
    }
    // Updates the Devices available Firmwares to the Drop Down
    protected void postExecute(Object obj){
        // Null and any other non-collection result go straight to the superclass, leaving the form
        // untouched.
        if (!(obj instanceof Collection)) {
        	super.postExecute(obj);
        	return;
        }
    	Collection coll = (Collection) obj ;
        // This check always passes, since instanceof already returned false for null.
        if(coll != null){
            tfAppliance.setText(appliance.getName());
            // The combo is cleared first so firmware from a previously selected device does not
            // remain.
            cmbFirmware.removeAllItems();
            Iterator ite = coll.iterator();
            while(ite.hasNext()){
                Object fw = ite.next();
                // Entries that are not Firmware objects are dropped without notice.
                if(fw instanceof Firmware) {
                    // These two appliance types get every firmware, unfiltered.
                    if((appliance instanceof DominionKX4_101)|| (appliance instanceof DominionLX2)){
                        cmbFirmware.addItem(fw);
                    }else if(appliance instanceof DominionKX2){
                        // KX2 filtering is done by substring match on the firmware model. HKH and
                        // HKI keep only models containing "DKX2-8", which also matches "DKX2-808".
                        // QAW keeps only "DKX2-808" models. Any other code keeps everything except
                        // "DKX2-8" models, and keeps entries with a null model. For example, a
                        // "DKX2-808" model is listed for HKH but hidden for any other code.
                        if((((DominionKX2)appliance).getProductCode().equals("HKH"))
                            ||(((DominionKX2)appliance).getProductCode().equals("HKI"))){
                            if((((Firmware)fw).getModel() != null) && (((Firmware)fw).getModel().indexOf("DKX2-8") >= 0))
                                cmbFirmware.addItem(fw);
                        }else if(((DominionKX2)appliance).getProductCode().equals("QAW")){
                            if((((Firmware)fw).getModel() != null) && (((Firmware)fw).getModel().indexOf("DKX2-808") >= 0))
                                cmbFirmware.addItem(fw);
                        }else
                            if((((DominionKX2)appliance).getProductCode().equals("HKH"))
                               || (((DominionKX2)appliance).getProductCode().equals("HKI"))
                               || (((DominionKX2)appliance).getProductCode().equals("QAW"))
                               || ((((Firmware)fw).getModel() != null) && (((Firmware)fw).getModel().indexOf("DKX2-8") >= 0)))
                                continue;
                            else
                                cmbFirmware.addItem(fw);
                    }else if (appliance instanceof DominionKX2_101 ) {
                    	// Product code AAY keeps only models containing "DKX2-101-V2". Any other
                    	// code keeps every firmware except those models, including entries with a
                    	// null model.
                    	if(((DominionKX2_101)appliance).getProductCode().equals("AAY")){//DKX2-101-V2
                            if((((Firmware)fw).getModel() != null) && (((Firmware)fw).getModel().indexOf("DKX2-101-V2") >= 0))
                                cmbFirmware.addItem(fw);
                        }else{
                            if((((DominionKX2_101)appliance).getProductCode().equals("AAY"))
	                                || ((((Firmware)fw).getModel() != null) && (((Firmware)fw).getModel().indexOf("DKX2-101-V2") >= 0)))
	                                continue;
	                            else
	                                cmbFirmware.addItem(fw);

                        }
                    } else {
                        // Any other appliance type lists all firmware.
                        cmbFirmware.addItem(fw);
                    }
                }
            }
            // With an empty list the OK button is disabled, so an upgrade cannot start without a
            // choice.
            btnUpgrade.setEnabled(cmbFirmware.getModel().getSize() != 0);
            // The inherited shouldShowPanel flag is set only when a collection actually arrived.
            shouldShowPanel = true;
        }
        // The superclass is called only after the components are filled in.
        super.postExecute(obj);
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    private class UpgradeDeviceHeavyAction extends CCProgressAction {
       static final long serialVersionUID = 0L;
       /**
        * This holds the answer from the most recent confirmation dialog.
        */
       private int res;
       public UpgradeDeviceHeavyAction() {
           // The action uses the outer pane's context and the OK label.
           super(UpgradeDevicePane.this.ctx,resource.getString("btn_ok"));
          }

       protected String getStatusMessage() {
            return resource.getString("stm_upgrade_device");
           }

        protected Object execute() {
        	// Any answer other than Yes, including closing the dialog, returns null without
        	// upgrading.
        	res = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), resource.getString("msg_upgrade_cont"),
                    resource.getString("msg_reset"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        	if (res != JOptionPane.YES_OPTION) return null; 	
        	Firmware firmware = (Firmware)cmbFirmware.getSelectedItem();
        	// This guards against an empty combo with nothing selected.
        	if (firmware == null) return null;
        	
        	// The device and firmware are passed as their primary keys. The result decides between
        	// the success path and Boolean.FALSE.
        	boolean succ = access.getFirmwareAccess().upgradeAppliance(( AppliancePK)appliance.getPrimaryKey(), (FirmwarePK)firmware.getPrimaryKey(), true);
	            if (succ) {	
	            	// Two log entries are written on success, one for the upgrade and one for the
	            	// reset.
	            	ctx.getLog().logExec("logx_upgrade_device", new Object[] { appliance.getName() });
	                ctx.getLog().logExec("logx_reset_device", new Object[] { appliance.getName() });

	                // DominionKX4_101 devices get the upgrade-progress status text, and every
	                // other type gets the generic upgrade text.
	                if ( appliance instanceof DominionKX4_101 )
	                    ctx.getStatusPane().setStatus(resource.getString("ssm_device") + appliance.getName(), resource.getString("ssm_upgrade_progress"));
	                else
	                    ctx.getStatusPane().setStatus(resource.getString("ssm_device") + appliance.getName(), resource.getString("ssm_upgrade_device"));

	                ctx.getStatusPane().showPane();
	                // Null comes back both on success and on any earlier exit; only a false result
	                // from upgradeAppliance yields Boolean.FALSE.
	                return null;
	            }
	            
            return Boolean.FALSE;
        }
    }
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    private JButton btnUpgrade;
    private JButton btnCancel;
    private JLabel lblAppliance;
    private JTextField tfAppliance;
    private JLabel lblFirmware;
    /**
     * The combo holds the Firmware objects that the upgrade action casts from getSelectedItem.
     */
    private JComboBox cmbFirmware;
    /**
     * This is the shared device state, set in preExecute and read by postExecute and the upgrade
     * action.
     */
    private Appliance appliance;
    private ComboDeviceKeySelectionListener keySelManager;
}
