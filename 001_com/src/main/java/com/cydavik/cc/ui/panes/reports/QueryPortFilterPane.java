/*
 * Builds a Swing filter panel for a port query report and converts between its controls and a
 * QueryPortReportParameters object. Nine status, availability and unconfigured check boxes sit on
 * the left under an "all" box, and a private listener keeps that box in step with them. On the
 * right are ghosted, paused and locked boxes and, outside task mode, a page-size combo box. Every
 * check box and the combo box also forward their item events to the listener the caller passes in,
 * so the caller hears each change, including changes made in code. getFilterParameters reads the
 * controls into a new parameters object, setFilterParameters writes one back, and clearPane and
 * isFilterInDefaultState set and test the reset state.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.report.QueryPortReportParameters;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class QueryPortFilterPane extends JPanel {
	private static final long serialVersionUID = 1L;
	private CCContext ctx;
	// references to the ResourceBundle for retrieving string values
	private CCResourceBundle resource; 
	/**
	 * The left panel holds the all box above three titled groups placed side by side; the right
	 * panel holds the three extra port flags and, outside task mode, the page-size controls.
	 */
	private JPanel leftPanel;
	private JPanel rightPanel;
	private JPanel status;
	private JPanel availability;
	private JPanel unconfigured;
	/**
	 * CheckBoxStateListener keeps this selected only while all nine grouped boxes are selected;
	 * checking it selects all nine.
	 */
	private JCheckBox chkAll;
	private JCheckBox chkStatusUp;
	private JCheckBox chkStatusDown;
	private JCheckBox chkAvailabilityIdle;
	private JCheckBox chkAvailabilityConnected;
	private JCheckBox chkAvailabilityBusy;
	private JCheckBox chkAvailabilityPowerOn;
	private JCheckBox chkAvailabilityPowerOff;
	private JCheckBox chkUnconfiguredNew;
	private JCheckBox chkUnconfiguredUnused;
	/**
	 * These three flags get only the caller's listener and not CheckBoxStateListener, so toggling
	 * them never changes chkAll.
	 */
	private JCheckBox chkGhosted;
	private JCheckBox chkPaused;
	private JCheckBox chkLocked;
	/**
	 * Null when isTask is true, because initComponents creates it only outside task mode; every
	 * use below is guarded by isTask.
	 */
	private JComboBox cmbEntriesPerPage;
	/**
	 * Set once in the constructor; when true the pane has no page-size controls and getPageSize
	 * returns -1.
	 */
	private boolean isTask;
	/**
	 * The caller's listener is added to every check box and to the combo box, so it is told of
	 * each change, including those made by setSASelection, clearPane and setFilterParameters.
	 */
	private ItemListener stateListener;

	public QueryPortFilterPane(CCContext ctx, ItemListener stateListener, boolean isTask) {
		this.ctx = ctx;
		this.stateListener = stateListener;
		this.isTask = isTask;
		
		// The help_page client property names a help page for this pane; each control below sets
		// its own anchor within the same page.
		putClientProperty("help_page", "queryport.html");

		// The bundle must be read before initComponents, which looks up every label through it.
		this.resource = ctx.getResourceBundle();
		initComponents();
	}

	private void initComponents() {
		setLayout(new GridBagLayout());

		// One shared instance serves chkAll and all nine grouped boxes; its checks compare the
		// event item with chkAll to tell them apart.
		CheckBoxStateListener chkStateListener = new CheckBoxStateListener();

		leftPanel = new JPanel(new GridBagLayout());
		leftPanel.setBorder(new TitledBorder(resource.getString("hdr_status_availability")));
		rightPanel = new JPanel(new GridBagLayout());

		// A weight x of 3, against 1 for the right panel, gives the left panel three quarters of
		// any extra width.
		add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 3, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10, 2, 2), 0, 0));

		chkAll = new JCheckBox(resource.getString("msg_all"));
		leftPanel.add(chkAll, new GridBagConstraints(0, 0, 1, 1, 1, .1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
		// The private listener is added before the caller's on each grouped box, and both are
		// notified of every change.
		chkAll.addItemListener(chkStateListener);
		chkAll.addItemListener(stateListener);
		
		chkAll.putClientProperty("help_page", "queryport.html#all");

		status = new JPanel(new GridBagLayout());
		status.setBorder(new TitledBorder(resource.getString("fld_status")));
		leftPanel.add(status, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		chkStatusUp = new JCheckBox(resource
				.getString("interface_status_up"));
		status.add(chkStatusUp, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
		chkStatusUp.addItemListener(chkStateListener);
		chkStatusUp.addItemListener(stateListener);

		chkStatusUp.putClientProperty("help_page", "queryport.html#statusup");

		chkStatusDown = new JCheckBox(resource
				.getString("interface_status_down"));
		// A weight y of 10 on the bottom row takes most of the spare height, so both boxes stay
		// near the top of the group.
		status.add(chkStatusDown, new GridBagConstraints(0, 1, 1, 1, 1, 10,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));

		chkStatusDown.addItemListener(chkStateListener);
		chkStatusDown.addItemListener(stateListener);

		chkStatusDown.putClientProperty("help_page", "queryport.html#statusdown");

		availability = new JPanel(new GridBagLayout());
		availability.setBorder(new TitledBorder(resource
				.getString("fld_availability")));
		leftPanel.add(availability, new GridBagConstraints(1, 1, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		chkAvailabilityIdle = new JCheckBox(resource
				.getString("interface_availability_idle"));
		availability.add(chkAvailabilityIdle, new GridBagConstraints(0, 0, 1,
				1, 1, 1, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

		chkAvailabilityIdle.addItemListener(chkStateListener);
		chkAvailabilityIdle.addItemListener(stateListener);

		chkAvailabilityIdle.putClientProperty("help_page", "queryport.html#availabilityidle");

		chkAvailabilityConnected = new JCheckBox(
				resource.getString("interface_availability_connected"));
		availability.add(chkAvailabilityConnected, new GridBagConstraints(0, 1,
				1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

		chkAvailabilityConnected.addItemListener(chkStateListener);
		chkAvailabilityConnected.addItemListener(stateListener);

		chkAvailabilityConnected.putClientProperty("help_page", "queryport.html#availabilityconnected");

		chkAvailabilityBusy = new JCheckBox(resource
				.getString("interface_availability_busy"));
		availability.add(chkAvailabilityBusy, new GridBagConstraints(0, 2, 1,
				1, 1, 10, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

		chkAvailabilityBusy.addItemListener(chkStateListener);
		chkAvailabilityBusy.addItemListener(stateListener);

		chkAvailabilityBusy.putClientProperty("help_page", "queryport.html#availabilitybusy");

		chkAvailabilityPowerOn = new JCheckBox(
				resource.getString("interface_availability_power_on"));
		availability.add(chkAvailabilityPowerOn, new GridBagConstraints(1, 0,
				1, 1, 1, 10, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

		chkAvailabilityPowerOn.addItemListener(chkStateListener);
		chkAvailabilityPowerOn.addItemListener(stateListener);

		chkAvailabilityPowerOn.putClientProperty("help_page", "queryport.html#availabilitypoweron");

		chkAvailabilityPowerOff = new JCheckBox(resource
				.getString("interface_availability_power_off"));
		availability.add(chkAvailabilityPowerOff, new GridBagConstraints(1, 1,
				1, 1, 1, 10, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

		chkAvailabilityPowerOff.addItemListener(chkStateListener);
		chkAvailabilityPowerOff.addItemListener(stateListener);

		chkAvailabilityPowerOff.putClientProperty("help_page", "queryport.html#availabilitypoweroff");

		unconfigured = new JPanel(new GridBagLayout());
		unconfigured.setBorder(new TitledBorder(resource
				.getString("unconfigured")));
		leftPanel.add(unconfigured, new GridBagConstraints(2, 1, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		chkUnconfiguredNew = new JCheckBox(resource.getString("new"));
		unconfigured.add(chkUnconfiguredNew, new GridBagConstraints(0, 0, 1, 1,
				1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));

		chkUnconfiguredNew.addItemListener(chkStateListener);
		chkUnconfiguredNew.addItemListener(stateListener);

		chkUnconfiguredNew.putClientProperty("help_page", "queryport.html#new");

		chkUnconfiguredUnused = new JCheckBox(resource.getString("unused"));
		unconfigured.add(chkUnconfiguredUnused, new GridBagConstraints(0, 1, 1,
				1, 1, 10, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

		chkUnconfiguredUnused.addItemListener(chkStateListener);
		chkUnconfiguredUnused.addItemListener(stateListener);

		chkUnconfiguredUnused.putClientProperty("help_page", "queryport.html#used");

		chkGhosted = new JCheckBox(resource.getString("ghosted_ports"));
		rightPanel.add(chkGhosted, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(3, 2, 0, 2), 0, 0));
		chkGhosted.addItemListener(stateListener);
		
		chkGhosted.putClientProperty("help_page", "queryport.html#ghosted");

		chkPaused = new JCheckBox(resource.getString("paused_ports"));
		rightPanel.add(chkPaused, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
		chkPaused.addItemListener(stateListener);
		
		chkPaused.putClientProperty("help_page", "queryport.html#paused");

		chkLocked = new JCheckBox(resource.getString("locked_ports"));
		rightPanel.add(chkLocked, new GridBagConstraints(0, 2, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
		chkLocked.addItemListener(stateListener);
		
		chkLocked.putClientProperty("help_page", "queryport.html#locked");
		
		if (!isTask) {
			JLabel cmbEntriesPerPageLabel = new JLabel(resource.getString("entries_to_display"));
			rightPanel.add(cmbEntriesPerPageLabel, new GridBagConstraints(0, 3, 1, 1, 1, 1,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
					new Insets(15, 7, 0, 2), 0, 0));
	
			// The width is pinned at 55 pixels and the default height is kept; fill NONE stops the
			// layout from stretching the box.
			cmbEntriesPerPage = new JComboBox();
			Dimension dim = cmbEntriesPerPage.getPreferredSize();
			dim.setSize(55, dim.getHeight());
			cmbEntriesPerPage.setPreferredSize(dim);
			rightPanel.add(cmbEntriesPerPage, new GridBagConstraints(0, 4, 1, 1, 1, 1,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
					new Insets(4, 7, 0, 2), 0, 0));
			
			// Index 0 ("20") is the default that clearPane restores and isFilterInDefaultState
			// checks. The last entry is the localized all text, which getPageSize maps to -1.
			cmbEntriesPerPage.addItem("20");
			cmbEntriesPerPage.addItem("40");
			cmbEntriesPerPage.addItem("60");
			cmbEntriesPerPage.addItem("80");
			cmbEntriesPerPage.addItem("100");
			cmbEntriesPerPage.addItem(resource.getString("msg_all"));
			
			cmbEntriesPerPage.addItemListener(stateListener);
			
			cmbEntriesPerPage.putClientProperty("help_page", "queryport.html#entries");
		}
	}

	/**
	 * This ignores chkAll but counts the three extra flags, so a pane with only Locked checked
	 * returns true.
	 */
	public boolean isAnyStatusSelected() {
		return chkStatusUp.isSelected() || chkStatusDown.isSelected()
				|| chkAvailabilityBusy.isSelected()
				|| chkAvailabilityConnected.isSelected()
				|| chkAvailabilityIdle.isSelected()
				|| chkAvailabilityPowerOn.isSelected()
				|| chkAvailabilityPowerOff.isSelected()
				|| chkUnconfiguredNew.isSelected()
				|| chkUnconfiguredUnused.isSelected()
				|| chkPaused.isSelected() 
				|| chkGhosted.isSelected() 
				|| chkLocked.isSelected();
	}

	/**
	 * Checking chkAll selects all nine grouped boxes through CheckBoxStateListener. That happens
	 * only if chkAll was unchecked, because setSelected fires no event when the state does not
	 * change, and the listener keeps chkAll checked only while all nine are already on. The result
	 * is the state that isFilterInDefaultState tests for.
	 */
	public void clearPane() {
		if (!isTask) {
			cmbEntriesPerPage.setSelectedIndex(0);
		}
		chkAll.setSelected(true); 
		chkGhosted.setSelected(false);
		chkPaused.setSelected(false);
		chkLocked.setSelected(false);
	}

	public Collection getSelectedStatuses() {
		return new ArrayList();
	}
	
	public boolean isSelectedPortGhosted() {
		return chkGhosted.isSelected();
	}
	
	public void setSelectedPortGhosted(boolean selected)  {
		chkGhosted.setSelected(selected);
	}
	
	private void setSelectedStatus(String status, boolean selected) {
	}

	public void setSelectedStatuses(Collection statuses) {
		Iterator iter = statuses.iterator();
		while (iter.hasNext()) {
			String status = (String) iter.next();
			setSelectedStatus(status, true);
		}
	}

	/**
	 * Each setSelected call that changes a box fires both listeners. The private listener's nested
	 * calls to chkAll.setSelected change nothing here, because chkAll already holds the target
	 * state when this runs from that listener.
	 */
	private void setSASelection(boolean selected) {
		chkStatusUp.setSelected(selected);
		chkStatusDown.setSelected(selected);
		chkAvailabilityBusy.setSelected(selected);
		chkAvailabilityConnected.setSelected(selected);
		chkAvailabilityIdle.setSelected(selected);
		chkAvailabilityPowerOn.setSelected(selected);
		chkAvailabilityPowerOff.setSelected(selected);
		chkUnconfiguredNew.setSelected(selected);
		chkUnconfiguredUnused.setSelected(selected);
	}

	/**
	 * Unlike isAnyStatusSelected, this covers only the nine grouped boxes, not chkAll or the three
	 * extra flags.
	 */
	private boolean isEverySASelected() {
		return chkStatusUp.isSelected() && chkStatusDown.isSelected()
				&& chkAvailabilityBusy.isSelected()
				&& chkAvailabilityConnected.isSelected()
				&& chkAvailabilityIdle.isSelected()
				&& chkAvailabilityPowerOn.isSelected()
				&& chkAvailabilityPowerOff.isSelected()
				&& chkUnconfiguredNew.isSelected()
				&& chkUnconfiguredUnused.isSelected();
	}

	/**
	 * Example: after clearPane outside task mode, the nine boxes and chkAll are on, the extra
	 * flags are off and index 0 is selected, so this returns true. Picking 40 per page then makes
	 * it false.
	 */
	public boolean isFilterInDefaultState() {
		boolean result = isEverySASelected() && chkAll.isSelected()
				&& !chkGhosted.isSelected() 
				&& !chkLocked.isSelected()
				&& !chkPaused.isSelected();
		
		if (!isTask) {
			return result && cmbEntriesPerPage.getSelectedIndex() == 0;
		} else {
			return result;
		}
	}

	private class CheckBoxStateListener implements ItemListener {
		/**
		 * Keeps the "all" check box in sync with the status, availability and
		 * unconfigured check boxes.
		 * 
		 * @param itemEvent
		 *            The ItemEvent fired by one of the check boxes.
		 */
		public void itemStateChanged(ItemEvent itemEvent) {
			// Checking chkAll selects all nine. Unchecking a grouped box unchecks chkAll; that
			// fires a chkAll DESELECTED event, but the last branch then finds isEverySASelected
			// false and leaves the other eight alone. Example: with everything on, unchecking Busy
			// leaves eight boxes on and chkAll off. Checking a grouped box turns chkAll on only
			// when it was the last of the nine still off. Unchecking chkAll directly while all
			// nine are on clears them all.
			if (itemEvent.getItem().equals(chkAll) && chkAll.isSelected()) {
				setSASelection(true);
			} else if (!itemEvent.getItem().equals(chkAll)
					&& itemEvent.getStateChange() == ItemEvent.DESELECTED) {
				chkAll.setSelected(false);
			} else if (!itemEvent.getItem().equals(chkAll)
					&& itemEvent.getStateChange() == ItemEvent.SELECTED) {
				if (isEverySASelected()) {
					chkAll.setSelected(true);
				}
			} else if (itemEvent.getItem().equals(chkAll)
					&& itemEvent.getStateChange() == ItemEvent.DESELECTED
					&& isEverySASelected()) {
				setSASelection(false);
			}
		}
	}
	
	
	
	/**
	 * Returns -1 in task mode or when the all entry is chosen; that entry is compared, ignoring
	 * case, with the same bundle text used to fill the list. Numeric entries are parsed directly,
	 * so "60" gives 60. Any text that fails to parse, including a null selection, falls back to
	 * 20.
	 */
	public int getPageSize() {
		if (isTask) {
			return -1;
		}
		
		String portsPerPage = (String) cmbEntriesPerPage.getSelectedItem();
		if (resource.getString("msg_all").equalsIgnoreCase(portsPerPage)) {
			return -1;
		}
		
		try {
			return Integer.parseInt(portsPerPage);
		} catch (NumberFormatException e) {
			return 20;
		} 
	}
	
	/**
	 * Each call builds a new object. The statuses and availabilities sets hold the InterfaceStatus
	 * and InterfaceAvailability constants for checked boxes only, so with nothing checked both
	 * sets are empty. chkAll has no field of its own; it is implied when all nine flags are set.
	 */
	public QueryPortReportParameters getFilterParameters() {
		QueryPortReportParameters params = new QueryPortReportParameters();
		
		Set statuses = new HashSet();
		params.setStatuses(statuses);
		if (chkStatusUp.isSelected()) {
			statuses.add(InterfaceStatus.STATUS_UP);
		}
		if (chkStatusDown.isSelected()) {
			statuses.add(InterfaceStatus.STATUS_DOWN);
		}
		
		Set availabilities = new HashSet();
		params.setAvailabilities(availabilities);
		if (chkAvailabilityBusy.isSelected()) {
			availabilities.add(InterfaceAvailability.BUSY);
		}
		if (chkAvailabilityConnected.isSelected()) {
			availabilities.add(InterfaceAvailability.CONNECTED);
		}
		if (chkAvailabilityIdle.isSelected()) {
			availabilities.add(InterfaceAvailability.IDLE);
		}
		if (chkAvailabilityPowerOn.isSelected()) {
			availabilities.add(InterfaceAvailability.POWERED_ON);
		}
		if (chkAvailabilityPowerOff.isSelected()) {
			availabilities.add(InterfaceAvailability.POWERED_OFF);
		}
		
		params.setShowUnconfiguredNew(chkUnconfiguredNew.isSelected());
		params.setShowUnconfiguredUnused(chkUnconfiguredUnused.isSelected());
		
		params.setShowGhosted(chkGhosted.isSelected());
		params.setShowLocked(chkLocked.isSelected());
		params.setShowPaused(chkPaused.isSelected());
		
		// Here -1 means all entries or task mode, as getPageSize returns.
		params.setPortsPerPage(getPageSize());
		
		return params;
	}
	
	/**
	 * A null params changes nothing, and a null status or availability set leaves those boxes as
	 * they were. Each change fires both listeners, so chkAll follows the grouped boxes as they are
	 * set. The page size is not restored, so the combo box keeps its current choice.
	 */
	public void setFilterParameters(QueryPortReportParameters params) {
		if (params != null) {
			Set statuses = params.getStatuses();
			if (statuses != null) {
				chkStatusUp.setSelected(statuses.contains(InterfaceStatus.STATUS_UP));
				chkStatusDown.setSelected(statuses.contains(InterfaceStatus.STATUS_DOWN));
			}
			
			Set availabilities = params.getAvailabilities();
			if (availabilities != null) {
				chkAvailabilityBusy.setSelected(availabilities.contains(InterfaceAvailability.BUSY));
				chkAvailabilityConnected.setSelected(availabilities.contains(InterfaceAvailability.CONNECTED));
				chkAvailabilityIdle.setSelected(availabilities.contains(InterfaceAvailability.IDLE));
				chkAvailabilityPowerOn.setSelected(availabilities.contains(InterfaceAvailability.POWERED_ON));
				chkAvailabilityPowerOff.setSelected(availabilities.contains(InterfaceAvailability.POWERED_OFF));
			}
			
			chkUnconfiguredNew.setSelected(params.isShowUnconfiguredNew());
			chkUnconfiguredUnused.setSelected(params.isShowUnconfiguredUnused());
			
			chkGhosted.setSelected(params.isShowGhosted());
			chkLocked.setSelected(params.isShowLocked());
			chkPaused.setSelected(params.isShowPaused());
		}
	}

}
