/*
 * Builds a Swing form for an IPMI server and turns the entries into an IPMIServer appliance. The
 * fields are name, address, UDP port, check interval, authentication type with user and password,
 * and description. setHeartbeatSettings supplies the default port and the default, minimum and
 * maximum check interval. reset writes those defaults into the fields and consumes the one-time
 * prefill client properties, so setHeartbeatSettings should be called before reset. Choosing None
 * authentication makes the credential fields read-only, records that in a flag, and reruns the
 * shared validator if one was given. validateComponents returns the first error message or null,
 * and getDevice builds the appliance.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.guidedsetup.DiscoveryDevicePresenter;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.component.LongTextField;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class IPMIServerInputPane extends JPanel implements ActionListener, DeviceProducer,
    DiscoveryDevicePresenter {

  private static final long serialVersionUID = -1301412250544501495L;
  public static final String CMD_PREVIOUS = "CMD_PREVIOUS";
  /**
   * Private command string that lets actionPerformed recognise events from the authentication
   * combo.
   */
  private static final String CMD_AUTH_CHANGE = "CMD_AUTH_CHANGE";
  /**
   * Client-property keys that reset reads as one-time prefills for address, name and description.
   * reset removes each one afterwards.
   */
  public static final String CP_ADDRESS = "CP_ADDRESS";
  public static final String CP_NAME = "CP_NAME";
  public static final String CP_DESCRIPTION = "CP_DESCRIPTION";

  private JLabel lblDevName;
  private LimitedLengthTextField tfDevName;
  private JLabel lblDevIP;
  private LimitedLengthTextField tfDevIP;
  private JLabel lblDescription;
  private LimitedLengthTextArea taDescription;
  private JLabel lblUser;
  private LimitedLengthTextField tfUser;
  private JLabel lblPass;
  private LimitedLengthPasswordField pfPassword;
  private JLabel lblUDPPort;
  private IntTextField tfUDPPort;
  private JLabel lblCheckInterval;
  private LongTextField tfCheckInterval;
  private JLabel lblAuthentication;
  private JComboBox cmbAuthentication;

  private ApplianceType applianceType;

  /**
   * These four values are set only by setHeartbeatSettings. Until then they are 0, so validation
   * would accept only an interval of 0, and reset would write 0 into both the port and interval
   * fields.
   */
  private long minCheckInterval;
  private long maxCheckInterval;
  private long defaultCheckInterval;
  private int defaultPort;
  /**
   * True while the None item (id 1) is selected. actionPerformed keeps it in sync, and getDevice
   * uses it to store null credentials.
   */
  private boolean noneAuth;

  private CCContext ctx;
  private CCResourceBundle resource;

  /**
   * May be null, because actionPerformed checks it before use.
   */
  private ValidatorController validatorController;

  public IPMIServerInputPane(CCContext ctx, ApplianceType applianceType, ValidatorController validatorController) {
      this.putClientProperty("help_page", "addIPMI.html");

      this.setLayout(new GridBagLayout());
      this.ctx = ctx;
      this.resource = ctx.getResourceBundle();
      this.validatorController = validatorController;
      this.applianceType = applianceType;

      this.initComponents();
  }

  public void initComponents() {
      // Rows start at 0. Rows that hold two or three widgets pass line unchanged to every widget
      // except the last, and only the last increments it, so those widgets share one row.
      int line = 0;

      lblDevName = new JLabel(resource.getString("fld_device_name"));
      this.add(lblDevName, new GridBagConstraints(0, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 0), 0, 0));
      tfDevName = new LimitedLengthTextField(31);
      tfDevName.putClientProperty("help_page", "addDevice.html#deviceName");
      tfDevName.setColumns(31);
      tfDevName.setMinimumSize(tfDevName.getPreferredSize());
      this.add(tfDevName, new GridBagConstraints(0, line++, 2, 1, 0, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 5, 4), 0, 0));

      lblDevIP = new JLabel(resource.getString("fld_device_ip"));
      this.add(lblDevIP, new GridBagConstraints(0, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
      tfDevIP = new LimitedLengthTextField(255);
      tfDevIP.putClientProperty("help_page", "addDevice.html#deviceIP");
      tfDevIP.setColumns(24);
      tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
      this.add(tfDevIP, new GridBagConstraints(0, line++, 1, 1, 1, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

      lblUDPPort = new JLabel(resource.getString("lbl_udp_port"));
      // The port label goes in column 0 and the interval label in column 1 of the same row, so
      // each label sits above its field.
      this.add(lblUDPPort, new GridBagConstraints(0, line, 1, 1, 0, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

      lblCheckInterval = new JLabel(resource.getString("lbl_check_interval"));
      this.add(lblCheckInterval, new GridBagConstraints(1, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

      // The arguments 0 and 65535 span the full 16-bit port range.
      tfUDPPort = new IntTextField(0, 65535);
      tfUDPPort.putClientProperty("help_page", "addIPMI.html#udpPort");
      tfUDPPort.setColumns(5);
      tfUDPPort.setMinimumSize(tfUDPPort.getPreferredSize());
      this.add(tfUDPPort, new GridBagConstraints(0, line, 1, 1, 1, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

      tfCheckInterval = new LongTextField();
      tfCheckInterval.putClientProperty("help_page", "addIPMI.html#checkInterval");
      tfCheckInterval.setColumns(20);
      tfCheckInterval.setMinimumSize(tfCheckInterval.getPreferredSize());
      this.add(tfCheckInterval, new GridBagConstraints(1, line++, 1, 1, 1, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

      lblAuthentication = new JLabel(resource.getString("lbl_authentication"));
      this.add(lblAuthentication, new GridBagConstraints(0, line, 1, 1, 0, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

      lblUser = new JLabel(resource.getString("fld_user_name"));
      this.add(lblUser, new GridBagConstraints(1, line, 1, 1, 0, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
      // The password label's increment ends the label row, so the combo, user and password fields
      // share the next row in columns 0 to 2.
      lblPass = new JLabel(resource.getString("fld_password"));
      this.add(lblPass, new GridBagConstraints(2, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));

      cmbAuthentication = new JComboBox();
      // The items carry ids 2, 3, 4 and 1 in that order. Index 0, which is selected at start and
      // by reset, is therefore Password, and None comes last. The id, not the label, is stored in
      // the appliance.
      cmbAuthentication.addItem(new ComboElement(2, "Password"));
      cmbAuthentication.addItem(new ComboElement(3, "MD5"));
      cmbAuthentication.addItem(new ComboElement(4, "OEM"));
      cmbAuthentication.addItem(new ComboElement(1, "None"));
      cmbAuthentication.putClientProperty("help_page", "addIPMI.html#authentication");
      cmbAuthentication.setActionCommand(CMD_AUTH_CHANGE);
      // The listener is added after the items, so filling the combo does not reach
      // actionPerformed.
      cmbAuthentication.addActionListener(this);
      this.add(cmbAuthentication, new GridBagConstraints(0, line, 1, 1, 1, 0,
              GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

      tfUser = new LimitedLengthTextField(20);
      tfUser.putClientProperty("help_page", "addDevice.html#userName");
      tfUser.setColumns(20);
      tfUser.setMinimumSize(tfUser.getPreferredSize());
      this.add(tfUser, new GridBagConstraints(1, line, 1, 1, 1, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));
      
      pfPassword = new LimitedLengthPasswordField(64);
      pfPassword.putClientProperty("help_page", "addDevice.html#password");
      pfPassword.setColumns(16);
      pfPassword.setMinimumSize(pfPassword.getPreferredSize());
      this.add(pfPassword, new GridBagConstraints(2, line++, 1, 1, 1, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));

      lblDescription = new JLabel(resource.getString("fld_description"));
      this.add(lblDescription, new GridBagConstraints(0, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
              GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
      taDescription = new LimitedLengthTextArea(160);
      taDescription.setLineWrap(true);
      taDescription.putClientProperty("help_page", "addDevice.html#description");
      taDescription.setRows(3);
      JScrollPane jspDescription = new JScrollPane(taDescription);
      jspDescription.setPreferredSize(new Dimension(100, 50));
      jspDescription.setBorder(taDescription.getBorder());
      taDescription.setBorder(null);
      // Spans all three columns with horizontal fill, so the description box runs under every
      // field.
      this.add(jspDescription, new GridBagConstraints(0, line++, 3, 1, 1, 0, GridBagConstraints.CENTER,
              GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
  }

  /**
   * Shows a wait cursor on the context's option component while handling the event, then restores
   * the default cursor. Only CMD_AUTH_CHANGE is acted on. reset's setSelectedIndex also arrives
   * here, because JComboBox fires an action event on each programmatic selection.
   */
  public void actionPerformed(ActionEvent ae) {
      ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      String cmd = ae.getActionCommand();
      if (cmd.equals(CMD_AUTH_CHANGE)) {
          ComboElement selected = (ComboElement) cmbAuthentication.getSelectedItem();
          // Example: selecting None (id 1) sets noneAuth to true and makes both credential fields
          // read-only. Selecting Password, MD5 or OEM makes them editable again.
          noneAuth = (selected.getId() == 1);
          tfUser.setEditable(!noneAuth);
          pfPassword.setEditable(!noneAuth);

          if (validatorController != null) {
              // Lets the shared validator re-check the form now that the credential fields'
              // editability has changed.
              validatorController.performValidation();
          }
      }
      ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Combo item that pairs a numeric protocol id with its label. The default combo renderer shows
   * toString, so users see the title.
   */
  public static class ComboElement {
      private String title;
      private Integer id;

      public ComboElement(int id, String title) {
          this.title = title;
          // Boxed once, so getIdAsInteger returns the same Integer object every time.
          this.id = new Integer(id);
      }

      public String toString() {
          return title;
      }

      public int getId() {
          return id.intValue();
      }

      public Integer getIdAsInteger() {
          return id;
      }
  }

  /**
   * Creates the appliance reflectively from the class name in the type's primary key. The named
   * class must have an accessible no-argument constructor and be an IPMIServer, because every
   * extra field is set through that cast. Reflection exceptions are printed, not rethrown.
   */
  public Object getDevice() {
      // instantiate the class
      Appliance appliance = null;
      try {
          Class appClass = Class.forName(((ApplianceTypePK) applianceType.getPrimaryKey())
                  .getApplianceClassName());
          appliance = (Appliance) appClass.newInstance();
      }
      catch (ClassNotFoundException exc) {
          exc.printStackTrace();
      }
      catch (InstantiationException exc) {
          exc.printStackTrace();
      }
      catch (IllegalAccessException exc) {
          exc.printStackTrace();
      }

      // The port text is parsed directly. Empty or non-numeric text throws NumberFormatException,
      // so validateComponents must pass before this is called.
      Integer udpPort = new Integer(tfUDPPort.getText());
      // Stores the entered interval multiplied by 1000. Example: 30 becomes 30000. The text is
      // parsed as an int, although the field is a LongTextField.
      Integer checkInterval = new Integer(Integer.parseInt(tfCheckInterval.getText()) * 1000);
      Integer authentication = ((ComboElement) cmbAuthentication.getSelectedItem()).getIdAsInteger();

      // fill background object
      appliance.setName(tfDevName.getText());
      appliance.setDescription(taDescription.getText());
      appliance.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());

      // additional fields
      ((IPMIServer) appliance).setIpAddress(tfDevIP.getText());
      ((IPMIServer) appliance).setAccessUsername(noneAuth ? null : tfUser.getText());
      ((IPMIServer) appliance).setAccessPassword(noneAuth ? null : new String(pfPassword.getPassword()));
      ((IPMIServer) appliance).setUdpPortNumber(udpPort);
      ((IPMIServer) appliance).setCheckInterval(checkInterval);
      ((IPMIServer) appliance).setPrivilegeLevel(new Integer(4));
      ((IPMIServer) appliance).setAuthentication(authentication);

      return appliance;
  }

  /**
   * The type's display name is the only argument inserted into the message.
   */
  public String getStatusMessage() {
      return resource.getMessage("stm_add_dominion_ksx_device",
                                 new String[] { applianceType.getName() });
  }

  /**
   * Returns the localized message for the first failed check, or null. The order is: name empty,
   * name length under 32, name syntax, address empty, address format (with the session's
   * DNS-enabled flag), port empty, port format, interval empty, interval numeric, interval within
   * bounds, and description under 250. All three interval failures share one message that is
   * filled with the minimum and maximum. Example: with bounds 10 and 3600, an entry of 5 yields
   * the message with "10" and "3600".
   */
  public String validateComponents() {
      String devName = tfDevName.getText();
      String devIP = tfDevIP.getText();
      String udpPort = tfUDPPort.getText();
      String checkInterval = tfCheckInterval.getText();

      String deviceDescription = taDescription.getText();

      if (ValidationUtils.checkEmptyString(devName)) {
          return resource.getString("hdr_add_appliance_name_miss");
      }
      else if (!ValidationUtils.isLengthLesserThan(devName, 32)) {
          return resource.getString("hdr_add_appliance_name_long");
      }
      else if (!ValidationUtils.validateDeviceName(devName)) {
          return resource.getString("hdr_add_appliance_name_wrong");
      }
      else if (ValidationUtils.checkEmptyString(devIP)) {
          return resource.getString("hdr_add_appliance_address_miss");
      }
      else if (!ValidationUtils.validateAddress(devIP,
                                                ctx.getAccess().getLoginSession().getDnsEnabled())) {
          return resource.getString("hdr_add_appliance_address_wrong");
      }
      else if (ValidationUtils.checkEmptyString(udpPort)) {
          return resource.getString("hdr_add_appliance_port_miss");
      }
      else if (!ValidationUtils.validatePort(udpPort)) {
          return resource.getString("hdr_add_appliance_port_wrong");
      }
      else if (ValidationUtils.checkEmptyString(checkInterval)) {
          return resource.getMessage("hdr_add_appliance_check_intreval_wrong",
                                     new Object[] { Long.toString(minCheckInterval),
                                             Long.toString(maxCheckInterval) });
      }
      else if (!ValidationUtils.validateNumber(checkInterval)) {
          return resource.getMessage("hdr_add_appliance_check_intreval_wrong",
                                     new Object[] { Long.toString(minCheckInterval),
                                             Long.toString(maxCheckInterval) });
      }
      else {
          // Reached only after validateNumber has accepted the text. The comparison against the
          // long bounds is inclusive, so an entry exactly equal to the minimum or maximum passes.
          int intCheckInterval = new Integer(checkInterval).intValue();
          if ((intCheckInterval < minCheckInterval) || (intCheckInterval > maxCheckInterval)) {
              return resource.getMessage("hdr_add_appliance_check_intreval_wrong",
                                         new Object[] { Long.toString(minCheckInterval),
                                                 Long.toString(maxCheckInterval) });
          }
      }

      // The description is checked only after every earlier field has passed, because each failure
      // above returns early.
      if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250))
          return resource.getString("hdr_add_appliance_description_long");
      else
          return null;
  }

  /**
   * Each prefill property is applied if present and then always removed, so the next reset starts
   * blank. Credentials are cleared, and the interval and port return to the heartbeat defaults.
   * Selecting index 0 (Password) fires actionPerformed, which clears noneAuth and makes the
   * credential fields editable again.
   */
  public void reset() {
      String ip = (String) this.getClientProperty(IPMIServerInputPane.CP_ADDRESS);
      tfDevIP.setText((ip == null) ? "" : ip);
      this.putClientProperty(IPMIServerInputPane.CP_ADDRESS, null);
      String name = (String) this.getClientProperty(IPMIServerInputPane.CP_NAME);
      tfDevName.setText((name == null) ? "" : name);
      this.putClientProperty(IPMIServerInputPane.CP_NAME, null);
      String description = (String) this.getClientProperty(IPMIServerInputPane.CP_DESCRIPTION);
      taDescription.setText((description == null) ? "" : description);
      this.putClientProperty(IPMIServerInputPane.CP_DESCRIPTION, null);
      pfPassword.setText("");
      tfUser.setText("");
      tfCheckInterval.setText(Long.toString(defaultCheckInterval));
      tfUDPPort.setText(Integer.toString(defaultPort));
      cmbAuthentication.setSelectedIndex(0);
  }

  /**
   * The port argument named for TCP becomes the default for the UDP port field. New values show in
   * the fields only at the next reset, but validation uses the new bounds right away.
   */
  public void setHeartbeatSettings(long defHeartbeat, long minHeartbeat, long maxHeartbeat,
          int defTcpPort) {
      defaultCheckInterval = defHeartbeat;
      minCheckInterval = minHeartbeat;
      maxCheckInterval = maxHeartbeat;
      defaultPort = defTcpPort;
  }

  /**
   * Discovery data is ignored, so fields are filled only through reset's client properties and
   * defaults.
   */
  public void setDiscoveryDevice(DiscoveryAppliance discoveryDevice) {
      // Do Nothing
  }

  /**
   * The getters return the live components, so callers can read or change their contents directly.
   */
  public LimitedLengthTextField getTfDevName() {
      return tfDevName;
  }

  public LimitedLengthTextField getTfDevIP() {
      return tfDevIP;
  }

  public LimitedLengthTextField getTfUser() {
      return tfUser;
  }

  public LimitedLengthPasswordField getPfPassword() {
      return pfPassword;
  }

  public IntTextField getTfUDPPort() {
      return tfUDPPort;
  }
}
