/*
 * Builds a Swing report pane that queries connection log records through the context's report
 * access and shows them in a sortable table. The records are filtered by report type (nodes or
 * devices), a date-time interval, regular-expression text fields and a page size. Pressing Apply
 * runs AccessedDevicesAction: preExecute installs date renderers, then execute validates the
 * inputs, queries, fills tblModel and refreshes the paging and button state. tblModel keeps the
 * records and the last query's pattern and interval, which Save to file and ClearLogsAction reuse.
 * The pane's startDate/endDate are the baseline that isDefaultState compares against when the
 * listeners toggle the Clear button. initComponents must run before showPaneDelegated, because the
 * reset touches the components it creates.
 */
package com.cydavik.cc.ui.panes.reports;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.details.AccessReportDetailsDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.RadioButtonGroup;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.component.date.DateTimeIntervalInputComponent;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * This Class is used for displaying Accessed Devices Page
 */
public class AccessedDevicesPane extends CCActionPane implements ReportWithApplyButton {
	static final long serialVersionUID = 0L;
	/**
	 * The value differs from the constant's name; it is only compared with the action command set
	 * on btnSaveToFile, so it just has to stay distinct from the other commands.
	 */
	private static final String CMD_SAVE_TO_FILE = "CMD_MANAGE_REPORT";
	private static final String CMD_PREVIOUS = "CMD_PREVIOUS";
	private static final String CMD_NEXT = "CMD_NEXT";
	private static final String CMD_DEVICES_REPORT_TYPE = "CMD_DEVICES_REPORT_TYPE";
	private static final String CMD_NODES_REPORT_TYPE = "CMD_NODES_REPORT_TYPE";
	private static final String CMD_CLEAR = "CMD_CLEAR";
	private static final String TIME_23_59 = "23:59";
	/**
	 * The two report-type radio buttons share one group, so exactly one of them decides the
	 * columns, the query's interface type and which name field is editable.
	 */
	private JRadioButton rbtDevices;
	private JRadioButton rbtNodes;
	private SimpleDateFormat simpleDateAndTimeFormat;
	private SimpleDateFormat simpleDateFormat;
	private SimpleDateFormat simpleTimeFormat;
	private JTextField tfDevice;
	private JTextField tfNode;
	private JTextField tfUser;
	private JTextField tfMessage;
	private JTextField tfCallerAddress;
	private JComboBox cmbEntriesToDisplay;
	private JLabel lblDisplayedEntries;
	/**
	 * Holds the records of the current page plus the pattern and interval of the last successful
	 * query; paging, export, details and clearing all read from it.
	 */
	private AccessedDevicesTableModel tblModel;
	private CCTable tblReport;
	private JButton btnSaveToFile;
	protected JButton btnClearLogs;
	private JButton btnPrevious;
	private JButton btnNext;
	private JPanel pnlPrevNextButtons;
	private AccessReportDetailsInvokerListener accessReportDetailsInvokerListener;
	private DateTimeIntervalInputComponent dateTimeComp;
	private JButton btnClear;
	/**
	 * Baseline interval that isDefaultState compares the date inputs against. It is set when the
	 * date panel is built, on every reset, and by ClearLogsAction; Apply does not change it
	 * because AccessedDevicesAction has its own fields of the same names.
	 */
	private Date startDate;
	private Date endDate;
	private InputListener listener;
	private JButton btnApply;

	public AccessedDevicesPane(final CCContext ctx) {
		super(ctx);
		this.putClientProperty("help_page", "accessedDevice.html");
	}

	@Override
	public void initComponents() {
		// Passed to createDatesPanell but never filled there.
		final List tabComponents = new ArrayList();

		this.listener = new InputListener();
		final JPanel pnlFilter = new JPanel();
		pnlFilter.setLayout(new GridBagLayout());
		pnlFilter.setBorder(new LineBorder(TelmezoLookAndFeel.TITLED_BORDER_COLOR));
		
		final JPanel pnlReportType = new JPanel();
		pnlReportType.setLayout(new GridBagLayout());
		pnlReportType.setBorder(new TitledBorder(this.resource
				.getString("tlt_report_type")));

		this.rbtDevices = new JRadioButton(this.resource
				.getString("rbt_devices"));
		this.rbtDevices.putClientProperty("help_page", "accessedDevice.html#deviceReport");
		this.rbtDevices.setActionCommand(CMD_DEVICES_REPORT_TYPE);
		this.rbtDevices.addActionListener(this);
		pnlReportType.add(this.rbtDevices, new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.5,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.NONE,
				new Insets(0 /* top */, 5 /* left */, 5 /* bottom */, 2 /* right */),
				0,
				0));

		this.rbtNodes = new JRadioButton(this.resource.getString("rbt_nodes"));
		this.rbtNodes.putClientProperty("help_page", "accessedDevice.html#nodeReport");
		this.rbtNodes.setActionCommand(CMD_NODES_REPORT_TYPE);
		this.rbtNodes.addActionListener(this);
		pnlReportType.add(this.rbtNodes, new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.5,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.NONE,
				new Insets(0 /* top */, 5 /* left */, 5 /* bottom */, 2 /* right */),
				0,
				0));

		// Nodes is selected before the table model is created, so the model starts in node mode
		// and the device field stays disabled.
		final RadioButtonGroup btnGroup = new RadioButtonGroup();
		btnGroup.add(this.rbtDevices);
		btnGroup.add(this.rbtNodes);
		this.rbtNodes.setSelected(true);

		pnlFilter.add(pnlReportType, new GridBagConstraints(
				0,
				0,
				1,
				1,
				0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(5 /* top */, 5 /* left */, 5 /* bottom */, 5 /* right */),
				0,
				0));

		final JPanel pnlDates = createDatesPanell(tabComponents);
		pnlFilter.add(pnlDates, new GridBagConstraints(
				0,
				1,
				1,
				1,
				0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.NONE,
				new Insets(5 /* top */, 5 /* left */, 5 /* bottom */, 5 /* right */),
				0,
				0));

		final JPanel pnlRight = new JPanel();
		pnlRight.setLayout(new GridBagLayout());

		final JLabel lblDevice = new JLabel(this.resource
				.getString("lbl_access_report_device_names"));
		pnlRight.add(lblDevice, new GridBagConstraints(
				0,
				0,
				2,
				1,
				1.0d,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(2 /* top */, 2 /* left */, 0 /* bottom */, 2 /* right */),
				0,
				0));

		// Starts disabled and read-only because the node report is the default; the report-type
		// handler enables it only in device mode.
		this.tfDevice = new LimitedLengthTextField(80);
		this.tfDevice.setEnabled(false);
		this.tfDevice.setEditable(false);
		this.tfDevice.putClientProperty("help_page", "accessedDevice.html#device");
		pnlRight.add(this.tfDevice, new GridBagConstraints(
				0,
				1,
				2,
				1,
				1.0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(2 /* top */, 2 /* left */, 2 /* bottom */, 2 /* right */),
				0,
				0));

		final JLabel lblNode = new JLabel(this.resource
				.getString("lbl_access_report_node_names"));
		pnlRight.add(lblNode, new GridBagConstraints(
				0,
				2,
				2,
				1,
				1.0d,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(5 /* top */, 2 /* left */, 0 /* bottom */, 2 /* right */),
				0,
				0));

		this.tfNode = new LimitedLengthTextField(80);
		this.tfNode.putClientProperty("help_page", "accessedDevice.html#node");
		pnlRight.add(this.tfNode, new GridBagConstraints(
				0,
				3,
				2,
				1,
				1.0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(2 /* top */, 2 /* left */, 2 /* bottom */, 2 /* right */),
				0,
				0));

		final JLabel lblUser = new JLabel(this.resource
				.getString("lbl_access_report_user_names"));
		pnlRight.add(lblUser, new GridBagConstraints(
				0,
				4,
				2,
				1,
				1.0d,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(5 /* top */, 2 /* left */, 0 /* bottom */, 2 /* right */),
				0,
				0));

		this.tfUser = new LimitedLengthTextField(80);
		this.tfUser.putClientProperty("help_page", "accessedDevice.html#user");
		pnlRight.add(this.tfUser, new GridBagConstraints(
				0,
				5,
				2,
				1,
				1.0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(2 /* top */, 2 /* left */, 2 /* bottom */, 2 /* right */),
				0,
				0));
		
		final JLabel lblMessage = new JLabel(this.resource.getString("lbl_access_report_message"));
		pnlRight.add(lblMessage, new GridBagConstraints(
				0,
				6,
				2,
				1,
				1.0d,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(2 /* top */, 2 /* left */, 2 /* bottom */, 2 /* right */),
				0,
				0));

		// The message field accepts up to 120 characters, while the other filter fields accept 80.
		this.tfMessage = new LimitedLengthTextField(120);
		pnlRight.add(this.tfMessage, new GridBagConstraints(
				0,
				7,
				2,
				1,
				1.0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(2 /* top */, 2 /* left */, 2 /* bottom */, 2 /* right */),
				0,
				0));
		
		final JLabel lblCallerAddress = new JLabel(this.resource
				.getString("lbl_access_report_ip_addresses"));
		pnlRight.add(lblCallerAddress, new GridBagConstraints(
				0,
				8,
				1,
				1,
				1.0d,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(5 /* top */, 2 /* left */, 0 /* bottom */, 2 /* right */),
				0,
				0));

		final JLabel lblEntriesToDisplay = new JLabel(this.resource
				.getString("lbl_access_report_entries_to_display"));
		pnlRight.add(lblEntriesToDisplay, new GridBagConstraints(
				1,
				8,
				1,
				1,
				0.0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.NONE,
				new Insets(5 /* top */, 20 /* left */, 0 /* bottom */, 5 /* right */),
				0,
				0));

		this.tfCallerAddress = new LimitedLengthTextField(80);
		this.tfCallerAddress.putClientProperty("help_page", "accessedDevice.html#callerAddress");
		pnlRight.add(this.tfCallerAddress, new GridBagConstraints(
				0,
				9,
				1,
				1,
				1.0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(2 /* top */, 2 /* left */, 2 /* bottom */, 2 /* right */),
				0,
				0));

		// Offers fixed page sizes of 20, 40, 80, 100 and 200, followed by a localized "all"
		// string. execute tells them apart by type: an Integer gives a page size, and anything
		// else becomes -1. Index 0 (20) is the default restored by a reset.
		this.cmbEntriesToDisplay = new JComboBox();
		this.cmbEntriesToDisplay.putClientProperty("help_page", "accessedDevice.html#entriesToDisplay");
		this.cmbEntriesToDisplay.addItem(new Integer(20));
		this.cmbEntriesToDisplay.addItem(new Integer(40));
		this.cmbEntriesToDisplay.addItem(new Integer(80));
		this.cmbEntriesToDisplay.addItem(new Integer(100));
		this.cmbEntriesToDisplay.addItem(new Integer(200));
		this.cmbEntriesToDisplay.addItem(this.resource
				.getString("lbl_access_report_all"));

		pnlRight.add(this.cmbEntriesToDisplay, new GridBagConstraints(
				1, 9, 1, 1, 0.0, 0.0d, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2 /* top */,
						20 /* left */, 2 /* bottom */, 5 /* right */),
				0, 0));

		// pnlRight spans both filter rows in column 1, beside the report-type and date panels
		// stacked in column 0.
		pnlFilter.add(pnlRight, new GridBagConstraints(
				1,
				0,
				1,
				2,
				1.0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(5 /* top */, 5 /* left */, 5 /* bottom */, 5 /* right */),
				0,
				0));

		// Apply is registered as the pane's Enter button, so Enter in the filter fields runs the
		// same query action.
		this.btnApply = new JButton(new AccessedDevicesAction(ctx));
		this.btnApply.putClientProperty("help_page", "accessedDevice.html#applyButton");
		setEnterButton(this.btnApply);

		this.btnClear = new JButton(this.resource
				.getString("btn_access_report_clear"));
		this.btnClear.putClientProperty("help_page", "accessedDevice.html#clearButton");
		this.btnClear.setActionCommand(CMD_CLEAR);
		this.btnClear.addActionListener(this);

		final JPanel pnlSearchButtons = GUIUtils.constructButtonsPane(new Object[] {
				this.btnApply, this.btnClear }, false);
		pnlFilter
				.add(pnlSearchButtons, new GridBagConstraints(
						0,
						2,
						2,
						1,
						0,
						0.0d,
						GridBagConstraints.LINE_END,
						GridBagConstraints.NONE,
						new Insets(5 /* top */, 5 /* left */, 5 /* bottom */, 5 /* right */),
						0,
						0));

		// Create the collapsing component and add it
		final CollapsablePane twister = new CollapsablePane(pnlFilter,
				this.resource
						.getString("tlt_filter"));

		add(twister,
				new GridBagConstraints(
						0,
						1,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0 /* top */, 0 /* left */, 5 /* bottom */, 2 /* right */),
						0,
						0));

		// The sorter wraps the model, so view row indexes differ from model rows once the user
		// sorts; showDetails converts between them.
		this.tblModel = new AccessedDevicesTableModel(this.ctx);
		tblModel.setNodeTypeReport(this.rbtNodes.isSelected());
		TableSorter sorter = new TableSorter(this.tblModel);
		this.tblReport = new CCTable(sorter);
		this.tblReport.setModel(sorter);
		// Tooltips are indexed by model column: the node report has eight columns, with the node
		// and device names first, and the device report has seven, with the device name first. All
		// later columns have no tooltip.
		final String[] nodeColumnToolTips = {
				this.resource.getString("tt_node_name"),
				this.resource.getString("tt_device_name"), null, null, null, null, null, null };
		final String[] deviceColumnToolTips = {
				this.resource.getString("tt_device_name"), null, null, null, null, null, null };

		// Looks up the model index of the column under the pointer, so the tooltips stay with
		// their columns after the user drags columns around.
		JTableHeader header = new JTableHeader(this.tblReport.getColumnModel()) {
			
			@Override
			public String getToolTipText(MouseEvent e) {
				Point p = e.getPoint();
				int index = columnModel.getColumnIndexAtX(p.x);
				int realIndex = columnModel.getColumn(index).getModelIndex();
				// Reads the radio button on every hover, so switching report type changes the
				// tooltips without rebuilding the header.
				return rbtNodes.isSelected() ? nodeColumnToolTips[realIndex] : deviceColumnToolTips[realIndex];
			}
		};
		this.tblReport.setTableHeader(header);
		// The sorter needs the new header installed above to receive clicks for sorting.
		sorter.setTableHeader(this.tblReport.getTableHeader());
		sorter.setColumnComparator(String.class, TableSorter.HEAR_COMPARATOR);
		this.tblReport.putClientProperty("help_page", "accessedDevice.html#report");
		
		final JScrollPane jspTblReport = new JScrollPane(this.tblReport);
        // The small preferred size lets the GridBag weights, not the row count, decide the table's
        // height.
        jspTblReport.setPreferredSize(new Dimension(100, 100));
		add(jspTblReport, new GridBagConstraints(
				0,
				2,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0 /* top */, 0 /* left */, 5 /* bottom */, 0 /* right */),
				0,
				0));

		this.lblDisplayedEntries = new JLabel("");
		
		// The paging panel is hidden and shown by updateButtonsState, depending on whether the
		// model pages.
		this.pnlPrevNextButtons = new JPanel(new GridBagLayout());
		this.btnPrevious = new JButton(this.ctx.getImageIcon("iconBack.gif"));
		this.btnPrevious.putClientProperty("help_page", "accessedDevice.html#previous");
		this.btnPrevious.setActionCommand(CMD_PREVIOUS);
		this.btnPrevious.addActionListener(this);

		this.pnlPrevNextButtons.add(this.btnPrevious, new GridBagConstraints(
				1,
				0,
				1,
				1,
				0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.NONE,
				new Insets(0 /* top */, 2 /* left */, 0 /* bottom */, 2 /* right */),
				0,
				0));

		this.btnNext = new JButton(this.ctx.getImageIcon("iconForth.gif"));
		this.btnNext.putClientProperty("help_page", "accessedDevice.html#next");
		this.btnNext.setActionCommand(CMD_NEXT);
		this.btnNext.addActionListener(this);
		this.pnlPrevNextButtons.add(this.btnNext, new GridBagConstraints(
				2,
				0,
				1,
				1,
				0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.NONE,
				new Insets(0 /* top */, 2 /* left */, 0 /* bottom */, 2 /* right */),
				0,
				0));


		this.btnSaveToFile = new JButton(this.resource.getString("btn_save_to_file"));
		this.btnSaveToFile.putClientProperty("help_page", "accessedDevice.html#saveToFile");
		this.btnSaveToFile.setActionCommand(CMD_SAVE_TO_FILE);
		this.btnSaveToFile.addActionListener(this);

		// Clear logs uses a progress action instead of an action command, so its work runs through
		// CCProgressAction and not through actionPerformed.
		this.btnClearLogs = new JButton(new ClearLogsAction(this.ctx));
		this.btnClearLogs.putClientProperty("help_page", "report.html#clearLogs");

		final JButton btnCancel = new JButton(new HideAction(this, this.resource.getString("btn_close")));
		btnCancel.putClientProperty("help_page", "accessedDevice.html#closeButton");
		setEscapeButton(btnCancel);

		final JPanel pnlMainButtons = GUIUtils.constructButtonsPane(new Object[] {
				this.btnSaveToFile, this.btnClearLogs, btnCancel }, false);

		
		final JPanel pnlButtons = new JPanel(new GridBagLayout());
		pnlButtons.add(this.lblDisplayedEntries, new GridBagConstraints(0,
				0,
				1,
				1,
				0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.NONE,
				new Insets(0 /* top */, 5 /* left */, 0 /* bottom */, 5 /* right */),
				0,
				0));

		pnlButtons.add(this.pnlPrevNextButtons, new GridBagConstraints(1,
				0,
				1,
				1,
				0,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.NONE,
				new Insets(0 /* top */, 5 /* left */, 0 /* bottom */, 5 /* right */),
				0,
				0));

		// An empty panel with weight 1.0 takes up the spare width, pushing the main buttons to the
		// right edge while the counter and paging stay on the left.
		pnlButtons.add(new JPanel(), new GridBagConstraints(2,
				0,
				1,
				1,
				1.0d,
				0.0d,
				GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL,
				new Insets(0 /* top */, 5 /* left */, 0 /* bottom */, 5 /* right */),
				0,
				0));

		pnlButtons.add(pnlMainButtons, new GridBagConstraints(3,
				0,
				1,
				1,
				0,
				0.0d,
				GridBagConstraints.LINE_END,
				GridBagConstraints.NONE,
				new Insets(0 /* top */, 5 /* left */, 0 /* bottom */, 5 /* right */),
				0,
				0));

		add(pnlButtons, new GridBagConstraints(
				0,
				3,
				1,
				1,
				1.0,
				0.0d,
				GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL,
				new Insets(2 /* top */, 0 /* left */, 4 /* bottom */, 2 /* right */),
				0,
				0));
		
		// One listener serves both double clicks and the Enter key, so both open the same details
		// dialog for the selected row.
		this.accessReportDetailsInvokerListener = new AccessReportDetailsInvokerListener(
				this.ctx);
		this.tblReport.addMouseListener(this.accessReportDetailsInvokerListener);
		ActionMap actionMap = this.tblReport.getActionMap();
		// Replaces JTable's Enter action, which normally moves to the next row, so Enter opens the
		// details instead.
		actionMap.put("selectNextRowCell", new EnterAction());
		
		this.tfDevice.getDocument().addDocumentListener(listener);
		this.tfNode.getDocument().addDocumentListener(listener);
		this.tfUser.getDocument().addDocumentListener(listener);
		this.tfMessage.getDocument().addDocumentListener(listener);
		this.tfCallerAddress.getDocument().addDocumentListener(listener);
		// Combo changes and device-button item changes feed the same check as the text fields.
		// rbtNodes needs no item listener, because the two buttons always change together.
		ComboItemListener objComboItemListener = new ComboItemListener();
		this.cmbEntriesToDisplay.addItemListener(objComboItemListener);
		this.rbtDevices.addItemListener(objComboItemListener);
	}

	/**
	 * Starts the interval five minutes before the context clock's time; for example, at 10:42 the
	 * range is 10:37 to 10:42. These values are replaced again when the pane is shown.
	 */
	private JPanel createDatesPanell(final List tabComponents) {
		final JPanel pnlDates = new JPanel();
		pnlDates.setLayout(new GridBagLayout());
		pnlDates.setBorder(new TitledBorder(this.resource
				.getString("tlt_date_time_interval")));

		Calendar calendar = ctx.getCcClock().getTime();
		endDate = calendar.getTime();
		calendar.add(Calendar.MINUTE, -5);
		startDate = calendar.getTime();
		
		dateTimeComp = new DateTimeIntervalInputComponent(this.resource, startDate, endDate);
		// The listener is attached to all four spinner models (from/to date and time), so any edit
		// to the interval re-evaluates the Clear button.
		dateTimeComp.getFromDateInput().getDateSpinner().getModel().addChangeListener(listener);
		dateTimeComp.getFromDateInput().getTimeSpinner().getModel().addChangeListener(listener);
		dateTimeComp.getToDateInput().getDateSpinner().getModel().addChangeListener(listener);
		dateTimeComp.getToDateInput().getTimeSpinner().getModel().addChangeListener(listener);
		
		pnlDates.add(dateTimeComp);
		return pnlDates;
	}

	@Override
	public String getTitle() {
		return this.resource.getString("main_access_report");
	}


	public int getColumnsCount() {
		return 1;
	}

	@Override
	public boolean showPaneDelegated() {
		// Resets the filters every time the pane is shown, so a previous search never carries
		// over.
		resetSearchCriteria();
		return true;
	}
	
	private void resetSearchCriteria() {
		// doClick fires the nodes action command even when the button is already selected, which
		// runs the report-type branch: it clears both name fields and the model, and refreshes the
		// buttons.
		rbtNodes.doClick();
		this.tblModel.clear();
		this.tfCallerAddress.setText("");
		this.tfDevice.setText("");
		this.tfNode.setText("");
		this.tfUser.setText("");
		this.tfMessage.setText("");
		this.cmbEntriesToDisplay.setSelectedIndex(0);
		updateButtonsState();
		
		Calendar calendar = ctx.getCcClock().getTime();
		endDate = calendar.getTime();
		calendar.add(Calendar.DATE, -1);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		startDate = calendar.getTime();
		dateTimeComp.setDates(startDate, endDate);
		
		// Disabled last, because setDates and the text resets above fire listener events that may
		// have enabled it.
		this.btnClear.setEnabled(false);
	}

	@Override
	public void grabFocusDelegated() {
		this.rbtNodes.grabFocus();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent ae) {
		// The wait cursor is set on the context's option component and restored after the branch,
		// including for quick branches such as paging.
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final String cmd = ae.getActionCommand();
		if (cmd.equals(CMD_SAVE_TO_FILE)) {
			this.tblModel.getLogRecords();
			String data;
			// Builds the export text from every record held by the model, using the device or node
			// layout to match the current report type.
			if (this.rbtDevices.isSelected()) { 			
				data = ManageReportsUtil.getDeviceDataFromLogRecords(this.tblModel
					.getLogRecords(), this.ctx);
			} else {
				data = ManageReportsUtil.getNodeDataFromLogRecords(this.tblModel
						.getLogRecords(), this.ctx);
			}
			String fileName = ManageReportsUtil.getFileName(this.ctx);
			// A null file name skips writing entirely. Open, security and write failures all lead
			// to the same single error dialog.
			if (fileName != null) {
				boolean error = false;
				try {
					final OutputStreamWriter osw = ManageReportsUtil
							.getExportFileOutputStreamWriter(fileName, ctx
									.getLocale());
					osw.write(data);
					osw.close();
				} catch (FileNotFoundException fnfe) {
					error = true;
				} catch (SecurityException se) {
					error = true;
				} catch (IOException ioe) {
					error = true;
				}
				if (error) {
					JOptionPane.showMessageDialog(this, this.resource
							.getString("msg_writing_reports_data_error"),
							this.resource.getString("msg_error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}

		} else if (cmd.equals(CMD_PREVIOUS)) {
			// After moving a page, both arrows are enabled from the model's own state. This
			// differs from updateButtonsState, which always disables Previous.
			this.tblModel.previousLogs();
			this.btnPrevious.setEnabled(this.tblModel.hasPreviousLogs());
			this.btnNext.setEnabled(this.tblModel.hasNextLogs());
			updatePositionCounter();
		} else if (cmd.equals(CMD_NEXT)) {
			this.tblModel.nextLogs();
			this.btnPrevious.setEnabled(this.tblModel.hasPreviousLogs());
			this.btnNext.setEnabled(this.tblModel.hasNextLogs());
			updatePositionCounter();
		} else if (cmd.equals(CMD_DEVICES_REPORT_TYPE) || cmd.equals(CMD_NODES_REPORT_TYPE)) {
			// Switching type clears both name fields and enables only the one that matches the
			// mode. The table is emptied, because the loaded rows have the other layout.
			this.tfDevice.setText("");
			this.tfDevice.setEnabled(this.rbtDevices.isSelected());
			this.tfDevice.setEditable(this.rbtDevices.isSelected());
			this.tfNode.setText("");
			this.tfNode.setEnabled(this.rbtNodes.isSelected());
			this.tfNode.setEditable(this.rbtNodes.isSelected());
			this.tblModel.setNodeTypeReport(this.rbtNodes.isSelected());
			this.tblModel.clear();
			this.tblModel.fireTableDataChanged();
			updateButtonsState();
		} else if (cmd.equals(CMD_CLEAR)) {
			resetSearchCriteria();
		}
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
	}

	private void updateButtonsState() {
		// Export and clear logs are usable only while the table shows at least one row.
		boolean enable = this.tblModel.getRowCount() != 0;
		this.btnSaveToFile.setEnabled(enable);
		this.btnClearLogs.setEnabled(enable);
		
		// Paging controls appear only for a model that pages and reports a further page; a single
		// page or an "all" result hides them.
		boolean enablePaging = (this.tblModel instanceof ViewPageTableModel) && this.tblModel.hasNextLogs();
		
		pnlPrevNextButtons.setVisible(enablePaging);
		btnPrevious.setVisible(enablePaging);
		btnNext.setVisible(enablePaging);
		// Previous is always disabled here, so this suits only a freshly loaded or reset result.
		// The paging commands set both arrows themselves.
		this.btnPrevious.setEnabled(false);
		this.btnNext.setEnabled(enablePaging);
		updatePositionCounter();
	}

	private void updatePositionCounter() {
		// An empty table blanks the counter, so it never shows a range like "1 to 0".
		if (this.tblModel.getRowCount() == 0) {
			this.lblDisplayedEntries.setText("");
			return;
		}
		
		// The first argument is one-based. For example, position 40 with 20 rows on the page and
		// 137 in total gives the arguments 41, 60 and 137.
		int position = this.tblModel.getPosition();
		int pageSize = this.tblModel.getRowCount();
		long allSize = this.tblModel.getAllRecordsSize();
		this.lblDisplayedEntries.setText(this.resource.getMessage(
				"lbl_access_report_number_of_displayed_entries",
				new Object[] {		
				new Integer(position + 1),
				new Integer(position + pageSize),
				new Long(allSize) }));
	}

	/**
	 * Carries out Apply: preExecute prepares the renderers, and execute validates, queries and
	 * fills the model. validate also copies the interval into this action's own date fields, which
	 * the query then uses.
	 */
	private class AccessedDevicesAction extends CCProgressAction implements Validator {
		static final long serialVersionUID = 0L;
		
		/**
		 * Holds the message key text from validate; when it is non-null, execute returns it
		 * instead of querying.
		 */
		private String errorResource;
		private ConnectionLogRecord logRecord;
		

		public AccessedDevicesAction(final CCContext ctx) {
			super(ctx, AccessedDevicesPane.this.resource
					.getString("btn_apply"));
		}

		
		private Date startDate;
		private Date endDate;
		
		@Override
		protected String getStatusMessage() {
			return AccessedDevicesPane.this.resource
					.getString("stm_access_report");
		}

		@Override
		protected void preExecute() {
			super.preExecute();
			// Date columns are found by model index, because the view order may have changed:
			// model column 2 in device mode and model column 3 in node mode. Each visible column
			// is checked.
			int i = 0;
			int modelindex = 0;
			for (i = 0; i < AccessedDevicesPane.this.tblReport.getColumnModel()
					.getColumnCount(); i++) {
				modelindex = AccessedDevicesPane.this.tblReport.getColumnModel()
						.getColumn(i).getModelIndex();
				if (AccessedDevicesPane.this.rbtDevices.isSelected() && modelindex == 2) {
					DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(
							AccessedDevicesPane.this.resource
									.getString("format_time_reports"));
					AccessedDevicesPane.this.tblReport.getColumnModel()
							.getColumn(i).setCellRenderer(dateTableCellRenderer);
				} else if (AccessedDevicesPane.this.rbtNodes.isSelected() && modelindex == 3) {
					DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(
							AccessedDevicesPane.this.resource
									.getString("format_time_reports"));
					AccessedDevicesPane.this.tblReport.getColumnModel()
							.getColumn(i).setCellRenderer(dateTableCellRenderer);
				}
			}
		}

		@Override
		protected Object execute() {

			// The table is emptied before validation, so a rejected input leaves an empty table
			// rather than stale rows.
			AccessedDevicesPane.this.tblModel.clear();

			this.errorResource = validate();
			if (this.errorResource != null) {
				return this.errorResource;
			}
			final Object selItem = AccessedDevicesPane.this.cmbEntriesToDisplay.getSelectedItem();
			// A numeric choice becomes the page size; the "all" string becomes -1.
			if (selItem instanceof Integer) {
				AccessedDevicesPane.this.tblModel.setPageSize(((Integer) selItem)
						.intValue());
			} else {
				AccessedDevicesPane.this.tblModel.setPageSize(-1);
			}
			// The text fields go unchanged into a pattern record, which the query matches against.
			// The fixed INFO level restricts results to records of that level.
			this.logRecord = new ConnectionLogRecord();
			this.logRecord
					.setUserHostName(AccessedDevicesPane.this.tfCallerAddress.getText());
			this.logRecord.setApplianceName(AccessedDevicesPane.this.tfDevice.getText());
			this.logRecord.setNodeName(AccessedDevicesPane.this.tfNode.getText());
			this.logRecord.setUsername(AccessedDevicesPane.this.tfUser.getText());
			this.logRecord.setMessage(AccessedDevicesPane.this.tfMessage.getText());
			this.logRecord.setHistoryLogLevel("INFO");

			// Device mode queries interface type 1 and node mode type 0.
			int interfaceType = (AccessedDevicesPane.this.rbtDevices.isSelected()) ? 1 : 0;
			// The limit is the page size plus one; for example, 21 for a page of 20, and 0 when
			// "all" gives -1.
			Collection coll = this.ctx.getAccess().getReportAccess()
					.getConnectionLogRecords(
							this.logRecord,
							this.startDate,
							this.endDate,
							-1,
							AccessedDevicesPane.this.tblModel.getPageSize() + 1,
							-1,
							interfaceType);

			// With "all", the total is simply the number of records fetched. With a page size, a
			// separate count query gives the full total, which is used for the position counter.
			if (AccessedDevicesPane.this.tblModel.getPageSize() == -1) {
				AccessedDevicesPane.this.tblModel.setAllRecordsSize(coll.size());
			} else {
				long size = this.ctx.getAccess().getReportAccess()
						.getConnectionLogRecordsNumber(this.logRecord,
								this.startDate, this.endDate, interfaceType);
				AccessedDevicesPane.this.tblModel.setAllRecordsSize(size);
			}
			// Each completed query is recorded in the audit trail, but validation failures return
			// before this point.
			AccessedDevicesPane.this.access.getSystemAccess().logAuditTrailMessage(
					MessageCode.ACCESSED_DEVICES_REPORT_INVOKED,
					null);

			AccessedDevicesPane.this.tblModel.clear();

			if (coll != null) {
				// The pattern and interval are stored on the model, so later paging and
				// ClearLogsAction act on exactly this query, not on whatever the inputs hold by
				// then.
				AccessedDevicesPane.this.tblModel.setPattern(this.logRecord);
				AccessedDevicesPane.this.tblModel.setStartDate(this.startDate);
				AccessedDevicesPane.this.tblModel.setEndDate(this.endDate);
				AccessedDevicesPane.this.tblModel.addAll(coll, true);
			}
			AccessedDevicesPane.this.tblModel.fireTableDataChanged();
			updateButtonsState();
			AccessedDevicesPane.this.tblReport.grabFocus();
			// Selecting row 0 and focusing the table let Enter open the first record's details at
			// once.
			AccessedDevicesPane.this.tblReport.getSelectionModel().setSelectionInterval(0,
					0);

			if (coll == null || coll.isEmpty()) {
				GUIUtils.createMessageDialog(
						AccessedDevicesPane.this.resource
								.getString("msg_no_report_records_found"),
						JOptionPane.INFORMATION_MESSAGE, ctx)
						.setVisible(true);
			}
			return null;
		}

		@Override
		public boolean shouldDisplayMessage() {
			return true;
		}

		/**
		 * Checks run in a fixed order and the first failure wins: interval order, caller address
		 * (only when not blank), then the device, node, user and message regexes. It returns null
		 * when everything passes.
		 */
		public String validate() {
			// These assignments go to the action's own fields, not the pane's baseline, so execute
			// must call validate before it queries.
			startDate = dateTimeComp.getFromDate();
			endDate = dateTimeComp.getToDate();
			
			if (this.startDate.after(this.endDate)) {
				return AccessedDevicesPane.this.resource.getString("msg_accessed_devices_date_wrong");
			}
			
			if (!AccessedDevicesPane.this.tfCallerAddress.getText().trim().equals("")) {
				int resultValidationIp = ValidationUtils.validateRegularIPAddresses(
					AccessedDevicesPane.this.tfCallerAddress.getText());
			
				// Address validation distinguishes two failures: result 1 reports an invalid
				// regular expression quoting the text, and any other non-zero result reports an
				// invalid IP address.
				if (resultValidationIp != 0) {
					if (resultValidationIp == 1)
						return AccessedDevicesPane.this.resource.getMessage("invalid_regex",
							new String[] {AccessedDevicesPane.this.tfCallerAddress.getText()});
					return AccessedDevicesPane.this.resource
						.getString("hdr_command_center_invalid_ip_address");
				}
			} 
			if (!ValidationUtils.isValidRegularExpression(AccessedDevicesPane.this.tfDevice
					.getText())) {
				return AccessedDevicesPane.this.resource.getMessage("invalid_regex",
						new String[] { AccessedDevicesPane.this.tfDevice.getText() });
			}
			if (!ValidationUtils.isValidRegularExpression(AccessedDevicesPane.this.tfNode
					.getText())) {
				return AccessedDevicesPane.this.resource.getMessage("invalid_regex",
						new String[] { AccessedDevicesPane.this.tfNode.getText() });
			}
			if (!ValidationUtils.isValidRegularExpression(AccessedDevicesPane.this.tfUser
					.getText())) {
				return AccessedDevicesPane.this.resource.getMessage("invalid_regex",
						new String[] { AccessedDevicesPane.this.tfUser.getText() });
			}
			if (!ValidationUtils.isValidRegularExpression(AccessedDevicesPane.this.tfMessage
					.getText())) {
				return AccessedDevicesPane.this.resource.getMessage("invalid_regex",
					new String[] { AccessedDevicesPane.this.tfMessage.getText() });
			}
			return null;
		}
	}

	private class AccessReportDetailsInvokerListener extends MouseAdapter implements
			ActionListener {

		private CCContext ccCtx;

		public AccessReportDetailsInvokerListener(final CCContext ccCtx) {
			this.ccCtx = ccCtx;
		}

		/**
		 * The selected row is a view index; modelIndex maps it back through the sorter, so sorted
		 * tables open the record that was clicked. With no selection, or a model that is not a
		 * TableSorter, nothing opens.
		 */
		private void showDetails(JTable table) {
			final int rowIndex = table.getSelectedRow();
			if (rowIndex < 0) {
				return;
			}
			TableModel model = table.getModel();
			if (model instanceof TableSorter) {
				final int realRowIndex = ((TableSorter) model)
						.modelIndex(rowIndex);
				// The dialog receives the node/device flag, so it can match the layout of the
				// record's report type.
				final AccessReportDetailsDialog dialog = new AccessReportDetailsDialog(
						this.ccCtx,
						(ConnectionLogRecord) AccessedDevicesPane.this.tblModel
								.getObjectForRow(realRowIndex),
								AccessedDevicesPane.this.rbtNodes.isSelected());
				dialog.show();
			}
		}

		public void mouseClicked(final MouseEvent me) {
			if (MouseEventUtils.isDoubleClick(me)) {
				final JTable table = (JTable) me.getComponent();
				showDetails(table);
			}
		}

		/**
		 * Entered through EnterAction, whose event source is the table, so the instanceof check
		 * passes for key presses as well as clicks.
		 */
		public void actionPerformed(final ActionEvent e) {
			Object o = e.getSource();
			if (o instanceof JTable) {
				JTable table = (JTable) o;
				showDetails(table);
			}
		}
	}
	
	//Handles 'ENTER' key in JTable
	private class EnterAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			accessReportDetailsInvokerListener.actionPerformed(e);
		}
		
	}
	
	public DateTimeIntervalInputComponent getDateTimeIntervalComponent(){
		return this.dateTimeComp;
	}
	
	/**
	 * Enables Clear only when some input differs from the defaults restored by a reset.
	 */
	protected void contentChanged() {
		this.btnClear.setEnabled(!isDefaultState());
	}
	
	public boolean isDefaultState() {
		if (!this.tfCallerAddress.getText().equals("")) return false;
		if (!this.tfDevice.getText().equals("")) return false;
		if (!this.tfNode.getText().equals("")) return false;
		if (!this.tfUser.getText().equals("")) return false;
		if (!this.tfMessage.getText().equals("")) return false;
		if (!this.tfCallerAddress.getText().equals("")) return false;
		// Index 0 is the 20-entry default, and device mode counts as changed because nodes is the
		// default type.
		if (this.cmbEntriesToDisplay.getSelectedIndex() != 0) return false;
		if (this.rbtDevices.isSelected()) return false; 
		
		// Dates are compared through a minute-level format, so seconds and milliseconds left over
		// from the reset never make the pane look changed.
		SimpleDateFormat formatter = new SimpleDateFormat ("MMM dd yyyy HH mm");
		if (!formatter.format(this.getDateTimeIntervalComponent().getFromDate()).
				equals(formatter.format(startDate))) return false ;
		if (!formatter.format(this.getDateTimeIntervalComponent().getToDate()).
				equals(formatter.format(endDate))) return false ;
			
		return true;
	}
	
	/**
	 * Document events cover the text fields and change events cover the spinner models; every
	 * event just re-runs the Clear-button check.
	 */
	private class InputListener implements DocumentListener, ChangeListener {
		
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
	}
	
	private class ComboItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			contentChanged();
		}
	}
	
	private class ClearLogsAction extends CCProgressAction {

		public ClearLogsAction(CCContext ctx) {
			super(ctx, AccessedDevicesPane.this.resource
					.getString("btn_clear_logs"));
		}

		@Override
		protected String getStatusMessage() {
			return null;
		}

		/**
		 * Deletes the stored records that match the filter and interval of the last applied report,
		 * and only after the user confirms. It stores the interval from the inputs into the pane's
		 * startDate/endDate first, so isDefaultState then compares against that interval.
		 */
		@Override
		protected Object execute() {
			// Builds export text from the loaded records and discards it, before the deletion
			// logic below.
			if (AccessedDevicesPane.this.rbtDevices.isSelected()) { 			
					  ManageReportsUtil.getDeviceDataFromLogRecords(
					 	     AccessedDevicesPane.this.tblModel.getLogRecords(), this.ctx);
					 } else {
					     ManageReportsUtil.getNodeDataFromLogRecords(
					    		 AccessedDevicesPane.this.tblModel.getLogRecords(), this.ctx);
					  }
					 AccessedDevicesPane.this.startDate = AccessedDevicesPane.this.dateTimeComp.getFromDate();
					 AccessedDevicesPane.this.endDate = AccessedDevicesPane.this.dateTimeComp.getToDate();
					 final ConnectionLogRecord logRecord = new ConnectionLogRecord();
					 logRecord.setUserHostName(AccessedDevicesPane.this.tfCallerAddress.getText());
					 logRecord.setApplianceName(AccessedDevicesPane.this.tfDevice.getText());
					 logRecord.setNodeName(AccessedDevicesPane.this.tfNode.getText());
					 logRecord.setUsername(AccessedDevicesPane.this.tfUser.getText());
					 logRecord.setMessage(AccessedDevicesPane.this.tfMessage.getText());
					 logRecord.setHistoryLogLevel("INFO");
					 final List logRecords = AccessedDevicesPane.this.tblModel
					 	.getLogRecords();
					 // Deletion is offered only while the table holds records; with an empty table
					 // the action returns without asking.
					 if (logRecord != null && logRecords.size() > 0) {
		
					 if (JOptionPane.showConfirmDialog(this.ctx.getOptionComponent(),
					 AccessedDevicesPane.this.resource
					                     .getString("msg_are_you_sure_to_clear"),
					 AccessedDevicesPane.this.resource.getString("msg_info"),
					 JOptionPane.YES_NO_OPTION,
					 JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
		
					 // The cursor is reset by hand here because a declined confirmation ends the
					 // action early.
					 this.ctx.getOptionComponent().setCursor(
							 Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					 return null;
					 }
					 // A false status returns Boolean.FALSE and skips both the success message and
					 // the table reset, so the rows stay visible.
					 boolean status = AccessedDevicesPane.this.access.getReportAccess().clearConnectionLogRecords(
							 AccessedDevicesPane.this.tblModel.getPattern(),
							 AccessedDevicesPane.this.tblModel.getStartDate(),
							 AccessedDevicesPane.this.tblModel.getEndDate());
					 if (!status) {
					 return Boolean.FALSE;
					 }
					 JOptionPane
							 .showMessageDialog(this.ctx.getOptionComponent(),
									 AccessedDevicesPane.this.resource
							                         .getString("ssm_clear_log_records"),
							 AccessedDevicesPane.this.resource.getString("msg_info"),
							 JOptionPane.INFORMATION_MESSAGE);
					 // After a successful delete the table is emptied, but the buttons and the
					 // position counter are not refreshed here.
					 AccessedDevicesPane.this.tblModel.clear();
					 AccessedDevicesPane.this.tblModel.fireTableDataChanged();
					 }					
					 return null;
		}
		
	}

	public JButton getApplyButton() {
		return btnApply;
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}
	
}
