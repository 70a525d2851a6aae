/*
 * Shows security policies in a JTable whose first seven columns carry names, permission codes and
 * a time window, followed by seven day-of-week check columns. createDefaultTableHeader installs a
 * GroupableTableHeader, which initTableColumns later casts so that it can group the day columns
 * under one heading. initTableColumns must therefore run after construction and needs at least
 * fourteen columns. Inner renderers turn permission codes and date pairs into localized text, and
 * getToolTipText builds similar text for the cell under the mouse.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.groupheader.ColumnGroup;
import com.cydavik.cc.ui.utils.groupheader.GroupableTableHeader;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.table.ColumnHeaderToolTips;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class PermissionsTable extends JTable {
	private static final long serialVersionUID = 1L;

	/**
	 * Built from the localized time pattern and used for tooltips; the time-period renderer keeps
	 * its own instance built from the same pattern.
	 */
	private SimpleDateFormat formatter = null;

	private CCContext ctx = null;
	private CCResourceBundle resource = null;

	public PermissionsTable(CCContext ctx, TableModel tableModel) {
		super(tableModel);

		this.ctx = ctx;
		resource = this.ctx.getResourceBundle();
		formatter = new SimpleDateFormat(resource.getString("format_policy_time"));
	}

	/**
	 * JTable calls this while building its header. Returning a GroupableTableHeader is what lets
	 * initTableColumns cast getTableHeader() and add the day group.
	 */
	protected JTableHeader createDefaultTableHeader() {
		return new GroupableTableHeader(columnModel);
	}

	public String getToolTipText(MouseEvent me) {

		// The switch below assumes the column order set up in initTableColumns.
		int col = columnAtPoint(me.getPoint());
		int row = rowAtPoint(me.getPoint());

		Object val = this.getValueAt(row, col);

		// Columns 0 to 2 already hold strings and are shown as they are.
		switch (col) {
			case 0 :
				return ((String) val);
			case 1 :
				return ((String) val);
			case 2 :
				return ((String) val);
			case 3 :
				// Maps the priority code to the same localized labels that
				// PriorityTableCellRenderer uses.
				Integer perm = (Integer) val;
				if (perm.equals(PolicyPriority.DENY))
					return resource.getString("cmb_deny");
				else if (perm.equals(PolicyPriority.VIEW))
					return resource.getString("cmb_view");
				else if (perm.equals(PolicyPriority.CONTROL))
					return resource.getString("cmb_control");
			case 4 :
				VirtualMediaPermission vmPerm = (VirtualMediaPermission) val;
				// An unmatched value shows as deny, as in the renderer.
				if (VirtualMediaPermission.NO_ACCESS.equals(vmPerm)) {
					return resource.getString("cmb_deny");
				} else if (VirtualMediaPermission.READ_ONLY.equals(vmPerm)) {
					return resource.getString("cmb_read_only");
				} else if (VirtualMediaPermission.READ_WRITE.equals(vmPerm)) {
					return resource.getString("cmb_read_write");
				}
				return resource.getString("cmb_deny");
			case 5 :
				// In the tooltip, a code of 1 reads as control and any other value reads as deny.
				Integer tbPerm = (Integer) val;
				if (tbPerm.equals(1))
					return resource.getString("cmb_control");
				else
					return resource.getString("cmb_deny");
			case 6 :
				// dates[0] is the start and dates[1] the end; they are joined as "start - end" in
				// the policy time format.
				Date[] dates = (Date[]) val;
				if (dates != null && dates[0] != null && dates[1] != null)
					return formatter.format(dates[0]) + " - " + formatter.format(dates[1]);
				else
					return "";
			default :
				return null;
		}
	}

	/**
	 * Sets widths, renderers and header tooltips by column position. The seven columns from 7 to
	 * 13 get check-box renderers at a fixed 40 pixels and are grouped under one days heading.
	 */
	public void initTableColumns() {

		TableColumnModel colModel = getColumnModel();
		TableColumn tc = null;
		// One listener holds the tooltip text for every header column, and it is attached to the
		// header at the end as a mouse-motion listener.
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();

		tc = colModel.getColumn(0);
		tc.setWidth(50);
		tips.setToolTip(getColumnModel().getColumn(0), resource.getString("tt_policy_name"));

		tc = colModel.getColumn(1);
		tc.setWidth(50);
		tips.setToolTip(getColumnModel().getColumn(1), resource.getString("tt_device_group"));

		tc = colModel.getColumn(2);
		tc.setWidth(50);
		tips.setToolTip(getColumnModel().getColumn(2), resource.getString("tt_node_group"));

		tc = colModel.getColumn(3);
		tc.setCellRenderer(new PriorityTableCellRenderer());
		tc.setWidth(50);
		tips.setToolTip(getColumnModel().getColumn(3), resource.getString("tt_device_node_access_permission"));

		tc = colModel.getColumn(4);
		tc.setCellRenderer(new VMPriorityTableCellRenderer());
		tc.setWidth(50);
		tips.setToolTip(getColumnModel().getColumn(4), resource.getString("tt_virtual_media_permission"));

		tc = colModel.getColumn(5);
		tc.setCellRenderer(new TBPriorityTableCellRenderer());
		tc.setWidth(50);
		tips.setToolTip(getColumnModel().getColumn(5), resource.getString("tt_virtual_media_permission"));

		tc = colModel.getColumn(6);
		tc.setCellRenderer(new TimePeriodTableCellRenderer());
		tc.setWidth(50);
		tips.setToolTip(getColumnModel().getColumn(6), resource.getString("tt_start_end_times"));

		ColumnGroup colGroup = new ColumnGroup (resource.getString("th_policy_days"));
		// The upper bound 14 is exclusive, so the loop covers columns 7 through 13, which is seven
		// day columns.
		for (int i = 7; i < 14; i++) {
			tc = colModel.getColumn(i);
			CheckBoxTableCellRenderer chkRenderer = new CheckBoxTableCellRenderer();
			chkRenderer.setIcon(ctx.getImageIcon("check1.gif"));
			chkRenderer.setSelectedIcon(ctx.getImageIcon("check2.gif"));
			tc.setCellRenderer(chkRenderer);
			// Equal minimum and maximum widths pin each day column at 40 pixels, so resizing
			// cannot change it.
			tc.setMinWidth(40);
			tc.setWidth(40);
			tc.setMaxWidth(40);
			tips.setToolTip(tc, resource.getString("tt_days_of_week"));
			colGroup.add(tc);
		}

		// This cast relies on createDefaultTableHeader; a header of another type set through
		// setTableHeader would fail here.
		GroupableTableHeader header = (GroupableTableHeader) this.getTableHeader();
		header.addGroup(colGroup);
		header.addMouseMotionListener(tips);
	}

	/**
	 * Renders a priority code as its localized label; a null, non-Integer or unknown code shows an
	 * empty cell.
	 */
	private class PriorityTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		public PriorityTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {

			String txt = "";
			if (obj != null && obj instanceof Integer) {
				Integer perm = (Integer) obj;
				if (perm.equals(PolicyPriority.DENY))
					txt = resource.getString("cmb_deny");
				else if (perm.equals(PolicyPriority.VIEW))
					txt = resource.getString("cmb_view");
				else if (perm.equals(PolicyPriority.CONTROL))
					txt = resource.getString("cmb_control");
			}

			// Handing the label to the default renderer keeps its selection and focus styling
			// while showing text instead of the raw code.
			return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
		}
	}

	private class VMPriorityTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		public VMPriorityTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {

			// Starts from deny, so null values, other types and unknown permissions all show as
			// deny.
			String txt = resource.getString("cmb_deny");
			if (obj != null && obj instanceof VirtualMediaPermission) {
				VirtualMediaPermission perm = (VirtualMediaPermission) obj;
				if (VirtualMediaPermission.NO_ACCESS.equals(perm)) {
					txt = resource.getString("cmb_deny");
				} else if (VirtualMediaPermission.READ_ONLY.equals(perm)) {
					txt = resource.getString("cmb_read_only");
				} else if (VirtualMediaPermission.READ_WRITE.equals(perm)) {
					txt = resource.getString("cmb_read_write");
				}
			}

			return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
		}
	}

	private class TBPriorityTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		public TBPriorityTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {

			// Any Integer other than 0 shows as control; a null or non-Integer value leaves the
			// cell empty.
			String txt = "";
			if (obj != null && obj instanceof Integer) {
				Integer perm = (Integer) obj;
				if (perm.equals(0))
					txt = resource.getString("cmb_deny");
				else
					txt = resource.getString("cmb_control");
			}

			return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
		}
	}

	private class TimePeriodTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		private SimpleDateFormat formatter = null;

		public TimePeriodTableCellRenderer() {
			// The pattern is read from the resource bundle, so the time format follows the loaded
			// resources.
			formatter = new SimpleDateFormat(resource.getString("format_policy_time"));
		}

		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {

			String txt = "";
			// A null array or a value of another type leaves the cell empty.
			if (obj != null && obj instanceof Date[]) {
				Date[] dates = (Date[]) obj;
				// As in the tooltip, both dates must be present; otherwise the cell is empty.
				if (dates[0] != null && dates[1] != null)
					txt = formatter.format(dates[0]) + " - " + formatter.format(dates[1]);
			}

			return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, col);
		}
	}
}
