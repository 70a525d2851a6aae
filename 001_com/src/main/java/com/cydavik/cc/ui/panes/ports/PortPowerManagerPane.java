/*
 * Shows the outlets fed by one power-control port and lets the user switch them all on, all off,
 * or off and then on again. preExecute reads the port from the "cp_port" client property. execute
 * rebuilds the outletPorts map by scanning the devices-ports cache for outlet keys whose
 * associated port id matches that port, asking the port access layer for each outlet's status.
 * postExecute then fills in the name field and the outlet list. The three inner actions share that
 * map and the generalPowerState flag that fillInGui sets; each confirms with the user, sends the
 * change only to outlets not already in the target state, reloads statuses and redraws the list.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Manager panel for power control ports.
 */
@SuppressWarnings("serial")
public class PortPowerManagerPane extends CCActionPane {
    private JButton btnCancel;
    private JLabel lblPortName;
    private JTextField tfPortName;
    private JRadioButton rbtOn;
    private JRadioButton rbtOff;
    private JButton btnRecycle;
    private JPanel pnlOutletPorts;

    /**
     * Set in preExecute from the "cp_port" client property; while it is null, execute returns null
     * and postExecute skips both the GUI fill and setting shouldShowPanel.
     */
    private Port powerControlPort;

    /**
     * Keys are OutletPortPK instances, RiloPortPK included. Values that are not an OutletStatus
     * are the unknown text, and fillInGui and both turn methods treat those outlets as neither
     * known on nor known off.
     */
    private Map outletPorts = new HashMap(); // <PortPK, OutletStatus or "unknown" label>

    /**
     * True when at least one outlet reported on in the last fillInGui pass. TurnOnAction does
     * nothing while it is true and TurnOffAction does nothing while it is false, so it must be
     * recomputed by fillInGui after every change.
     */
    private boolean generalPowerState;

    public PortPowerManagerPane(CCContext ctx) {
        super(ctx);
    }

    @Override public void initComponents() {
        lblPortName = new JLabel(resource.getString("lbl_port_name"));
        add(lblPortName,
            new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        tfPortName = new JTextField();
        tfPortName.putClientProperty("help_page", "portPowerManager.html#portName");
        tfPortName.setEditable(false);
        add(tfPortName,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // The radio buttons carry the actions themselves, so picking one starts the change; the
        // button group keeps at most one selected, and each action puts the selection back when
        // the user declines.
        rbtOn = new JRadioButton(new TurnOnAction());
        rbtOn.putClientProperty("help_page", "portPowerManager.html#onButton");
        GUIUtils.setIcons(ctx, rbtOn);
        rbtOff = new JRadioButton(new TurnOffAction());
        rbtOff.putClientProperty("help_page", "portPowerManager.html#offButton");
        GUIUtils.setIcons(ctx, rbtOff);
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(rbtOn);
        btnGroup.add(rbtOff);
        btnRecycle = new JButton(new RecycleAction());
        btnRecycle.putClientProperty("help_page", "portPowerManager.html#recycleButton");

        // On, Off and Recycle share one row spanning both grid columns, between the port name and
        // the outlet list.
        JPanel pnlInternal = GUIUtils.constructButtonsPane(new Object[]{rbtOn, rbtOff, btnRecycle}, false);
        add(pnlInternal,
            new GridBagConstraints(0, 2, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        pnlOutletPorts = new JPanel();
        pnlOutletPorts.setLayout(new GridBagLayout());
        pnlOutletPorts.setBorder(new TitledBorder(resource.getString("tlt_ports")));
        // The outlet panel is the only row with vertical weight, so it takes any extra height when
        // the pane grows.
        add(pnlOutletPorts,
            new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "portPowerManager.html#closeButton");
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnCancel}, false);
        add(pnlButtons,
            new GridBagConstraints(0, 4, 2, 1, 1.0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));
        getStateControler().setStateControllerEnabled(false);
    }

    @Override public String getTitle() {
        return resource.getString("main_port_power_management");
    }

    public int getColumnsCount() { return 2; }


    @Override protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    @Override protected void preExecute() {
        super.preExecute();
        powerControlPort = (Port) getClientProperty("cp_port");
    }

    /**
     * The map is cleared before reloading so outlets no longer tied to the port drop out. A
     * non-null result is the map itself, even when it is empty.
     */
    @Override protected Object execute() {
        if (null == powerControlPort) {
            return null;
        }
        outletPorts.clear();
        getOutletStatuses();
        return outletPorts;
    }

    /**
     * With an empty map the port name still appears, and fillInGui leaves only the filler panel
     * with Off selected.
     */
    @Override protected void postExecute(Object obj) {
        if (null != obj) {
            tfPortName.setText(powerControlPort.getPortName());
            fillInGui();
            shouldShowPanel = true;
        }
        super.postExecute(obj);
    }

    @Override public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ae.getActionCommand();
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    //
    // for the port we need to loop through all the outlets it contains and get
    // their status
    /**
     * Fill the outlet ports map with port -> status information. (filtered by
     * power control port id)
     */
    private void getOutletStatuses() {
        // Compared below with Integer.equals on the power-control id, so a key whose associated id
        // is null never matches.
        Integer powerControlPortId = ((PortPK)powerControlPort.getPrimaryKey()).getId();
        Iterator ite = ctx.getDevicesPortsCache().getAllPortPks().iterator();
        while (ite.hasNext()) {
            PortPK portPk = (PortPK) ite.next();
            Integer portId = ctx.getDevicesPortsCache().getAssocPortId(portPk);
            // Only outlet keys tied to this power-control port are kept; keys of other types are
            // skipped even when their associated id matches.
            if (powerControlPortId.equals(portId)
                    && (portPk instanceof OutletPortPK)) {
                Object status = null;
                // Checked before the plain outlet call because a RiloPortPK reaching this line has
                // also passed the OutletPortPK test, and it needs its own status call.
                if (portPk instanceof RiloPortPK) { // rilo outlet port
                    status = access.getPortAccess().getRiloOutletPortStatus((RiloPortPK)portPk);
                } else {
                    status = access.getPortAccess().getOutletPortStatus((OutletPortPK) portPk);
                }
                // A null status is stored as the unknown text rather than skipped, so the outlet
                // still gets a row in the list.
                if (null == status) {
                    status = resource.getString("tc_outlet_unknown");
                }
                outletPorts.put(portPk, status);
            }
        }
    }

    /**
     * Method used to fill in the gui with existing ports and the current status
     */
    private void fillInGui() {
        // Clearing first stops rows from piling up, since this runs again after every on, off and
        // recycle.
        pnlOutletPorts.removeAll();
        // ports are added to the pnlOutlet ports based upon the map with their
        // port pk and values(port status)
        rbtOff.setSelected(true);
        // The pass starts from Off and switches to On at the first outlet reported on. For
        // example, statuses off, unknown, on give On selected and generalPowerState true, while
        // all-unknown statuses leave Off.
        generalPowerState = false;
        int gridRow = 0;
        // Rows follow HashMap iteration order, so outlets are not sorted by name or number.
        for (Iterator ite = outletPorts.entrySet().iterator(); ite.hasNext();) {
            Map.Entry entry = (Map.Entry) ite.next();
            OutletPortPK portPk = (OutletPortPK) entry.getKey();
            Object status = entry.getValue();
            JTextField tfPort = new JTextField(ctx.getDevicesPortsCache().getPortName(portPk));
            tfPort.setEditable(false);
            pnlOutletPorts.add(tfPort, new GridBagConstraints(0, gridRow, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                                                              GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
                                                              0, 0));

            // correct letter sizing
            JTextField tfPortStatus = new JTextField(5);
            tfPortStatus.setEditable(false);
            pnlOutletPorts.add(tfPortStatus,
                               new GridBagConstraints(1, gridRow, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            if (status instanceof OutletStatus) {
                boolean isOn = ((OutletStatus) status).getOutletOn();
                tfPortStatus.setText(isOn ? resource.getString("tc_outlet_on")
                                                                       : resource.getString("tc_outlet_off"));
                // The isSelected check means only the first outlet found on changes the state;
                // later on outlets change nothing.
                if (isOn && !rbtOn.isSelected()) {
                    // if one outlet port is ON -> general state is ON
                    rbtOn.setSelected(true);
                    generalPowerState = true;
                }
            } else {
                tfPortStatus.setText(resource.getString("tc_outlet_unknown"));
            }
            gridRow++;
        }
        // Add empty panel to take care of additional space
        pnlOutletPorts.add(new JPanel(),
                           new GridBagConstraints(0, gridRow, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    }

    // Set power state for all outlets + reload their statuses
    private void turnAllOn() {
        // Outlets already reported on are skipped, while off and unknown ones are all sent the
        // value 0. The Rilo overload is chosen first, as in getOutletStatuses.
        for (Iterator ite = outletPorts.entrySet().iterator(); ite.hasNext();) {
            Map.Entry entry = (Map.Entry) ite.next();
            OutletPortPK portPk = (OutletPortPK) entry.getKey();
            Object status = entry.getValue();
            if ((status instanceof OutletStatus) && ((OutletStatus) status).getOutletOn()) {
                continue;
            }
            boolean succ = false;
            if (portPk instanceof RiloPortPK) {
                succ = access.getPortAccess().setOutletPortStatus((RiloPortPK) portPk, 0);
            } else {
                succ = access.getPortAccess().setOutletPortStatus(portPk, 0);
            }
        }
        // Reloading here gives fillInGui real statuses, and it is what lets RecycleAction call
        // turnAllOn straight after turnAllOff: that second pass reads the statuses taken after the
        // off requests.
        outletPorts.clear();
        getOutletStatuses();
    }

    // Set power state for all outlets + reload their statuses
    private void turnAllOff() {
        // Mirrors turnAllOn: outlets reported off are skipped, and on and unknown ones are sent
        // the value 1 before the map is reloaded.
        for (Iterator ite = outletPorts.entrySet().iterator(); ite.hasNext();) {
            Map.Entry entry = (Map.Entry) ite.next();
            OutletPortPK portPk = (OutletPortPK) entry.getKey();
            Object status = entry.getValue();
            if ((status instanceof OutletStatus) && !((OutletStatus) status).getOutletOn()) {
                continue;
            }
            boolean succ = false;
            if (portPk instanceof RiloPortPK) {
                succ = access.getPortAccess().setOutletPortStatus((RiloPortPK) portPk, 1);
            } else {
                succ = access.getPortAccess().setOutletPortStatus(portPk, 1);
            }
        }
        outletPorts.clear();
        getOutletStatuses();
    }

    private class TurnOnAction extends CCProgressAction {
        private int option;
        public TurnOnAction() {
            super(PortPowerManagerPane.this.ctx, PortPowerManagerPane.this.resource.getString("tgb_on"));
        }

        @Override protected String getStatusMessage() {
            return PortPowerManagerPane.this.resource.getString("stm_turn_on_target_port");
        }

        @Override protected Object execute() {
            option = JOptionPane.CANCEL_OPTION;
            // While generalPowerState is already true, the outlets count as on and nothing is
            // asked or sent.
            if (generalPowerState) return null;
            // ask the user for confirmation
            option = JOptionPane.showConfirmDialog(
                ctx.getOptionComponent(), PortPowerManagerPane.this.resource.getString("msg_poweron_cont"),
                PortPowerManagerPane.this.resource.getString("msg_poweron"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            // Declining puts the selection back to Off, because picking this button has already
            // moved the group to On.
            if (option != JOptionPane.YES_OPTION) {
                rbtOff.setSelected(true);
                return null;
            }
            // The log entry and the redraw follow only a confirmed change; fillInGui also
            // recomputes generalPowerState from the reloaded statuses.
            turnAllOn();
            ctx.getLog().logExec("logx_port_power_on", new Object[] {powerControlPort.getPortName()});
            fillInGui();
            return null;
        }
    }

    private class TurnOffAction extends CCProgressAction {
        private int option;
        public TurnOffAction() {
            super(PortPowerManagerPane.this.ctx, PortPowerManagerPane.this.resource.getString("tgb_off"));
        }

        @Override protected String getStatusMessage() {
            return PortPowerManagerPane.this.resource.getString("stm_turn_off_target_port");
        }

        @Override protected Object execute() {
            option = JOptionPane.CANCEL_OPTION;
            // While no outlet is known to be on, there is nothing to switch off and no question is
            // asked.
            if (!generalPowerState) return null;
            // ask the user for confirmation
            option = JOptionPane.showConfirmDialog(
                ctx.getOptionComponent(), PortPowerManagerPane.this.resource.getString("msg_poweroff_cont"),
                PortPowerManagerPane.this.resource.getString("msg_poweroff"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            if (option != JOptionPane.YES_OPTION) {
                // Declining puts the selection back to On, which the Off pick had cleared.
                rbtOn.setSelected(true);
                return null;
            }
            turnAllOff();
            ctx.getLog().logExec("logx_port_power_off", new Object[] {powerControlPort.getPortName()});
            fillInGui();
            return null;
        }
    }

    /**
     * Unlike the on and off actions it ignores generalPowerState, so it asks and acts even when
     * every outlet is already off.
     */
    private class RecycleAction extends CCProgressAction {
        int option;
        public RecycleAction() {
            super(PortPowerManagerPane.this.ctx, PortPowerManagerPane.this.resource.getString("btn_recycle"));
        }

        @Override protected String getStatusMessage() {
            return PortPowerManagerPane.this.resource.getString("stm_recycle_target_port");
        }

        @Override protected Object execute() {
            // alert if the user is sure
            option = JOptionPane.showConfirmDialog(
                ctx.getOptionComponent(), PortPowerManagerPane.this.resource.getString("msg_powerreset_cont"),
                PortPowerManagerPane.this.resource.getString("msg_powerreset"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            if (option != JOptionPane.YES_OPTION) return null;
            // Off before on: because turnAllOff reloads the map, turnAllOn works from statuses
            // read after the off pass and sends on to each outlet that now reports off.
            turnAllOff();
            turnAllOn();
            ctx.getLog().logExec("logx_port_power_recycle", new Object[] {powerControlPort.getPortName()});
            fillInGui();
            return null;
        }
    }
}
