/*
 * Edits the list of e-mail addresses that get task notifications, each with check boxes for notify
 * on success and notify on failure. One list of NotificationItem objects is the shared state: the
 * table model reads and writes it, the Add and Remove actions change it, and each change ends with
 * fireTableDataChanged so the table redraws. setNotificationDetails turns stored
 * TaskNotificationDetail records into one item per address. getTaskNotificationDetails expands the
 * items back into one record per checked condition, and getErrors builds its warnings from that
 * same expansion.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskNotificationDetail;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CheckBoxTableCellEditor;
import com.cydavik.cc.ui.utils.component.InputDialog;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.InputDialogValidator;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Listens to its own table's selection so that the Remove button is enabled only while a row is
 * selected; getErrors supplies validation warnings for this pane.
 */
public class NotificationPane extends javax.swing.JPanel implements Validatable, ListSelectionListener {
    
    private CCContext ctx;    
    private CCResourceBundle resource;
    
    private TaskManagerCache taskManagerCache;
    
    /**
     * Raw list of NotificationItem whose indexes match the table rows one to one, so row indexes
     * from the table are used directly as list indexes here, in removal and in the model.
     */
    private List lstNotificationItems;
    private JTable tblMails;
    private JButton btnAdd, btnRemove;
    private NotificationMailsTableModel tblMaiilsModel;

    /**
     * The constructor sets the cache before initComponents runs, because initComponents reads the
     * default address from it.
     */
    public NotificationPane(CCContext ctx, TaskManagerCache taskManagerCache) {
        super();
        
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.taskManagerCache = taskManagerCache;
        
        this.putClientProperty("help_page", "taskManagerNotification.html");
        
        initComponents();
    }
    
    private void initComponents() {
        this.setLayout(new GridBagLayout());
        
        lstNotificationItems = new ArrayList();
        tblMaiilsModel = new NotificationMailsTableModel();
        tblMails = new CCTable(tblMaiilsModel);
        tblMails.putClientProperty("help_page", "taskManagerNotification.html#emailsTable");
        tblMails.getSelectionModel().addListSelectionListener(this);
        // Columns 1 and 2 carry the success and failure flags as Boolean values, so both get the
        // check-box renderer and editor; column 0 keeps the default and is read-only in the model.
        tblMails.getColumnModel().getColumn(1).setCellRenderer(new CheckBoxTableCellRenderer());
        tblMails.getColumnModel().getColumn(1).setCellEditor(new CheckBoxTableCellEditor());
        tblMails.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxTableCellRenderer());
        tblMails.getColumnModel().getColumn(2).setCellEditor(new CheckBoxTableCellEditor());        
        JScrollPane jspMailsTable = new JScrollPane(tblMails);
        // A small preferred size; the GridBag weights of 1.0 let the scroll pane grow to fill the
        // panel.
        jspMailsTable.setPreferredSize(new Dimension(100,100));
        
        this.add(jspMailsTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(2, 2, 2, 2), 0, 0));
        
        btnAdd = new JButton(new AddMailAction(resource.getString("btn_add")));
        btnAdd.putClientProperty("help_page", "taskManagerNotification.html#addButton");
        
        btnRemove = new JButton(new RemoveMailAction(resource.getString("btn_remove")));
        btnRemove.putClientProperty("help_page", "taskManagerNotification.html#removeButton");
        
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnAdd, btnRemove},
                                                                                  false);
        
        this.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                    new Insets(2, 2, 2, 2), 0, 0));
        
        // Seeds the list with one address, flagged for failure only: the current user's mail if it
        // is not empty, otherwise the super user's, otherwise nothing. A later
        // setNotificationDetails call replaces the whole list, this seeded row included.
        String currentUserEmail = taskManagerCache.getUserMail();
        String superUserEmail = taskManagerCache.getSuperUserEmail();
        if (!ValidationUtils.checkEmptyString(currentUserEmail)) {
            this.addMail(currentUserEmail, false, true);
        }
        else if (!ValidationUtils.checkEmptyString(superUserEmail)) {
            this.addMail(superUserEmail, false, true);
        }
        // Runs after the table exists and before any selection, so Remove starts disabled.
        updateButtonState();
    }

    /**
     * Addresses added through the dialog default to notify on failure only.
     */
    public void addMail(String email) {
        addMail(email, false, true);
    }
    
    public void addMail(String email, boolean onSuccess, boolean onFailure) {
        // The duplicate check uses exact, case-sensitive String.equals, so addresses that differ
        // only in case are both kept; a repeated address leaves the existing row and its flags
        // untouched.
        if (isAlreadyAdded(email)) {
            return;
        }
        
        NotificationItem notificationItem = new NotificationItem(email);
        notificationItem.setOnSuccess(onSuccess);
        notificationItem.setOnFailure(onFailure);
        
        lstNotificationItems.add(notificationItem);
        
        tblMaiilsModel.fireTableDataChanged();
    }
    
    private void removeSelectedMails() {
        // getSelectedRows returns indexes in ascending order, and the loop removes from the
        // highest index down so the lower indexes stay valid. With rows {1, 3} selected, removing
        // 3 and then 1 drops both intended items; removing 1 first would shift the old row 3 to
        // index 2.
        int[] selectedRows = tblMails.getSelectedRows();
        for (int i=selectedRows.length-1; i >= 0; i--) {
            int selectedRow = selectedRows[i];            
            lstNotificationItems.remove(selectedRow);
        }
        tblMaiilsModel.fireTableDataChanged();
    }
    
    /**
     * 
     * @param email      The new added email
     * @return           true if already added, false if not added yet
     */
    private boolean isAlreadyAdded(String email) {
        // Linear scan over all rows; the list holds NotificationItem objects only, so the cast
        // always succeeds.
        Iterator iter = lstNotificationItems.iterator();
        while (iter.hasNext()) {
            NotificationItem notificationItem = (NotificationItem) iter.next();
            if (notificationItem.getEmail().equals(email)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Replaces the list reference instead of copying, so the list passed in becomes the table's
     * backing list.
     */
    private void setMails(List lstNotificationItmes) {
        this.lstNotificationItems = lstNotificationItmes;
        tblMaiilsModel.fireTableDataChanged();
    }

    /**
     * Fires on any selection change, including clearing, so the button state always follows the
     * table.
     */
    public void valueChanged(ListSelectionEvent e) {
        fireSelectedMailsChanged();
    }
    
    private void fireSelectedMailsChanged() {
        updateButtonState();
    }
    
    private void updateButtonState() {
        // getSelectedRow returns -1 when no row is selected.
        boolean enableRemove = tblMails.getSelectedRow() > -1;
        btnRemove.setEnabled(enableRemove);    
    }

    private class AddMailAction extends AbstractAction {
        
        public AddMailAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            // The validator checks the text inside the dialog; the null and empty test below still
            // guards against a dialog that closes without an address.
            String mailAddress  = InputDialog.showInputDialog(ctx, 
                                                                        resource.getString("msg_task_manager_enter_mail"), 
                                                                        resource.getString("msg_task_manager_enter_mail_title"),
                                                                        null,
                                                                        new AddMailValidator());
            if ((mailAddress != null) && !mailAddress.equals("")) {
                addMail(mailAddress);
            }
        }
    }
    
    /**
     * validate returns null to accept the text and a message otherwise; the text must pass both
     * validateMail and validateSingleMail, and either failure gives the same invalid-mail message.
     */
    private class AddMailValidator implements InputDialogValidator {
        
        public String getInvitationMessage() {
            return resource.getString("hdr_add_mail");
        }
        
        public boolean shouldDisplayMessage() {
            return true;
        }
        
        public String validate(String text) {
            if (!ValidationUtils.validateMail(text)) {
                return resource.getString("hdr_invalid_mail");
            }
            if (!ValidationUtils.validateSingleMail(text)) 
                return resource.getString("hdr_invalid_mail");
            return null;
        }        
    }
    
    /**
     * Removes every selected row at once, not only the lead selection.
     */
    private class RemoveMailAction extends AbstractAction {
        
        public RemoveMailAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            removeSelectedMails();
        }
    }
    
    /**
     * Return Collection of objects of TaskNotificationDetail
     * For each email, there may be two objects of TaskNotificationDetail:
     * one for success (condition 5) and one for failure (condition 6).
     */
    Collection getTaskNotificationDetails() {
        // Each item yields zero, one or two records in list order. For example, an item for one
        // address with both flags set gives two records, condition 5 and then condition 6. An item
        // with neither flag gives no record, which is the case getErrors warns about.
        Collection collNotificationDetails = new ArrayList();
        
        TaskNotificationDetail taskNotificationDetail = null;
        NotificationItem notificationItem = null;        
        Iterator iter = lstNotificationItems.iterator();
        while (iter.hasNext()) {            
            notificationItem = (NotificationItem) iter.next();            
            String email = notificationItem.getEmail();
            if (notificationItem.isOnSuccess()) {
                taskNotificationDetail = new TaskNotificationDetail();
                taskNotificationDetail.setNotificationEmail(email);
                taskNotificationDetail.setNotificationCondition(new Integer(5));
                collNotificationDetails.add(taskNotificationDetail);
            }
            if (notificationItem.isOnFailure()) {
                taskNotificationDetail = new TaskNotificationDetail();
                taskNotificationDetail.setNotificationEmail(email);
                taskNotificationDetail.setNotificationCondition(new Integer(6));
                collNotificationDetails.add(taskNotificationDetail);
            }
        }
        
        Iterator iter1 = collNotificationDetails.iterator();
        while (iter1.hasNext()) {
            TaskNotificationDetail detail = (TaskNotificationDetail) iter1.next();
        }
        return collNotificationDetails;
    }
    
    /**
     * Package-level counterpart of getTaskNotificationDetails. Records for the same address are
     * merged into one row, so a save followed by a load yields the same rows, apart from rows with
     * no flag, which produce no records.
     */
    void setNotificationDetails(Collection collNotificationDetails) {
        List lstNotificationItems = notificationDetailsToNotificationItems(collNotificationDetails);
        setMails(lstNotificationItems);        
    }
    
    private List notificationDetailsToNotificationItems(Collection collNotificationDetails) {
        // Use a Map to hold the mapping from email strings to NotificationItems,
        // So that the user select notification for the same email address both
        // on success and failture, these selections will be one NotificationItem
        // object.
        LinkedHashMap notificationMap = new LinkedHashMap();        
        int notificationCondition;
        Iterator iter = collNotificationDetails.iterator();
        while (iter.hasNext()) {
            TaskNotificationDetail notificationDetail = (TaskNotificationDetail) iter.next();
            String email = notificationDetail.getNotificationEmail();
            // The LinkedHashMap keys items by address, so the first record for an address creates
            // its row and later records only set more flags on it.
            NotificationItem notificationItem = (NotificationItem) notificationMap.get(email);
            if (notificationItem == null) {
                notificationItem = new NotificationItem(email);
                notificationMap.put(email, notificationItem);
            }
            // A condition other than 5 or 6 still creates a row for its address, with neither flag
            // set. For example, the records (a, 5), (b, 6), (a, 6) give a row for a with both
            // flags and a row for b with failure only, in that order.
            notificationCondition = notificationDetail.getNotificationCondition();
            if (notificationCondition == 5) {
                notificationItem.setOnSuccess(true);
            }
            else if (notificationCondition == 6) {
                notificationItem.setOnFailure(true);
            }
        }
        
        // Walking the LinkedHashMap keys keeps the rows in the order in which each address first
        // appeared in the records.
        Set setKesy = notificationMap.keySet();
        ArrayList lstNotificationItems = new ArrayList();
        Iterator iter1 = setKesy.iterator();
        while (iter1.hasNext()) {
            String mail = (String) iter1.next();
            Object tmpNotificationItem = notificationMap.get(mail);
            lstNotificationItems.add(tmpNotificationItem);
        }
        
        return lstNotificationItems;
    }
    
    private class NotificationItem {
        private String email;
        private boolean onSuccess, onFailure;
        
        public NotificationItem(String email) {
            this.email=email;
        }
        public String getEmail() {
            return email;
        }
        public void setEmail(String email) {
            this.email = email;
        }
        public boolean isOnFailure() {
            return onFailure;
        }
        public void setOnFailure(boolean onFailure) {
            this.onFailure = onFailure;
        }
        public boolean isOnSuccess() {
            return onSuccess;
        }
        public void setOnSuccess(boolean onSuccess) {
            this.onSuccess = onSuccess;
        }         
    }
    /**
     * Reads the outer list field on every call, so after setMails swaps the list the model shows
     * the new rows once fireTableDataChanged has run.
     */
    private class NotificationMailsTableModel extends AbstractTableModel {

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return lstNotificationItems.size();
        }

        /**
         * Column 0 is the address, column 1 the success flag and column 2 the failure flag, the
         * same order as the headers in getColumnName.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            NotificationItem notificationItem = (NotificationItem) lstNotificationItems.get(rowIndex);
            
            switch(columnIndex) {
            case 0 : return notificationItem.getEmail();
            case 1: return new Boolean(notificationItem.isOnSuccess());
            case 2: return new Boolean(notificationItem.isOnFailure());
            }
            return null;
        }
        
        /**
         * Only the two flag columns can be edited; an address can be changed only by removing it
         * and adding it again.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == 1 || columnIndex == 2) {
                return true;
            }
            return false;
        }
        
        /**
         * The class is read from row 0, which gives String for column 0 and Boolean for columns 1
         * and 2; JTable uses it to pick a renderer and editor.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        
        /**
         * The check-box editors in columns 1 and 2 write through here to the item itself, so
         * getTaskNotificationDetails sees each ticked box at once.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            NotificationItem notificationItem = (NotificationItem) lstNotificationItems.get(rowIndex);
            
            switch(columnIndex) {
            case 0 : {
                notificationItem.setEmail((String) aValue);
            }
            case 1: notificationItem.setOnSuccess(((Boolean) aValue).booleanValue()); break;
            case 2: notificationItem.setOnFailure(((Boolean) aValue).booleanValue()); break;
            }            
        }

        /**
         * Header texts come from the resource bundle; any other column index falls back to
         * AbstractTableModel's default name.
         */
        public String getColumnName(int column) {
            switch(column) {
            case 0: return resource.getString("th_task_manager_notification_mail");
            case 1: return resource.getString("th_task_manager_notify_on_success");
            case 2: return resource.getString("th_task_manager_notify_on_failure");
            }
            return super.getColumnName(column);
        }
    }

    /**
     * Every error raised here is a warning, and each is tagged with this pane under
     * TaskPane.ERROR_SRC_TAB_PANE. With no records and at least one row, the rows lack conditions
     * and will not be saved. With no rows at all, a no-notification-mails warning is raised. With
     * at least one record, the SMTP configuration is checked.
     */
    public ErrorList getErrors() {
        ErrorList errorList = new ErrorList();
        
        // check to see if the the Task Failure List is empty
        Collection collTaskNotificationDetails = getTaskNotificationDetails();
        if (collTaskNotificationDetails.size() == 0) {
            int numberOfNotificationItmes = lstNotificationItems.size();
            if (numberOfNotificationItmes > 0) {
                BError noNotificationCondition = new BError("E-mail addresses with no condition specified will not be saved.");
                noNotificationCondition.putClientProperty(TaskPane.ERROR_SRC_TAB_PANE, this);
                noNotificationCondition.setWarning();
                errorList.add(noNotificationCondition);
            }
            else {
                BError emptyFailureListError = new BError(resource.getString("msg_task_manager_no_notification_mails"));
                emptyFailureListError.putClientProperty(TaskPane.ERROR_SRC_TAB_PANE, this);
                emptyFailureListError.setWarning();
                errorList.add(emptyFailureListError);
            }
        }
        else {
            // check whether the Notification manager is enabled
            SMTPConfiguration smtpConfiguration = ctx.getAccess().getConfigurationAccess().getSMTPConfig();
            // A null SMTP configuration raises no warning; only one that exists and is disabled
            // does.
            if (smtpConfiguration != null) {
                boolean messageNotificationEnebled = smtpConfiguration.getEnabled();
                if (!messageNotificationEnebled) {
                    BError notificationManagerDisabledError = new BError(resource.getString("msg_task_manager_notification_manager_disabled"));
                    notificationManagerDisabledError.putClientProperty(TaskPane.ERROR_SRC_TAB_PANE, this);
                    notificationManagerDisabledError.setWarning();
                    errorList.add(notificationManagerDisabledError);
                }
            }
        }
        
        return errorList;
    }
}
