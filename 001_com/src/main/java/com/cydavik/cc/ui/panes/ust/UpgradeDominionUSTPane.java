/*
 * Lays out a two-row GridBag form: the station name in a read-only field, and a combo of the
 * firmware that the access layer lists for that station. The constructor builds the widgets and
 * then fills them through fleshOutCombo. The enclosing main pane reads the user's choice through
 * getSelectedFirmware. Column 0 holds labels with weightx 0.0, and column 1 takes all horizontal
 * growth with weightx 1.0.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.ComboDeviceKeySelectionListener;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.renderers.FirmwareListCellReneder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * UpgradeDominionUSTPane - upgrade Dominion user
 * station firmware
 */
public class UpgradeDominionUSTPane extends JPanel {

    protected CCContext                  ctx;
    protected ConfigureDominionUSTContext usContext;

    private JLabel                        lblAppliance;
    private JTextField                    tfAppliance;
    private JLabel                        lblFirmware;
    private JComboBox                     cmbFirmware;
    /**
     * Installed on cmbFirmware, so typed keys pick items through ComboDeviceKeySelectionListener
     * instead of the combo's default manager.
     */
    private ComboDeviceKeySelectionListener keySelManager;

    protected DominionUST                  userStation;
    
    public UpgradeDominionUSTPane(
    	CCContext ctx,
		ConfigureDominionUSTContext usContext,
		DominionUST us)
    {
        this.ctx = ctx;
        this.usContext = usContext;
        this.userStation = us;
        
        this.setLayout(new GridBagLayout());

        lblAppliance = new JLabel(ctx.getResourceBundle().getString("fld_device_name"));
        // The label insets leave no right gap and the field insets leave no left gap, so each
        // label sits flush against its field.
        this.add(lblAppliance, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        tfAppliance = new BTextField();
        // Read-only: fleshOutCombo fills in the station name for reference only.
        tfAppliance.setEditable(false);
        this.add(tfAppliance, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));


        lblFirmware = new JLabel(ctx.getResourceBundle().getString("fld_firmware_name"));
        this.add(lblFirmware, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        
        // combo box display firmware file names based on its type
        cmbFirmware = new JComboBox();
        keySelManager = new ComboDeviceKeySelectionListener();
        cmbFirmware.setKeySelectionManager(keySelManager);
        // The items are Firmware objects, so this renderer decides the text shown for each one.
        cmbFirmware.setRenderer(new FirmwareListCellReneder());
        this.add(cmbFirmware, 
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
        

        // Must run after cmbFirmware and tfAppliance exist, since it writes into both.
        fleshOutCombo();
    }

    // show firmware in file combo box

    protected void fleshOutCombo() {
        // A raw Collection: getSelectedFirmware later casts the chosen element to Firmware, so the
        // collection must hold only Firmware objects.
        Collection fws = ctx.getAccess().getFirmwareAccess().getAllFirmwaresForAppliance((AppliancePK)userStation.getPrimaryKey());

        // On null the method returns before the name is set, which leaves both the field and the
        // combo empty. An empty collection still sets the name and clears the combo.
        if(fws == null){
            return ;
        }
        this.tfAppliance.setText(userStation.getName());
        
        // Clearing first keeps repeated calls from adding duplicate entries.
        cmbFirmware.removeAllItems();
        Iterator i = fws.iterator();
        while (i.hasNext()) {
            cmbFirmware.addItem(i.next());
        }
    }


    protected Firmware getSelectedFirmware() {
    	// Returns null when the combo is empty, which disables OK and makes execute return early.
    	return (Firmware) this.cmbFirmware.getSelectedItem();
    }
}
