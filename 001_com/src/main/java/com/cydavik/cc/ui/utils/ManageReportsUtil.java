/*
 * Converts the application's report data (connection log records, node and device asset entries,
 * availability objects, user, group, import-error and port records, or any Swing TableModel) into
 * comma-separated text. Each builder writes a header row of localized labels from the context's
 * resource bundle, then one line per record, replacing commas inside values with semicolons so a
 * value stays in one cell. Separate static helpers pick a target path through a save dialog, open
 * a writer that puts a byte order mark first based on the locale's language, and clone a JTable
 * with the source's column order, widths and renderers. The builders share no mutable state, and
 * the only shared static data is the ASIAN_LOCALES collection that the writer factory reads.
 */
package com.cydavik.cc.ui.utils;

import com.cydavik.cc.bl.command.objects.impl.report.result.GetActiveNodesReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeAssetReportCommandResult;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.report.ApplianceAvailabilityReportObject;
import com.cydavik.cc.bl.objects.dto.report.NodeAvailabilityReportObject;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.port.PortReportInfo;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.panes.reports.ActiveUsersPane;
import com.cydavik.cc.ui.panes.reports.AssetManagementPane;
import com.cydavik.cc.ui.panes.reports.DeviceGroupsDataPane;
import com.cydavik.cc.ui.panes.reports.NodeGroupDataReportPane;
import com.cydavik.cc.ui.panes.reports.UserGroupsDataPane;
import com.cydavik.cc.ui.panes.reports.details.QueryPortDetails;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Holder of static export helpers only; no method reads or writes instance state, so every method
 * can be called without creating an object.
 */
public class ManageReportsUtil
{

    /*
     * Used to split different cell values in '.csv' (comma separated file)
     */
    public static final char SEPARATOR = ',';

    /**
     * Rows end with a bare line feed whatever the platform's line separator is, and the builders
     * below end each header row and each record row with it.
     */
    public static final String NEW_LINE = "\n";

    /** Default Encoding */
    public static final String DEFAULT_ENCODING = "UTF-8";

    /** Encoding for Asian Locales */
    public static final String ASIAN_LOCALES_ENCODING = "UTF-16LE";

    /** Byte order mask (BOM) for UTF-16LE */
    public static final int[] UTF16LE_BOM = { 0xFF, 0xFE };

    /** Byte order mask (BOM) for UTF-16BE */
    public static final int[] UTF16BE_BOM = { 0xFE, 0xFF };

    /** Byte order mask (BOM) for UTF-8 */
    public static final int[] UTF8_BOM = { 0xEF, 0xBB, 0xBF };

    /** Collection of the iso 639 language codes of Asian locales */
    public static final Collection ASIAN_LOCALES;
    /**
     * Fills ASIAN_LOCALES with the language codes of the three Locale constants. Because
     * getExportFileOutputStreamWriter compares only locale.getLanguage(), a locale with a country
     * part such as Locale.JAPAN matches through its language code just as Locale.JAPANESE does.
     */
    static
    {
        // A plain raw ArrayList, so contains() is a linear scan over the three codes added below
        // and the final modifier fixes only the reference, not the contents.
        ASIAN_LOCALES = new ArrayList();
        ASIAN_LOCALES.add(Locale.CHINESE.getLanguage());
        ASIAN_LOCALES.add(Locale.JAPANESE.getLanguage());
        ASIAN_LOCALES.add(Locale.KOREAN.getLanguage());
    }


    /**
     * Compared with ErrorMessage.getSeverity() in getImportReportFromRecord, where only WARNING is
     * tested; ERROR is never read in this class and any severity other than WARNING is printed as
     * an error.
     */
    public static final int WARNING = 0;
    public static final int ERROR = 1;

    /**
     * Get the Node Data from a list of ConnectionLogRecord objects
     * 
     * @param list - list of ConnectionLogRecord objects
     * @param ctx - container context
     * @return - Node Data as comma
     *         separated String
     */
    public static String getNodeDataFromLogRecords(List list, CCContext ctx)
    {
        // Every header label and both date patterns come from this bundle, so header texts and
        // date layout follow the context's language while the banner lines written below stay
        // fixed English.
        CCResourceBundle resource = ctx.getResourceBundle();
        // Pattern used only for each record's creation time; the export timestamp in the banner
        // uses a different pattern key, so the two dates in the file may be laid out differently.
        SimpleDateFormat sdf = new SimpleDateFormat(resource.getString("format_date_reports"));

        // StringBuffer collects the whole report in memory; nothing is written to a file here and
        // the caller receives the finished text.
        StringBuffer result = new StringBuffer();

        // Banner of fixed English lines, not taken from the bundle, followed by the owner, which
        // is the username of the context's current login.
        result.append("CommandCenter Reports");
        result.append(NEW_LINE);
        result.append("AccessReport");
        result.append(NEW_LINE);
        result.append("Owner: ");
        // The getAccess().getLoginID() chain is dereferenced without null checks, so the context
        // must carry a logged-in access object before a report is built.
        result.append(ctx.getAccess().getLoginID().getUsername());
        result.append(NEW_LINE);

        // The export time is taken from new Date() at the moment of building, so it records when
        // the text was made, not when the log records were created.
        String strFormatter = resource.getString("format_date_restore_cc");
        SimpleDateFormat formatter = new SimpleDateFormat(strFormatter);
        String date = formatter.format(new Date());
        result.append(date);

        // Three blank lines, a rule, a title and a rule, then three more blank lines: a
        // spreadsheet reading this file sees them as short rows before the real header row.
        result.append(NEW_LINE);
        result.append(NEW_LINE);
        result.append(NEW_LINE);
        result.append("-----------------------------");
        result.append(NEW_LINE);
        result.append("AccessReport");
        result.append(NEW_LINE);
        result.append("-----------------------------");
        result.append(NEW_LINE);
        result.append(NEW_LINE);
        result.append(NEW_LINE);

        // Ten header labels, and their order must match the ten field blocks in the loop below;
        // moving one without the other shifts every later cell into the wrong column.
        result.append(resource.getString("th_access_report_node")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_device")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_date_time")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_interface")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_interface_type")).append(SEPARATOR);
        result.append(resource.getString("th_access_mode")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_user_name")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_user_ip")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_message")).append(SEPARATOR);
        result.append(resource.getString("th_access_audit_message")).append(NEW_LINE);

        // Raw Iterator with an unchecked cast, so an element of any other type than
        // ConnectionLogRecord ends the build with a ClassCastException.
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            ConnectionLogRecord record = (ConnectionLogRecord) iter.next();
            // Every field block follows one rule: a null field gives an empty cell (only the
            // separator is written), and a non-null field is written through toString() with
            // commas turned into semicolons.
            if (record.getNodeName() != null)
            {
                // Replacing the separator keeps the value in one cell; for example a node named
                // "rack 1,slot 2" is written as "rack 1;slot 2".
                String text = record.getNodeName().toString().replace(SEPARATOR, ';');
                // The comma replacement above turns the phrase "Device, Port and Node Management"
                // into "Device; Port and Node Management"; this replaceAll rewrites that result
                // into a form with neither comma nor semicolon. The pattern holds no regex
                // metacharacters, so it matches literally.
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }

            if (record.getApplianceName() != null)
            {
                String text = record.getApplianceName().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }

            if (record.getHistoryCreationTime() != null)
            {
                // The creation time is formatted with the report pattern first, and any comma the
                // pattern produces becomes a semicolon like any other field text.
                String text = sdf.format(record.getHistoryCreationTime()).replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getInterfaceName() != null)
            {
                String text = record.getInterfaceName().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getInterfaceType() != null)
            {
                String text = record.getInterfaceType().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getConnectionMode() != null)
            {
                String text = record.getConnectionMode().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getUsername() != null)
            {
                String text = record.getUsername().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getUserHostName() != null)
            {
                String text = record.getUserHostName().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getMessage() != null)
            {
                String text = record.getMessage().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Last of the ten columns, so a present audit message is written without a trailing
            // separator and the row ends with the newline below.
            if (record.getAuditMessage() != null)
            {
                String text = record.getAuditMessage().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text);
            }
            else
            {
                result.append(SEPARATOR);
            }

            // Ends the record row; a list with no records leaves the banner and header row as the
            // whole result.
            result.append(NEW_LINE);
        }

        return result.toString();
    }

    /**
     * Get the Device Data from a list of ConnectionLogRecord objects
     * 
     * @param list - list of ConnectionLogRecord objects
     * @param ctx - container context
     * @return - Device Data as comma
     *         separated String
     */
    public static String getDeviceDataFromLogRecords(List list, CCContext ctx)
    {
        // Same banner and layout as getNodeDataFromLogRecords, but with eight columns keyed by
        // device and port instead of node, device and interface.
        CCResourceBundle resource = ctx.getResourceBundle();
        SimpleDateFormat sdf = new SimpleDateFormat(resource.getString("format_date_reports"));

        StringBuffer result = new StringBuffer();

        result.append("CommandCenter Reports");
        result.append(NEW_LINE);
        result.append("AccessReport");
        result.append(NEW_LINE);
        result.append("Owner: ");
        // As in the node variant, the owner comes from the current login, and the access and login
        // ID must both be present.
        result.append(ctx.getAccess().getLoginID().getUsername());
        result.append(NEW_LINE);
        String strFormatter = resource.getString("format_date_restore_cc");
        SimpleDateFormat formatter = new SimpleDateFormat(strFormatter);
        // Timestamp of the moment the report text is built, in the restore-date pattern rather
        // than the report-date pattern used for rows.
        String date = formatter.format(new Date());
        result.append(date);

        result.append(NEW_LINE);
        result.append(NEW_LINE);
        result.append(NEW_LINE);
        result.append("-----------------------------");
        result.append(NEW_LINE);
        result.append("AccessReport");
        result.append(NEW_LINE);
        result.append("-----------------------------");
        result.append(NEW_LINE);
        result.append(NEW_LINE);
        result.append(NEW_LINE);

        // Eight labels whose order must match the eight field blocks in the loop: device, port,
        // time, mode, user, user address, message and audit message.
        result.append(resource.getString("th_access_report_device")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_port_name")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_date_time")).append(SEPARATOR);
        result.append(resource.getString("th_access_mode")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_user_name")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_user_ip")).append(SEPARATOR);
        result.append(resource.getString("th_access_report_message")).append(SEPARATOR);
        result.append(resource.getString("th_access_audit_message")).append(NEW_LINE);

        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            // Each element must be a ConnectionLogRecord; the cast fails on any other type.
            ConnectionLogRecord record = (ConnectionLogRecord) iter.next();
            if (record.getApplianceName() != null)
            {
                // Same cleanup as every cell here: commas become semicolons, then the management
                // phrase is restored without punctuation.
                String text = record.getApplianceName().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getPortName() != null)
            {
                String text = record.getPortName().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getHistoryCreationTime() != null)
            {
                // Creation time uses the sdf built from format_date_reports at the start of this
                // method.
                String text = sdf.format(record.getHistoryCreationTime()).replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getConnectionMode() != null)
            {
                String text = record.getConnectionMode().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getUsername() != null)
            {
                String text = record.getUsername().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getUserHostName() != null)
            {
                String text = record.getUserHostName().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getMessage() != null)
            {
                String text = record.getMessage().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            
            // Audit message is the final column, so it carries no trailing separator.
            if (record.getAuditMessage() != null)
            {
                String text = record.getAuditMessage().toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                
                result.append(text);
            }
            else
            {
                result.append(SEPARATOR);
            }

            // One line per record, in the iteration order of the list.
            result.append(NEW_LINE);
        }

        return result.toString();
    }

    /**
     * Get the table data as comma separated <code>String</code>.
     * 
     * @param dataModel - model to get data from
     * @return - comma separated string
     */
    public static String getDataFromTable(TableModel dataModel)
    {
        // Convenience overload that always includes the header line of column names.
        return getDataFromTable(dataModel, true);
    }

    /**
     * Get the table data as comma separated <code>String</code>.
     * 
     * @param dataModel - model to get data from
     * @param printColumnHeaders - whether the column names are written as first line
     * @return - comma separated string
     */
    public static String getDataFromTable(TableModel dataModel, boolean printColumnHeaders)
    {
        String text;
        StringBuffer result = new StringBuffer();

        // Works on the model, so cells are read by model index in model column order, not in the
        // column order a JTable view may show.
        int columnCount = dataModel.getColumnCount();

        // Column names go into the header line unchanged, without the semicolon replacement
        // applied to cell values, and separators are put only between names.
        if (printColumnHeaders)
        {
            for (int i = 0; i < columnCount; i++)
            {
                result.append(dataModel.getColumnName(i));
                // Skips the separator after the last name; for columns A, B and C the line becomes
                // "A,B,C" followed by a newline.
                if (i + 1 != columnCount)
                {
                    result.append(SEPARATOR);
                }
            }
    
            result.append(NEW_LINE);
        }

        // A model with no rows yields only the header line, or an empty string when headers are
        // off.
        int rowCount = dataModel.getRowCount();
        // From here on columnCount holds the index of the last column: the inner loop writes
        // columns 0 to columnCount-1 each followed by a separator, and the last column is written
        // after it with a newline. With three columns, j runs over 0 and 1, then column 2 closes
        // the row.
        columnCount = columnCount - 1;
        for (int i = 0; i < rowCount; i++)
        {
            for (int j = 0; j < columnCount; j++)
            {
                text = "";
                // A null cell becomes an empty string, so the row keeps its cell count and later
                // values stay in their columns.
                if (dataModel.getValueAt(i, j) != null)
                {
                    text = dataModel.getValueAt(i, j).toString().replace(SEPARATOR, ';');
                    // Restores the management phrase after the comma replacement, as in the
                    // log-record reports.
                    text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
                }

                result.append(text).append(SEPARATOR);
            }
            // last element
            text = "";
            // Last column of the row, read at the index computed above and followed by the newline
            // instead of a separator.
            if (dataModel.getValueAt(i, columnCount) != null)
            {
                text = dataModel.getValueAt(i,columnCount).toString().replace(SEPARATOR, ';');
                text = text.replaceAll("Device; Port and Node Management", "Device Port and Node Management");
            }
            
            result.append(text).append(NEW_LINE);
        }

        return result.toString();
    }

    /**
     * Copies the src table to the new table.
     * 
     * @param srcTable - table to copy
     * @return - copied table
     */
    public static JTable copyTable(JTable srcTable, boolean addSorter)
    {

        // The new table is built on the same model instance as the source, so both tables show the
        // same data object.
        JTable dstTable = new CCTable(srcTable.getModel());
        if (addSorter)
        {
            // With a sorter requested, the destination's model is swapped for a TableSorter that
            // wraps the shared model, and the sorter is given the destination's header.
            TableSorter tableSorter = new TableSorter(dstTable.getModel());
            dstTable.setModel(tableSorter);
            tableSorter.setTableHeader(dstTable.getTableHeader());
        }
        // Runs after any model swap so that the columns it reorders and resizes are the ones the
        // destination holds once its final model is in place.
        copyCollumnOrderColumnSizeAndRenderers(srcTable, dstTable);
        return dstTable;
    }

    /**
     * 
     * Sets the column renderer, order and size of the columns of srcTable in
     * dstTable.
     * 
     * @param srcTable - source table
     * @param dstTable - destination table
     */
    public static void copyCollumnOrderColumnSizeAndRenderers(JTable srcTable, JTable dstTable)
    {
        // Uses the source's view column count and assumes the destination holds at least as many
        // columns in model order; fewer destination columns make the get(i) below fail.
        int columnCount = srcTable.getColumnCount();

        TableColumnModel srcColumnModel = srcTable.getColumnModel();
        TableColumnModel dstColumnModel = dstTable.getColumnModel();

        // lstDstModelSorted keeps the removed destination columns in their current order, which
        // for a freshly built table is model order; arrColumnsViewSorted receives them at their
        // source view positions.
        List lstDstModelSorted = new ArrayList();
        TableColumn[] arrColumnsViewSorted = new TableColumn[columnCount];

        // remove the columns from the dstTables column model
        while (dstColumnModel.getColumnCount() > 0)
        {
            TableColumn tableColumn = dstColumnModel.getColumn(0);
            dstColumnModel.removeColumn(tableColumn);
            lstDstModelSorted.add(tableColumn);
        }

        // get the dstTables column in order of the view of the srcTable
        for (int i = 0; i < columnCount; i++)
        {
            // Maps source model column i to its view position. Example: if the source shows model
            // columns in the order 2, 0, 1, then model 0 goes to view 1, model 1 to view 2 and
            // model 2 to view 0, so the array becomes [col2, col0, col1]. Every model column must
            // be visible in the source, since a hidden one yields -1 here.
            int viewIndex = srcTable.convertColumnIndexToView(i);
            TableColumn tableColumn = (TableColumn) lstDstModelSorted.get(i);
            arrColumnsViewSorted[viewIndex] = tableColumn;
        }

        // add the tableColumns in view order to the dstTables column model
        for (int i = 0; i < arrColumnsViewSorted.length; i++)
        {
            // Re-adding in array order makes the destination's visible order match the source's.
            dstColumnModel.addColumn(arrColumnsViewSorted[i]);
        }
        
        TableCellRenderer tableCellRenderer = null;

        // copy the size and the renderers from the srcTables columns to the dst
        // tables columns
        for (int i = 0; i < columnCount; i++)
        {
            TableColumn srcTableColumn = srcColumnModel.getColumn(i);
            TableColumn dstTableColumn = dstColumnModel.getColumn(i);
            // A null renderer means the source column uses the table's default for its class, so
            // the destination keeps its own renderer in that case.
            tableCellRenderer = srcTableColumn.getCellRenderer();
            if (tableCellRenderer != null)
            {
            	dstTableColumn.setCellRenderer(tableCellRenderer);
            }
            // The source's current width becomes the preferred width; the width the destination
            // ends up showing may still change with its own auto-resize setting.
            dstTableColumn.setPreferredWidth(srcTableColumn.getWidth());
        }
    }

    /**
     * Returns an OutputStreamWriter for the specified locale that will create
     * the file with the specified name.
     * <p>
     * Before returning the writer the proper
     * BOM (byte order mask) for the locale will be written to the output
     * stream.
     * 
     * @param fileName - name of the file to be created or opened
     * @param locale - locale the written file will be in
     * @return - appropriate <code>OutputStreamWriter</code>
     * @throws IOException - error while creating writer
     */
    public static OutputStreamWriter getExportFileOutputStreamWriter(String fileName, Locale locale) throws IOException 
    {

        // Creates the file, or truncates an existing one. The caller owns the returned writer, and
        // closing it closes this stream.
        FileOutputStream fos = new FileOutputStream(fileName);

        // Only the language part of the locale is tested; for example Locale.TAIWAN has language
        // "zh" and gets UTF-16LE, while Locale.GERMANY gets UTF-8.
        if (ASIAN_LOCALES.contains(locale.getLanguage()))
        {
            // write(int) writes the low eight bits of each entry, so the BOM array goes out as raw
            // bytes before any text. Java's UTF-16LE and UTF-8 encoders add no byte order mark of
            // their own, so without these bytes the file would start with bare text.
            for (int i = 0; i < UTF16LE_BOM.length; i++)
            {
                fos.write(UTF16LE_BOM[i]);
            }
            // Writer bound to the same stream right after the BOM, so all later text is encoded as
            // UTF-16LE.
            return new OutputStreamWriter(fos, ASIAN_LOCALES_ENCODING);
        }
        else
        {
            // Every language not in ASIAN_LOCALES takes this branch and gets the three-byte UTF-8
            // mark.
            for (int i = 0; i < UTF8_BOM.length; i++)
            {
                fos.write(UTF8_BOM[i]);
            }
            return new OutputStreamWriter(fos, DEFAULT_ENCODING);
        }
    }

    /**
     * Get the Node Data from a list of NodeAssetReportEntry objects
     * 
     * @param list - list of NodeAssetReportEntry objects
     * @param ctx - container context
     * @return - Node Data as comma
     *         separated String
     */
    public static String getNodeAssetReportDataFromEntries(List list, CCContext ctx)
    {
        // Builds one CSV row per node asset entry, with a variable number of URL columns: one for
        // the server's hostname when the host address is a hostname, plus one for each address the
        // host name resolves to.
        CCResourceBundle resource = ctx.getResourceBundle();
        // Get IP addresses
        InetAddress[] ipAddressList = null;
        // Host address of the current access, passed through IPv6Utils.removeIpv6Braces before
        // being resolved and before being used as the host part of the hostname URL.
        String hostAddress = ctx.getAccess().getHostAddress();
        hostAddress = IPv6Utils.removeIpv6Braces(hostAddress);        
        try {            
            // getAllByName returns every address found for a hostname, or one element for a
            // literal IP address. On UnknownHostException the list stays null and the report gets
            // no per-address URL columns.
            ipAddressList = InetAddress.getAllByName(hostAddress);        
        } catch (UnknownHostException ex) {
	    
        }
        
        int ipSize = 0;
        // Counts the URL columns put in the header so that rows without a bookmark can write the
        // same number of empty cells. Example: a hostname that resolves to two addresses gives
        // three URL columns and addEmptySeparator ends at 3.
        int addEmptySeparator = 0; 
        if(ipAddressList != null) {
            ipSize = ipAddressList.length;
        }

        StringBuffer result = new StringBuffer();
               
        result.append(resource.getString("th_node_asset_report_node_name")).append(SEPARATOR);
        result.append(resource.getString("th_node_asset_report_description")).append(SEPARATOR);        
        
        // Host Name                
	if (ValidationUtils.isHostNameClient(hostAddress)) {		
		// Extra URL column for the hostname form, added only when ValidationUtils.isHostNameClient
		// accepts the host address.
		result.append(resource.getString("th_node_asset_report_url")).append(SEPARATOR);
		addEmptySeparator = addEmptySeparator + 1;
	}
        
        for (int i=0;i<ipSize;i++) {            
            // One more URL header for each resolved address, all with the same label.
            result.append(resource.getString("th_node_asset_report_url")).append(SEPARATOR);
            addEmptySeparator = addEmptySeparator + 1;            
        }
                
        // Fixed columns after the URL block; their order must match the field blocks after the URL
        // logic in the loop.
        result.append(resource.getString("th_node_asset_report_interface_name")).append(SEPARATOR);
        result.append(resource.getString("th_node_asset_report_interface_type")).append(SEPARATOR);
        result.append(resource.getString("th_node_asset_report_cydavik_port_id")).append(SEPARATOR);
        result.append(resource.getString("th_node_asset_report_device_name")).append(SEPARATOR);
        result.append(resource.getString("th_node_asset_report_device_type")).append(SEPARATOR);
        result.append(resource.getString("th_node_asset_report_node_groups")).append(NEW_LINE);

        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            // Elements must be NodeAssetReportEntry objects from GetNodeAssetReportCommandResult;
            // any other type fails the cast.
            GetNodeAssetReportCommandResult.NodeAssetReportEntry record = (GetNodeAssetReportCommandResult.NodeAssetReportEntry) iter.next();
            if (record.getNodeName() != null)
            {
                // Unlike the log-record reports, these cells get only the comma replacement, not
                // the management phrase rewrite.
                String text = record.getNodeName().toString().replace(SEPARATOR, ';');

                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getDescription() != null)
            {
                String text = record.getDescription().toString().replace(SEPARATOR, ';');
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }

            // A non-null, non-empty bookmark produces the URL cells; a null or empty one takes the
            // else branch, which writes the same number of empty cells.
            if (record.getBookmarkURL() != null && !record.getBookmarkURL().equals("")) {
                // build the absolute URLs of the node from its relative bookmark URL
                                
                if (ValidationUtils.isHostNameClient(hostAddress)) {
                    StringBuffer sbUrl = new StringBuffer();
                    // URL is scheme, host, optional port, then the bookmark appended unchanged;
                    // the same isUseSSL() flag chooses both scheme and port.
                    sbUrl.append((ctx.getAccess().isUseSSL()) ? "https://" : "http://");
                    sbUrl.append(hostAddress);
                    sbUrl.append((ctx.getAccess().isUseSSL()) ? ":443" : (ctx.getAccess().getHostPort() != -1) ? ":" + ctx.getAccess().getHostPort() : "");
                    sbUrl.append(record.getBookmarkURL());
                    String text = sbUrl.toString().replace(SEPARATOR, ';');
                    result.append(text).append(SEPARATOR);
                }
                
                // One URL per resolved address, in the order getAllByName returned them, matching
                // the header columns added for the same list.
                if (ipAddressList != null && ipAddressList.length > 0) {                    
                    for (int i=0;i<ipAddressList.length;i++) {  

                        // Textual form of the address; an IPv6 address is passed through
                        // IPv6Utils.getURLCompatibleIP before it is put into the URL, while an
                        // IPv4 address is used as is.
                        String ip = ipAddressList[i].getHostAddress();
                        if (IPv6Utils.isValidIPV6Address(ip)) {
                            ip = IPv6Utils.getURLCompatibleIP(ip);
                        }
                        
                        if (ipAddressList[i] != null && !ipAddressList[i].equals("")) {
                            // Same scheme, port and bookmark rules as the hostname URL, with the
                            // address in place of the hostname.
                            StringBuffer sbUrl = new StringBuffer();
                            sbUrl.append((ctx.getAccess().isUseSSL()) ? "https://" : "http://");
                            sbUrl.append(ip);
                            sbUrl.append((ctx.getAccess().isUseSSL()) ? ":443" : (ctx.getAccess().getHostPort() != -1) ? ":" + ctx.getAccess().getHostPort() : "");
                            sbUrl.append(record.getBookmarkURL());
                            String text = sbUrl.toString().replace(SEPARATOR, ';');
                                    result.append(text).append(SEPARATOR);
                        }                                                
                    }
                }

            } else {
                // Empty cells for each URL column, so the interface and device columns that follow
                // stay aligned with the header.
                for (int i=0;i<addEmptySeparator;i++) {
                    result.append(SEPARATOR);
                }
            }
                       
            if (record.getInterfaceName() != null)
            {
                String text = record.getInterfaceName().toString().replace(SEPARATOR, ';');
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getInterfaceType() != null)
            {
                String text = record.getInterfaceType().toString().replace(SEPARATOR, ';');
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getCydavikPortId() != null)
            {
                String text = record.getCydavikPortId().toString().replace(SEPARATOR, ';');
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getDeviceName() != null)
            {
                String text = record.getDeviceName().toString().replace(SEPARATOR, ';');
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getDeviceType() != null)
            {
                String text = record.getDeviceType().toString().replace(SEPARATOR, ';');
                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Node groups are a string already joined with commas, so each comma becomes a
            // semicolon and all groups land in one cell; for example "A,B" is written as "A;B".
            if (record.getNodeGroupsCommaSeparated() != null)
            {
                String text = record.getNodeGroupsCommaSeparated().toString().replace(SEPARATOR, ';');
                
                // Last column, written without a trailing separator before the newline.
                result.append(text);
            }
            else
            {
                result.append(SEPARATOR);
            }

            result.append(NEW_LINE);
        }
        

        return result.toString();
    }
    
   /**
     * Get the Availability Report Data from a list of objects
     * 
     * @param list - list of objects
     * @param ctx - container context
     * @param isDevice boolean value is used to select between two different branches of this method.
     * @return - Device or Node Data as comma
     *         separated String
     */
    public static String getAvailabilityReportDataFromEntries(List list, CCContext ctx, boolean isDevice)
    {
        // One method serves two report shapes; isDevice selects both the header row and the record
        // type expected in the list.
        CCResourceBundle resource = ctx.getResourceBundle();
        
        StringBuffer result = new StringBuffer();

        // Device rows have three columns and node rows five; the list must match the flag, since a
        // mismatched element fails the cast inside the loop.
        if(isDevice) {
            result.append(resource.getString("th_device")).append(SEPARATOR);
            result.append(resource.getString("th_ip")).append(SEPARATOR);
            result.append(resource.getString("th_status"));
        } else {
            result.append(resource.getString("th_node")).append(SEPARATOR);
            result.append(resource.getString("th_interface")).append(SEPARATOR);
            result.append(resource.getString("th_type")).append(SEPARATOR);
            result.append(resource.getString("th_availability")).append(SEPARATOR);
            result.append(resource.getString("th_status"));
        }
        result.append(NEW_LINE);

        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            if (isDevice)
            {
                // Device branch: every element must be an ApplianceAvailabilityReportObject.
                ApplianceAvailabilityReportObject record = (ApplianceAvailabilityReportObject) iter.next();
                if (record.getDevice() != null)
                {
                    String text = record.getDevice().toString().replace(SEPARATOR, ';');
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }
                if (record.getIpAddress() != null)
                {
                    String text = record.getIpAddress().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }
                if (record.getStatus() != null)
                {
                    String text = record.getStatus().toString().replace(SEPARATOR, ';');
                    
                    // Status is the last device column, so it has no trailing separator.
                    result.append(text);
                }
                else
                {
                    result.append(SEPARATOR);
                }
    
                result.append(NEW_LINE);
            }
            else
            {
                // Node branch: every element must be a NodeAvailabilityReportObject.
                NodeAvailabilityReportObject record = (NodeAvailabilityReportObject) iter.next();
                if (record.getNodeName() != null)
                {
                    String text = record.getNodeName().toString().replace(SEPARATOR, ';');
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }
                if (record.getInterfaceName() != null)
                {
                    String text = record.getInterfaceName().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);                        
                }
                if (record.getInterfaceType() != null)
                {
                    String text = record.getInterfaceType().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);                        
                }
                if (record.getInterfaceAvailability() != null)
                {
                    // Availability and status values are written through toString(), so their text
                    // is whatever those objects return, with commas replaced.
                    String text = record.getInterfaceAvailability().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);                        
                }
                if (record.getInterfaceStatus() != null)
                {
                    String text = record.getInterfaceStatus().toString().replace(SEPARATOR, ';');
                    
                    // Status is the last node column and is written without a trailing separator.
                    result.append(text);
                }
                else
                {
                    result.append(SEPARATOR);                        
                }
    
                result.append(NEW_LINE);
            }
        }

        return result.toString();
    }
    /**
     * Get the Active Users data from a list of AppletLoginInfo objects 
     * 
     * @param list - list of objects
     * @param ctx - container context
     * @return - Active Users Data as comma
     *         separated String
     */
    public static String getActiveUsersReportDataFromEntries(List list, CCContext ctx)
    {
        // Active-user rows have seven columns, labeled from the bundle in the same order as the
        // field blocks below.
        CCResourceBundle resource = ctx.getResourceBundle();
        
        StringBuffer result = new StringBuffer();

        result.append(resource.getString("th_user_name")).append(SEPARATOR);
        result.append(resource.getString("th_access_date")).append(SEPARATOR);
        result.append(resource.getString("th_register_date")).append(SEPARATOR);
        result.append(resource.getString("th_remote_address")).append(SEPARATOR);
        result.append(resource.getString("th_remote_host")).append(SEPARATOR);
        result.append(resource.getString("th_server_node")).append(SEPARATOR);
        result.append(resource.getString("th_login_type"));
        result.append(NEW_LINE);

        Iterator iter = list.iterator();
        while (iter.hasNext())
        {

                // Elements must be AppletLoginInfo objects from ActiveUsersPane.
                ActiveUsersPane.AppletLoginInfo record = (ActiveUsersPane.AppletLoginInfo) iter.next();
                if (record.getName() != null)
                {
                    String text = record.getName().toString().replace(SEPARATOR, ';');
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }
                if (record.getAccessTime() != null)
                {
                    // Access and register times are written through toString() with no date
                    // pattern applied, unlike the bundle-formatted times in the log reports.
                    String text = record.getAccessTime().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }
                if (record.getRegisterTime() != null)
                {
                    String text = record.getRegisterTime().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }
                if (record.getRemoteAddress() != null)
                {
                    String text = record.getRemoteAddress().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);                        
                }
                if (record.getRemoteHost() != null)
                {
                    String text = record.getRemoteHost().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);                        
                }
                if (record.getServerNodeName() != null)
                {
                    String text = record.getServerNodeName().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);                        
                }
                if (record.getLoginType() != null)
                {
                    String text = record.getLoginType().toString().replace(SEPARATOR, ';');
                    
                    // Login type is the last column and carries no trailing separator.
                    result.append(text);
                }
                else
                {
                    result.append(SEPARATOR);                        
                }
    
                result.append(NEW_LINE);
        }    	
        
        return result.toString();
    }    
    
   /**
     * Get the All Users data from a list of UserData objects 
     * 
     * @param list - list of objects
     * @param ctx - container context
     * @return - Users Data as comma
     *         separated String
     */
    public static String getAllUsersReportDataFromEntries(List list, CCContext ctx)
    {
        // Eleven columns per user; the password expiry block writes two cells at once (expiry date
        // and period), which must stay next to each other to match the header.
        CCResourceBundle resource = ctx.getResourceBundle();
        
        StringBuffer result = new StringBuffer();

        result.append(resource.getString("th_user_name")).append(SEPARATOR);
        result.append(resource.getString("th_full_name")).append(SEPARATOR);
        result.append(resource.getString("th_user_enabled")).append(SEPARATOR);
        result.append(resource.getString("th_user_type")).append(SEPARATOR);
        result.append(resource.getString("th_user_phone")).append(SEPARATOR);
        result.append(resource.getString("th_user_email")).append(SEPARATOR);
        result.append(resource.getString("th_user_password_next_expiration_date")).append(SEPARATOR);
        result.append(resource.getString("th_user_expiration_period")).append(SEPARATOR);
        result.append(resource.getString("th_user_groups_full")).append(SEPARATOR);
        result.append(resource.getString("th_user_privileges")).append(SEPARATOR);
        result.append(resource.getString("th_nodes_user_can_access"));
        result.append(NEW_LINE);

        Iterator iter = list.iterator();
        while (iter.hasNext())
        {

                UserData record = (UserData) iter.next();

                if (record.getName() != null)
                {
                    String text = record.getName().toString().replace(SEPARATOR, ';');
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }
                if (record.getFullName() != null)
                {
                    String text = record.getFullName().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }    
                // getEnabled() is unboxed only after the null check; true and false become the
                // localized yes and no texts, and null gives an empty cell.
                if (record.getEnabled() != null)
                {
                    String text = ""; 
                    
                    if(record.getEnabled()){
                     text = resource.getString("cmb_yes");
                    }else{
                      text = resource.getString("cmb_no"); 
                    }
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }    
                
                // isRemote() is used without a null check and picks the localized remote or local
                // user-type label.
                if (record.isRemote()) {
                	String text = resource.getString("tc_user_type_remote");
                	result.append(text).append(SEPARATOR);                	
                } else {
                	String text = resource.getString("tc_user_type_local");
                	result.append(text).append(SEPARATOR);
                }
                
                if (record.getPhoneNumber() != null)
                {
                    String text = record.getPhoneNumber().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }                        
                if (record.getEmailAddress() != null)
                {
                    String text = record.getEmailAddress().toString().replace(SEPARATOR, ';');
                    
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);                        
                }
                // An expiry date is computed only when the user has periodic password change set
                // to true and a last change date exists; otherwise both the date cell and the
                // period cell are left empty.
                if (record.isChangeUserPasswordPeriodically() != null && record.isChangeUserPasswordPeriodically() && record.getPasswordChangeDate() != null) {
                  // Expiry dates use the general format_date pattern, not the report date pattern
                  // used elsewhere in this class.
                  SimpleDateFormat sdf = new SimpleDateFormat(ctx.getResourceBundle().getString("format_date"));
                  sdf.setLenient(false);
                  
                  // The user's own expiration period is preferred; calendar.add(Calendar.DATE, n)
                  // moves the last change date forward by n calendar days. Example: a period of 90
                  // writes the day 90 days after the change date, then a cell holding "90".
                  if (record.getPasswordExpirationPeriod() != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(record.getPasswordChangeDate());
                    calendar.add(Calendar.DATE, record.getPasswordExpirationPeriod());                                   
                    result.append(sdf.format(calendar.getTime()).replace(SEPARATOR, ';')).append(SEPARATOR);
                    result.append(record.getPasswordExpirationPeriod().toString()).append(SEPARATOR);
                  } else {
                    // With no per-user period the default period is used instead, and it must be
                    // non-null since it is unboxed by calendar.add and printed.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(record.getPasswordChangeDate());
                    calendar.add(Calendar.DATE, record.getDefaultPasswordExpirationPeriod());                                   
                    result.append(sdf.format(calendar.getTime()).replace(SEPARATOR, ';')).append(SEPARATOR);
                    result.append(record.getDefaultPasswordExpirationPeriod().toString()).append(SEPARATOR);  
                  }
                } else {
                  result.append(SEPARATOR);
                  result.append(SEPARATOR);   
                }
                
                // User groups are written through toString() with commas turned into semicolons,
                // so all groups share one cell.
                if (record.getUserGroups() != null) {
                  String text = record.getUserGroups().toString().replace(SEPARATOR, ';');
                  result.append(text).append(SEPARATOR);
                } else
                {
                  result.append(SEPARATOR);                        
                }   
                
                // A fresh LocalizedMessages for the context locale is created for each user; the
                // privilege lookups below go through it.
                LocalizedMessages localizedMessages = new LocalizedMessages(ctx.getLocale());
               
                // A null privileges string or the literal text "null" (trimmed, any case) gives an
                // empty cell.
                if ( record.getPrivilegesName() == null) {
                   result.append(SEPARATOR);  
                } else if (record.getPrivilegesName().trim().equalsIgnoreCase("null")) {
                   result.append(SEPARATOR); 
                } else {
                    
                    StringBuffer sbPriveliges = new StringBuffer();
                    // Privileges are a ';' separated list; each trimmed name is set on the
                    // localizer and then looked up, and the localized names are joined with ", ".
                    StringTokenizer tokenizerPriveliges = new StringTokenizer(record.getPrivilegesName(), ";");
                    while (tokenizerPriveliges.hasMoreTokens()) {
                      String token = tokenizerPriveliges.nextToken().trim();
                      
                      localizedMessages.setMessage(token);
                      
                      sbPriveliges.append(localizedMessages.getLocalizedMessageByNonLocalized(token));
                      sbPriveliges.append(", ");
                    }
                    
                    // delete a last ", "
                    if (sbPriveliges.toString().lastIndexOf(",") > -1) {
                      sbPriveliges.delete(sbPriveliges.length()-2, sbPriveliges.length());        
                    }

                    result.append(sbPriveliges.toString().replace(SEPARATOR, ';')).append(SEPARATOR);
                } 
                // Nodes the user can access form the last column; unlike the other cells, this
                // text is appended without comma replacement, and a null value leaves the row
                // without this cell.
                if (record.getNodesUserCanAccessToString() != null)
                {
                    String text = record.getNodesUserCanAccessToString();
                    
                    result.append(text);
                }

                result.append(NEW_LINE);
        }    	
        
        return result.toString();
    }        
    
    /**
     * Get the User Group Data from a record which contains user group data.
     * 
     * @param list containing user group data 
     * @param ctx - container context
     * @return - User Group data as comma separated
     *         String
     */
    public static String getUserGroupDataFromRecord(List list, CCContext ctx)
    {
        // Six columns per user group: name, description, users, node groups, privileges and
        // policies.
        CCResourceBundle resource = ctx.getResourceBundle();

        StringBuffer result = new StringBuffer();

        result.append(resource.getString("th_user_group_name")).append(SEPARATOR);
        result.append(resource.getString("th_group_description")).append(SEPARATOR);
        result.append(resource.getString("th_user_group_users")).append(SEPARATOR);
        result.append(resource.getString("th_node_groups")).append(SEPARATOR);
        result.append(resource.getString("th_user_privileges")).append(SEPARATOR);
        result.append(resource.getString("th_user_policies"));
        result.append(NEW_LINE);

        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            // Elements must be UserGroupFeatures objects from UserGroupsDataPane.
            UserGroupsDataPane.UserGroupFeatures record = (UserGroupsDataPane.UserGroupFeatures) iter.next();
            if (record.getName() != null)
            {
                String text = record.getName().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getDescription() != null)
            {
                String text = record.getDescription().toString().replace(SEPARATOR, ';');                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getUsers() != null)
            {
                // Users are written by UID and joined with "; " only between entries, so [a, b, c]
                // becomes "a; b; c"; UIDs are appended without comma replacement.
                for(Iterator iterator = record.getUsers().iterator(); iterator.hasNext(); ) {
                    UserPK userPK = (UserPK) iterator.next();
                    if (iterator.hasNext()) {
                        result.append(userPK.getUid())
                                .append("; ");
                    } else {
                        result.append(userPK.getUid());
                    }                    
                }  
                result.append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }                        
            
            if (record.getNodeGroups() != null)
            {
                // Node group names are joined the same way, as plain String elements appended
                // without comma replacement.
                for(Iterator iterator = record.getNodeGroups().iterator(); iterator.hasNext(); ) {
                    String nodeGroup = (String) iterator.next();
                    if (iterator.hasNext()) {
                        result.append(nodeGroup)
                                .append("; ");
                    } else {
                        result.append(nodeGroup);
                    }                    
                }   
                result.append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }         
            
            // One localizer per group row, shared by the privilege and policy lookups below.
            LocalizedMessages localizedMessages = new LocalizedMessages(ctx.getLocale());               
            
            if (record.getPrivilegesNames()!= null)
            {
                    // Privileges are first localized into a list, then joined with a bare ";" (no
                    // space, unlike the user and node group lists), with commas inside each
                    // localized name turned into semicolons.
                    Collection sb = new LinkedList();
                    for (Iterator it = record.getPrivilegesNames().iterator(); it.hasNext(); ) {
                        
                        String message = (String) it.next();                          
                        localizedMessages.setMessage(message.trim());
                        sb.add(localizedMessages.getLocalizedMessageByNonLocalized(message.trim()));
                    }
                    for(Iterator iterator = sb.iterator(); iterator.hasNext(); ) {
                        String privilege = (String) iterator.next();
                        if (iterator.hasNext()) {
                            result.append(privilege.replace(SEPARATOR, ';') + ";");
                        } else {
                            result.append(privilege.replace(SEPARATOR, ';'));
                        }                    
                    }
                result.append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }             
            
            // Policies form the last column and are joined like privileges; no separator follows
            // them, and a null list leaves the row with nothing after the privileges cell.
            if (record.getPoliciesNames() != null)
            {
                    Collection sb = new LinkedList();
                    for (Iterator it = record.getPoliciesNames().iterator(); it.hasNext(); ) {                       
                        
                        String message = (String) it.next();                          
                        localizedMessages.setMessage(message.trim());
                        sb.add(localizedMessages.getLocalizedMessageByNonLocalized(message.trim()));
                    }
                    for(Iterator iterator = sb.iterator(); iterator.hasNext(); ) {
                        String policy = (String) iterator.next();
                        if (iterator.hasNext()) {
                            result.append(policy.replace(SEPARATOR, ';') + ";");
                        } else {
                            result.append(policy.replace(SEPARATOR, ';'));
                        }    
                    }
            }

            result.append(NEW_LINE);
        }

        return result.toString();
    }    


    /**
     * Get the Device Asset Data from records which contain device data.
     * 
     * @param list containing device data 
     * @param ctx - container context
     * @return - Device Asset data as comma separated
     *         String
     */
    public static String getDeviceAssetDataFromRecord(Collection list, CCContext ctx)
    {
       // The IPv6 flag comes from the network configuration and decides the layout: three address
       // columns (hostname, IPv4, IPv6) when enabled, one combined IP/hostname column otherwise.
       NetworkConfiguration config = ctx.getAccess().getConfigurationAccess().getNetworkConfiguration();
       boolean isIpv6Enabled = config.isV6Enabled();
        
        CCResourceBundle resource = ctx.getResourceBundle();
        
        StringBuffer result = new StringBuffer();
        
        resource.getString("th_device_name");
        result.append(resource.getString("th_device_name")).append(SEPARATOR);
        result.append(resource.getString("th_device_type")).append(SEPARATOR);
        result.append(resource.getString("th_device_description")).append(SEPARATOR);
        result.append(resource.getString("th_encryption")).append(SEPARATOR);

        // Header and row logic branch on the same flag, giving 11 columns with IPv6 enabled and 9
        // without.
        if(isIpv6Enabled){
            result.append(resource.getString("th_device_hostname")).append(SEPARATOR);
            result.append(resource.getString("th_device_ip")).append(SEPARATOR);
            result.append(resource.getString("th_device_ipv6")).append(SEPARATOR);
        }else{
            result.append(resource.getString("th_device_ip_hostname")).append(SEPARATOR);
        }
        
        result.append(resource.getString("th_device_port")).append(SEPARATOR);
        result.append(resource.getString("th_device_firmware")).append(SEPARATOR);
        result.append(resource.getString("th_serial_number")).append(SEPARATOR);
        result.append(resource.getString("th_device_groups"));
        result.append(NEW_LINE);
        
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            // Takes any Collection, not only a List; each element must be a DeviceData object from
            // AssetManagementPane.
            AssetManagementPane.DeviceData record = (AssetManagementPane.DeviceData) iter.next();
            if (record.getName() != null) {
                String text = record.getName().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }
            
            if (record.getType() != null) {
                String text = record.getType().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }
            
            if (record.getDescription() != null) {
                String description = record.getDescription();
                String text;
                // A multi-line description is quoted as a CSV field so its line breaks stay inside
                // one cell: quotes are doubled and the value is wrapped, and commas are kept.
                // Example: a description with two lines where the first is say "hi" is written as
                // "say ""hi""" followed by the second line and a closing quote.
                if (description.contains("\n")) {
                	description = description.replaceAll("\"","\"\"");
                	text = "\"" + description + "\"";
                } else {
                	// A single-line description gets the usual comma-to-semicolon replacement and
                	// no quotes.
                	text = description.replace(SEPARATOR, ';');
                }
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }
            
            if (record.getEncryption() != null) {
                String text = record.getEncryption().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }
            
            // These per-flag cells must mirror the header branch above, or the port and later
            // columns would shift.
            if(isIpv6Enabled){
                if (record.getHostName() != null)
                {
                    String text = record.getHostName().toString().replace(SEPARATOR, ';');
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }   
                if (record.getIPv4Address()!= null)
                {
                    String text = record.getIPv4Address().toString().replace(SEPARATOR, ';');
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }  
                if (record.getIPv6Address()!= null)
                {
                    String text = record.getIPv6Address().toString().replace(SEPARATOR, ';');
                    result.append(text).append(SEPARATOR);
                }
                else
                {
                    result.append(SEPARATOR);
                }                  
            }else{
                // Without IPv6, the single getIp() value fills the combined IP/hostname column.
                if (record.getIp() != null) {
                    String text = record.getIp().toString().replace(SEPARATOR, ';');
                    result.append(text).append(SEPARATOR);
                } else {
                    result.append(SEPARATOR);
                }
            }
            
            if (record.getPort() != null) {
                String text = record.getPort().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }        
            
            if (record.getFirmware() != null) {
                String text = record.getFirmware().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }        
            
            if (record.getSerialNumber() != null) {
                String text = record.getSerialNumber().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }                   
            
            // Device group names are joined with "; " as the last column; a null group list writes
            // nothing, and names are appended without comma replacement.
            if (record.getDeviceGroups()!= null) {
                for(Iterator iterator = record.getDeviceGroups().iterator(); iterator.hasNext(); ) {
                    ApplianceGroup group = (ApplianceGroup) iterator.next();
                    if (iterator.hasNext()) {
                        result.append(group.getName())
                                .append("; ");
                    } else {
                        result.append(group.getName());
                    }                    
                }
            }
            result.append(NEW_LINE);
        }
        
        return result.toString();
    }    


    
    /**
     * Get the Active Nodes Data from records which contain active node entries.
     * 
     * @param list containing active node entries
     * @param ctx - container context
     * @return - Active Nodes data as comma separated
     *         String
     */    
    public static String getActiveNodesDataFromRecord(List list, CCContext ctx) {
        // Eight columns per active node; the label keys mix the tt_ and th_ prefixes but all come
        // from the same bundle.
        CCResourceBundle resource = ctx.getResourceBundle();
        
        StringBuffer result = new StringBuffer();
        
        result.append(resource.getString("tt_node_name")).append(SEPARATOR);
        result.append(resource.getString("th_interface_name")).append(SEPARATOR);
        result.append(resource.getString("th_interface_type")).append(SEPARATOR);
        result.append(resource.getString("th_access_mode")).append(SEPARATOR);
        result.append(resource.getString("tt_device_name")).append(SEPARATOR);
        result.append(resource.getString("th_date_time_opened")).append(SEPARATOR);
        result.append(resource.getString("th_user_name")).append(SEPARATOR);
        result.append(resource.getString("th_user_ip_address"));
        result.append(NEW_LINE);
        
        Iterator iter = list.iterator();
        while(iter.hasNext()) {            
            GetActiveNodesReportCommandResult.ActiveNodeEntry record = (GetActiveNodesReportCommandResult.ActiveNodeEntry) iter.next();
            
            // text is reused across the blocks below; each block assigns it before appending, so
            // no earlier value leaks into a later cell.
            String text = "";
            if (record.getNodeName() != null) {            
                text = record.getNodeName().toString().replace(SEPARATOR, ';');            
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }
            
            if (record.getInterfaceName() != null) {            
                text = record.getInterfaceName().toString().replace(SEPARATOR, ';');            
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);                        
            }
            
            if (record.getInterfaceType() != null) {            
                text = record.getInterfaceType().toString().replace(SEPARATOR, ';');            
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);                        
            }
            
            // The connection object is not printed; only its proxied flag is, as the localized
            // proxy or direct access-mode label.
            if (record.getConnection() != null) {
            	if(record.getConnection().isProxied()) {
            		text = resource.getString("access_mode_proxy");
                } else {
                    text = resource.getString("access_mode_direct");
                }
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);                        
            }
            
            if (record.getDeviceName() != null) {            
                text = record.getDeviceName().toString().replace(SEPARATOR, ';');            
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);                        
            }        

            // A new formatter is created for each record from the bundle's date-time pattern.
            SimpleDateFormat formatter = new SimpleDateFormat(resource.getString("format_date_time"));
            if (record.getConnectTime() != null) {            
                text = formatter.format(record.getConnectTime()).replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);                        
            }        
            
            if (record.getUserName() != null) {            
                text = record.getUserName().toString().replace(SEPARATOR, ';');            
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);                        
            }        
            
            // User address is the last column; a null address leaves the row ending after the user
            // name's separator.
            if (record.getUserAddress() != null) {            
                text = record.getUserAddress().toString().replace(SEPARATOR, ';');            
                result.append(text);
            }
            
            result.append(NEW_LINE);
        }   
        
        return result.toString();
    }

    /**
     * Get the Node Group Data from a record which contains node group data.
     * 
     * @param list containing node group data
     * @param ctx - container context
     * @return - Node Group data as comma separated
     *         String
     */    
    public static String getNodeGroupDataFromRecord(List list, CCContext ctx)
    {
        // Five columns per node group: name, user groups, defined, full rule string and nodes.
        CCResourceBundle resource = ctx.getResourceBundle();
        
        StringBuffer result = new StringBuffer();
        
        result.append(resource.getString("th_node_group_name")).append(SEPARATOR);
        result.append(resource.getString("th_user_groups")).append(SEPARATOR);
        result.append(resource.getString("th_define")).append(SEPARATOR);
        result.append(resource.getString("th_full_rule_string")).append(SEPARATOR);
        result.append(resource.getString("th_nodes"));
        result.append(NEW_LINE);
        
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            // Elements must be NodeGroupFeatures from NodeGroupDataReportPane, and getNodeGroup()
            // must be non-null since its name is read directly.
            NodeGroupDataReportPane.NodeGroupFeatures record = (NodeGroupDataReportPane.NodeGroupFeatures) iter.next();
            if (record.getNodeGroup().getName() != null)
            {
                String text = record.getNodeGroup().getName().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getUserGroups() != null)
            {
                // User groups and the defined value are written through toString() with commas
                // replaced.
                String text = record.getUserGroups().toString().replace(SEPARATOR, ';');                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getDefined() != null)
            {
                String text = record.getDefined().toString().replace(SEPARATOR, ';');                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }                        
            
            if (record.getRuleFullString() != null)
            {
                String text = record.getRuleFullString().toString().replace(SEPARATOR, ';');                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            } 
            
            if (record.getNodes() != null)
            {
                // Node names are joined with "; " between entries as the last column; a null node
                // list leaves the cell empty.
                for(Iterator iterator = record.getNodes().iterator(); iterator.hasNext(); ) {
                    Node node = (Node) iterator.next();
                    if (iterator.hasNext()) {
                        result.append(node.getName())
                                .append("; ");
                    } else {
                        result.append(node.getName());
                    }                    
                }            
            }
            
            result.append(NEW_LINE);
        }
        
        return result.toString();
    }     

    /**
     * Get the Import Report from a collection of import error messages.
     * 
     * @param errors containing the import error messages
     * @param ctx - container context
     * @return - Import report data as comma separated
     *         String
     */
    public static String getImportReportFromRecord(Collection<ErrorMessage> errors, CCContext ctx)
    {
        // Three columns per import problem: severity, source line number and message.
        CCResourceBundle resource = ctx.getResourceBundle();
                
        StringBuffer result = new StringBuffer();
        
        // Severity (Warning or error)
        result.append(resource.getString("th_severity")).append(SEPARATOR);
        // Line Number (of import file where failure occurred)
        result.append(resource.getString("th_line_number")).append(SEPARATOR);
        // Error Description/Message
        result.append(resource.getString("th_error_description"));
        result.append(NEW_LINE);
        
        // Typed for-each over ErrorMessage, so the collection needs no cast; an empty collection
        // yields only the header row.
        for(ErrorMessage error : errors) {
            // Severity (Warning or error)
            if (error.getSeverity() == WARNING) {
                // Severity words are fixed English, not from the bundle; a severity equal to
                // WARNING prints "WARNING" and any other value prints "ERROR".
                result.append("WARNING").append(SEPARATOR);
            }
            else {
                result.append("ERROR").append(SEPARATOR);
            }
            // Line Number (of import file where failure occurred)
            String text = Integer.toString(error.getLine());
            // The line number is an int and is written in decimal with no replacement needed.
            result.append(text).append(SEPARATOR);
            // Error Description/Message
            if (error.getMessage() != null) {
                // The message is the last column; a null message leaves the row ending after the
                // line number's separator.
                text = error.getMessage().toString().replace(SEPARATOR, ';');
                result.append(text);
            }
            
            result.append(NEW_LINE);
        }
        
        return result.toString();
    }
        

    /**
     * Get the Device Group Data from a record which contains device group data.
     * 
     * @param list containing device group data
     * @param ctx - container context
     * @return - Device Group data as comma separated
     *         String
     */    
    public static String getDeviceGroupDataFromRecord(List list, CCContext ctx) {
        // Same five-column layout as the node group report, with devices in place of nodes.
        CCResourceBundle resource = ctx.getResourceBundle();
                
        StringBuffer result = new StringBuffer();
        
        result.append(resource.getString("th_device_group_name")).append(SEPARATOR);
        result.append(resource.getString("th_user_groups_full")).append(SEPARATOR);
        result.append(resource.getString("th_define")).append(SEPARATOR);
        result.append(resource.getString("th_full_rule_string")).append(SEPARATOR);
        result.append(resource.getString("th_devices"));
        result.append(NEW_LINE);
        
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            // Elements must be DeviceGroupFeatures from DeviceGroupsDataPane, and getDeviceGroup()
            // must be non-null.
            DeviceGroupsDataPane.DeviceGroupFeatures record = (DeviceGroupsDataPane.DeviceGroupFeatures) iter.next();
            if (record.getDeviceGroup().getName() != null) {
                String text = record.getDeviceGroup().getName().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            if (record.getUserGroups() != null) {
                String text = record.getUserGroups().toString().replace(SEPARATOR, ';');                
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }
            if (record.getDefined() != null) {
                String text = record.getDefined().toString().replace(SEPARATOR, ';');                
                result.append(text).append(SEPARATOR);
            } else {
                result.append(SEPARATOR);
            }                        
            
            if (record.getRuleFullString() != null)
            {
                String text = record.getRuleFullString().toString().replace(SEPARATOR, ';');                
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            } 
            
            if (record.getDevices() != null) {
                // Device names are joined with "; " between entries; each element must be an
                // Appliance.
                for(Iterator iterator = record.getDevices().iterator(); iterator.hasNext(); ) {
                    Appliance device = (Appliance) iterator.next();
                    if (iterator.hasNext()) {
                        result.append(device.getName())
                                .append("; ");
                    } else {
                        result.append(device.getName());
                    }                    
                }            
            }          
            result.append(NEW_LINE);
        }
        
        return result.toString();
    }     
    
    /**
     * Get the Port Report From a record which contains port report data.
     * 
     * @param list containing port report data
     * @param ctx - container context
     * @return - Port report data as comma separated
     *         String
     */
    public static String getQueryPortReportDataFromEntries(List list, CCContext ctx)
    {
        // Sixteen columns per port, ending with three serial settings: parity/data bits, baud rate
        // and flow control.
        CCResourceBundle resource = ctx.getResourceBundle();
                
        StringBuffer result = new StringBuffer();
        
        // Device Name
        result.append(resource.getString("th_query_port_device")).append(SEPARATOR);
        // Device Type
        result.append(resource.getString("th_query_port_device_type")).append(SEPARATOR);
        // Device IP Address
        result.append(resource.getString("th_query_port_device_ip")).append(SEPARATOR);
        // Port Name
        result.append(resource.getString("th_query_port_portname")).append(SEPARATOR);
        // Port Number
        result.append(resource.getString("th_query_port_number")).append(SEPARATOR);
        // Port Type
        result.append(resource.getString("th_query_port_porttype")).append(SEPARATOR);
        // Port CydavikID
        result.append(resource.getString("th_query_port_cydavik_port_id")).append(SEPARATOR);
        // Status
        result.append(resource.getString("th_query_port_portstatus")).append(SEPARATOR);
        // Availability
        result.append(resource.getString("th_query_port_portavailability")).append(SEPARATOR);
        // Available to configure?
        result.append(resource.getString("th_query_port_configured")).append(SEPARATOR);
        // If Available to configure, what are KVM ports it can be associated to?
        result.append(resource.getString("th_query_port_associated_port")).append(SEPARATOR);
        // Ancestor Node name
        result.append(resource.getString("th_query_port_nodename")).append(SEPARATOR);
        // Access Application
        result.append(resource.getString("th_query_port_access_applpication")).append(SEPARATOR);
        // Serial Port Settings
        result.append(resource.getString("th_query_port_parity")).append(SEPARATOR);
        // Serial Port Settings
        result.append(resource.getString("th_query_port_baud_rate")).append(SEPARATOR);
        // Serial Port Settings
        result.append(resource.getString("th_query_port_flow_control"));
        // Header row ends here; flow control is the last label, so no separator follows it.
        result.append(NEW_LINE);

        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            // Elements must be PortReportInfo; getAppliance() and getPort() are dereferenced
            // directly for the name and port fields, so both must be non-null.
            PortReportInfo record = (PortReportInfo) iter.next();
            // Device name
            if (record.getAppliance().getName() != null)
            {
                String text = record.getAppliance().getName().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Device type
            if (record.getDeviceType() != null)
            {
                String text = record.getDeviceType().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }     
            // IP Address
            if (record.getAppliance() instanceof NetworkManageable)
            {
                // The IP address column is filled only for appliances that implement
                // NetworkManageable, and the address is appended without comma replacement.
                String text = ((NetworkManageable)record.getAppliance()).getIpAddress();
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }  
            // Port Name
            if (record.getPort().getPortName() != null)
            {
                String text = record.getPort().getPortName().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Port Number
            if (record.getPort().getPortNumber() != null)
            {
                String text = record.getPort().getPortNumber().toString().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Port Type
            if (record.getPort() != null)
            {
                // The port type text comes from QueryPortDetails.getPortTypeName for this context
                // and port.
                String text = QueryPortDetails.getPortTypeName(ctx, record.getPort()).replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Port CydavikID
            if (record.getPort().getCydavikPortId() != null)
            {
                String text = record.getPort().getCydavikPortId().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Status
            MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
            if (record.getStatus() != null)
            {
                String text = monitor.toString(record.getStatus());
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }                                                            
            // Availability
            if (record.getAvailability() != null)
            {
                String text = monitor.toString(record.getAvailability());
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Available to Configure
            if (record.isConfigured())
            {
                // Configured ports get the localized yes text and all others the no text, so this
                // cell is never empty.
                String text = resource.getString("msg_configured_yes");
                result.append(text).append(SEPARATOR);
            }
            else
            {
                String text = resource.getString("msg_configured_no");
                result.append(text).append(SEPARATOR);
            }
            // If Available to configure, what are KVM ports it can be associated to?
            if (record.getAssociatedPort() != null)
            {
                String text = record.getAssociatedPort().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Associated node name
            if (record.getAssociatedNode() != null)
            {
                String text = record.getAssociatedNode().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                result.append(SEPARATOR);
            }
            // Access Application 
            if (record.getAccessApplication() != null)
            {
                String text = record.getAccessApplication().replace(SEPARATOR, ';');
                result.append(text).append(SEPARATOR);
            }
            else
            {
                // A missing access application shows the localized default text instead of an
                // empty cell.
                String text = resource.getString("msg_default");
                result.append(text).append(SEPARATOR);
            }           
            // Serial port settings
            if (record.getPort() instanceof RDMSerialPort) {
                // Serial settings are filled only for RDMSerialPort instances; any other port
                // takes the else branch with empty serial cells.
                RDMSerialPort serialPort = (RDMSerialPort) record.getPort();
                // Parity / data bits
                String parity = serialPort.getParityDataBits();
                String text = "";
                // Parity code mapping: "2" gives Even/7, "1" gives Odd/7, and "0", null or any
                // other value gives None/8.
                if ("0".equals(parity)) {
                    text = "None/8";
                } else if ("2".equals(parity)) {
                    text = "Even/7";
                } else if ("1".equals(parity)) {
                    text = "Odd/7";
                } else {
                    text = "None/8";
                }
                result.append(text).append(SEPARATOR);

                // Baud rate
                Integer baudRate = serialPort.getBaudRate();
                // A null baud rate gives an empty cell.
                text = (baudRate != null)? baudRate.toString() : "";
                result.append(text).append(SEPARATOR);

                // Flow control
                text = "";
                if (record.getPort() instanceof DominionSXRDMSerialPort) {
                    String flowControl = ((DominionSXRDMSerialPort) record.getPort()).getFlowControl();
                    // Flow control code mapping: "1" gives Hardware, "2" gives Xon/Xoff, and "0",
                    // null or any other value gives None.
                    if ("0".equals(flowControl)) {
                        text = "None";
                    } else if ("1".equals(flowControl)) {
                        text = "Hardware";
                    } else if ("2".equals(flowControl)) {
                        text = "Xon/Xoff";
                    } else {
                        text = "None";
                    }
                }
                result.append(text);
            } else {
                // Set all empty
                result.append(SEPARATOR).append(SEPARATOR);
            }
            
            // Ends the port row; the serial block writes no trailing separator after its last
            // cell.
            result.append(NEW_LINE);
        }
        
        return result.toString();
    }    

    /**
     * Initialize file chooser and return filename.
     * 
     * @param ctx - container context
     * @return - name of the file to save
     */
    public static String getFileName(CCContext ctx)
    {
    	// Stays null when the user cancels or closes a dialog, which is how callers can tell no
    	// file was chosen.
    	String fileName = null;
    	JFileChooser chooser = new JFileChooser("");
        // Only the CSV filter is installed and the accept-all filter is turned off, so the chooser
        // lists only .csv files.
        CustomFileFilter filter = new CustomFileFilter();
        filter.addExtension("csv");
        filter.setDescription("CSV files");
        chooser.setFileFilter(filter);
        chooser.setAcceptAllFileFilterUsed(false);
                
        // Dialogs are parented on the context's option component.
        int returnVal = chooser.showSaveDialog(ctx.getOptionComponent());
        // Loops while the user approves a name whose .csv file already exists.
        // JOptionPane.YES_OPTION and JFileChooser.APPROVE_OPTION are both 0, so Yes breaks out and
        // the file is used; Cancel or closing the dialog breaks out with another value and yields
        // null; only No opens the save dialog again.
        while ((returnVal == JFileChooser.APPROVE_OPTION) && fileExist(chooser))
        {
            returnVal = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                                                      ctx.getResourceBundle().getString("msg_file_exist_overwrite"));
            // only "No" asks for another file name
            if (returnVal != JOptionPane.NO_OPTION)
            {
                break;
            }
            returnVal = chooser.showSaveDialog(ctx.getOptionComponent());
        }

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
        	fileName = chooser.getSelectedFile().getAbsolutePath();
        	// Adds ".csv" unless the name already ends with it in any letter case; with only the
        	// CSV filter installed, the "All Files" test does not stop the append.
        	if(!fileName.toLowerCase().endsWith(".csv") && !chooser.getFileFilter().getDescription().equals("All Files"))
        	{
        		fileName = fileName + ".csv";
        	}
        }
        return fileName;
    }

    /**
     * Checks whether the selected file, with the ".csv" extension added if missing, already exists.
     * 
     * @param chooser - file chooser with the selected file
     * @return - true if the file exists
     */
    private static boolean fileExist(JFileChooser chooser)
    {
        // The extension test here is case-sensitive, unlike the one in getFileName: for
        // "report.CSV" it checks whether "report.CSV.csv" exists.
        String filename = chooser.getSelectedFile().getAbsolutePath();
        if (filename.endsWith(".csv"))
        {
            return chooser.getSelectedFile().exists();
        }
        else
        {
            // A name without ".csv" is checked as it will be saved, with the extension added.
            return new File(filename + ".csv").exists();
        }
    }

    /**
     * This method handles separator and quote characters.
     * 
     * @param value - feature to parse
     * @param separator - separator used in the file
     * @param quote - quote character used in the file
     * @param trim - whether the value is trimmed first
     * @return parsed feature
     */
    public static StringBuffer handleSpecialCharacter(String value, char separator, char quote, boolean trim)
    {
        // When trim is true, leading and trailing blanks are removed before quoting; value must
        // not be null.
        if (trim)
            value = value.trim();
        char[] doubleQuoteChar = {quote, quote};
        // Doubles each quote character through a regex replace. Example with separator ',' and
        // quote '"': the value say "hi", ok becomes say ""hi"", ok.
        value = value.replaceAll(String.valueOf(quote), String.valueOf(doubleQuoteChar));
        StringBuffer stringToChange = new StringBuffer(value);
        // A value holding the separator or a quote is wrapped in quotes, so the example above
        // becomes "say ""hi"", ok"; a value with neither is returned unchanged.
        if (value.indexOf(separator) >= 0 || value.indexOf(quote) >= 0)
        {
            stringToChange.insert(0, quote);
            stringToChange.insert(stringToChange.length(), quote);
        }
        // Returns the StringBuffer itself rather than a String, so the caller can append it
        // directly or keep editing it.
        return stringToChange;
    }    
}
