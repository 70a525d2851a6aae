/*
 * Builds the group edit page as a two-list chooser: a left list of available items, a right list
 * of selected items, add and remove buttons between them, an editable device name combo above, and
 * a regex search field under each list. Subclasses supply the sort comparator, the cell renderer
 * and the help page, and both list models keep their contents sorted with that one comparator.
 * Change detection compares the selected model against a snapshot taken in initComponents or
 * storeDefaults. clear empties every component and then calls loadData to refill them. Each search
 * action selects all matching rows, or shows a no-match message picked by the concrete subclass
 * type.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.bl.objects.dto.appliance.ApplianceInfo;
import com.cydavik.cc.bl.objects.dto.node.NodeData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.RegExpressionMatchComparator;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.devices.SelectDeviceGroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.nodes.SelectNodeGroupTab;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.list.SortedListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Holds the shared chooser layout; concrete tabs only decide how items are ordered and drawn and
 * which help page applies.
 */
public abstract class SelectGroupTab extends GroupTab {

	protected JLabel lblDeviceName;
	protected JLabel lblSearchAvailable;
	protected JLabel lblSearchSelected;
	protected JComboBox cmbDeviceName;
	protected TitledBorder tltBorder;
	protected SortedListModel lstAvailableModel;
	protected SortedListModel lstSelectedModel;
	/**
	 * Copy of the selected model's elements, used as the baseline that hasChanges compares
	 * against; it is replaced by storeDefaults.
	 */
	protected List m_objDefaultSelectedList;

	protected JButton btnAddSelected;
	protected JButton btnRemoveSelected;

	/**
	 * Combo selection captured right after the combo is built and before any item is added;
	 * hasChanges treats any non-null value here as a change.
	 */
	protected Object m_objDefaultDeviceName;

	protected JTextField tfSearchAvailable, tfSearchSelected;
	protected JList lstAvailable;
	protected JList lstSelected;

	protected JButton btnGoSearchAvailable, btnGoSearchSelected;

	/**
	 * Contains GUI elements of the DeviceGroup / NodeGroup edit page.
	 * 
	 * @param ctx
	 * @param groupManagerContext
	 * @param parentGroupPane
	 */
	public SelectGroupTab(CCContext ctx,
			GroupManagerContext groupManagerContext, GroupPane parentGroupPane) {
		super(ctx, groupManagerContext, parentGroupPane);
		// The help page key comes from the subclass through getHelpPage.
		putClientProperty("help_page", getHelpPage());
	}

	@Override
	public void initComponents() {
		// Outer grid: row 0 is the chooser panel, row 1 is the access policy checkbox, and row 2
		// is an empty filler panel with weighty 1 that takes the spare height and keeps the first
		// two rows at the top.
		setLayout(new GridBagLayout());

		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new GridBagLayout());

		tltBorder = new TitledBorder("");
		selectPanel.setBorder(tltBorder);

		lblDeviceName = new JLabel(ctx.getResourceBundle().getString(
				"fld_device_name"));
		selectPanel.add(lblDeviceName, new GridBagConstraints(0, 0, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 2, 0), 0, 0));
		// The combo stays out of component state saving, and its renderer shows an ApplianceInfo
		// as name or name:address.
		cmbDeviceName = new JComboBox();
		cmbDeviceName.putClientProperty(
				"GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		cmbDeviceName.putClientProperty("help_page",
				"selectGroup.html#deviceName");
		cmbDeviceName.setRenderer(new ApplianceInfoListCellRenderer());
		cmbDeviceName.setEditable(true);
		// Read here, while the combo is still empty, so this is the starting value for the change
		// check.
		m_objDefaultDeviceName = cmbDeviceName.getSelectedItem();
		selectPanel.add(cmbDeviceName, new GridBagConstraints(0, 1, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 2, 10), 0, 0));

		JLabel lblAvailable = new JLabel(ctx.getResourceBundle().getString(
				"lbl_available"));
		selectPanel.add(lblAvailable, new GridBagConstraints(0, 2, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10, 2, 0), 0, 0));

		JLabel lblSelected = new JLabel(ctx.getResourceBundle().getString(
				"lbl_selected"));
		selectPanel.add(lblSelected, new GridBagConstraints(3, 2, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10, 2, 0), 0, 0));

		// Available list
		lstAvailableModel = new SortedListModel(getListComparator());
		// Multiple interval selection lets the search action highlight several matching rows that
		// are not next to each other.
		lstAvailable = new JList();
		lstAvailable.putClientProperty("help_page",
				"selectGroup.html#available");
		lstAvailable.setModel(lstAvailableModel);
		lstAvailable.setCellRenderer(getListCellRenderer());
		lstAvailable.getSelectionModel().addListSelectionListener(null);
		lstAvailable
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		lstAvailable.putClientProperty(
				"GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);

		// The list's own border moves onto the scroll pane and is then removed from the list, so
		// only one border is drawn around the scrolled area.
		JScrollPane jspAvailable = new JScrollPane(lstAvailable);
		jspAvailable.setBorder(lstAvailable.getBorder());
		lstAvailable.setBorder(null);
		jspAvailable.setPreferredSize(new Dimension(200, 200));

		// Selected list
		lstSelectedModel = new SortedListModel(getListComparator());
		// for input validation extract the current state of the list
		m_objDefaultSelectedList = new LinkedList(lstSelectedModel
				.getAllElements());
		lstSelected = new JList();
		lstSelected.putClientProperty("help_page",
				"selectGroup.html#selected");
		lstSelected.setModel(lstSelectedModel);
		lstSelected.setCellRenderer(getListCellRenderer());
		lstSelected.getSelectionModel().addListSelectionListener(null);

		JScrollPane jspSelected = new JScrollPane(lstSelected);
		jspSelected.setBorder(lstSelected.getBorder());
		lstSelected.setBorder(null);
		jspSelected.setPreferredSize(new Dimension(200, 200));

		// add the two buttons to move items between the lists
		TransferSortedListAction action = new TransferSortedListAction(ctx, ctx.getResourceBundle().getString("btn_add"), lstAvailable, lstSelected,  0);
		// Add moves the selected rows from the available list to the selected list; the remove
		// action below is the same action with source and target swapped.
		btnAddSelected = new JButton(action);
		btnAddSelected.putClientProperty("help_page",
				"selectGroup.html#addSelected");
		// Text on the left and the arrow icon on the right make the button point toward the
		// selected list.
		btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
		btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);
		btnAddSelected.putClientProperty(
				"GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);

		action = new TransferSortedListAction(ctx, ctx.getResourceBundle().getString("btn_remove"), lstSelected, lstAvailable,  0);
		btnRemoveSelected = new JButton(action);
		btnRemoveSelected.putClientProperty("help_page",
				"selectGroup.html#removeSelected");
		btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));
		btnRemoveSelected.putClientProperty(
				"GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);

		// The two buttons sit in their own small panel, stacked vertically, so the pair can be
		// centred as one cell between the lists.
		JPanel pnlButtons = new JPanel(new GridBagLayout());
		pnlButtons.add(btnAddSelected, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		pnlButtons.add(btnRemoveSelected, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

		// Columns 0-1 hold the available list, column 2 the buttons and columns 3-4 the selected
		// list. Each list has weightx .5, so extra width is split evenly between them.
		selectPanel.add(jspAvailable, new GridBagConstraints(0, 3, 2, 2, .5, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 10, 10, 10), 0, 0));
		selectPanel.add(pnlButtons, new GridBagConstraints(2, 3, 1, 1, 0.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(20, 2, 2, 2), 0, 0));
		selectPanel.add(jspSelected, new GridBagConstraints(3, 3, 2, 2, .5, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 10, 10, 10), 0, 0));

		lblSearchAvailable = new JLabel("");
		selectPanel.add(lblSearchAvailable, new GridBagConstraints(0, 5, 2, 1,
				0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(4, 10, 0, 0), 0, 0));
		lblSearchSelected = new JLabel("");
		selectPanel.add(lblSearchSelected, new GridBagConstraints(3, 5, 2, 1,
				0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(4, 10, 0, 0), 0, 0));

		tfSearchAvailable = new BTextField();
		tfSearchAvailable.putClientProperty("help_page",
				"selectGroup.html#searchAvailable");
		parentGroupPane.addComponentOverridingEnter(tfSearchAvailable);

		// Enter in the search field clicks the Go button, so typing and pressing Enter runs the
		// same search as the button. The field is registered with the parent pane just before this
		// listener is added.
		tfSearchAvailable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btnGoSearchAvailable.doClick();
				}
			}
		});

		selectPanel.add(tfSearchAvailable, new GridBagConstraints(0, 6, 1, 1,
				.5, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 4), 0, 0));

		btnGoSearchAvailable = new JButton(new SearchAvailableAction());
		btnGoSearchAvailable.putClientProperty("help_page",
				"selectGroup.html#goSearchAvailable");

		// The Go button keeps its own preferred width but takes the text field's preferred height,
		// so the field and the button line up on row 6.
		btnGoSearchAvailable.setPreferredSize(new Dimension((int) btnGoSearchAvailable.getPreferredSize().getWidth(), (int)tfSearchAvailable.getPreferredSize().getHeight()));
		selectPanel.add(btnGoSearchAvailable, new GridBagConstraints(1, 6, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 2, 10, 10), 0, 0));

		tfSearchSelected = new BTextField();
		tfSearchSelected.putClientProperty("help_page",
				"selectGroup.html#searchSelected");
		parentGroupPane.addComponentOverridingEnter(tfSearchSelected);

		tfSearchSelected.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btnGoSearchSelected.doClick();
				}
			}
		});

		selectPanel.add(tfSearchSelected, new GridBagConstraints(3, 6, 1, 1,
				.5, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 4), 0, 0));

		btnGoSearchSelected = new JButton(new SearchSelectedAction());
		btnGoSearchSelected.putClientProperty("help_page",
				"selectGroup.html#goSearchSelected");
		btnGoSearchSelected.setPreferredSize(new Dimension((int) btnGoSearchSelected.getPreferredSize().getWidth(), (int)tfSearchSelected.getPreferredSize().getHeight()));
		selectPanel.add(btnGoSearchSelected, new GridBagConstraints(4, 6, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 2, 10, 10), 0, 0));

		add(selectPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 4, 2, 2), 0, 0));

		// The checkbox starts checked, but shouldCreateFullAccessPolicy also requires it to be
		// visible.
		chkCreateAccessPolicy = new JCheckBox(ctx.getResourceBundle().getString("chk_create_access_policy_for_group"));
		chkCreateAccessPolicy.setSelected(true);
		chkCreateAccessPolicy.putClientProperty("help_page",
				"selectGroup.html#createAccessPolicy");
		add(chkCreateAccessPolicy, new GridBagConstraints(0,
						1, 1, 1, 1, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2), 0, 0));

		add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// search fields are not included in the state saving
		tfSearchAvailable.putClientProperty(
				"GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		tfSearchSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE",
				Boolean.FALSE);
	}

	/**
	 * creates a copy of the new selected list
	 */
	protected void storeDefaults() {
		// Call this after the selected list has been filled, so the loaded selection becomes the
		// baseline and hasChanges does not report it.
		m_objDefaultSelectedList = new LinkedList(lstSelectedModel
				.getAllElements());
	}

	/**
	 * checks if the device group / node group data was modified
	 * 
	 * @return true if device group / node group data was modified else returns
	 *         false
	 */
	@Override
	public boolean hasChanges() {
		// Returns true when a default device name was recorded, or when the selected elements
		// differ from the snapshot in content or order. List equality compares element by element,
		// so the same items in another order also count as a change.
		boolean booHasChanges = m_objDefaultDeviceName != null
				|| !lstSelectedModel.getAllElements().equals(
						m_objDefaultSelectedList);

		return booHasChanges;
	}

	/**
	 * Clears all settings.
	 */
	public void clear() {
		// Empties the combo, both models and both search fields before loadData, so the reload
		// starts from empty components.
		cmbDeviceName.removeAllItems();
		lstSelectedModel.removeAllElements();
		lstAvailableModel.removeAllElements();
		tfSearchAvailable.setText("");
		tfSearchSelected.setText("");
		loadData();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	public abstract DefaultListCellRenderer getListCellRenderer();
	
	public abstract Comparator getListComparator();
	
	/**
	 * Searches the available list. The text is trimmed and matched against each element's name
	 * using RegExpressionMatchComparator, and every row where the comparator returns 0 is
	 * selected.
	 */
	protected class SearchAvailableAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {

			String searchText = tfSearchAvailable.getText().trim();

			// Sized to the model, so j can never go past its end even if every row matches.
			int indices[] = new int[lstAvailableModel.getSize()];

			int j = 0;
			
			String errorMessage = null;
			
			RegExpressionMatchComparator comparator = new RegExpressionMatchComparator();

			try {

				for (int i = 0; i < lstAvailableModel.getSize(); i++) {
					Object o = lstAvailableModel.getElementAt(i);

					// Appliance, Node and NodeData are matched on getName(). Every other non-null
					// element reaches the last branch and is matched on toString(); a null element
					// matches no branch and is skipped.
					if (o instanceof Appliance) {
						Appliance appliance = (Appliance) o;
						String aname = appliance.getName();

						if (comparator.compare(aname, searchText) == 0) {
							indices[j] = i;
							j++;
						}
					} else if (o instanceof Node) {
						Node node = (Node) o;
						String nname = node.getName();
						if (comparator.compare(nname, searchText) == 0) {
							indices[j] = i;
							j++;
						}

					} else if (o instanceof NodeData) {
						NodeData nodeData = (NodeData) o;
						String nname = nodeData.getName();
						if (comparator.compare(nname, searchText) == 0) {
							indices[j] = i;
							j++;
						}

					} else if (o instanceof String || o instanceof Object) {
						if (comparator.compare(o.toString(), searchText) == 0) {
							indices[j] = i;
							j++;
						}
					}
				}

			} catch (PatternSyntaxException patex) {
				// do nothing
			}

			// Matches are copied into an array of exactly j entries. Example: five rows with
			// matches at 1 and 3 give indices {1,3,0,0,0} and j=2, so rows 1 and 3 are selected
			// and the list scrolls to row 1.
			if (j > 0) {
				int[] newIndices = new int[j];
				System.arraycopy(indices, 0, newIndices, 0, newIndices.length);
				lstAvailable.setSelectedIndices(newIndices);
				lstAvailable.ensureIndexIsVisible(newIndices[0]);
				
			} else {
				// The message key depends on whether this tab is the device or the node subclass.
				if ( SelectGroupTab.this instanceof SelectDeviceGroupTab )
					errorMessage = resource.getString("msg_no_device_groups_found");
				else if (SelectGroupTab.this instanceof SelectNodeGroupTab)
					errorMessage = resource.getString("msg_no_node_groups_found");

				//If there is no match option then display a message box. 
				OptionPaneUtils.showErrorMessage(groupManagerContext.getOptionComponent(), ctx, errorMessage);
			}
		}

		public SearchAvailableAction() {
			super(ctx.getResourceBundle().getString("btn_go"));
		}

	}
	

	/**
	 * Same search as SearchAvailableAction, but it uses the selected list, its model and its
	 * search field.
	 */
	protected class SearchSelectedAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {

			String searchText = tfSearchSelected.getText().trim();

			// Sized to the selected model, so j stays in bounds.
			int indices[] = new int[lstSelectedModel.getSize()];

			int j = 0;
			
			String errorMessage = null;
			
			RegExpressionMatchComparator comparator = new RegExpressionMatchComparator();

			try {

				for (int i = 0; i < lstSelectedModel.getSize(); i++) {
					Object o = lstSelectedModel.getElementAt(i);

					// Appliance, Node and NodeData are matched on their names; any other non-null
					// element is matched on toString().
					if (o instanceof Appliance) {
						Appliance appliance = (Appliance) o;
						String aname = appliance.getName();

						if (comparator.compare(aname, searchText) == 0) {
							indices[j] = i;
							j++;
						}
					} else if (o instanceof Node) {
						Node node = (Node) o;
						String nname = node.getName();
						if (comparator.compare(nname, searchText) == 0) {
							indices[j] = i;
							j++;
						}

					} else if (o instanceof NodeData) {
						NodeData nodeData = (NodeData) o;
						String nname = nodeData.getName();
						if (comparator.compare(nname, searchText) == 0) {
							indices[j] = i;
							j++;
						}

					} else if (o instanceof String || o instanceof Object) {
						if (comparator.compare(o.toString(), searchText) == 0) {
							indices[j] = i;
							j++;
						}
					}
				}

			} catch (PatternSyntaxException patex) {
				// do nothing
			}

			// Selects exactly the j matched rows and scrolls to the first one.
			if (j > 0) {
				int[] newIndices = new int[j];
				System.arraycopy(indices, 0, newIndices, 0, newIndices.length);
				lstSelected.setSelectedIndices(newIndices);
				lstSelected.ensureIndexIsVisible(newIndices[0]);
				
			} else {
				// Picks the device or node message key from the concrete subclass.
				if ( SelectGroupTab.this instanceof SelectDeviceGroupTab )
					errorMessage = resource.getString("msg_no_device_groups_found");
				else if (SelectGroupTab.this instanceof SelectNodeGroupTab)
					errorMessage = resource.getString("msg_no_node_groups_found");

				//If there is no match option then display a message box. 
				OptionPaneUtils.showErrorMessage(groupManagerContext.getOptionComponent(), ctx, errorMessage);
			}
		}

		public SearchSelectedAction() {
			super(ctx.getResourceBundle().getString("btn_go"));
		}

	}
	
	/**
	 * Renders the list of appliances in the combobox box.
	 */
	protected class ApplianceInfoListCellRenderer extends
			DefaultListCellRenderer {

		public ApplianceInfoListCellRenderer() {
			super();
		}

		/**
		 * An ApplianceInfo shows as its name, plus ":" and the address when the address is not
		 * null. Any other object shows its toString(), and null shows as an empty string. The
		 * built text is then passed to the default renderer.
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object obj,
				int row, boolean sel, boolean hasFocus) {
			StringBuffer txt = new StringBuffer(50);

			if (obj instanceof ApplianceInfo) {
				txt.append(((ApplianceInfo) obj).getName());
				if (((ApplianceInfo) obj).getAddress() != null) {
					txt.append(":" + ((ApplianceInfo) obj).getAddress());
				}
			} else if (obj != null) {
				txt.append(obj.toString());
			}

			return super.getListCellRendererComponent(list, txt.toString(), row, sel, hasFocus);
		}
	}

	@Override
	public void setCreateFullAccessPolicyVisible(boolean value) {
		chkCreateAccessPolicy.setVisible(value);
	}

	@Override
	public boolean shouldCreateFullAccessPolicy() {
		// A hidden checkbox always gives false, even though it starts checked.
		return chkCreateAccessPolicy.isVisible() && chkCreateAccessPolicy.isSelected();
	}

	@Override
	public boolean isAllRulesIncludedInTheExpression() {
		return true;
	}

	/**
	 * Update the editable flag for all components.
	 */
	@Override
	public void setEditable(String name) {
		// Disables every component in this tab when the group name matches one of the two literal
		// super-user names or the localized All_Nodes or All_Devices names. Any other name leaves
		// the enabled state unchanged, so this method never re-enables components.
		if ((name.equals("CC Super-User Device Group"))
				|| (name.equals("CC Super-User Node Group"))
				|| (name.equals(resource.getString("All_Nodes")))
				|| (name.equals(resource.getString("All_Devices")))
           ){
            GUIUtils.setEnabledAll(this, false);
		}
	}

	/**
	 * @return the help page for this node or device group tab
	 */
	protected abstract String getHelpPage();
	
	public int getSelectedSizeNumber(){
		// Number of items in the selected list, read from its model.
		return lstSelectedModel.getSize();
	}
	
	/**
	 * Check if the selected search text has changed
	 */
	public boolean isSearchFieldsChanged(){
		// Returns true as soon as ValidationUtils.checkEmptyString returns false for either search
		// field's text.
		if (!ValidationUtils.checkEmptyString(tfSearchAvailable.getText()) || !ValidationUtils.checkEmptyString(tfSearchSelected.getText())){
			return true;
		}
		return false;
	}
}
