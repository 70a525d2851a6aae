/*
 * Wizard summary page that lists the devices added so far in a table, followed by a rich-text note
 * on the next step. The constructor chooses the table model once, by whether the login session has
 * IPv6 enabled. reload fills that model from the guided context's list of added devices.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.common.DeviceTableModel;
import com.cydavik.cc.ui.panes.common.DeviceV6TableModel;
import com.cydavik.cc.ui.utils.component.CCTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class DeviceSummaryPane extends SummaryPane {

	private AbstractTableModel deviceTableModel;
	
	public DeviceSummaryPane(CCContext ctx) {
		super(ctx);
		this.setLayout(new GridBagLayout());
		JLabel lbl = new JLabel(resource.getString("msg_guided_setup_following_devices_added"));
		this.add(lbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
		
		// reload repeats this check to cast the model to the matching class, so the session
		// setting must be the same at construction and at reload for that cast to hold.
		boolean ccV6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();
		
		
		if (ccV6Enabled) {
			deviceTableModel = new DeviceV6TableModel(ctx);
		}else {
			deviceTableModel = new DeviceTableModel(ctx);
		}
		
		JTable deviceTable = new CCTable(deviceTableModel);
		deviceTable.putClientProperty("help_page", "deviceSummary.html#deviceTable");
		JScrollPane jspSummary = new JScrollPane(deviceTable);
		jspSummary.setPreferredSize(new Dimension(100, 50));
		this.add(jspSummary, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		SpecialEditoryPane specialEditoryPane = new SpecialEditoryPane();
		// Two line breaks open the note, then a bold, underlined next-step heading, then the
		// explanation text.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<br>");
		buffer.append("<br>");
		String next_step = "<B><U>" + resource.getString("txt_guided_setup_task_explanation_next_step") + "</U></B>";
		buffer.append(next_step);
		buffer.append("<br>");
		buffer.append(resource.getString("txt_guided_setup_task_explanation_groups"));
		specialEditoryPane.setText(buffer.toString());
		this.add(specialEditoryPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}


	@Override
	public void reload() {
		List lstDeviceProperties = guidedContext.getAddedDevices();
		// A missing list is replaced by an empty one, so the model always receives a list.
		if (lstDeviceProperties == null) {
			lstDeviceProperties = new ArrayList();
		}
		
		boolean ccV6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();
		
		if (ccV6Enabled) {
			((DeviceV6TableModel)deviceTableModel).setDeviceProperties(lstDeviceProperties);
		}else {
			((DeviceTableModel)deviceTableModel).setDeviceProperties(lstDeviceProperties);
		}
				
		// A full data-changed event is fired because the model's content is replaced as a whole,
		// not row by row.
		deviceTableModel.fireTableDataChanged();
	}

	@Override
	public void reset() {

	}

	@Override
	public String getTitle() {
		return resource.getString("hdr_guided_setup_device_summary");
	}
	
	@Override
	public String getInvitationMessage() {
		return null;
	}

}
