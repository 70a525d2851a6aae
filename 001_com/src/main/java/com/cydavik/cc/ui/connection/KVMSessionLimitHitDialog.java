/*
 * Shows a non-resizable warning dialog saying a KVM connection was refused, and can list the ports
 * where the current user already holds sessions. Both constructors set the title, then call
 * initializeComponents, which lays everything out on a GridBagLayout and packs the dialog. When
 * listSessions is TRUE, the interface is resolved to its port and then to the appliance that owns
 * the sessions. The port name of each of the user's sessions on that appliance becomes one list
 * entry; otherwise only the message and the OK button are shown. centerDialog sizes the dialog and
 * places it relative to the context's option component.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.component.TelmezoHTMLMultilineLabel;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class KVMSessionLimitHitDialog extends CCDialog {
	private SortableTableModel model;
	private JTable				tblGroupContents;
	private JButton   			btnClose;
	private Boolean listSessions;
	private TableSorter sorter;
	
	
	/**
	 * Table-model form: passes a null interface and leaves listSessions null, so the session
	 * lookup and the list rows are skipped and the dialog shows only the message and button.
	 */
	public KVMSessionLimitHitDialog(CCContext ctx, String title, SortableTableModel model) {
		super(ctx);
	    ((JComponent) getContentPane()).putClientProperty("help_page", "KVMSessionLimitHitDialog.html");   
	    setTitle(resource.getString("lbl_kvm_connection_denied"));
		this.model = model;
		initializeComponents(ctx, null);
	}
	
	/**
	 * Interface form: iface must be an OutOfBandInterface whenever listSessions is TRUE, because
	 * initializeComponents casts it to read the port key; a null or FALSE flag skips that path.
	 */
	public KVMSessionLimitHitDialog(CCContext ctx, Interface iface, Boolean listSessions, Component parent) {
		super(ctx,parent,null);
		this.listSessions = listSessions;
		// A fresh JPanel replaces the content pane before initializeComponents sets its layout and
		// adds components to it.
		setContentPane(new JPanel());
	    setTitle(resource.getString("lbl_kvm_connection_denied"));
	    initializeComponents(ctx, iface);
	}
	
	@Override
	protected void initComponents() {

	}
	
	private void initializeComponents(CCContext ctx, Interface iface) {
		setResizable(false);
		
		getContentPane().setLayout(new GridBagLayout());
		
		Integer rowCount = 0;
		
		JLabel lblConDeniedIcon = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
		JLabel lblConDenied = new JLabel(resource.getString("lbl_kvm_connection_denied")+ ":");
		TelmezoHTMLMultilineLabel lblConDeniedMsg = new TelmezoHTMLMultilineLabel(resource.getString("msg_kvm_connection_denied"));
		
		JLabel lblSessionList = new JLabel(resource.getString("lbl_kvm_session_list"));
		TitledBorder tbKVMSessionList = new TitledBorder(resource.getString("lbl_kvm_session_list"));
		
		Vector portsList = new Vector();
		// Boolean.TRUE.equals treats a null flag, as left by the first constructor, the same as
		// FALSE.
		if(Boolean.TRUE.equals(listSessions))
		{
			Port port = ctx.getDevicesPortsCache().getPort(((OutOfBandInterface)iface).getPortPK());
			AppliancePK appliancePk = null;
			// blade and DSAM ports report their sessions on the parent appliance
			if (port instanceof BladeServerPort) {
				Appliance appliance = ctx.getAccess().getApplianceAccess().getAppliance(port.getAppliancePK());
				if (appliance != null) {
					// Assumes the appliance of a blade port is a BladeChassis; if the appliance is
					// not found, appliancePk stays null for the session query.
					appliancePk = ((BladeChassis)appliance).getParentAppliancePk();
				}
			} else if (port instanceof DsamPort) {
				Appliance appliance = ctx.getAccess().getApplianceAccess().getAppliance(port.getAppliancePK());
				if (appliance != null) {
					appliancePk = ((Dsam)appliance).getParentAppliancePk();
				}
			} else {
				appliancePk = port.getAppliancePK();
			}
			// Sessions are fetched for the resolved appliance and the logged-in username; each
			// session's port name is appended in iteration order, duplicates included.
			Collection activeSessions = ctx.getAccess().getApplianceAccess().getApplianceSessionsForUser(appliancePk,
					ctx.getAccess().getLoginSession().getLoginId().getUsername());
			Iterator iter = activeSessions.iterator();
			while (iter.hasNext()) {
				ApplianceSessionInfo info = (ApplianceSessionInfo) iter.next();
				portsList.add(info.getPortName());
			}
		}	
		// The list is built even when it is empty, but it is only added to the layout when
		// listSessions is TRUE.
		JList dataList = new JList(portsList);
		dataList.setBackground(this.getBackground());
		dataList.setFocusable(false);
		// Matching the dialog and selection backgrounds and turning off focus make clicks leave no
		// visible selection, so the list reads as static text.
		dataList.setSelectionBackground(dataList.getBackground());
		JScrollPane jspKVMSessionList = new JScrollPane(dataList);
		jspKVMSessionList.setAutoscrolls(true);
		jspKVMSessionList.setPreferredSize(new Dimension(350, 150));
		jspKVMSessionList.setMinimumSize(new Dimension(350, 150));
		// TitledBorder.getBorder returns only the inner frame border, so the scroll pane gets the
		// frame without the title text; the heading comes from lblSessionList placed above it.
		jspKVMSessionList.setBorder(tbKVMSessionList.getBorder());
		
		// Row 0 holds the icon, heading, message and spacer in columns 0 to 3.
		getContentPane().add(lblConDeniedIcon, new GridBagConstraints(0, rowCount, 1, 1, 0.0d, 0.0d,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(20, 20, 0, 0), 0, 0));
		getContentPane().add(lblConDenied, new GridBagConstraints(1, rowCount, 1, 1, 0.0d, 0.0d,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(20, 20, 0, 0), 0, 0));
		getContentPane().add(lblConDeniedMsg, new GridBagConstraints(2, rowCount, 1, 1, 0.0d, 0.0d,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(15, 10, 0, 20), 0, 0));
		
		//spacer column to the right of the message
		final JLabel lblSpacer = new JLabel("        ");
		getContentPane().add(lblSpacer, new GridBagConstraints(3, rowCount, 1, 1, 0.0d, 0.0d,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(20, 20, 20, 20), 0, 0));

		Integer previousRow = rowCount;
		// Worked rows: without the list the button lands in row 1; with it the label takes row 1,
		// the scroll pane takes row 2 spanning columns 2 and 3, and the button takes row 3.
		rowCount++;
		if (Boolean.TRUE.equals(listSessions)){
		getContentPane().add(lblSessionList, new GridBagConstraints(2, rowCount, 1, 1, 0.0d, 0.0d,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(10, 10, 0, 0), 0, 0));
		Integer sessionLabelRow = rowCount;
		rowCount++;
		getContentPane().add(jspKVMSessionList, new GridBagConstraints(2, rowCount, 2, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(10, 10, 0, 0), 0, 0));
		Integer sessionListRow = rowCount;
		rowCount++;
		}

		btnClose = new JButton(new HideAction(this, resource.getString("btn_ok")));
		btnClose.putClientProperty("help_page","groupContentView.html#closeButton");
		// The button spans all four columns and takes the only horizontal weight, so it sits
		// centred under the whole content.
		getContentPane().add(btnClose, new GridBagConstraints(0, rowCount, 4, 1, 1.0d, 0.0d,GridBagConstraints.CENTER, GridBagConstraints.NONE,new Insets(20, 20, 20, 20), 0, 0));
		pack();
	}

	@Override
	protected void centerDialog(int width, int height) {
		// Uses the given width and height as they are, then positions the dialog relative to the
		// context's option component.
		setSize(width, height);
		setLocationRelativeTo(ctx.getOptionComponent());
	}

}
