/*
 * Shows a sortable table of user account data, opens a details dialog for a chosen row, and
 * exports all rows to a file. initComponents builds the table over a TableSorter that wraps the
 * private model, then wires the buttons, double-click and Enter. execute loads users from the
 * access layer into lstUsersData, which the model reads for each cell and the export reads whole.
 * initComponents must run before execute, because execute uses the model, table and button it
 * creates. showPane resets the sorting each time the pane is shown.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.UserDataReportDetailsDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.formatters.StringReplacerFormatter;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.ToolTipTableCellRenderer;
import com.cydavik.cc.ui.utils.table.SortableTableHeaderMouseListener;
import com.cydavik.cc.ui.utils.table.SortableTableHeaderRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class UserDataPane extends CCActionPane {

    private JTable tblUsersData;

    private UserDataTableModel tblUsersDataModel;

    private JButton btnSaveToFile;

    private JButton btnClose;

    private static final String CMD_CLOSE = "CMD_CLOSE";
    private static final String CMD_SAVE_TO_FILE = "CMD_SAVE_TO_FILE";

    private SortableTableHeaderMouseListener sorter;
    private SortableTableHeaderRenderer renderer;
    /**
     * Rows in load order as set by execute. The field stays null until the first execute, and the
     * model treats that as zero rows. Sorted view rows map back into this list through
     * tableSorter.
     */
    private List lstUsersData;

    private ActionListener actionListener;

	private LocalizedMessages localizedMessages;

    /**
     * Shared by the mouse listener and the Enter key action, so both open the same details dialog.
     */
    private UserDataInvokerListener invokerListener;

    private TableSorter tableSorter;

    public UserDataPane(CCContext ctx) {
        super(ctx);
        putClientProperty("help_page", "userData.html");
        this.localizedMessages = new LocalizedMessages(ctx.getLocale());
    }

    @Override
    public void initComponents() {

        tblUsersDataModel = new UserDataTableModel();
        // The table displays the sorter, not the model, so view row indexes can differ from
        // positions in lstUsersData. showDetails converts them with modelIndex.
        tableSorter = new TableSorter(tblUsersDataModel);
        tblUsersData = new CCTable(tableSorter);
        tableSorter.setTableHeader(tblUsersData.getTableHeader());
        tblUsersData.putClientProperty("help_page",
                "userData.html#userData");

        // Groups column uses a tooltip renderer
        TableColumn tc = tblUsersData.getColumnModel().getColumn(4);
        ToolTipTableCellRenderer toolTipRenderer = new ToolTipTableCellRenderer();
        tc.setCellRenderer(toolTipRenderer);

        JScrollPane jspTblUsersData = new JScrollPane(tblUsersData);
        jspTblUsersData.setPreferredSize(new Dimension(150, 120));
        add(jspTblUsersData, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(4, 4, 4, 4), 0, 0));

        btnSaveToFile = new JButton(resource.getString("btn_save_to_file"));
        btnSaveToFile.putClientProperty("help_page",
                "userData.html#csvFormatButton");
        btnSaveToFile.setActionCommand(CMD_SAVE_TO_FILE);
        btnSaveToFile.addActionListener(this);

        btnClose = new JButton(resource.getString("btn_close"));
        btnClose.putClientProperty("help_page", "userData.html#closeButton");
        btnClose.setActionCommand(CMD_CLOSE);
        btnClose.addActionListener(this);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
                btnSaveToFile, btnClose }, false);
        add(pnlButtons, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 5), 0, 0));

        // Marks column 4 (groups) and column 5 for text areas, with each "; " turned into a line
        // break by the formatter.
        DefaultReportDetailsModel userDataDetailModel = new DefaultReportDetailsModel(
                tblUsersData);
        StringReplacerFormatter stringReplacerFormatter = new StringReplacerFormatter(
                "; ", "\n");
        userDataDetailModel.addItemMask(4, "JTEXTAREA",
                stringReplacerFormatter);
        userDataDetailModel.addItemMask(5, "JTEXTAREA",
                stringReplacerFormatter);
        userDataDetailModel.setTitle("dlg_user_data_details");
        userDataDetailModel.setDialogHelpResource("userDataDetail.html");
        invokerListener = new UserDataInvokerListener(ctx);
        tblUsersData.addMouseListener(invokerListener);

        // JTable binds Enter to its "selectNextRowCell" action. Replacing that action-map entry
        // makes Enter open the details for the selected row instead of moving the selection.
        KeyStroke ksEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        actionListener = tblUsersData.getActionForKeyStroke(ksEnter);
        ActionMap actionMap = tblUsersData.getActionMap();
        actionMap.put("selectNextRowCell", new EnterAction());
    }

    public String getTitle() {
        return resource.getString("main_all_users_data");
    }

    public int getColumnsCount() {
        return 1;
    }

    @Override
    protected Object execute() {
        Collection userData = null;
        // Users whose command groups include "User Management" get getAllUsersData, and all others
        // get getUserData. The audit message is logged in both cases, after the fetch.
        boolean hasUserManagementPermission = ctx.getUserContext()
                .getCommandGroupNames().contains("User Management");

        if (hasUserManagementPermission) {
            userData = access.getUserAccess().getAllUsersData(false, true);
        } else {
            userData = access.getUserAccess().getUserData(false, false);
        }

        // Audit User Data report request
        access.getSystemAccess().logAuditTrailMessage(
                MessageCode.ALL_USER_DATA_REPORT_INVOKED, null);

        // The collection is copied into a list so the model can index rows. Listeners are notified
        // only after the new list is in place.
        lstUsersData = new ArrayList(userData);

        tblUsersDataModel.fireTableDataChanged();
        // Saving is disabled when the report has no rows.
        btnSaveToFile.setEnabled(tblUsersDataModel.getRowCount() != 0);

        // Selects the first view row and focuses the table, so Enter can open details straight
        // away.
        tblUsersData.getSelectionModel().setSelectionInterval(0, 0);
        tblUsersData.grabFocus();

        return Boolean.TRUE;
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    @Override
    public void hidePaneDelegated() {
        //do nothing
    }

    @Override
    public void grabFocusDelegated() {
        //do nothing
    }
    
	/**
	 * Clears any sort the user chose, then sets status 1 on column 0 and then on column 1 before
	 * showing. Each showing therefore starts from the same order.
	 */
	public void showPane() {
    	tableSorter.cancelSorting();
    	tableSorter.setSortingStatus(0, 1);
    	tableSorter.setSortingStatus(1, 1);

    	super.showPane();
	}

    public void actionPerformed(ActionEvent e) {
        // The wait cursor is put back at the end of this method for both commands. A null name
        // from getFileName skips writing and shows no message.
        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String cmd = e.getActionCommand();

        if (cmd.equals(CMD_CLOSE)) {
            hidePane();
        } else if (cmd.equals(CMD_SAVE_TO_FILE)) {

            // The export text is built from lstUsersData in load order, not in the sorted view
            // order.
            String data = ManageReportsUtil.getAllUsersReportDataFromEntries(
                    lstUsersData, ctx);
            String fileName = ManageReportsUtil.getFileName(ctx);
            boolean error = false;
            if (fileName != null) {
                // A missing file, a security failure and any other I/O failure all end in one
                // error dialog. close is reached only after a successful write.
                try {
                    OutputStreamWriter osw = ManageReportsUtil
                            .getExportFileOutputStreamWriter(fileName, ctx.getLocale());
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
                    JOptionPane.showMessageDialog(this,
                            resource.getString("msg_writing_reports_data_error"),
                            resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }

    private class EnterAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            invokerListener.actionPerformed(e);
        }

    }

    /**
     * Column indexes 0 to 5 must stay in step across getColumnName and getValueAt, the tooltip
     * renderer on column 4, and the detail masks on columns 4 and 5.
     */
    private class UserDataTableModel extends AbstractTableModel {
        public String getColumnName(int column) {
            switch (column) {
            case 0:
                return resource.getString("th_user_name");
            case 1:
                return resource.getString("th_full_name");
            case 2:
                return resource.getString("th_user_phone");
            case 3:
                return resource.getString("th_user_email");
            case 4:
                return resource.getString("th_user_groups_full");
            case 5:
                return resource.getString("th_user_enabled");
            }
            return "";
        }

        public int getColumnCount() {
            return 6;
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            return super.getColumnClass(columnIndex);
        }

        /**
         * Returns zero until execute first fills lstUsersData, so the table can paint before any
         * load.
         */
        public int getRowCount() {
            if (lstUsersData == null) {
                return 0;
            }
            return lstUsersData.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            UserData userData = (UserData) lstUsersData.get(rowIndex);
            switch (columnIndex) {
            case 0:
                // username
                return userData.getName();
            case 1:
                // full_name
                return userData.getFullName();
            case 2:
                // user_phone
                return userData.getPhoneNumber();
            case 3:
                // email
                return userData.getEmailAddress();
            case 4:
                // groups
                StringBuffer sb = new StringBuffer();
                // Splits the stored groups string on ";", trims and localizes each name, and joins
                // the names with ", ". For "Admins; Users" the loop builds "Admins, Users, " and
                // then removes the last two characters, giving "Admins, Users" (names shown before
                // localization).
                StringTokenizer tokenizer = new StringTokenizer(userData
                        .getUserGroups(), ";");
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken().trim();
                    localizedMessages.setMessage(token);
                    sb.append(localizedMessages
                            .getLocalizedMessageByNonLocalized(token));
                    sb.append(", ");
                }
                // Trims only when at least one group was appended, so an empty groups string
                // returns an empty string.
                if (sb.toString().lastIndexOf(",") > -1) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                return sb.toString();
            case 5:
                // enabled;
                if (userData.getEnabled() == null) {
                    return "";
                }
                if (userData.getEnabled().booleanValue()) {
                    return resource.getString("cmb_yes");
                } else {
                    return resource.getString("cmb_no");
                }
            }

            // Reached only for a column index outside 0 to 5.
            return null;
        }

        /**
         * Takes a model index, not a view index, so callers must convert through the sorter first.
         */
        public Object getObjectForRow(int row) {
            return lstUsersData.get(row);
        }
    }

    private class UserDataInvokerListener extends MouseAdapter implements
            ActionListener {

        private static final long serialVersionUID = 1L;
        private CCContext ccCtx;

        public UserDataInvokerListener(CCContext ctx) {
            ccCtx = ctx;
        }

        /**
         * Only a double-click whose source is a JTable opens details. Single clicks keep the
         * table's normal selection behaviour.
         */
        public void mouseClicked(MouseEvent me) {
            if (MouseEventUtils.isDoubleClick(me)) {
                Object o = me.getSource();
                if (o instanceof JTable) {
                    JTable table = (JTable) o;
                    showDetails(table);
                }
            }
        }

        /**
         * Reads the pane's own table selection and returns without a dialog when no row is
         * selected. A dialog opens only when that table's model is the TableSorter. Example: with
         * rows sorted by name, view row 0 may map to list index 3, and that user's data is shown.
         */
        private void showDetails(JTable table) {
            int rowIndex = tblUsersData.getSelectedRow();

            // No row is selected
            if (rowIndex < 0) {
                return;
            }

            TableModel model = tblUsersData.getModel();
            if (model instanceof TableSorter) {
                int realRowIndex = ((TableSorter) model).modelIndex(rowIndex);
                UserData userData = (UserData) tblUsersDataModel.getObjectForRow(realRowIndex);
                UserDataReportDetailsDialog dialog = new UserDataReportDetailsDialog(
                        ctx, (UserData) tblUsersDataModel
                                .getObjectForRow(realRowIndex));
                dialog.show();
            }
        }

        /**
         * Reached from the Enter action. The event source must be a JTable for the dialog to open.
         */
        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            if (o instanceof JTable) {
                JTable table = (JTable) o;
                showDetails(table);
            }
        }
    }
}
