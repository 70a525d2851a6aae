/*
 * Table model that shows node creation log records in four columns: node name, formatted creation
 * time, creating user and a localized result message. Rows come from the list replaced by setAll;
 * callers must fire a table event afterwards, as setAll does not.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.persistable.log.NodeCreationLogRecod;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class NodeCreationTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -7209265300829477049L;

    private CCContext ctx;
    private CCResourceBundle resource;
    /**
     * Holds the records in order; it is created in the constructor and cleared and refilled by
     * setAll.
     */
    private List lstNodeCreation;
    private SimpleDateFormat formatter;
    private LocalizedMessages localizedMessages;

    public NodeCreationTableModel(CCContext ctx) {
        this.ctx = ctx;
        resource = ctx.getResourceBundle();
        lstNodeCreation = new ArrayList();

        formatter = new SimpleDateFormat(resource.getString("format_time_reports"));
        localizedMessages = new LocalizedMessages(ctx.getLocale());
    }

    public int getColumnCount() {
        return 4; // node, date/time of creation, created by, result
    }

    public int getRowCount() {
        if (lstNodeCreation == null) {
            return 0;
        }
        return lstNodeCreation.size();
    }

    /**
     * Rows must be NodeCreationLogRecod objects, since each is cast before reading; the date
     * column is formatted with the report time pattern from the resource bundle.
     */
    public Object getValueAt(int row, int col) {
        NodeCreationLogRecod record = (NodeCreationLogRecod)lstNodeCreation.get(row);

        switch(col) {
            case 0: return record.getNodeName();
            case 1: return formatter.format(record.getLogDate());
            case 2: return record.getUserName();
            // The raw result text is set on the helper and then mapped to its localized message.
            case 3: localizedMessages.setMessage(record.getResut());
                    return localizedMessages.getLocalizedMessageByNonLocalized(record.getResut());
        }
        return null;
    }

    public String getColumnName(int col) {
        switch(col) {
            case 0: return resource.getString("th_node");
            case 1: return resource.getString("th_date_time_of_creation");
            case 2: return resource.getString("th_created_by");
            case 3: return resource.getString("th_result");
        }
        return null;
    }

    /**
     * Copies the given records into the existing list instead of keeping the caller's collection.
     */
    public void setAll(Collection nodeCreationRecords) {
        lstNodeCreation.clear();
        lstNodeCreation.addAll(nodeCreationRecords);
    }
}
