package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog showing the details and contents of a device group from the Device Group report.
 */
public class DeviceGroupDataDetailsDialog extends CCReportDetailsDialog implements ActionListener {

	/**
	 * The content is built in initializeComponents from the constructor, once every field has been
	 * set.
	 */
	private static final long serialVersionUID = 0L;

	private CCContext ctx;
	private CCResourceBundle resource;
	private String deviceGroupName;
	private String defined;
	private String rule;
	private String userGroups;
	private SortableTableModel model;

	private String CMD_PRINT = "CMD_PRINT";

	private JTable tblGroupContents;
	private JButton btnClose;
	private TableSorter sorter;
	private JPanel pnlTop;

	public DeviceGroupDataDetailsDialog(CCContext ctx, String title, String deviceGroupName, String defined, String rule,
			SortableTableModel model, String userGroups) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		((JComponent) getContentPane()).putClientProperty("help_page", "groupContentView.html");

		this.setTitle(title);

		this.defined = defined;
		this.deviceGroupName = deviceGroupName;
		this.rule = rule;
		this.userGroups = userGroups;
		this.model = model;

		// This must run after the fields are assigned, because it reads deviceGroupName, defined,
		// rule, userGroups and model.
		initializeComponents();
	}

	/**
	 * Does nothing; the components are built in initializeComponents().
	 */
	@Override
	protected void initComponents() {
	}

	/**
	 * Initialize the components on the dialog.
	 */
	private void initializeComponents() {
		this.setModal(true);
		this.getContentPane().setLayout(new GridBagLayout());

		// add top panel
		pnlTop = new JPanel();
		JScrollPane jspTop = new JScrollPane(pnlTop);
		// With wrap 2, the name and defined labels share one row and their values share the next.
		// The labels and fields that follow use wrap or span to take a whole row.
		pnlTop.setLayout(new MigLayout("insets 2, wrap 2, fill"));

		// add device group name label
		JLabel lblDeviceGroupName = new JLabel(resource.getString("lbl_device_group_name"));
		pnlTop.add(lblDeviceGroupName, "gap 2 0 0 0");

		// add defined label
		JLabel lblDefined = new JLabel(resource.getString("lbl_defined"));
		pnlTop.add(lblDefined, "gap 2 0 0 0");

		// add device group name value
		JTextField tfDeviceGroupName = new JTextField(deviceGroupName);
		tfDeviceGroupName.setEditable(false);
		pnlTop.add(tfDeviceGroupName, "gapleft 2, growx");

		// add defined value
		JTextField tfDefined = new JTextField(defined);
		tfDefined.setEditable(false);
		pnlTop.add(tfDefined, "gapleft 2, growx");

		// add user groups label
		JLabel lblUserGroups = new JLabel(resource.getString("lbl_user_data_report_user_groups"));
		// wrap ends the row after this label, so the user groups value starts on a row of its own.
		pnlTop.add(lblUserGroups, "gap 2 0 0 0, wrap");

		// add user groups value
		JTextField tfUserGroups = new JTextField(userGroups);
		tfUserGroups.setEditable(false);
		pnlTop.add(tfUserGroups, "gapleft 2, span, growx");

		// add rule label
		JLabel lblRule = new JLabel(resource.getString("lbl_full_rule_string"));
		pnlTop.add(lblRule, "gap 2 0 0 0, wrap");

		// add rule value
		JTextField tfRule = new JTextField(rule);
		tfRule.setEditable(false);
		pnlTop.add(tfRule, "gapleft 2, span, growx");

		// add group contents table
		sorter = new TableSorter(model);
		// The table shows the model through the sorter, and linking the header lets a click on a
		// column sort it.
		tblGroupContents = new CCTable(sorter);
		sorter.setTableHeader(tblGroupContents.getTableHeader());
		tblGroupContents.putClientProperty("help_page", "groupContentView.html#groupContents");
		// The table is disabled, so it is view-only and rows cannot be selected.
		tblGroupContents.setEnabled(false);
		JScrollPane jspTblGroupContents = new JScrollPane(tblGroupContents);
		// The small preferred size lets growx and growy size the table to the space left over,
		// instead of to its row count.
		jspTblGroupContents.setPreferredSize(new Dimension(100, 100));
		pnlTop.add(jspTblGroupContents, "gapleft 2, span, growx, growy");

		// add the scrollable top panel
		this.getContentPane().add(jspTop, new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

		// add Print button
		JButton btnPrint = new JButton(resource.getString("btn_print"));
		btnPrint.setActionCommand(CMD_PRINT);
		btnPrint.addActionListener(this);

		// add Close button
		btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
		btnClose.putClientProperty("help_page", "groupContentView.html#closeButton");

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnPrint, btnClose }, false);

		this.getContentPane()
				.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.SOUTHEAST,
						GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));

		// center the dialog
		this.pack();
		// The packed size is discarded, and the dialog always opens at 500x500.
		this.centerDialog(500, 500);
	}

	/**
	 * Resize the dialog and center it on the option component.
	 */
	protected void centerDialog(int iniialWidth, int iniialheight) {

		this.setSize(iniialWidth, iniialheight);
		this.setLocationRelativeTo(ctx.getOptionComponent());
	}

	/**
	 * This method is invoked when the user clicks any button in the dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// handle the Print button
		if (cmd.equals(CMD_PRINT)) {
			// Only the top panel is printed, meaning the fields and the table, without the
			// buttons.
			PrintUtilities.printComponent(pnlTop);
		}
	}
}
