/*
 * Shows a filterable table of stored reports fetched from the server, and lets the user open or
 * delete them. The pane lifecycle runs in order: preExecute empties the table, execute loads the
 * possible report owners, and postExecute resets the filter, filling the combos from those owners
 * and from the report types the user has permission for. The Apply button runs
 * GetReportsHeavyAction, which validates the filter, queries the server and replaces the shared
 * lstReports list that the table model reads directly. View opens the selected report's URL in a
 * browser window; Delete asks for confirmation, deletes on the server and removes the matching
 * rows from lstReports.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.report.ReportFilter;
import com.cydavik.cc.bl.objects.dto.report.ReportViewData;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.CCComparator;
import com.cydavik.cc.ui.utils.comparator.EmailComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.component.date.DateTimeIntervalInputComponent;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class ScheduledReportstPane extends CCActionPane implements ReportWithApplyButton {
	private static final String ALL_REPORT_TYPES = "all_report_types";
	private static final String ALL_REPORTS_OWNERS = "all_reports_owners";
	/**
	 * Stays null until the first successful fetch, and the table model reports 0 rows while it is
	 * null. Each fetch replaces the list, clearTable empties it in place, and deletion removes
	 * entries from it. Rows are indexed by model index, never by view index.
	 */
	private List lstReports;
	private FilterPane pnlFilter;
	private ReportsTable tblReports;
	private JButton btnViewReport;
	private TaskManagerCache.Permissions permissions;
	/**
	 * Filled by execute and read by resetReportOwnerFilter, so it must be loaded before
	 * postExecute resets the filter.
	 */
	private Collection reportOwners;
	private JButton btnDeleteReports;
	
	
	public ScheduledReportstPane(final CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "storedReports.html");
		getStateControler().setStateControllerEnabled(false);
	}
	
	public void initComponents() {
		permissions = new TaskManagerCache.Permissions(ctx.getAccess());
		
		// The filter pane is built before the table and buttons, and its constructor already
		// builds all its controls and the Apply action.
		pnlFilter = new FilterPane();
		CollapsablePane twister = new CollapsablePane(pnlFilter, resource.getString("tlt_filter"));
		
		tblReports = new ReportsTable();		
		tblReports.putClientProperty("help_page", "storedReports.html#reports");
		JScrollPane jspReports = new JScrollPane(tblReports);
		jspReports.setPreferredSize(new Dimension(100, 100));
		
		btnViewReport = new JButton(new ShowReportAction(ctx, resource.getString("btn_stored_reports_view_report")));
		btnViewReport.putClientProperty("help_page", "storedReports.html#viewReportButton");
		
		final JButton btnCancel = new JButton(new HideAction(this, resource.getString("btn_close")));
		btnCancel.putClientProperty("help_page", "storedReports.html#close");
		
		btnDeleteReports = new JButton(new DeleteReportsHeavyAction(ctx, resource.getString("btn_stored_reports_delete_reports")));
		btnDeleteReports.putClientProperty("help_page", "storedReports.html#deleteReportsButton");
		
		final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
			btnViewReport,
			btnDeleteReports,
			btnCancel
		}, false);
		
		// Needs both buttons assigned first. Since the new table has no rows selected, both
		// buttons start disabled.
		updateButtonState();		
		
		add(twister,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
			 					   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		
		add(jspReports,
			new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			 					   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2),	0, 0));
		
		add(pnlButtons,
			new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2),	0, 0));
	}
	
	/**
	 * Sorting is reset each time the pane is shown, then set on column 0 (report type) and column
	 * 1 (generation date), both with status 1.
	 */
	public void showPane() {
		tblReports.cancelSorting();
		tblReports.setSortingStatus(0, 1);
		tblReports.setSortingStatus(1, 1);
		super.showPane();
	}
	
	private void clearTable() {
		tblReports.clearTable();
	}
	
	private void updateButtonState() {
		btnViewReport.setEnabled(hasExactlyOneSelectedReport());
		btnDeleteReports.setEnabled(hasSelectedReport());
	}
	
	protected void preExecute() {
		super.preExecute();
		// Empties any rows left from a previous showing before the owners are reloaded.
		clearTable();
	}
	
	protected Object execute() {
		// Loading the owners here is what lets postExecute fill the owner combo through
		// resetFilter.
		reportOwners = loadReportOwners();
		return null;
	}
	
	protected void postExecute(Object obj) {
		pnlFilter.resetFilter();
		shouldShowPanel = true;
		super.postExecute(obj);
	}
	
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}
	
	public String getTitle() {
		return resource.getString("main_stored_reports");
	}
	
	public int getColumnsCount() {
		return 1;
	}


	public void actionPerformed(ActionEvent ae) {
		// not used
	}
	
	private ReportFilter getReportFilter() {
		return pnlFilter.getFilter();
	}
	
	/**
	 * Assumes a row is selected; the lookup goes through the sorter's model index into lstReports.
	 */
	private ReportPK getSelectedReportPK() {
		ReportViewData reportViewData = getSelectedReportViewData();		
		return reportViewData.getReportPK();
	}
	
	private ReportViewData getSelectedReportViewData() {
		// The sorter reorders the view, so the selected view row is translated to a model index
		// before it is used on lstReports.
		int selectedModelIndex = tblReports.getSelectedModelIndex();		
		return (ReportViewData) lstReports.get(selectedModelIndex);
	}
	
	private boolean hasSelectedReport() {
		return tblReports.getSelectedRowCount() > 0;
	}
	
	private boolean hasExactlyOneSelectedReport() {
		return tblReports.getSelectedRowCount() == 1;
	}
	
	private String getReportURL(ReportPK reportPK) {
		String protocol = (ctx.useSSL()) ? "https" : "http";
		String sessionID = ctx.getAccess().getLoginSession().getSessionID().getId();
		String reportID = String.valueOf(reportPK.getID());
		String reportFormat = String.valueOf(1);
		String host = ctx.getHost();
		String port = String.valueOf(ctx.getPort());
		String servletName = "showReport.do";		
		String reportIDParameterName = "reportID";
		String reportFormatParametername = "format";
		String pathToServlet = "CommandCenterWeb";	
		String url =
			protocol +		
			"://"	   	 +
			host	     +
			":" + port +
			"/"	   	 +
			pathToServlet		 +
			"/"	   +
			servletName	 +
			"?"		 +
			reportIDParameterName    +
			"=" 	+
			reportID +
			"&" +
			reportFormatParametername +				
			"=" +
			reportFormat +
			"&sessionID=" +
			sessionID;
			
		return url;		
	}
	
	private Collection getAllReportTypes() {
		// Entries are added in a fixed order, but the combo's sorted model later orders them by
		// localized name.
		List lstReportTypes = new ArrayList();
		
		
		addAllowedType("AccessedDevicesReport", lstReportTypes);
		addAllowedType("AccessedNodesReport", lstReportTypes);
		addAllowedType("ActiveNodesReport", lstReportTypes);
		addAllowedType("AssetManagementReport", lstReportTypes);
		addAllowedType("NodeAssetReport", lstReportTypes);
		addAllowedType("ActiveUsersReport", lstReportTypes);
		addAllowedType("AuditTrailReport", lstReportTypes);
		addAllowedType("ErrorLogReport", lstReportTypes);
		
		// PingDeviceReport and PingNodeReport appear to the user as a single Availability entry,
		// which the filter expands back into both names.
		Collection availabilityReports = new ArrayList();
		availabilityReports.add("PingDeviceReport");
		availabilityReports.add("PingNodeReport");
		addAllowedType(new CompositeReportType("AvailabilityReport", availabilityReports), lstReportTypes);
		
		addAllowedType("QueryPortReport", lstReportTypes);
		addAllowedType("AllUsersDataReport", lstReportTypes);
		addAllowedType("ADUsersGroupReport", lstReportTypes);
		addAllowedType("UpgradeStatusReport", lstReportTypes);
		addAllowedType("ResetDeviceReport", lstReportTypes);
		addAllowedType("UserGroupsDataReport", lstReportTypes);
		addAllowedType("NodeGroupsDataReport", lstReportTypes);
		addAllowedType("DeviceGroupsDataReport", lstReportTypes);
		addAllowedType("NodeCreationReport", lstReportTypes);
		
		return lstReportTypes;
	}
	
	// add reportType only if user has permission for this report type
	private void addAllowedType(Object reportType, Collection coll) {
		// A plain name needs one permission check. An object that is neither a String nor a
		// CompositeReportType is silently dropped.
		if (reportType instanceof String) {
			if (permissions.hasPermission((String) reportType)) {
				coll.add(reportType);						
			}
		} else if (reportType instanceof CompositeReportType) {
			// a composite report is added only if user has permission for every
			// single report type it consists of
			Iterator it = ((CompositeReportType)reportType).getLstReportTypes().iterator();
			// Returns at the first member type without permission, so a composite is added only
			// when every member passes. A composite with no members would be added.
			while(it.hasNext()) {
				if (permissions.hasPermission((String)it.next())) {
					continue;
				}				
				return;
			}
			coll.add(reportType);
		}
	}
	
	/**
	 * The type constant serves as the resource key. This lookup is shared by the combo renderer,
	 * table column 0 and the type comparator.
	 */
	public String getLocalizedReportTypesName(String reportTypeConstant) {
		return resource.getString(reportTypeConstant);		
	}
	
	/**
	 * Groups several server-side report type names under one combo entry. Its own name is used
	 * only to look up the display text, while filtering uses the member names.
	 */
	private class CompositeReportType {
		private String compositeReportTypeName;
		private Collection lstReportTypes;
		
		public CompositeReportType(String compositeReportTypeName, Collection lstReportTypes) {
			this.compositeReportTypeName = compositeReportTypeName;
			this.lstReportTypes = lstReportTypes;
		}

		public String getCompositeReportTypeName() {
			return compositeReportTypeName;
		}

		public Collection getLstReportTypes() {
			return lstReportTypes;
		}		
	}
	
	/**
	 * Holds the filter controls and converts their current state into a ReportFilter. The Clear
	 * button becomes enabled after any user edit and is disabled again by resetFilter.
	 */
	private class FilterPane extends JPanel {		
		private JComboBox cmbReportType;
		private JComboBox cmbReportOwner;
		private DateTimeIntervalInputComponent dateTimeIntervalInput;
		private LimitedLengthTextField tfTaskName;
		private JButton btnResetFilter;
		private JButton btnGetReport;
		/**
		 * Becomes true only after all listeners and initial combo entries are in place, so events
		 * fired during construction never enable the Clear button.
		 */
		private boolean initialized;

		
		public FilterPane() {
			initComponents();
		}
		
		private void initComponents() {
			// One listener instance is shared by the text field, all four spinner models and both
			// combos.
			InputListener listener = new InputListener();
			btnGetReport = new JButton();
			btnGetReport.setAction(new GetReportsHeavyAction(ctx, resource.getString("btn_apply")));
			btnResetFilter = new JButton(resource.getString("btn_clear"));
			btnResetFilter.setEnabled(false);
			btnResetFilter.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					resetFilter();					
				}
			});
			
			dateTimeIntervalInput = new DateTimeIntervalInputComponent(resource);
			// Both the date and the time spinner models of each end are watched, so changing
			// either part counts as an edit.
			dateTimeIntervalInput.getFromDateInput().getDateSpinner().getModel().addChangeListener(listener);
			dateTimeIntervalInput.getFromDateInput().getTimeSpinner().getModel().addChangeListener(listener);
			dateTimeIntervalInput.getToDateInput().getDateSpinner().getModel().addChangeListener(listener);
			dateTimeIntervalInput.getToDateInput().getTimeSpinner().getModel().addChangeListener(listener);
		
			dateTimeIntervalInput.setBorder(new TitledBorder(""));
			
			tfTaskName = new LimitedLengthTextField(31);
			tfTaskName.putClientProperty("help_page", "storedReports.html#taskName");
			// The text typed here becomes the task-name filter and is checked as a regular
			// expression before each query.
			tfTaskName.getDocument().addDocumentListener(listener);
			
			setLayout(new GridBagLayout());
			
			// Entries are ordered by their localized display name through ReportTypeComparator.
			cmbReportType = new JComboBox(new SortedComboBoxModel(new ReportTypeComparator(1)));
			cmbReportType.putClientProperty("help_page", "storedReports.html#reportType");
			// Combo entries are either String constants or CompositeReportType objects, and both
			// are shown by localized name. Any other value renders with null text.
			cmbReportType.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					String translatedReportTypeName = null;
					if (value instanceof String) {
						String reportConstant = (String) value;
						if (ALL_REPORT_TYPES.equals(reportConstant)) {
							translatedReportTypeName = resource.getString(ALL_REPORT_TYPES);		
						} else {
							translatedReportTypeName = getLocalizedReportTypesName(reportConstant);
						}
					} else if (value instanceof CompositeReportType) {
						translatedReportTypeName = getLocalizedReportTypesName(((CompositeReportType)value).getCompositeReportTypeName());						
					}
					
					return super.getListCellRendererComponent(list, translatedReportTypeName, index,
						isSelected,
						cellHasFocus);
				}				
			});
			// The placeholder is inserted and selected while initialized is still false, so the
			// item events this fires leave the Clear button disabled.
			DefaultComboBoxModel reportTypeModel = (SortedComboBoxModel)cmbReportType.getModel();
			reportTypeModel.insertElementAt(ALL_REPORT_TYPES, 0);
			reportTypeModel.setSelectedItem(ALL_REPORT_TYPES);
			cmbReportType.addItemListener(listener);
			
			cmbReportOwner = new JComboBox(new SortedComboBoxModel(new HierComparator()));
			cmbReportOwner.putClientProperty("help_page", "storedReports.html#reportOwner");
			cmbReportOwner.addItemListener(listener);
			
			JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnGetReport,
				btnResetFilter
			}, false);
			
			// From here on, any event reaching contentChanged enables the Clear button.
			initialized = true;
			
			add(new JLabel(resource.getString("lbl_stored_reports_report_type")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					 GridBagConstraints.BOTH, new Insets(7, 2, 0, 2), 0, 0));
			
			add(cmbReportType,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					 GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
			
			add(new JLabel(resource.getString("lbl_stored_reports_report_owner")),
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
										   GridBagConstraints.BOTH, new Insets(5, 2, 0, 2), 0, 0));
			
				add(cmbReportOwner,
					new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
										   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2),	0, 0));
			
				// The date interval spans rows 1 to 5 in column 1, to the right of the type, owner
				// and task name fields.
				add(dateTimeIntervalInput,
					new GridBagConstraints(1, 1, 1, 5, 0.0, 0.0, GridBagConstraints.NORTHEAST,
										   GridBagConstraints.NONE, new Insets(2, 30, 2, 2),	0, 0));
				
				add(new JLabel(resource.getString("lbl_stored_reports_rport_name")),
						new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											   GridBagConstraints.BOTH, new Insets(5, 2, 0, 2),	0, 0));
					
					add(tfTaskName,
						new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
											   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2),	0, 0));
					
					add(pnlButtons,
							new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
												   GridBagConstraints.NONE, new Insets(2, 0, 2, 5),	0, 0));			
		}
		
		private void setReportTypes(Collection collReportTypes) {
			// The combo is repopulated item by item. The resulting item events enable the Clear
			// button, which is why resetFilter disables it at the end.
			cmbReportType.removeAllItems();
			Iterator iter = collReportTypes.iterator();
			while(iter.hasNext()) {
				Object reportType = iter.next();				
				cmbReportType.addItem(reportType);
			}
		}
		
		private void setReportOwners(Collection collReportOwners) {
			cmbReportOwner.removeAllItems();
			Iterator iter = collReportOwners.iterator();
			while(iter.hasNext()) {
				Object reportOwner = iter.next();
				cmbReportOwner.addItem(reportOwner);
			}
		}

		/**
		 * Builds a new filter from the controls on every call, so each caller sees the current
		 * control state.
		 */
		private ReportFilter getFilter() {
			ReportFilter reportFilter = new ReportFilter();
			reportFilter.setReportsCreationFromDate(getStartDate());
			reportFilter.setReportsCreationToDate(getEndDate());
			reportFilter.setReportsNames(getSelectedReportsTypes());
			reportFilter.setReportsOwners(getSelectedReportsOwners());
			reportFilter.setReportsTasksNames(getReportsTaskNames());
			return reportFilter;			
		}
		
		private Collection getSelectedReportsOwners() {
			// The all-owners placeholder is stored as its localized text (see loadReportOwners),
			// so it is compared by that text. When it is selected, the owner list is left null.
			if (cmbReportOwner.getSelectedItem().equals(resource.getString(ALL_REPORTS_OWNERS))) {
				return null;
			}			
			String selectedOwner = (String)cmbReportOwner.getSelectedItem();
			List lstOwners = new ArrayList();
			lstOwners.add(selectedOwner);
			return lstOwners;
		}
		
		private Collection getReportsTaskNames() {			
			String taskName = tfTaskName.getText();
			// Blank or whitespace-only text yields null. Otherwise the untrimmed text is sent as a
			// single entry, so " rep.* " keeps its spaces.
			if (taskName.trim().equals("")) {
				return null;
			}
			List lstTaskNames = new ArrayList();
			lstTaskNames.add(taskName);
			return lstTaskNames;	
		}
		
		private Collection getSelectedReportsTypes() {
			List lstTypes = new ArrayList();
			// With the placeholder selected, every combo entry except the placeholder is sent,
			// with composites expanded. For example, entries AuditTrailReport and the Availability
			// composite give AuditTrailReport, PingDeviceReport and PingNodeReport, in combo
			// order.
			if (cmbReportType.getSelectedItem().equals(ALL_REPORT_TYPES)) {
				int allowedReportsCount = cmbReportType.getItemCount();
				for (int i = 0; i < allowedReportsCount; i++) {
					Object item = cmbReportType.getItemAt(i);
					if (item instanceof CompositeReportType) {
						Iterator it = ((CompositeReportType)item).getLstReportTypes().iterator();
						while(it.hasNext()) {
							lstTypes.add(it.next());
						}
					} else {
						if (!((String)item).equals(ALL_REPORT_TYPES)) {
							lstTypes.add(item);
						}
					}												
				}
			} else {
				Object selectedType = cmbReportType.getSelectedItem();
				// A single selected composite is expanded into its member names; a plain selection
				// is sent as the only entry.
				if (selectedType instanceof CompositeReportType) {
					Iterator it = ((CompositeReportType)selectedType).getLstReportTypes().iterator();
					while(it.hasNext()) {
						lstTypes.add(it.next());
					}					
				} else {
					lstTypes.add(selectedType);
				}
			}
			return lstTypes;
		}		
		
		private Date getStartDate() {
			return dateTimeIntervalInput.getFromDate();
		}
		
		private void setStartDate(Date date) {
			dateTimeIntervalInput.setFromDate(date);
		}
		
		private Date getEndDate() {
			return dateTimeIntervalInput.getToDate();
		}
		
		private void setEndDate(Date date) {
			dateTimeIntervalInput.setToDate(date);
		}
		
		private void resetReportTypeFilter() {
			List lstReportTypes = new ArrayList(getAllReportTypes());
			// The placeholder goes first, and permissions are rechecked each time the filter
			// resets.
			lstReportTypes.add(0, ALL_REPORT_TYPES);
			setReportTypes(lstReportTypes);			
			DefaultComboBoxModel reportTypeModel = (SortedComboBoxModel)cmbReportType.getModel();			
			reportTypeModel.setSelectedItem(ALL_REPORT_TYPES);
		}
		
		private void resetReportOwnerFilter() {
			List lstReportOwners = new ArrayList(getReportOwners());			
			setReportOwners(lstReportOwners);			
			DefaultComboBoxModel reportOwnerModel = (DefaultComboBoxModel)cmbReportOwner.getModel();			
			// The owner model is selected by the localized all-owners text. When the user lacks
			// the getAllUsers permission, that text is not in the list and only the user's own
			// name is present.
			reportOwnerModel.setSelectedItem(resource.getString(ALL_REPORTS_OWNERS));
		}
		
		private void resetDateFilter() {
			// The end is set before the calendar is modified, since getTime returns a separate
			// Date. The start moves back one month to 00:00 on that day, keeping the current
			// seconds; for example, 14:30 on day 15 gives a start at 00:00 on day 15 of the
			// previous month. A 31st maps to the last day of a shorter month.
			Calendar calendar = ctx.getCcClock().getTime();
			setEndDate(calendar.getTime());
			calendar.add(Calendar.MONTH, -1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			setStartDate(calendar.getTime());			
		}
		
	    protected void contentChanged() {
	        // Before construction finishes this keeps the button disabled; afterwards any edit
	        // enables it.
	        btnResetFilter.setEnabled(initialized);
	    }
	    
	    private void resetReportNameFilter() {
	    	tfTaskName.setText("");
	    }
	    
		/**
		 * Routes every document, spinner and combo event to contentChanged, whatever the change.
		 */
		private class InputListener implements DocumentListener, ChangeListener, ItemListener {
			public void changedUpdate(DocumentEvent e) {
				contentChanged();
			}
	
			public void insertUpdate(DocumentEvent e) {
				contentChanged();
			}
	
			public void removeUpdate(DocumentEvent e) {
				contentChanged();
			}
	
			public void stateChanged(ChangeEvent e) {
				contentChanged();
			}
	
			public void itemStateChanged(ItemEvent e) {
				contentChanged();				
			}
		}	    
	    
	    private void resetFilter() {
	    	// Each reset step fires listener events that enable the Clear button, so disabling it
	    	// must come last.
	    	resetReportOwnerFilter();
			resetDateFilter();
			resetReportNameFilter();
			resetReportTypeFilter();
			btnResetFilter.setEnabled(false);					    	
		}
	}
	
	private Collection getReportOwners() {
		return reportOwners;
	}
	
	private Collection loadReportOwners() {
		// A user without permission over getAllUsers gets only their own username and no
		// all-owners entry, so their filter is always limited to themselves. Otherwise the
		// localized placeholder comes first, followed by each user's uid.
		List lstUsernames = new ArrayList();
		
		if (!ctx.getAccess().getUserAccess().hasPermissionOverMethod("getAllUsers")) {
			lstUsernames.add(ctx.getAccess().getLoginID().getUsername());
		} else {			
			Collection collUsers = ctx.getAccess().getUserAccess().getAllUsers(true);
			lstUsernames.add(resource.getString(ALL_REPORTS_OWNERS));
			Iterator iter = collUsers.iterator();
			while(iter.hasNext()) {
				UserPK userPK = (UserPK)iter.next();
				String username = userPK.getUid();
				lstUsernames.add(username);
			}
		}
		
		return lstUsernames;
	}
	
	/**
	 * Runs the query for the Apply button. execute returns null when rows were loaded or nothing
	 * was found, a message when a task name is not a valid regular expression, a ClientSideError
	 * when the dates are out of order, and Boolean.FALSE when the server returns null.
	 */
	private class GetReportsHeavyAction extends CCProgressAction {
		private Date startDate;
		private Date endDate;		
				
		public GetReportsHeavyAction(CCContext ctx, String name) {
			super(ctx, name);
		}

		protected String getStatusMessage() {
			return null;
		}
		
		protected Object execute() {
			// The table is cleared first, so any rejected or failed query leaves it empty.
			clearTable();
			
			if (getReportFilter().getReportsTasksNames() != null) {
				// Each getReportFilter call rebuilds the filter from the controls; only the task
				// names are validated here.
				Iterator iter = getReportFilter().getReportsTasksNames().iterator();
				while (iter.hasNext()) {
					String taskName = (String)iter.next();
					if (!(ValidationUtils.isValidRegularExpression(taskName))) {
						return resource.getMessage("invalid_regex",
							new String[] {taskName});
					}							
				}
			}
			
			startDate = pnlFilter.getStartDate();
			endDate = pnlFilter.getEndDate();			
			// Equal start and end times pass, because after is strict. The cursor is reset before
			// the error object is returned.
			if (startDate.after(endDate)) {
				ClientSideError clientSideError = new ClientSideError(ctx, resource.getString("msg_error_log_date_wrong"));
				ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return clientSideError;
			}

			Collection collReports = ctx.getAccess().getReportAccess().getSheduledReports(getReportFilter());
			if (collReports != null) {
				// The audit message is logged whenever the server returns a collection, including
				// an empty one.
				access.getSystemAccess().logAuditTrailMessage(MessageCode.STORED_REPORTS_REPORT_INVOKED, null);
				// Copied into a new list so that later deletions change only this pane's list.
				lstReports = new ArrayList(collReports);
				tblReports.fireTableDataChanged();
				
				// An empty result shows an information dialog and leaves nothing selected, so View
				// and Delete stay disabled.
				if (lstReports.size() == 0) {
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
							resource.getString("msg_no_report_records_found"),
							resource.getString("msg_info"), 
							JOptionPane.INFORMATION_MESSAGE);
					return null;
				}							
				
				// Selecting the first row enables the buttons through the selection listener.
				// Focusing the table lets Enter open the report straight away.
				tblReports.getSelectionModel().setSelectionInterval(0, 0);
				tblReports.grabFocus();
				return null;
			}
		
			return Boolean.FALSE;
		}
		
		protected void onError(Object obj) {
			// ClientSideError shows its own message; every other error object goes to the
			// inherited handling.
			if (obj instanceof ClientSideError) {
				ClientSideError clientSideError = (ClientSideError) obj;
				clientSideError.show();				
			} else {
				super.onError(obj);
			}			
		}
	}
	
	/**
	 * Opens the selected report in a browser window. For UpgradeStatusReport, execute first asks
	 * the server to generate the parallel upgrade content for the report's task; other report
	 * types skip any server call.
	 */
	private class ShowReportAction extends CCProgressAction {
		public ShowReportAction(CCContext ctx, String name) {
			super(ctx, name);
		}
		
		protected String getStatusMessage() {
			return ctx.getResourceBundle().getString("stm_please_wait");
		}
		
		protected Object execute() {
			ReportViewData rvd = getSelectedReportViewData();			
			if (rvd.getReportName().equals("UpgradeStatusReport")) {
				// parallelized upgrade status report
				return access.getReportAccess().generateParallelUpgradeReportContent(new TaskPK(rvd.getTaskID()), rvd.getReportPK());
			}
			return null;
		}
		
		protected void postExecute(Object obj) {			
			super.postExecute(obj);
			// A Boolean false result shows a server error and stops before the URL is opened.
			if (obj instanceof Boolean && (Boolean)obj == false) {
				GUIUtils.showServerErrorMessage(ctx);
				return;
			}
			// The report key is read from the selection again, after execute has finished.
			ReportPK selectedReportPK = getSelectedReportPK();
			String reportURL = getReportURL(selectedReportPK);
			
			try {
				ctx.openWindowWithURL(reportURL, "_blank");
			} catch (IOException exc) {
				// A failure to open the window is only printed to the error stream, with no
				// message for the user.
				exc.printStackTrace();				
			}
		}
	}
	
	/**
	 * A TableSorter sits between the model and the view, so every row lookup translates view
	 * indices into model indices on lstReports.
	 */
	private class ReportsTable extends CCTable {					
		private ReportsReportTableModel tblReportsModel = new ReportsReportTableModel();
		private TableSorter sorter = new TableSorter(tblReportsModel);
		private ShowReportListener showReportListener;
		
		public ReportsTable() {
			sorter.setTableHeader(getTableHeader());
			setModel(sorter);
			getSelectionModel().addListSelectionListener(new ReportsTableSelectionListener());

			new DefaultReportDetailsModel(this);
			
			showReportListener = new ShowReportListener(ctx);
			addMouseListener(showReportListener);
			
			ActionMap actionMap = getActionMap();
			// JTable binds Enter to selectNextRowCell, so replacing that action makes Enter open
			// the report instead of moving to the next row.
			actionMap.put("selectNextRowCell", new EnterAction());
		}
		
		private class EnterAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// Calls the View button's action directly with the button as the event source.
				btnViewReport.getAction().actionPerformed(
					new ActionEvent(btnViewReport, 0, "")
				);
			}
		}
		
		private void clearTable() {
			// Before the first fetch the list is null and there is nothing to clear.
			if (lstReports != null) {
				lstReports.clear();
				tblReportsModel.fireTableDataChanged();
			}			
		}
		
		private void fireTableDataChanged() {
			tblReportsModel.fireTableDataChanged();
		}
		
		private int getSelectedModelIndex() {
			// getSelectedRow gives the first selected view row, so with several rows selected only
			// that one is used.
			int selectedRowIndex = getSelectedRow();
			return sorter.modelIndex(selectedRowIndex);
		}
		
		private Collection getSelectedReportsPks() {
			// Collects the keys of every selected row; deletion uses this, unlike viewing, which
			// uses a single row.
			Collection reportsPKs = new ArrayList();
			int indeces[] = getSelectedModelIndeces();
			for (int i = 0; i < indeces.length; i++) {
				int j = indeces[i];
				
				ReportViewData reportViewData = (ReportViewData) lstReports.get(j);
				ReportPK reportPK = reportViewData.getReportPK();
				reportsPKs.add(reportPK);
			}
			
			return reportsPKs;
		}
		
		private int[] getSelectedModelIndeces() {
			int[] selectedRowsIndeces = getSelectedRows();
			int modelIndeces[] = new int[selectedRowsIndeces.length];
			for (int i = 0; i < selectedRowsIndeces.length; i++) {
				int selIndex = selectedRowsIndeces[i];
				int modelIndex = sorter.modelIndex(selIndex);
				modelIndeces[i] = modelIndex; 
			}
			
			return modelIndeces;
		}
		
		private class ReportsTableSelectionListener implements ListSelectionListener {
			public void valueChanged(ListSelectionEvent e) {				
				// Enables View only for exactly one selected row and Delete for one or more.
				updateButtonState();
			}
		}
		
		private class ReportsReportTableModel extends AbstractTableModel {			
			/**
			 * The date pattern comes from the format_time_reports resource entry.
			 */
			SimpleDateFormat reportsDateFormat = new SimpleDateFormat(resource.getString("format_time_reports"));

			public int getColumnCount() {
				return 4;
			}

			public String getColumnName(int column) {
				switch (column) {
					case 0:
						return resource.getString("th_stored_reports_report_type");					
					case 1:
						return resource.getString("th_stored_reports_generation_date_time");					
					case 2:
						return resource.getString("th_stored_reports_owner");					
					case 3:
						return resource.getString("th_stored_reports_task_name");					
				}				
				return super.getColumnName(column);
			}

			public int getRowCount() {
				// Returns 0 until the first fetch assigns the list.
				if (lstReports == null) return 0;
				return lstReports.size();
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				// Column 0 shows the localized type, column 1 the formatted creation date, column
				// 2 the owner's uid, and column 3 the task name.
				ReportViewData reportViewData = (ReportViewData) lstReports.get(rowIndex);
				switch (columnIndex) {
					case 0:
						return getLocalizedReportTypesName(reportViewData.getReportName());															
					case 1:						
						return reportsDateFormat.format(reportViewData.getReportCreateDate());						
					case 2:
						return reportViewData.getReportOwner().getUid();
					case 3:
						return reportViewData.getReportTaskName();
				}
				// Reached only for column indices outside 0 to 3.
				return "";
			}

		}
		
		public void cancelSorting() {
			sorter.cancelSorting();			
		}
		
		  public void setSortingStatus(int column, int status) {
			    sorter.setSortingStatus(column, status);
		  }
		
		private class ShowReportListener extends MouseAdapter {			
			private CCContext ccCtx;
			
			public ShowReportListener(CCContext ccCtx) {
				this.ccCtx = ccCtx;
			}

			public void mouseClicked(MouseEvent me) {
				// A double click runs the same View action as the button and the Enter key.
				if (MouseEventUtils.isDoubleClick(me)) {
					JTable table = (JTable) me.getComponent();					
					btnViewReport.getAction().actionPerformed(
							new ActionEvent(btnViewReport, 0, "")
					);
				}
			}
		}
	}
	
	/**
	 * Confirms before deleting. Only a Yes answer reaches the inherited actionPerformed, which
	 * runs execute.
	 */
	private class DeleteReportsHeavyAction extends CCProgressAction {
		Collection collReportsToDelete = null;
		
		public void actionPerformed(ActionEvent ae) {
			int answer = JOptionPane.showConfirmDialog(
				ctx.getOptionComponent(),
			    resource.getString("msg_stored_reports_confirm_reports_deletion"),
				resource.getString("msg_stored_reports_confirm_reports_deletion_lbl"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE
			);
			
			boolean wantDelete = answer == JOptionPane.YES_OPTION;
			
			if (wantDelete) {
				super.actionPerformed(ae);
			}
		}
		
		public DeleteReportsHeavyAction(CCContext ctx, String name) {
			super(ctx, name);
		}
		
		protected Object execute() {
			// Keys are taken from the selection when execute runs, not when the dialog was
			// answered.
			collReportsToDelete = tblReports.getSelectedReportsPks();
			boolean success = ctx.getAccess().getReportAccess().deleteStoredReports(collReportsToDelete);
			if (success) {				
				// Rows to remove are collected first and removed afterwards, so lstReports is not
				// changed while it is being iterated. Matching relies on ReportPK equality.
				Collection deleteFromModel = new ArrayList();
				Iterator iter = lstReports.iterator();
				while(iter.hasNext()) {
					ReportViewData reportViewData = (ReportViewData) iter.next();					
					if (collReportsToDelete.contains(reportViewData.getReportPK())) {						
						deleteFromModel.add(reportViewData);						
					}					
				}
				lstReports.removeAll(deleteFromModel);
				tblReports.fireTableDataChanged();
			}
			// The rows stay in place when the server reports failure; the boolean result is
			// returned to the inherited action handling.
			return success;
		}
		
		protected String getStatusMessage() {
			return resource.getString("ssm_stored_reports_deleting");
		}
	}

	
	/**
	 * Builds a dialog with a text field, a list of addresses sorted by EmailComparator, and OK and
	 * Cancel buttons. addMail appends to that sorted list.
	 */
	private class ReportDetailsDialog extends CCDialog {
		private Container pnlMain;
		private SortedListModel model;
		
		public ReportDetailsDialog(CCContext ctx) throws HeadlessException {
			super(ctx, ScheduledReportstPane.this.resource.getString("dlg_stored_reports_send_report_to_email"));
		}
		
		protected void initComponents() {

			initValidator();
			pnlMain = getMainPanel();
			pnlMain.setLayout(new GridBagLayout());
			
			model = new SortedListModel(new EmailComparator());
			JList jlstMails = new JList(model);							
			
			pnlMain.add(
				new JTextField(),
		    	new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
		    							GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			
			pnlMain.add(jlstMails,
			    	new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
			    							GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			
			JButton btnOK = new JButton(resource.getString("btn_ok"));
			JButton btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
			
			JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnOK,
				btnCancel
			}, false);
			
			pnlMain.add(pnlButtons,
	    			new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, 
	    							GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
			pack();
			// Centers the dialog at 180 pixels wider and 40 pixels taller than its packed size.
			centerDialog(getSize().width+180, getSize().height+40);
			
		}
	
		public void addMail(String email) {
			model.addElement(email);
		}
		
		public String getInvitationMessage() {
			return resource.getString("hdr_stored_reports_send_mail_parameters");
		}
		
	    private Collection getMails() {
	    	return null;
	    }
	    
	    private int getFormat() {
	    	return 1;
	    }		
	}
	
	/**
	 * Orders report type entries by their localized display text, using HierComparator for the
	 * comparison. The all-types placeholder uses its own resource text.
	 */
	private class ReportTypeComparator extends CCComparator {		

		protected ReportTypeComparator(int mode) {			
			super(HierComparator.getInstance());
		}

		protected String getValueForObject(Object obj) {				
			if (obj instanceof String) {
				String result = null;
				if (ALL_REPORT_TYPES.equals(obj)) {
					result = resource.getString(ALL_REPORT_TYPES);		
				} else {
					result = getLocalizedReportTypesName((String) obj);
				}
				return result;
			} else if (obj instanceof CompositeReportType) {	
				return getLocalizedReportTypesName(((CompositeReportType) obj).getCompositeReportTypeName());
			}
			// Objects of any other type yield a null value.
			return null;			
		}
	}

	/**
	 * Exposes the filter's Apply button for ReportWithApplyButton; pnlFilter exists only after
	 * initComponents has run.
	 */
	public JButton getApplyButton() {
		return pnlFilter.btnGetReport;
	}
}
