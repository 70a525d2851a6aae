package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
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
 * Pane shows details about a given power strip
 * 
 */
public class ViewPowerStripPane extends CCActionPane {

	// contextual property used to retrieve the target power strip
	public final static String CP_DEVICE = "CP_DEVICE";
	/**
	 * Declared for callers, but this pane never reads it.
	 */
	public final static String CP_PORT = "cp_port";

	private JButton btnCancel;
	private JLabel lblDeviceName;
	private JTextField tfDeviceName;
	private JLabel lblDeviceDescription;
	private JTextField tfDeviceDescription;
	private JTable tblAssociations;
	private CategoryElementTableModel tblModel;

	private Appliance appliance;
	private JPanel pnlPorts;

	public ViewPowerStripPane(CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "viewPowerStrip.html");
	}

	/**
	 * init components of the pane
	 */
	@Override
	public void initComponents() {

		/**
		 * Row 1 - Name label and text
		 */
		lblDeviceName = new JLabel(resource.getString("fld_device_name"));
		this.add(lblDeviceName, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		tfDeviceName = new JTextField();
		tfDeviceName.putClientProperty("help_page",
				"viewPowerStrip.html#deviceName");
		tfDeviceName.setEditable(false);
		this.add(tfDeviceName, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		/**
		 * Row 2 - Description label and text
		 */
		lblDeviceDescription = new JLabel(resource.getString("fld_description"));
		this.add(lblDeviceDescription, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		tfDeviceDescription = new JTextField();
		tfDeviceDescription.putClientProperty("help_page",
				"viewPowerStrip.html#deviceDescription");
		tfDeviceDescription.setEditable(false);
		this.add(tfDeviceDescription, new GridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		/**
		 * Row 3 - table with {category - association}
		 */
		JPanel pnlTbl = new JPanel();
		pnlTbl.setLayout(new BorderLayout());
		pnlTbl.setBorder(new TitledBorder(resource
				.getString("tlt_device_associations")));
		tblModel = new CategoryElementTableModel(ctx, false);
		tblAssociations = new CCTable(tblModel);
		tblAssociations
				.putClientProperty("help_page",
						"viewPowerStrip.html#associations");
		tblAssociations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Disabled so the associations are read-only, in line with the non-editable fields above.
		tblAssociations.setEnabled(false);
		// Column 0 renders the category and column 1 the selected element.
		TableColumn tc = tblAssociations.getColumnModel().getColumn(0);
		tc.setCellRenderer(new CategoryTableCellRenderer());

		tc = tblAssociations.getColumnModel().getColumn(1);
		tc.setCellRenderer(new ElementTableCellRenderer());

		JScrollPane jspTblAssociations = new JScrollPane(tblAssociations);
		jspTblAssociations.setPreferredSize(new Dimension(150, 120));
		pnlTbl.add(jspTblAssociations);

		this
				.add(pnlTbl, new GridBagConstraints(0, 3, 2, 1, 1, 1,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 3, 4, 3), 0, 0));

		/**
		 * Row 4 - cancel button
		 */
		btnCancel = new JButton(new HideAction(this, resource
				.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page",
				"viewPowerStrip.html#closeButton");
		// Escape runs the same HideAction as the cancel button.
		this.setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnCancel }, false); // No apply and ok buttons
		this.add(pnlButtons, new GridBagConstraints(0, 4, 2, 1, 1, 0,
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
		return resource.getString("main_view_device");
	}

	/**
	 * Gets the number of columns in the grid. This is used to adjust the width
	 * of the window to fit the pane correctly.
	 * 
	 * @return The number of columns in the grid
	 */
	public int getColumnsCount() {
		// Labels sit in column 0 and fields in column 1; the table and button rows span both.
		return 2;
	}

	/**
	 * Reads client properties that will be used later in the pane.
	 */
	@Override
	protected void preExecute() {
		super.preExecute();
		// The caller must supply the strip under CP_DEVICE; no null check follows. Unlike the
		// generic pane, no subtype cast is needed because only name and description are shown.
		appliance = (Appliance) getClientProperty(CP_DEVICE);
	}

	/**
	 * Loads data from server
	 */
	@Override
	protected Object execute() {
		// The load step makes one server request per category to fetch its elements, plus one for
		// this strip's associations.
		PaneData pdata = new PaneData();

		pdata.mapCategoryToElements = new HashMap();
		// get categories
		Collection categories = access.getCategoryAccess().findAllCategories(
				Boolean.TRUE, null);
		Iterator ite = categories.iterator();
		// for each category, get element list
		while (ite.hasNext()) {
			Category categ = (Category) ite.next();
			Collection elements = access.getCategoryAccess()
					.findElementsForCategory(
							(CategoryPK) categ.getPrimaryKey());
			pdata.mapCategoryToElements.put(categ, elements);
		}

		// get associations (tag = category + element) for power strip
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

			// set device data
			tfDeviceName.setText(appliance.getName());
			tfDeviceDescription.setText(appliance.getDescription());

			// Go through all the categories - add a table row for each
			// which lists the available elements

			tblModel.clear();
			// HashMap iteration order is undefined, so row order may vary from one load to the
			// next.
			Iterator ite = pdata.mapCategoryToElements.entrySet().iterator();

			// get category
			while (ite.hasNext()) {
				Map.Entry entry = (Map.Entry) ite.next();
				CategoryElementTableModel.CategoryElements cels = new CategoryElementTableModel.CategoryElements(
						(Category) entry.getKey(), (Collection) entry.getValue());
				tblModel.add(cels);
			}

			// inspect associations to find category of the designated element
			Iterator ite1 = pdata.catElements.iterator();
			while (ite1.hasNext()) {
				CategoryElement el = (CategoryElement) ite1.next();
				// place element into table
				int n = tblModel.getRowCount();
				for (int i = 0; i < n; i++) {
					// Associations whose category is not among the rows just built from
					// findAllCategories match nothing and are dropped without notice.
					CategoryElementTableModel.CategoryElements cels = tblModel.get(i);
					CategoryPK categPk = (CategoryPK) cels.categ
							.getPrimaryKey();
					// Categories are matched by name rather than by primary key, so duplicate
					// names all land on the first matching row and the later ones are never
					// filled.
					if (cels.categ.getName().equals(el.getCategoryName())) {
						// The loop breaks after the first matching row; a second association in
						// the same category replaces the element set here earlier, leaving the
						// last one the iterator returns.
						cels.selElement = el;
						break;
					}
				}
			}

			// Set only for a PaneData result; any other object leaves the pane's show state
			// unchanged.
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
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The action command is read and discarded; only the cursor changes, and back at once.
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
		 * Holds the results execute loads, for postExecute to use on the UI side.
		 */
		private Map mapCategoryToElements; // categories and their elements
		private Collection catElements; // category and selected element
										// associations
	}

}
