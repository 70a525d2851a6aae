/*
 * Shows a report of all device groups, each row giving the group name, its user groups, whether a
 * rule is defined and the full rule text. execute loads the report entries, logs an audit message
 * and wraps each entry in a DeviceGroupFeatures inside a PaneData. postExecute copies those rows
 * into the table model, resets the sort and selects the first row. A double-click or Enter on a
 * row runs DeviceGroupDataDetailsInvokerListener, which builds a per-device table with address
 * columns and one column per category and opens a details dialog. The static v6Enabled flag, read
 * from the login session in the constructor, decides whether that table has host name and IPv6
 * columns.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetDeviceGroupDataReportCommandResult;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceGroupAccess;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.associations.RuleTreeDecompresor;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.DeviceGroupDataDetailsDialog;
import com.cydavik.cc.ui.panes.reports.details.GroupPoliciesDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.SortableTableRow;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class DeviceGroupsDataPane
    extends CCActionPane {

  private static final long serialVersionUID = 1L;
  /**
   * Action commands set on the two buttons and matched in actionPerformed to tell them apart.
   */
  private final static String CMD_CLOSE = "CMD_CLOSE";
  private final static String CMD_SAVE_TO_FILE = "CMD_SAVE_TO_FILE";

  private JTable tblDeviceGroups;

  private DeviceGroupsModel tblDeviceModel;

  private JButton btnCancel;
  private JButton btnSaveToFile;

  private GroupPoliciesDialog groupPoliciesDialog;

  protected TableSorter deviceGroupsSorter;

  private DeviceGroupDataDetailsInvokerListener deviceGroupsDetailsInvokerListener;

  private LocalizedMessages localizedMessages;

  /**
   * Static so the static DeviceContentsTableRow can read it; each new pane overwrites it for all
   * instances.
   */
  static boolean v6Enabled = false;

  public DeviceGroupsDataPane(CCContext ctx) {
    super(ctx);

    this.putClientProperty("help_page", "groupData.html");

    localizedMessages = new LocalizedMessages(ctx.getLocale());
    getStateControler().setStateControllerEnabled(false);
    v6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();
  }

  @Override
  public void initComponents() {
    // initComponents must run before execute, which uses both this dialog and the table model
    // created below.
    groupPoliciesDialog = new GroupPoliciesDialog(ctx);

    tblDeviceModel = new DeviceGroupsModel();

    // The table shows the model through the sorter, so view row numbers differ from model indexes;
    // the details listener converts with modelIndex for this reason.
    deviceGroupsSorter = new TableSorter(tblDeviceModel);

    tblDeviceGroups = new CCTable(deviceGroupsSorter);
    deviceGroupsSorter.setTableHeader(tblDeviceGroups.getTableHeader());

    tblDeviceGroups.putClientProperty("help_page", "groupData.html#deviceGroups");

    JScrollPane jspTblDevices = new JScrollPane(tblDeviceGroups);
    jspTblDevices.setPreferredSize(new Dimension(150, 50));

    // The table sits at grid row 5 with weight 1.0 both ways, so it takes all spare space; the
    // buttons go in row 6 below it.
    add(jspTblDevices,
        new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(4, 4, 4, 4), 0, 0));

    btnSaveToFile = new JButton(resource.getString("btn_save_to_file"));
    btnSaveToFile.putClientProperty("help_page","groupData.html#manageDeviceGroupReportButton");    
    btnSaveToFile.setActionCommand(CMD_SAVE_TO_FILE);
    // Both buttons report to this pane's actionPerformed, which tells them apart by action
    // command.
    btnSaveToFile.addActionListener(this);

    btnCancel = new JButton(resource.getString("btn_close"));
    btnCancel.putClientProperty("help_page", "groupData.html#closeButton");
    btnCancel.setActionCommand(CMD_CLOSE);
    btnCancel.addActionListener(this);

    JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
        btnSaveToFile, btnCancel}, false);
    add(pnlButtons, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.EAST, GridBagConstraints.NONE,
                                              new Insets(0, 0, 4, 5), 0, 0));

    new CollectionToStringFormatter("\n");

    new DefaultReportDetailsModel(tblDeviceGroups);

    deviceGroupsDetailsInvokerListener = new DeviceGroupDataDetailsInvokerListener(ctx);

    // Opens the group details on a double-click.
    tblDeviceGroups.addMouseListener(deviceGroupsDetailsInvokerListener);

    /* Replace the default enter action with opening the group details */
    ActionMap deviceGroupsActionMap = tblDeviceGroups.getActionMap();
    deviceGroupsActionMap.put("selectNextRowCell",new EnterAction());

    // EnterAction only forwards when the source table has exactly this name, so renaming it here
    // disables the Enter key handling.
    tblDeviceGroups.setName("tblDeviceGroups");
  }

  /**
   * Key action bound to Enter; it forwards to the details listener only when the event comes from
   * a JTable named tblDeviceGroups.
   */
  private class EnterAction extends AbstractAction{
    public EnterAction() {
    }
    @Override
    public void actionPerformed(ActionEvent e) {
      Object o = e.getSource();
      if (o instanceof JTable){
        JTable table = (JTable)o;
        String tableName = table.getName();
        if (tableName.equals("tblDeviceGroups")){
          deviceGroupsDetailsInvokerListener.actionPerformed(e);
        }
      }
    }
  }

  @Override
  public String getTitle() {
    return resource.getString("main_device_group_data");
  }

  public int getColumnsCount() {
    return 1;
  }

  @Override
  protected Object execute() {
    PaneData pdata = new PaneData();
    Collection groupColl = null;

    pdata.appliances = new ArrayList();

    ApplianceGroupAccess applianceGroupAccess = access.getApplianceGroupAccess();

    groupColl = applianceGroupAccess.getAllApplianceGroupsWithUserGroups();

    // Log the fact that report for device group data was invoked
    access.getSystemAccess().logAuditTrailMessage(
        MessageCode.DEVICE_GROUP_DATA_REPORT_INVOKED, null);

    if (groupColl != null) {
      Iterator grIter = groupColl.iterator();
      while (grIter.hasNext()) {
        GetDeviceGroupDataReportCommandResult.DeviceGroupDataReportEntry entry =
            (GetDeviceGroupDataReportCommandResult.DeviceGroupDataReportEntry) grIter.next();
        ApplianceGroup deviceGroup = entry.getDeviceGroup();
        String userGroups = entry.getUserGroups();
        Collection devices = entry.getDevices();
        if (deviceGroup != null) {
          ApplianceGroupPK deviceGroupPK = (ApplianceGroupPK) deviceGroup.getPrimaryKey();
          // The constructor decompresses the group's rule text here, so each rule string is
          // computed once per load rather than on each cell paint.
          DeviceGroupFeatures dgf = new DeviceGroupFeatures(deviceGroup, userGroups, devices);
          pdata.appliances.add(dgf);
        }
      }

      tblDeviceModel.fireTableDataChanged();
    }
    /*
     * Now we also load the data.
     */
    groupPoliciesDialog.doNonUILogic();

    return pdata;
  }

  @Override
  protected void postExecute(Object obj) {
    deviceGroupsSorter.cancelSorting();
    deviceGroupsSorter.setSortingStatus(DeviceGroupsModel.COL_DEVICE_GROUP, 1);
    deviceGroupsSorter.setSortingStatus(DeviceGroupsModel.COL_USER_GROUPS, 1);

    // Stays -1 when no row list arrived and becomes 2 when one did, even an empty one; the switch
    // after super.postExecute uses it to select the first row.
    int whichPaneDataCollectionIsNotNull = -1;
    if (obj instanceof PaneData) {
      PaneData pdata = (PaneData) obj;

      // Cleared first so that a reload replaces rows instead of appending duplicates.
      tblDeviceModel.lstDeviceGroups.clear();

      if (pdata.appliances != null) {
        Iterator grIter = pdata.appliances.iterator();
        while (grIter.hasNext()) {
          DeviceGroupFeatures dgf = (DeviceGroupFeatures) grIter.next();

          tblDeviceModel.lstDeviceGroups.add(dgf);
        }
        if (whichPaneDataCollectionIsNotNull == -1) {
          whichPaneDataCollectionIsNotNull = 2;
        }
      }

      // Save is disabled when the table has zero rows.
      btnSaveToFile.setEnabled(!(tblDeviceModel.getRowCount() == 0));
    }
    shouldShowPanel = true;
    super.postExecute(obj);

    // Runs after super.postExecute; selects the first view row, which is the first after sorting,
    // and focuses the table so Enter opens its details at once.
    switch (whichPaneDataCollectionIsNotNull) {
      case 2:
        tblDeviceGroups.getSelectionModel().setSelectionInterval(0, 0);
        tblDeviceGroups.grabFocus();
        break;
    }
  }

  @Override
  protected String getStatusMessage() {
    return resource.getString("stm_load_pane");
  }

  public void actionPerformed(ActionEvent e) {
    // The wait cursor is set for the whole handler and restored at its end. Save builds the report
    // text from the model list, which is in load order, not the sorted view order. A null file
    // name writes nothing, and any of the three caught exceptions leads to a single error dialog.
    ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    String cmd = e.getActionCommand();

    if (cmd.equals(CMD_CLOSE)) {
      hidePane();
    }
    else if (cmd.equals(CMD_SAVE_TO_FILE)) {
      String data = ManageReportsUtil.getDeviceGroupDataFromRecord(tblDeviceModel.lstDeviceGroups,
                                                                                ctx);
      String fileName = ManageReportsUtil.getFileName(ctx);
      boolean error = false;
      if (fileName != null) {
        try {
          OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName,
              ctx.getLocale());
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
          JOptionPane.showMessageDialog(this, resource
              .getString("msg_writing_reports_data_error"), resource
              .getString("msg_error"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Four-column model whose rows are the DeviceGroupFeatures that postExecute puts straight into
   * lstDeviceGroups.
   */
  private class DeviceGroupsModel extends AbstractTableModel {
    private static final long serialVersionUID = 40156034862495335L;

    List lstDeviceGroups;

    final static private int COL_DEVICE_GROUP = 0;
    final static private int COL_USER_GROUPS = 1;
    final static private int COL_DEFINE = 2;
    final static private int COL_RULE = 3;

    public DeviceGroupsModel() {
      lstDeviceGroups = new ArrayList();
    }

    public int getColumnCount() {
      return 4;
    }

    public int getRowCount() {
      if (lstDeviceGroups == null) {
        return 0;
      }

      return lstDeviceGroups.size();
    }

    public Object getValueAt(int row, int col) {
      // Column 0 trims the stored name and maps it through the shared LocalizedMessages to its
      // localized form. Column 2 returns the select or describe text from getDefined. Any column
      // outside 0 to 3 gives null.
      DeviceGroupFeatures dgf = (DeviceGroupFeatures) lstDeviceGroups.get(row);

      switch (col) {
        case COL_DEVICE_GROUP:
          localizedMessages.setMessage(dgf.getName().trim());
          return localizedMessages.getLocalizedMessageByNonLocalized(dgf.getName().trim());
        case COL_USER_GROUPS:
          return dgf.getUserGroups();
        case COL_DEFINE:
          return dgf.getDefined();
        case COL_RULE:
          return dgf.getRuleFullString();
      }

      return null;
    }

    public String getColumnName(int col) {
      switch (col) {
        case COL_DEVICE_GROUP:
          return resource.getString("th_device_group_name");
        case COL_USER_GROUPS:
          return resource.getString("th_user_groups_full");
        case COL_DEFINE:
          return resource.getString("th_define");
        case COL_RULE:
          return resource.getString("th_full_rule_string");
      }

      return null;
    }
  }

  /**
   * Carries the loaded rows from execute to postExecute.
   */
  private static class PaneData {
    private Collection appliances;
  }

  /**
   * One report row. It is an inner class because it reads the pane's ctx and resource, and the
   * constructor dereferences deviceGroup, so that argument must not be null.
   */
  public class DeviceGroupFeatures {
    private String name;
    private String userGroups;
    private Collection devices;
    private ApplianceGroup deviceGroup = null;
    private String ruleFullString;

    public DeviceGroupFeatures(ApplianceGroup deviceGroup, String userGroups, Collection devices) {

      this.name = deviceGroup.getName();
      this.userGroups = userGroups;
      this.deviceGroup = deviceGroup;
      this.devices = devices;

      initRuleString(deviceGroup.getRule());
    }

    private void initRuleString(Rule rule) {
      RuleTreeDecompresor dec = new RuleTreeDecompresor(ctx, rule, false);
      ruleFullString = dec.getRuleFullString();
    }

    public String getRuleFullString() {
      return ruleFullString;
    }

    public String getName() {
      return name;
    }

    public String getUserGroups() {
      return userGroups;
    }

    public String getDefined() {
      // A null or empty rule string gives the tc_select text and any other gives tc_describe; both
      // the table's column 2 and the details dialog use this value.
      if (ruleFullString == null ||
          ruleFullString.equals(""))
      {
        return resource.getString("tc_select");
      }
      return resource.getString("tc_describe");
    }

    public ApplianceGroup getDeviceGroup() {
      return deviceGroup;
    }

    public Collection getDevices() {
      return this.devices;
    }
  }

  /**
   * Actual device group contents table row
   */
  private static class DeviceContentsTableRow
      implements SortableTableRow {

    private String name;
    private String type;
    private String ipAddress;
    private List lstCategories;
    private String hostName;
    private String ipv6Address;

    /**
     * Builds the header row when IPv6 is off: three fixed columns followed by the category names.
     */
    public DeviceContentsTableRow(String name, String type, String ipAddress, List lstCategories) {
      this.name = name;
      this.type = type;
      this.ipAddress = ipAddress;
      this.lstCategories = lstCategories;
    }

    /**
     * Builds the header row when IPv6 is on: five fixed columns, with host name and IPv6 at
     * columns 3 and 4.
     */
    public DeviceContentsTableRow(String name, String type, String ipAddress, String hostName,
        String ipv6Address, List lstCategories) {
      this.name = name;
      this.type = type;
      this.ipAddress = ipAddress;
      this.hostName = hostName;
      this.ipv6Address = ipv6Address;
      this.lstCategories = lstCategories;
    }

    /**
     * Data rows start empty and are filled through the setters in the details listener.
     */
    public DeviceContentsTableRow() {
    }

	@Override
   	public String getColumnContent(int col) {
      switch (col) {
        case 0:
          return name;
        case 1:
          return type;
        case 2:
          return ipAddress;
        case 3:
          if (v6Enabled) {
            return this.hostName;
          }
        case 4:
          if (v6Enabled) {
            return this.ipv6Address;
          }
        default:
          // Categories start after the fixed columns: at col 5 when IPv6 is on (columns 3 and 4
          // hold host name and IPv6), at col 3 otherwise. lstCategories must not be null.
          int firstCategoryCol = v6Enabled ? 5 : 3;
          if (col - firstCategoryCol < lstCategories.size()) {
            return (String) lstCategories.get(col - firstCategoryCol);
          }
          else {
            return null;
          }
      }

    }

	@Override
    public int getColumnsCount() {
      if(v6Enabled){
    	  return 5 + lstCategories.size();
      }else{
    	  return 3 + lstCategories.size();
      }
    }

    public String getIpAddress() {
      return ipAddress;
    }

    public List getLstCategories() {
      return lstCategories;
    }

    public String getName() {
      return name;
    }

    public String getType() {
      return type;
    }

    public void setIpAddress(String ipAddress) {
      this.ipAddress = ipAddress;
    }

    public void setLstCategories(List lstCategories) {
      this.lstCategories = lstCategories;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getIpv6Address() {
      return ipv6Address;
    }

    public void setIpv6Address(String address){
      this.ipv6Address = address;
    }

    public String getHostName() {
		return hostName;
	}

	public void setHostName(String name) {
		this.hostName = name;
	}
  }

  /**
   * Handles the viewing of AssociatedGroup contents
   */
  private class DeviceGroupDataDetailsInvokerListener
      extends CCProgressAction
      implements MouseListener {

    private static final long serialVersionUID = 1L;

    private CCContext ccCtx;

    /**
     * Default constructor
     *
     * @param ctx CCContext
     */
    public DeviceGroupDataDetailsInvokerListener(CCContext ctx) {
      // The resource string passed here becomes the progress action's label.
      super(ctx, resource.getString("btn_view_ass_group_contents"));

    }

    /**
     * Pairs the header row with the data rows before they are turned into a SortableTableModel.
     */
    private class DataClass {
      private DeviceContentsTableRow head;
      private DeviceContentsTableRow[] rows;

      public DataClass(DeviceContentsTableRow head, DeviceContentsTableRow[] rows) {
        this.head = head;
        this.rows = rows;
      }
    }

    @Override
    protected Object execute() {
      // Converts the selected view row to a model row so the correct group opens after sorting;
      // with no row selected nothing opens.
      int viewRow = tblDeviceGroups.getSelectedRow();
      if (viewRow < 0) {
        return null;
      }
      int selectedIndex = deviceGroupsSorter.modelIndex(viewRow);
      DeviceGroupFeatures deviceGroupFeatures =
          (DeviceGroupFeatures) tblDeviceModel.lstDeviceGroups.get(selectedIndex);
      ApplianceGroup group = deviceGroupFeatures.getDeviceGroup();
      String defined = deviceGroupFeatures.getDefined();
      String rule = deviceGroupFeatures.getRuleFullString();
      String userGroups = deviceGroupFeatures.getUserGroups();
      Collection devices = deviceGroupFeatures.getDevices();

      if (group == null) {
        return null;
      }

      Boolean loadAllReferences = Boolean.TRUE;
      access.getCategoryAccess().findAllCategories(null, loadAllReferences);

      List categoryNames = new ArrayList();
      // Sized to the device count; the second loop below fills it by walking the same collection
      // in the same order.
      DeviceContentsTableRow[] rows = new DeviceContentsTableRow[devices.size()];
      int position = 0;

      {
        // prepare list of categories for columns
        Iterator iterator = devices.iterator();

        // Collects the distinct category names in first-seen order. Example: device 1 has Location
        // and Owner and device 2 has Owner and Rack, which gives [Location, Owner, Rack] as the
        // category columns.
        while (iterator.hasNext()) {
          Appliance device = (Appliance) iterator.next();

          Collection elements = access.getApplianceAccess()
              .getAllApplianceElements( (AppliancePK) device.getPrimaryKey());
          Iterator iterator2 = elements.iterator();
          while (iterator2.hasNext()) {
            CategoryElement element = (CategoryElement) iterator2.next();
            if ( !categoryNames.contains(element.getCategoryName())) {
              categoryNames.add(element.getCategoryName());
            }
          }
        }

      }

      DeviceContentsTableRow head = null;
      // With IPv6 off, the third header uses the combined ip/hostname label because that column
      // then holds whatever address the row has.
      if(DeviceGroupsDataPane.v6Enabled){
    	  head =
          new DeviceContentsTableRow(
              resource.getString("th_device_name"),
              resource.getString("th_device_type"),
              resource.getString("th_device_ip"),
              resource.getString("th_device_hostname"),
              resource.getString("th_device_ipv6"),
              categoryNames);
      }else{
    	  head =
          new DeviceContentsTableRow(
              resource.getString("th_device_name"),
              resource.getString("th_device_type"),
              resource.getString("th_device_ip_hostname"),
              categoryNames);
      }

      {
        Iterator ite = devices.iterator();

        while (ite.hasNext()) {
          Appliance device = (Appliance) ite.next();
          rows[position] = new DeviceContentsTableRow();

          rows[position].setName(device.getName());
          if(device instanceof RDMAppliance){
                RDMAppliance appliance = (RDMAppliance)device;
                String ipAddress = appliance.getIpAddress();
                String altIPAddress = appliance.getAltIPAddress();
                String sIPV6AddrForHostName = "";
                boolean isHostName = ValidationUtils.isHostNameClient(ipAddress);
                if (isHostName){
                	rows[position].setHostName(ipAddress);
                }
                if (!isHostName){
                    if (IPv6Utils.isValidIPV6Address(ipAddress)){
                      rows[position].setIpv6Address(ipAddress);
                    }else if (ValidationUtils.isIPv4Client(ipAddress)){
                      rows[position].setIpAddress(ipAddress);
                    }
                }
                if(altIPAddress != null){
                    if (IPv6Utils.isValidIPV6Address(altIPAddress)){
                      rows[position].setIpv6Address(altIPAddress);
                    }else if (ValidationUtils.isIPv4Client(altIPAddress)){
                      rows[position].setIpAddress(altIPAddress);
                    }
                }
                // For a host-name device, the first valid IPv6 address from the appliance's real
                // addresses is used when the appliance supports IPv6 and IPv6 is enabled. Because
                // the string starts empty, this replaces any IPv6 taken from the alternate
                // address, with an empty string when none is found.
                if(isHostName){
                    if(appliance.isIPV6Supported() && v6Enabled){
                        //get the ipv6 address
                        String[] retSet = ctx.getAccess().getApplianceAccess().getApplianceRealIPAddress((AppliancePK)appliance.getPrimaryKey());
                        sIPV6AddrForHostName = "";
                        for(String addr:retSet){
                          if(IPv6Utils.isValidIPV6Address(addr)){
                            sIPV6AddrForHostName = addr;
                            break;
                          }
                        }
                    }
                    if(sIPV6AddrForHostName != null){
                        rows[position].setIpv6Address(sIPV6AddrForHostName);
                    }
                }
          }else{
              // Other device types get an IP address only when they are NetworkManageable, and
              // null otherwise.
              rows[position].setIpAddress( (device instanceof NetworkManageable) ?
                                          ( (NetworkManageable) device).getIpAddress() : null);
          }

          // The type is looked up per device, and its name fills column 1.
          ApplianceType type = access.getApplianceAccess().getApplianceType(
              device.getApplianceTypeKey());
          rows[position].setType(type.getName());

          /* Only categories that have elements on some device of the group are listed.
           */
          // now prepare list of device element categories, empty if no data exists
          List curRowElements = new ArrayList();
            {
              Collection elements = access.getApplianceAccess().getAllApplianceElements( (AppliancePK)
                  device.getPrimaryKey());
              // Walks the header categories in order and takes the first element of that category
              // on this device, or "" when there is none. This way each row's list lines up column
              // for column with the header.
              Iterator it = categoryNames.iterator();
              while (it.hasNext()){
            	  String categName = (String)it.next();
            	  
                  String elementName = null;

                  Iterator iterator = elements.iterator();

                  // now look for needed value
                  while (iterator.hasNext()) {
                    CategoryElement element = (CategoryElement) iterator.next();

                    if (element.getCategoryName().equals(categName)) {
                      elementName = element.getCategoryValue();
                      break;
                    }
                  }

                  if (elementName == null) {
                    elementName = "";
                  }

                  curRowElements.add(elementName);
              }
            }

          rows[position].setLstCategories(curRowElements);

          position++;
        }
      }

      DataClass dc = new DataClass(head, rows);

      // Header and rows become the sortable model shown in the details dialog.
      SortableTableModel tblModel = new SortableTableModel(dc.head, dc.rows);

      // The title is formatted with the group name, and the dialog also receives the defined text,
      // the rule string and the user groups computed for the report row.
      DeviceGroupDataDetailsDialog dialog = new DeviceGroupDataDetailsDialog(ctx, resource.getMessage(
          "tlt_device_group_data_details", new Object[] {
              group.getName()}), group.getName(), defined, rule, tblModel,userGroups);

      dialog.show();

      return null;
    }

	@Override
	public void mouseClicked(MouseEvent me) {
	          // On a double-click it calls preExecute, execute and postExecute(null) in that order
	          // on the calling thread, so the details are built and shown synchronously within the
	          // mouse event.
	          if (MouseEventUtils.isDoubleClick(me)) {
	            JTable table = (JTable) me.getComponent();	           
	              preExecute();
	              execute();
	              postExecute(null);
	          }
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	/**
	 * No status message is shown while details load.
	 */
	@Override
	protected String getStatusMessage() {
		return null;
	}
  }
}
