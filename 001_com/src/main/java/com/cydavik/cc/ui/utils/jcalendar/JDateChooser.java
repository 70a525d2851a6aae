/*
 * Lets the user pick a year, month and day, kept in one Calendar field shared by every handler.
 * The month combo and year spinner change that calendar in place, clamp the day to the new month's
 * length and ask the table model to rebuild its grid; a click or Enter on a day cell sets the day
 * and repaints. setCalendar is the only place the calendar is created, and it also pushes the
 * values into the controls. The cell renderer reads the same calendar to mark the chosen day in
 * blue.
 */
package com.cydavik.cc.ui.utils.jcalendar;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.CCTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Month combo, year spinner and a 6x7 day grid kept in step with one Calendar. That calendar is
 * null until setCalendar is called; before then a month change is ignored, while clicks on a filled
 * day cell or rendering of a day cell throw.
 */
public class JDateChooser extends JPanel implements ActionListener, ChangeListener {

	/**
	 * Action command given to the month combo; actionPerformed reacts only to this command.
	 */
	public static final String CMD_CMB_YEAR = "CMD_CMB_YEAR";

	private CCContext ctx;
	private CCResourceBundle resource;

	private JComboBox cmbMonth;
	private JSpinner spinYear;
	private SpinnerNumberModel spinModel;
	private JTable tblDay;
	private DayTableModel tblModel;
	private DayTableCellRenderer tblRenderer;

	/**
	 * The chosen date; created by setCalendar, then changed in place by the month, year and day
	 * handlers.
	 */
	private Calendar calendar;

	public JDateChooser(CCContext ctx) {
		super();

		this.ctx = ctx;
		resource = this.ctx.getResourceBundle();

		TitledBorder border = new TitledBorder(resource.getString("tlt_date_chooser"));
		setBorder(border);

		setLayout(new GridBagLayout());

		initComponents();
	}

	private void initComponents() {
		cmbMonth = new JComboBox();
		fillInMonth();
		cmbMonth.setRenderer(new MonthListCellRenderer());
		cmbMonth.setActionCommand(CMD_CMB_YEAR);
		cmbMonth.addActionListener(this);
		add(cmbMonth, new GridBagConstraints(0, 0, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		spinModel = new SpinnerNumberModel();
		spinYear = new JSpinner(spinModel);
		spinYear.addChangeListener(this);
		// Limits the spinner to the year range the default Calendar accepts.
		spinModel.setMinimum(new Integer(Calendar.getInstance().getActualMinimum(Calendar.YEAR)));
		spinModel.setMaximum(new Integer(Calendar.getInstance().getActualMaximum(Calendar.YEAR)));
		spinModel.setStepSize(new Integer(1));

		// The 0000 pattern pads the year to at least four digits with no grouping, so year 987
		// shows as 0987.
		final JSpinner.NumberEditor numEditor = new JSpinner.NumberEditor(spinYear, "0000");
		spinYear.setEditor(numEditor);

		add(spinYear, new GridBagConstraints(1, 0, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		tblModel = new DayTableModel();
		tblDay = new CCTable();
		tblDay.getTableHeader().setReorderingAllowed(false);
		DayTableEventListener listenerTblDay = new DayTableEventListener();
		tblDay.addMouseListener(listenerTblDay);
		tblDay.addKeyListener(listenerTblDay);
		tblDay.setModel(tblModel);
		tblDay.setShowGrid(false);
		// Cell selection with row and column selection off lets the user select a single day
		// rather than a whole week or weekday column.
		tblDay.setCellSelectionEnabled(true);
		tblDay.setColumnSelectionAllowed(false);
		tblDay.setRowSelectionAllowed(false);

		tblRenderer = new DayTableCellRenderer();

		TableColumnModel tclModel = tblDay.getColumnModel();
		int numberOfColumn = tclModel.getColumnCount();
		// Installs the shared renderer on all seven columns so every day cell is centered and
		// checked against the chosen day.
		for (int i = 0; i < numberOfColumn; i++) {
			TableColumn column = tclModel.getColumn(i);
			column.setCellRenderer(tblRenderer);
		}
		
		JScrollPane jspTblDay = new JScrollPane(tblDay);
		jspTblDay.setPreferredSize(new Dimension(75, 75));
		add(jspTblDay, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	}

	private void fillInMonth() {
		// Items are the 0-based month numbers Calendar.MONTH uses; MonthListCellRenderer turns
		// them into names from the resource bundle.
		cmbMonth.addItem(new Integer(0));
		cmbMonth.addItem(new Integer(1));
		cmbMonth.addItem(new Integer(2));
		cmbMonth.addItem(new Integer(3));
		cmbMonth.addItem(new Integer(4));
		cmbMonth.addItem(new Integer(5));
		cmbMonth.addItem(new Integer(6));
		cmbMonth.addItem(new Integer(7));
		cmbMonth.addItem(new Integer(8));
		cmbMonth.addItem(new Integer(9));
		cmbMonth.addItem(new Integer(10));
		cmbMonth.addItem(new Integer(11));
	}

	public Calendar getCalendar() {
		// Returns a copy so callers cannot change the chooser's date behind its controls; throws
		// NullPointerException before setCalendar is called.
		return (Calendar) calendar.clone();
	}

	public void setCalendar(int year, int month, int day) {
		// A fresh instance keeps the current time of day; only year, month and day are replaced.
		calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		// Setting the spinner and combo can fire stateChanged and actionPerformed, which work on
		// the calendar just assigned; the explicit rebuild below keeps the grid right even when no
		// event fires.
		spinModel.setValue(new Integer(year));
		cmbMonth.setSelectedItem(new Integer(month));
		tblModel.calendarUpdated(year, month, day);
	}

	public void clearAll() {
	}

	public void stateChanged(ChangeEvent ce) {
		Integer value = (Integer) spinYear.getValue();

		if (calendar == null || value == null) {
			return;
		}

		// Remembers the chosen day so it can be restored, clamped to the month's length in the new
		// year.
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Moving to day 1 first stops the lenient Calendar from rolling into the next month when
		// the new year makes the day invalid, such as day 29 of month 1 in a year with no leap
		// day.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, value.intValue());

		// Example: day 29 of February carried into a non-leap year finds a maximum of 28, so
		// min(28, 29) ends on day 28.
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day = Math.min(maxDay, day);

		calendar.set(Calendar.DAY_OF_MONTH, day);

		tblModel.calendarUpdated(calendar);
	}

	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals(CMD_CMB_YEAR)) {
			Integer value = (Integer) cmbMonth.getSelectedItem();

			if (calendar == null || value == null) {
				return;
			}

			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Same guard as for the year: without it, day 31 moved to month 3 would roll into
			// month 4 before being clamped.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, value.intValue());

			// Example: day 31 of month 0 switched to month 1 in a non-leap year gives maxDay 28
			// and ends on day 28.
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			day = Math.min(maxDay, day);

			calendar.set(Calendar.DAY_OF_MONTH, day);

			tblModel.calendarUpdated(calendar);
		}
	}
	
	private class DayTableEventListener extends MouseAdapter implements KeyListener {

		private void selectCurrentCell() {
			int col = tblDay.getSelectedColumn();
			int row = tblDay.getSelectedRow();

			if (col == -1 || row == -1) {
				return;
			}

			// Blank cells hold null and leave the day unchanged; either way the table is refreshed
			// so the renderer moves the blue mark.
			Integer value = (Integer) tblModel.getValueAt(row, col);
			if (value != null)
				calendar.set(Calendar.DAY_OF_MONTH, value.intValue());
			tblModel.fireTableDataChanged();
		}

		public void mouseClicked(MouseEvent me) {
			selectCurrentCell();
		}

		public void keyPressed(KeyEvent ke) {
			if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
				selectCurrentCell();
			}
		}

		public void keyReleased(KeyEvent ke) {
		}

		public void keyTyped(KeyEvent ke) {
		}
	}

	private class DayTableModel extends AbstractTableModel {

		/**
		 * Scratch calendar for building the grid, kept apart from the shared calendar so a rebuild
		 * never changes the chosen date.
		 */
		private Calendar tempCalendar;
		/**
		 * Six weeks of seven days, indexed [row][column], with null for cells outside the month.
		 * Six rows suffice: a 31-day month starting on Saturday ends in row 5.
		 */
		private Integer[][] days;

		public DayTableModel() {
			super();

			tempCalendar = Calendar.getInstance();
			days = new Integer[6][7];
		}

		public int getColumnCount() {
			return 7;
		}

		public int getRowCount() {
			return 6;
		}

		private void calendarUpdated(Calendar curCalendar) {
			calendarUpdated(curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH), curCalendar.get(Calendar.DAY_OF_MONTH));
		}

		// Fills the 6x7 grid with the days of the month, the first row starting at the weekday of the 1st
		private void calendarUpdated(int year, int month, int day) {
			tempCalendar.set(Calendar.YEAR, year);
			tempCalendar.set(Calendar.MONTH, month);
			tempCalendar.set(Calendar.DAY_OF_MONTH, 1);

			// DAY_OF_WEEK runs from SUNDAY to SATURDAY; the switch maps it to columns 0 to 6,
			// matching the Sunday-first headers in getColumnName.
			int startCol = tempCalendar.get(Calendar.DAY_OF_WEEK);

			switch (startCol) {
				case Calendar.SUNDAY:
					startCol = 0;
					break;
				case Calendar.MONDAY:
					startCol = 1;
					break;
				case Calendar.TUESDAY:
					startCol = 2;
					break;
				case Calendar.WEDNESDAY:
					startCol = 3;
					break;
				case Calendar.THURSDAY:
					startCol = 4;
					break;
				case Calendar.FRIDAY:
					startCol = 5;
					break;
				case Calendar.SATURDAY:
					startCol = 6;
					break;
			}

			int endDay = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			int currentDay = 1;

			// Example: a 31-day month starting on Wednesday leaves columns 0-2 of row 0 blank,
			// puts days 1-4 in columns 3-6, fills rows 1-3 with days 5-25, puts 26-31 in row 4 and
			// leaves the rest blank.
			for (int i = 0; i < days.length; i++) {
				for (int j = 0; j < days[i].length; j++) {
					if (j < startCol && i == 0) {
						days[i][j] = null;
					} else {
						if (currentDay > endDay) {
							days[i][j] = null;
						} else {
							days[i][j] = new Integer(currentDay++);
						}
					}
				}
			}

			fireTableDataChanged();
		}

		public Object getValueAt(int row, int col) {
			return days[row][col];
		}

		public String getColumnName(int col) {
			switch (col) {
				case 0:
					return resource.getString("th_sun");
				case 1:
					return resource.getString("th_mon");
				case 2:
					return resource.getString("th_tue");
				case 3:
					return resource.getString("th_wed");
				case 4:
					return resource.getString("th_thu");
				case 5:
					return resource.getString("th_fri");
				case 6:
					return resource.getString("th_sat");
				default:
					return null;
			}
		}

		/**
		 * Cells are read-only; the day is picked through DayTableEventListener, not by editing.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}

	}

	public class DayTableCellRenderer extends DefaultTableCellRenderer {

		public DayTableCellRenderer() {
			super();
			setHorizontalAlignment(JLabel.CENTER);
		}

		public Component getTableCellRendererComponent(JTable tbl, Object obj, boolean sel, boolean hasFocus, int row, int col) {
			super.getTableCellRendererComponent(tbl, obj, sel, hasFocus, row, col);
			setHorizontalAlignment(JLabel.CENTER);

			// The renderer instance is reused for every cell, so the foreground is reset on each
			// branch; otherwise the blue from the chosen day would carry over to later cells.
			if (obj != null && obj instanceof Integer) {
				// Only the day number is compared; each number appears once in the grid and blanks
				// are null, so at most one cell turns blue.
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				if (day == ((Integer) obj).intValue()) {
					setForeground(Color.BLUE);
				} else {
					setForeground(tbl.getForeground());
				}
			} else {
				setForeground(tbl.getForeground());
			}
			return this;
		}
	}

	public class MonthListCellRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object obj, int row, boolean selected, boolean hasFocus) {
			Integer value = null;

			// A null item, such as an empty selection, renders as blank text through the default
			// renderer.
			if (obj == null)
				return super.getListCellRendererComponent(list, obj, row, selected, hasFocus);

			// Integers 0 to 11 are shown as month names from the resource bundle; the super call
			// sets the text and selection colors on this label, which is then returned.
			if (obj instanceof Integer) {
				value = (Integer) obj;
				switch (value.intValue()) {
					case 0:
						super.getListCellRendererComponent(list, resource.getString("cmb_january"), row, selected, hasFocus);
						break;
					case 1:
						super.getListCellRendererComponent(list, resource.getString("cmb_february"), row, selected, hasFocus);
						break;
					case 2:
						super.getListCellRendererComponent(list, resource.getString("cmb_march"), row, selected, hasFocus);
						break;
					case 3:
						super.getListCellRendererComponent(list, resource.getString("cmb_april"), row, selected, hasFocus);
						break;
					case 4:
						super.getListCellRendererComponent(list, resource.getString("cmb_may"), row, selected, hasFocus);
						break;
					case 5:
						super.getListCellRendererComponent(list, resource.getString("cmb_june"), row, selected, hasFocus);
						break;
					case 6:
						super.getListCellRendererComponent(list, resource.getString("cmb_july"), row, selected, hasFocus);
						break;
					case 7:
						super.getListCellRendererComponent(list, resource.getString("cmb_august"), row, selected, hasFocus);
						break;
					case 8:
						super.getListCellRendererComponent(list, resource.getString("cmb_september"), row, selected, hasFocus);
						break;
					case 9:
						super.getListCellRendererComponent(list, resource.getString("cmb_octomber"), row, selected, hasFocus);
						break;
					case 10:
						super.getListCellRendererComponent(list, resource.getString("cmb_november"), row, selected, hasFocus);
						break;
					case 11:
						super.getListCellRendererComponent(list, resource.getString("cmb_december"), row, selected, hasFocus);
						break;
				}
				return this;
			}
			return super.getListCellRendererComponent(list, obj, row, selected, hasFocus);
		}
	}

}
