/*
 * Lists the open sessions of the device selected in the main pane and lets the user disconnect the
 * selected ones. preExecute records the device and registers this pane as an eventer listener.
 * execute fetches the device's sessions, and postExecute copies them into lstDeviceConnections and
 * refreshes the table model, which reads straight from that list. While the pane is open,
 * eventReceived adds and removes rows as session opened and session closed events arrive for the
 * same device, and hidePaneDelegated unregisters the listener. The disconnect action sends the
 * server the IDs of the selected sessions, widened by getSessionPKsToDisconnect, and shows a
 * warning if any of the selected sessions were not reported as disconnected.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.monitor.SessionClosedEvent;
import com.cydavik.cc.bl.event.objects.monitor.SessionOpenedEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class DisconnectUsersFromDevicePane extends CCActionPane implements EventerListener {

    static final long serialVersionUID = 0L;

    /**
     * The rows shown by the table model. Reads and changes go through synchronized blocks on this
     * list, because event callbacks change it as well as the pane itself.
     */
    private List lstDeviceConnections = new ArrayList();

    private DeviceSessionsTableModel tblModelDeviceSessions;

    private Appliance selectedDevice;
    
    private JTable tblDeviceConnections;

    /**
     * This stays false while super.postExecute runs, so a hidePaneDelegated call during that time
     * leaves the listener registered. It becomes true once postExecute has finished.
     */
    private boolean canRemovEventerListener;

    public DisconnectUsersFromDevicePane(CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "disconnectUsersFromDevice.html");
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }
    
    protected void preExecute() {
        super.preExecute();  
        
        // The device is captured here, before execute runs. The listener is registered at the same
        // time, so events that arrive during loading are already handled.
        this.selectedDevice = ctx.getMainPane().getSelectedDevice();
        ctx.getAccess().addEventerListener(this);
    }

    protected Object execute() {
        // An empty string marks "no device". postExecute turns it into an empty list, while a null
        // result is treated as a server error.
        if (selectedDevice == null)
            return "";
        AppliancePK devicePk = (AppliancePK) selectedDevice.getPrimaryKey();
        Collection collApplinaceSessions =
            ctx.getAccess().getApplianceAccess().getApplianceSessions(devicePk);
        return collApplinaceSessions;
    }

    public void hidePaneDelegated() {
        if (canRemovEventerListener) {
            ctx.getAccess().removeEventerListener(this);
        }
        // Passing null clears the device only when the main pane also has no selection; otherwise
        // the main pane's current device is kept.
        this.setSelectedDevice(null);
    }

    protected void postExecute(Object obj) {
        if (obj == null) {
            GUIUtils.showServerErrorMessage(ctx);
            return;
        }
        
        // The "" sentinel from execute becomes an empty list, so the table shows no rows instead
        // of an error.
        if (obj instanceof String) {
            obj = new ArrayList();
        }
        
        Collection collDeviceSessions = (Collection) obj;
        synchronized (lstDeviceConnections) {
            // A new ArrayList is built from the result, so later event-driven changes do not touch
            // the collection returned by the access layer.
            lstDeviceConnections = new ArrayList(collDeviceSessions);
        }
        tblModelDeviceSessions.fireTableDataChanged();
        shouldShowPanel = true;
        canRemovEventerListener = false;
        super.postExecute(obj);
        canRemovEventerListener = true;
    }
    
    public void initComponents() {

        tblModelDeviceSessions = new DeviceSessionsTableModel();
        tblDeviceConnections = new CCTable(tblModelDeviceSessions);
        tblDeviceConnections.putClientProperty("help_page", "disconnectUsersFromDevice.html#connectionsTable");
        JScrollPane jspDeviceConnections = new JScrollPane(tblDeviceConnections);

        JButton btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "disconnectUsersFromDevice.html#closeButton");

        // Disconnect button
        JButton btnDisconnect = new JButton(new DisconnectUserHeavyAction(ctx));
        btnDisconnect.putClientProperty("help_page", "disconnectUsersFromDevice.html#disconnectButton");

        this.add(jspDeviceConnections, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnDisconnect, btnCancel}, false);
        this.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
            GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        
        // The state controller is switched off for this pane.
        getStateControler().setStateControllerEnabled(false);
    }

    public String getTitle() {
        return this.resource.getString("main_disconnect_users_from_device");
    }
    
    
    public int getColumnsCount() {
        return 1;
    }
    
    
    private class DeviceSessionsTableModel extends AbstractTableModel {
        static final long serialVersionUID = 0L;

        public int getColumnCount() {
            return 4;
        }

        public int getRowCount() {
            // An empty or null list gives 0 rows.
            if (lstDeviceConnections == null)
                return 0;
            return lstDeviceConnections.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            ApplianceSessionInfo applianceSessionInfo = (ApplianceSessionInfo) lstDeviceConnections
                .get(rowIndex);
            switch (columnIndex) {
            case 0:
                // Every row shows the name of the pane's selected device, not a value taken from
                // the session.
                return selectedDevice.getName();
            case 1:
                String portName = applianceSessionInfo.getPortName();
                // A blank or null port gives the resource alone. Otherwise the value is
                // resource/port; for example, resource "serial" with port "p1" shows "serial/p1".
                return (portName == null || portName.trim().length() == 0)
                    ? applianceSessionInfo.getResource() : applianceSessionInfo.getResource()
                        + "/" + portName;
            case 2:
                String remoteUser = applianceSessionInfo.getRemoteUserName();
                String deviceUser = applianceSessionInfo.getUserName();
                // The user column is built from both names. Device user "admin" with remote user
                // "bob" gives "admin/bob". A remote user with no device user gives null. With no
                // remote user, the device user alone is shown.
                if (remoteUser == null && deviceUser == null)
                    return null;
                if (remoteUser != null) {
                    return deviceUser == null ? null : deviceUser + "/" + remoteUser;
                }
                return deviceUser;
            case 3:
                return applianceSessionInfo.getLoginTime();
            }

            return "";
        }

        public String getColumnName(int column) {
            switch (column) {
            case 0:
                return resource.getString("th_disconnect_users_from_device_device");
            case 1:
                return resource.getString("th_disconnect_users_from_device_resource");
            case 2:
                return resource.getString("th_disconnect_users_from_device_user");
            case 3:
                return resource.getString("th_disconnect_users_from_device_login_time");
            }

            return "";
        }
    }

    private class DisconnectUserHeavyAction extends CCProgressAction implements Validator {
        static final long serialVersionUID = 0L;

        public DisconnectUserHeavyAction(CCContext ctx) {
            super(ctx, resource.getString("btn_disconnect"));
        }

        protected String getStatusMessage() {
            return resource.getString("stm_disconnecting_users_from_device");
        }

        /**
         * The server is sent the expanded ID list. A null reply makes the action return FALSE;
         * otherwise it returns null.
         */
        protected Object execute() {
            Collection collDisconectedSessionsPks = ctx.getAccess().getApplianceAccess()
                .disconnectApplianceSessions((AppliancePK) selectedDevice.getPrimaryKey(),
                    getSessionPKsToDisconnect());
            if (collDisconectedSessionsPks == null) {
                return Boolean.FALSE;
            }
            Collection selectedSessionPks = getSelectedSessionPKs();
            // Removing the IDs the server reports as disconnected leaves only selected sessions
            // that stayed open. For example, if A, B and C are selected and A and C come back, B
            // remains and a warning is shown.
            selectedSessionPks.removeAll(collDisconectedSessionsPks);
            if (selectedSessionPks.size() != 0) {
                CCLoginID loginId = access.getLoginID();
                String superUserName = access.getUserAccess().getSuperUserName();
                // The warning text depends on whether the logged-in user name matches the super
                // user name, ignoring case.
                if (superUserName.equalsIgnoreCase(loginId.getUsername())) {
                    OptionPaneUtils.showWarningMessage(DisconnectUsersFromDevicePane.this, ctx,
                        resource.getString("warn_disconnect_users_superuser"));
                }else{
                    OptionPaneUtils.showWarningMessage(DisconnectUsersFromDevicePane.this, ctx,
                        resource.getString("warn_disconnect_users"));
                }
            }
            
            return null;
        }

        public String validate() {
            // A non-null result is the message to show; null means at least one row is selected.
            if (tblDeviceConnections.getSelectedRowCount() == 0) {
                return resource.getString("hdr_disconnect_users_from_device_select_user");
            }
            return null;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }
    }

    /**
     * Returns the session IDs of exactly the selected table rows, in selection order, with no
     * widening. The disconnect action compares these with the server's reply.
     */
    public List getSelectedSessionPKs() {

        List lstSelectedPKs = new ArrayList();
        int[] selectedRows = tblDeviceConnections.getSelectedRows();

        synchronized (lstDeviceConnections) {
            for (int i = 0; i < selectedRows.length; i++) {
                int index = selectedRows[i];
                ApplianceSessionInfo applianceSessionInfo = (ApplianceSessionInfo) lstDeviceConnections
                    .get(index);

                lstSelectedPKs.add(applianceSessionInfo.getSessionId());
            }
        }

        return lstSelectedPKs;
    }

    /**
     * Like getSelectedSessionPKs, except that a selected row with neither a port nor a resource
     * also pulls in every other listed session with the same non-null user name. For example,
     * selecting such a row for "alice" adds the IDs of all of alice's sessions.
     */
    private List getSessionPKsToDisconnect() {
        List lstSelectedPKs = new ArrayList();
        int[] selectedRows = tblDeviceConnections.getSelectedRows();

        synchronized (lstDeviceConnections) {
            for (int i = 0; i < selectedRows.length; i++) {
                int index = selectedRows[i];
                ApplianceSessionInfo applianceSessionInfo = (ApplianceSessionInfo) lstDeviceConnections
                    .get(index);
                lstSelectedPKs.add(applianceSessionInfo.getSessionId());
                if (applianceSessionInfo.getPortName() == null
                    && applianceSessionInfo.getResource() == null) {
                    for (int j = 0; j < lstDeviceConnections.size(); j++) {
                        ApplianceSessionInfo applianceSessionInfo2 = (ApplianceSessionInfo) lstDeviceConnections
                            .get(j);
                        // Sessions without a user name are skipped.
                        if (applianceSessionInfo2.getUserName() != null
                            && applianceSessionInfo2.getUserName().equals(
                            applianceSessionInfo.getUserName())
                            && !lstSelectedPKs.contains(applianceSessionInfo2.getSessionId())) {
                            lstSelectedPKs.add(applianceSessionInfo2.getSessionId());
                        }
                    }
                }
            }
        }

        return lstSelectedPKs;
    }

    public void addSessionInfo(ApplianceSessionInfo info) {
        synchronized (lstDeviceConnections) {

            for (Iterator it = lstDeviceConnections.iterator(); it.hasNext();) {
                ApplianceSessionInfo storedInfo = (ApplianceSessionInfo) it.next();
                // Any stored entry with the same session ID is removed before the new one is
                // appended, so a repeated opened event updates the row instead of duplicating it.
                if (storedInfo.getSessionId().equals(info.getSessionId())) {
                    it.remove();
                }
            }

            lstDeviceConnections.add(info);
        }
    }

    public void removeFromTableRow(String sessionId) {

        synchronized (lstDeviceConnections) {
            for (Iterator it = lstDeviceConnections.iterator(); it.hasNext();) {
                ApplianceSessionInfo storedInfo = (ApplianceSessionInfo) it.next();
                if (storedInfo.getSessionId().equals(sessionId)) {
                    it.remove();
                }
            }
        }
    }

    public void eventReceived(CCEvent event) {
        // The field is read once into a local variable, so the null check and the key comparisons
        // below all use the same device even if the field changes meanwhile.
        Appliance device = selectedDevice;
        if (device == null)
            return;
        if (event instanceof SessionOpenedEvent) {
            if (device.getPrimaryKey().equals(
                ((SessionOpenedEvent) event).getAppliancePk())) {
                SessionOpenedEvent soEvent = (SessionOpenedEvent) event;
                // Only sessions that have a resource, or that have neither a resource nor a
                // non-empty port, are added. A session with a null resource and a named port is
                // ignored.
                if (soEvent.getSessionInfo().getResource() != null
                    || soEvent.getSessionInfo().getResource() == null
                    && (soEvent.getSessionInfo().getPortName() == null || soEvent.getSessionInfo()
                        .getPortName().equals(""))) {
                    addSessionInfo(soEvent.getSessionInfo());
                    tblModelDeviceSessions.fireTableDataChanged();
                }
            }
        } else if (event instanceof SessionClosedEvent) {
            if (device.getPrimaryKey().equals(
                ((SessionClosedEvent) event).getAppliancePk())) {
                // Only the session ID from the closed event is used to find and drop the matching
                // rows.
                removeFromTableRow(((SessionClosedEvent) event).getSessionInfo().getSessionId());
                tblModelDeviceSessions.fireTableDataChanged();
            }
        }
    }

    public void setSelectedDevice(Appliance device) {
        // The main pane's current selection takes priority whenever it is non-null. The field is
        // cleared only when both the argument and the main pane's selection are null, and a
        // non-null argument is otherwise never stored.
        Appliance selectedDevice = ctx.getMainPane().getSelectedDevice();
        if (device == null && selectedDevice == null)
            this.selectedDevice = null;
        else if (selectedDevice != null)
            this.selectedDevice = selectedDevice;
    }
    
    public void actionPerformed(ActionEvent ae) {
    }
}
