/*
 * Scheduled-task input for switching an outlet port's power state. One combo lists the outlet port
 * keys from the TaskManagerCache, and another lists three integer status codes that an inner
 * renderer shows as localized text. getCommand reads both selections into a
 * SetOutletPortStatusCommand, and setCommand writes them back, reporting a
 * MissingScheduledResourceError when the stored port is not in the cache. getErrors only requires
 * that a port be selected.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.port.SetOutletPortStatusCommand;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.utils.combo.PortComboBox;
import com.cydavik.cc.ui.utils.renderers.AssociablePortListCellRenderer;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OutletPortPowerManagementInputPane extends BaseTaskInputPane implements Validatable {
		
	/**
	 * Holds OutletPortPK items; when a command is restored, the selection goes through
	 * setSelectedPort rather than setSelectedItem.
	 */
	private PortComboBox cmbOutletPorts;
	/**
	 * Holds Integer status codes, which are compared by value when a status is restored.
	 */
	private JComboBox cmbPowerStatuses;
	
	public OutletPortPowerManagementInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
		// Set after super returns, so the help page key is applied after the base constructor's
		// work is done.
		putClientProperty("help_page", "taskManagerOutletPowerManager.html");
	}
	
	protected void initComponents() {
		JPanel main = new JPanel();
		main.setLayout(new GridBagLayout());
		
		setLayout(new GridBagLayout());
		// The form sits inside a scroll pane that fills the whole pane with weight 1,1, so it
		// scrolls rather than shrinks when space is short.
		JScrollPane scroll = new JScrollPane(main);
		add(scroll, new GridBagConstraints(
				0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, 
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// The port keys are copied into a Vector when the pane is built; if the list is non-empty,
		// its first port starts selected.
		cmbOutletPorts = new PortComboBox(new Vector<OutletPortPK>(getAllOutletPortsPKs()));
		cmbOutletPorts.putClientProperty("help_page", "taskManagerOutletPowerManager.html#ouletPorts");
		// The renderer receives the devices-ports cache from the context to draw each port key.
		cmbOutletPorts.setRenderer(new AssociablePortListCellRenderer(ctx.getDevicesPortsCache()));
		
		// Column 0 holds labels with no fill, and column 1 holds the combos with horizontal weight
		// 1 so they take any extra width.
		main.add(new JLabel(resource.getString("lbl_task_manager_outlet_power_management_outlet_port")),
				new GridBagConstraints(
						0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
						GridBagConstraints.NONE,  new Insets(2, 2, 2, 2), 2, 2));
		main.add(cmbOutletPorts, new GridBagConstraints(
				1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 2, 2));
		
		cmbPowerStatuses = new JComboBox<Integer>(new Vector<Integer>(getAllPowerStatuses()));
		cmbPowerStatuses.putClientProperty("help_page", "taskManagerOutletPowerManager.html#powerStatusses");
		cmbPowerStatuses.setRenderer(new PortPowerStatusListCellRenderer());
		
		main.add(new JLabel(resource.getString("lbl_task_manager_outlet_power_management_power_status")),
				new GridBagConstraints(
						0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 
						GridBagConstraints.NONE,  new Insets(2, 2, 2, 2), 2, 2));
		main.add(cmbPowerStatuses, new GridBagConstraints(
				1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 2, 2));
		
		// An empty filler spanning both columns in row 2 with weight 1,1 absorbs the spare height,
		// so the two rows stay at the top.
		main.add(new JPanel(), new GridBagConstraints(
				0, 2, 2, 1, 1, 1, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 2, 2));
	}
	
	// Power status codes: 2 = on, 1 = off, 3 = recycle
	private Collection getAllPowerStatuses() {
		// The insertion order on, off, recycle is also the combo's order, so on is selected by
		// default.
		Collection collStatuses = new ArrayList();		
		collStatuses.add(new Integer(2));
		collStatuses.add(new Integer(1));
		collStatuses.add(new Integer(3));
		return collStatuses;
	}
	
	private Collection getAllOutletPortsPKs() {
		return taskManagerCache.getAllOutletPortsPKs();
	}
	
	private OutletPortPK getSelectedOutletPortPK() {
		// Null when the port list is empty, which is the case getErrors reports.
		return (OutletPortPK)cmbOutletPorts.getSelectedItem();		
	}
	
	private void setSelectedOutletPort( OutletPortPK portPK ) {
		cmbOutletPorts.setSelectedPort(portPK);
	}
	
	private int getPortPowerStatus() {
		return (Integer)cmbPowerStatuses.getSelectedItem();
	}
	
	private void setPortPowerStatus(int portPowerStatus) {
		// A new Integer equals the list entry with the same value, so the combo finds it; a code
		// not in the list leaves the current selection unchanged.
		cmbPowerStatuses.setSelectedItem(new Integer(portPowerStatus));
	}

	@Override
	public Command getCommand() {
		// Reads the current selections at call time; the port is null if no port is listed.
		return new SetOutletPortStatusCommand(getSelectedOutletPortPK(), getPortPowerStatus());
	}

	@Override
	public ErrorList setCommand(Command command) {
		ErrorList errorList = new ErrorList();
		
		MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(resource);
		SetOutletPortStatusCommand cmd = (SetOutletPortStatusCommand)command;
		
		OutletPortPK outletPortPK = cmd.getOutletPortPK();
		// A port absent from the cache is still passed to the combo below, and the
		// missing-resource key is recorded for the returned list.
		if( !taskManagerCache.existPort(outletPortPK) ) {
			missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_power_management_port");
		}
		setSelectedOutletPort(outletPortPK);
		setPortPowerStatus(cmd.getPowerStatus());
		
		// The error is added only if a resource was recorded, so a known port yields an empty,
		// non-null list.
		if( missingScheduledResourceError.hasMissingResources() ) {
			errorList.add(missingScheduledResourceError);
		}
		
		return errorList;
	}	
	
	/**
	 * Maps codes 1, 2 and 3 to localized off, on and recycle text. Null becomes empty text, and
	 * non-Integer values use toString. Any other Integer leaves the text null before it reaches
	 * the default renderer.
	 */
	private class PortPowerStatusListCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			String txt = null;
			if ( value == null ) {
				txt = "";
			} else if (value instanceof Integer) {
				int status = ((Integer)value).intValue();
				switch ( status ) {
				case 1:
					txt = resource.getString("cmb_task_manager_outlet_power_management_status_of");
					break;
				case 2:
					txt = resource.getString("cmb_task_manager_outlet_power_management_status_on");
					break;
				case 3:
					txt = resource.getString("cmb_task_manager_outlet_power_management_status_recycle");
					break;	
				}
			} else {
				txt = value.toString();
			}
			{
				return super.getListCellRendererComponent( list, txt, index, isSelected, cellHasFocus );
			}
		}
	}
	
	public ErrorList getErrors(){
		ErrorList errorList = new ErrorList();
		
		// A missing port is the only condition checked; the power status combo is not examined.
		if (getSelectedOutletPortPK() == null){
			errorList.add(new BError(resource.getString("msg_task_manager_outlet_power_management_no_target_specified")));			
		}
		
		return errorList;
	}
}
