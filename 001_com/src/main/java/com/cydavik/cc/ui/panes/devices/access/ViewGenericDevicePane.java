package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.CategoryTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ElementTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * 
 * Pane provides information about one generic device
 * 
 */
public class ViewGenericDevicePane extends CCActionPane {

	// contextual property used to retrieve target Generic device
	public final static String CP_DEVICE = "CP_DEVICE";

	private JButton btnCancel;
	private JLabel lblDevIP;
	private JTextField tfDevIP;
	private JLabel lblDevName;
	private JTextField tfDevName;
	private JLabel lblDescription;
	private JTextField tfDescription;
	private JTable tblAssociations;
	private CategoryElementTableModel tblModel;

	private Appliance appliance;
	private JPanel pnlPorts;

	public ViewGenericDevicePane(CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "viewGenericDevice.html");
	}

	/**
	 * init components of the pane
	 */
	@Override
	public void initComponents() {

		/**
		 * Row 1 - IP label and text
		 */
		lblDevIP = new JLabel(resource.getString("fld_device_ip"));
		this.add(lblDevIP, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		tfDevIP = new JTextField();
		tfDevIP.putClientProperty("help_page",
				"viewGenericDevice.html#deviceIp");
		tfDevIP.setEditable(false);
		this.add(tfDevIP, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		/**
		 * Row 2 - Name label and text
		 */
		lblDevName = new JLabel(resource.getString("fld_device_name"));
		this.add(lblDevName, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		tfDevName = new JTextField();
		tfDevName.putClientProperty("help_page",
				"viewGenericDevice.html#deviceName");
		tfDevName.setEditable(false);
		this.add(tfDevName, new GridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		/**
		 * Row 3 - Description label and text
		 */
		lblDescription = new JLabel(resource.getString("fld_description"));
		this.add(lblDescription, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		tfDescription = new JTextField();
		tfDescription.putClientProperty("help_page",
				"viewGenericDevice.html#description");
		tfDescription.setEditable(false);
		this.add(tfDescription, new GridBagConstraints(1, 3, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		/**
		 * Row 7 - table with {category - association}
		 */
		JPanel pnlTbl = new JPanel();
		pnlTbl.setLayout(new BorderLayout());
		pnlTbl.setBorder(new TitledBorder(resource
				.getString("tlt_device_associations")));
		tblModel = new CategoryElementTableModel(ctx, false);
		tblAssociations = new CCTable(tblModel);
		tblAssociations
				.putClientProperty("help_page",
						"viewGenericDevice.html#associations");
		tblAssociations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table is disabled so associations can be viewed but not edited, which keeps this
		// pane view-only alongside the read-only text fields.
		tblAssociations.setEnabled(false);
		// Column 0 holds the category and column 1 the element, matching the
		// CategoryElementTableModel layout.
		TableColumn tc = tblAssociations.getColumnModel().getColumn(0);
		tc.setCellRenderer(new CategoryTableCellRenderer());

		tc = tblAssociations.getColumnModel().getColumn(1);
		tc.setCellRenderer(new ElementTableCellRenderer());

		JScrollPane jspTblAssociations = new JScrollPane(tblAssociations);
		jspTblAssociations.setPreferredSize(new Dimension(150, 120));
		pnlTbl.add(jspTblAssociations);

		this
				.add(pnlTbl, new GridBagConstraints(0, 7, 2, 1, 1, 1,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 3, 4, 3), 0, 0));

		/**
		 * Row 8 - cancel button
		 */
		btnCancel = new JButton(new HideAction(this, resource
				.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page",
				"viewGenericDevice.html#closeButton");
		// Escape triggers the same HideAction as the button, closing the pane.
		this.setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnCancel }, false); // No apply and ok buttons
		this.add(pnlButtons, new GridBagConstraints(0, 8, 2, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 4, 5), 0, 0));

	}

	/**
	 * Gets the title of the pane.
	 * 
	 * @return The title of the pane.
	 */
	@Override
	public String getTitle() {
		return resource.getString("main_view_generic_device");
	}

	/**
	 * Gets the number of columns in the grid. This is used to adjust the width
	 * of the window to fit the pane correctly.
	 * 
	 * @return The number of columns in the grid
	 */
	public int getColumnsCount() {
		// Two columns, labels and fields; the table and button row span both with a gridwidth of
		// 2.
		return 2;
	}

	/**
	 * Reads client properties that will be used later in the pane.
	 */
	@Override
	protected void preExecute() {
		super.preExecute();
		// The caller must put the target device under CP_DEVICE before the pane runs, because
		// execute and postExecute read this field without checking it.
		appliance = (Appliance) getClientProperty(CP_DEVICE);
	}

	/**
	 * Loads required data from server
	 * 
	 * @return PaneData
	 */
	@Override
	protected Object execute() {
		// Runs as the load step between preExecute and postExecute; it makes one server call per
		// category plus one for the device's associations, so load time grows with the category
		// count.
		PaneData pdata = new PaneData();
		pdata.mapCategoryToElements = new HashMap();
		// get all categories
		Collection categories = access.getCategoryAccess().findAllCategories(
				Boolean.TRUE, null);
		Iterator ite = categories.iterator();
		// get entity from categories
		while (ite.hasNext()) {
			Category categ = (Category) ite.next();
			Collection elements = access.getCategoryAccess()
					.findElementsForCategory(
							(CategoryPK) categ.getPrimaryKey());
			// Each category maps to its full element list, which becomes the selectable values for
			// that row.
			pdata.mapCategoryToElements.put(categ, elements);
		}
		// get associations for generic device
		pdata.catElements = access.getApplianceAccess()
				.getAllApplianceElements(
						(AppliancePK) appliance.getPrimaryKey());

		return pdata;
	}

	/**
	 * Inspects data loaded from server and initializes GUI using this data
	 * 
	 * @param obj
	 *            data loaded from server (PaneData)
	 */
	@Override
	protected void postExecute(Object obj) {
		if (obj instanceof PaneData) {

			PaneData pdata = (PaneData) obj;

			// The cast assumes CP_DEVICE holds a Generic; any other Appliance subtype fails here
			// with a ClassCastException instead of showing the pane.
			tfDevIP.setText(((Generic) appliance).getIpAddress());
			tfDevName.setText(appliance.getName());
			tfDescription.setText(appliance.getDescription());

			// Go through all the categories - add a table row for each
			// which lists the available elements

			tblModel.clear();
			// HashMap iteration order is not defined, so the table row order can differ between
			// loads of the same data.
			Iterator ite = pdata.mapCategoryToElements.entrySet().iterator();

			// get categories and elements
			while (ite.hasNext()) {
				Map.Entry entry = (Map.Entry) ite.next();
				CategoryElementTableModel.CategoryElements cels = new CategoryElementTableModel.CategoryElements(
						(Category) entry.getKey(), (Collection) entry.getValue());
				tblModel.add(cels);
			}

			// inspect elements (association) for each category
			Iterator ite1 = pdata.catElements.iterator();
			while (ite1.hasNext()) {
				// Associations are matched to rows by category name, not by primary key, so two
				// categories that share a name both resolve to the first such row in table order.
				CategoryElement el = (CategoryElement) ite1.next();
				// match element with correspondent category
				int n = tblModel.getRowCount();
				for (int i = 0; i < n; i++) {
					// Rows are those added just above from the map, so an association whose
					// category is not in the list returned by findAllCategories is silently
					// dropped.
					CategoryElementTableModel.CategoryElements cels = tblModel.get(i);
					CategoryPK categPk = (CategoryPK) cels.categ
							.getPrimaryKey();
					// The break stops at the first row whose name matches; if the device has
					// several elements in one category, each later one overwrites selElement, so
					// the row shows the last association the iterator returns.
					if (cels.categ.getName().equals(el.getCategoryName())) {
						cels.selElement = el;
						break;
					}
				}
			}

			// Only set when execute returned PaneData, so any other result leaves the flag as it
			// was before the superclass handles display.
			shouldShowPanel = true;
		}
		super.postExecute(obj);
	}

	/**
	 * Retrieves the status bar message to be displayed while this pane is being
	 * loaded.
	 * 
	 * @return The status bar message.
	 */
	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * React on any button, checkbox or menu clicked
	 * 
	 * @param ae
	 *            the event to be processed
	 */
	@Override
	public void actionPerformed(final ActionEvent ae) {
		// The command string is read but not used, so the wait cursor is set and reset at once
		// with no work between.
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ae.getActionCommand();
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Grab focus
	 */
	@Override
	public void grabFocusDelegated() {
	}

	/** * Default data container to exchange data between methods */
	private static class PaneData {
		/**
		 * Filled by execute off the UI thread and read by postExecute to fill the table.
		 */
		private Map mapCategoryToElements; // elements for each
											// category
		private Collection catElements; // associations
	}

}
