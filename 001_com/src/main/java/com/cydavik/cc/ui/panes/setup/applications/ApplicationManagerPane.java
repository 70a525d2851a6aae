/*
 * Drives an application-management screen: it lists the applications the server reports, shows the
 * selected one's file, version, owner, company, template and type, and lets the user add, rename,
 * delete, re-upload or edit the details of an application. Every view refresh starts in showPane,
 * which loads applications, templates and types into a PaneData holder, fills the three combo
 * boxes and calls setApplicationDetails to read the selected application back from the server.
 * Heavy work runs in CCProgressAction subclasses that call the server access layer and then update
 * the combo box. A GUIModel snapshot of the form and the changeInFormIsMade flag together let the
 * details action's validator tell whether the form differs from what was last loaded or saved.
 * Uploaded JAR manifests supply the version, company and default startup parameters.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTemplatePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.BaseTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ProgressDialog;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.ApplicationNameComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.renderers.ApplicationListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ApplicationTemplateCellRender;
import com.cydavik.cc.ui.utils.renderers.ApplicationTypeCellRenderer;
import com.cydavik.cc.ui.utils.validation.InputDialogValidator;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Serves as the action listener for the name, template and type combo boxes and for the browse and
 * templates buttons. The add, edit, delete, upload and edit-details buttons carry their own
 * CCProgressAction instances instead.
 */
public class ApplicationManagerPane extends BaseInTabbedPane implements ActionListener {

    /**
     * Action command strings; actionPerformed compares the incoming command against these with
     * equals, so each registered component must use one of these exact values.
     */
    public static final String CMD_CMB_NAME = "CMD_CMB_NAME";

    public static final String CMD_BROWSE = "CMD_BROWSE";

    public static final String CMD_CMB_TEMPLATES = "CMD_CMB_TEMPLATE";

    public static final String CMD_CMB_TYPES = "CMD_CMB_TYPES";

    public static final String CMD_ADD = "CMD_ADD";

    public static final String CMD_EDIT = "CMD_EDIT";

    public static final String CMD_DELETE = "CMD_DELETE";

    public static final String CMD_EDIT_DETAILS = "CMD_EDIT_DETAILS";

    public static final String CMD_UPLOAD = "CMD_UPLOAD";

    public static final String CMD_TEMPLATES = "CMD_TEMPLATES";

    public static final String CMD_TYPES = "CMD_TYPES";

    /**
     * Keys recognised inside a Parameter_N manifest value, where each comma-separated pair has the
     * form key=value; any other key is skipped by getDefaultStartupParametersFromFile.
     */
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_DISPLAY_NAME = "key";
    private static final String PROPERTY_VALUE = "value";
    private static final String PROPERTY_VALUE_TYPE = "type";
    private static final String PROPERTY_IS_REQUIRED = "required";
    private static final String PROPERTY_MIN_VALUE = "min_value";
    private static final String PROPERTY_MAX_VALUE = "max_value";
    /**
     * The only value types getDefaultStartupParametersFromFile accepts; a parameter whose type is
     * anything else, compared case-sensitively, is dropped.
     */
    private static final String PROPERTY_VALUE_TYPE_STRING = "String";
    private static final String PROPERTY_VALUE_TYPE_COMBO = "Combo";
    private static final String PROPERTY_VALUE_TYPE_INTEGER = "Integer";

    private static final String CANCELLED = "CANCELLED";

    protected JLabel lblName;

    protected SortedComboBoxModel cmbModel;

    protected JComboBox cmbName;

    protected JButton btnAdd;

    protected JButton btnEdit;

    protected JButton btnDelete;

    protected JLabel lblLocation;

    protected JTextField tfLocation;

    protected JButton btnLocation;

    protected JLabel lblOwnerName;

    protected LimitedLengthTextField tfOwnerName;

    protected JLabel lblDate;

    protected JTextField tfDate;

    protected JLabel lblVersion;

    protected LimitedLengthTextField tfVersion;

    protected JLabel lblCompany;

    protected LimitedLengthTextField tfCompany;

    protected JButton btnEditDetails;

    protected JButton btnUpload;

    protected JPanel pnlApplicationTemplate;
    protected JLabel lblApplicationTemplates;
    protected JComboBox cmbApplicationTemplates;
    protected JLabel lblApplicationTypes;
    protected JComboBox cmbApplicationTypes;

    protected JButton btnTemplates;

    /**
     * Date pattern read from the resource bundle under format_date; the constructor builds
     * formatter from it, and formatter is used only to show upload dates in tfDate.
     */
    protected String strFormatter;

    protected SimpleDateFormat formatter;

    /**
     * Holds the Application most recently built from the form by updateApplicaiton or by the
     * upload action; each of them replaces it before use.
     */
    private Application toAdd;

    /**
     * Result of the last collectData call; replaced each time showPane runs.
     */
    private PaneData pdata;

    private JCheckBox chkInBandApplication;

    /**
     * Snapshot of the form values taken after showPane loads the details and again after a
     * successful details update; the details action's validate method compares the live form
     * against it.
     */
    private GUIModel guiModel;

    /**
     * Set to true after an add, edit, delete, upload or the removal of a vanished application so
     * that validate reports a change even when every field still equals the snapshot; cleared only
     * after a successful details update.
     */
    private boolean changeInFormIsMade = false;

    /**
     * Builds the date formatter with lenient parsing turned off, so a parse would reject
     * out-of-range fields rather than roll them over; here it is used only to format.
     */
    public ApplicationManagerPane(CCContext ctx, CCPane parent) {
        super(ctx, parent);
        this.putClientProperty("help_page", "applicationManager.html");
        this.strFormatter = resource.getString("format_date");

        formatter = new SimpleDateFormat(strFormatter);
        formatter.setLenient(false);

    }

    /**
     * Lays out four stacked rows in this pane's grid: the name panel with add, edit and delete,
     * the file panel with date, location, browse and upload, the details panel, and a button row
     * with templates and edit details. It must run before showPane, which uses the combo boxes,
     * text fields and guiModel created here.
     */
    public void initComponents() {
        JPanel pnlAppName = new JPanel(new GridBagLayout());
        pnlAppName.setBorder(new TitledBorder(resource.getString("tlt_applications")));

        lblName = new JLabel(resource.getString("fld_application_name"));
        pnlAppName.add(lblName, new GridBagConstraints(0, 0, //
                2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2,
                        2, 0), 0, 0));
        // The model is built around ApplicationNameComparator; after a rename the edit action
        // calls resort on this model to restore its order.
        cmbModel = new SortedComboBoxModel(new ApplicationNameComparator(1));
        cmbName = new JComboBox();
        cmbName.setModel(cmbModel);
        cmbName.setActionCommand(CMD_CMB_NAME);
        cmbName.addActionListener(this);
        cmbName.setRenderer(new ApplicationListCellRenderer());
        cmbName.putClientProperty("help_page", "applicationManager.html#name");
        pnlAppName.add(cmbName, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));

        btnAdd = new JButton(new AddApplicationHeavyAction());
        btnAdd.putClientProperty("help_page", "applicationManager.html#addButton");
        btnEdit = new JButton(new EditApplicationHeavyAction());
        btnEdit.putClientProperty("help_page", "applicationManager.html#editNameButton");
        btnDelete = new JButton(new DeleteApplicationHeavyAction());
        btnDelete.putClientProperty("help_page", "applicationManager.html#deleteButton");

        JPanel pnlUpButtons = GUIUtils.constructButtonsPane(new Object[] { btnAdd, btnEdit,
                btnDelete }, false);

        pnlAppName.add(pnlUpButtons, new GridBagConstraints(0, 2, 2, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 0, 1, 2), 0, 0));

        add(pnlAppName, new GridBagConstraints(0, 1, 1, 1, 0.3, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(4, 4, 4, 200), 0, 0));

        JPanel pnlAppFile = new JPanel();
        pnlAppFile.setLayout(new GridBagLayout());
        pnlAppFile.setBorder(new TitledBorder(resource.getString("tlt_application_file")));

        lblDate = new JLabel(resource.getString("fld_date"));
        pnlAppFile.add(lblDate, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 0), 0, 0));

        // The date field is read-only and fixed in size: minimum, preferred and maximum are all
        // set to the preferred size for 14 columns, so the layout cannot stretch or shrink it.
        tfDate = new BTextField();
        tfDate.putClientProperty("help_page", "applicationManager.html#date");
        tfDate.setColumns(14);
        tfDate.setMinimumSize(tfDate.getPreferredSize());
        tfDate.setPreferredSize(tfDate.getPreferredSize());
        tfDate.setMaximumSize(tfDate.getPreferredSize());
        tfDate.setEnabled(false);
        tfDate.setEditable(false);
        pnlAppFile.add(tfDate, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(2, 2, 0, 20), 0, 0));

        lblLocation = new JLabel(resource.getString("fld_new_application_file"));
        pnlAppFile.add(lblLocation, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 1, 2, 0), 0, 0));

        // Typing into the location field goes through ApplicationKeyListener, which turns the
        // upload button on or off depending on whether a path is present.
        tfLocation = new BTextField();
        tfLocation.setColumns(28);
        tfLocation.setMinimumSize(tfLocation.getPreferredSize());
        tfLocation.addKeyListener(new ApplicationKeyListener());
        tfLocation.putClientProperty("help_page", "applicationManager.html#location");
        pnlAppFile.add(tfLocation, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 4), 0, 0));

        btnLocation = new JButton(resource.getString("btn_browse"));
        btnLocation.setActionCommand(CMD_BROWSE);
        btnLocation.addActionListener(this);
        // Gives the browse button the same height as the location field so both line up in the
        // file panel.
        btnLocation.setPreferredSize(new Dimension(btnLocation.getPreferredSize().width, tfLocation
                .getPreferredSize().height));


        btnLocation.putClientProperty("help_page", "applicationManager.html#browseButton");

        // The upload button starts disabled; it is enabled by a successful browse or by typing a
        // path, and setApplicationDetails disables it again on every refresh.
        btnUpload = new JButton(new UploadApplicationHeavyAction());
        btnUpload.putClientProperty("help_page", "applicationManager.html#uploadButton");
        btnUpload.setEnabled(false);

        JPanel pnlAppFileButtons = GUIUtils.constructButtonsPane(new Object[] { btnLocation,
                btnUpload }, true);

        pnlAppFile.add(pnlAppFileButtons, new GridBagConstraints(2, 1, 1, 2, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 10, 4), 0, 0));

        add(pnlAppFile, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(4, 4, 4, 150), 0, 0));

        JPanel pnlAppDetails = new JPanel();
        pnlAppDetails.setLayout(new GridBagLayout());
        pnlAppDetails.setBorder(new TitledBorder(resource.getString("tlt_application_details")));

        lblOwnerName = new JLabel(resource.getString("fld_owner_name"));
        pnlAppDetails.add(lblOwnerName, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 1, 2, 0), 0, 0));

        // Owner and company use the trimming BLimitedLengthTextField with a 255-character limit,
        // so getText on them never returns leading or trailing blanks; the owner field starts
        // read-only and setApplicationDetails later decides its editability.
        tfOwnerName = new BLimitedLengthTextField(255);
        tfOwnerName.setEditable(false);
        tfOwnerName.putClientProperty("help_page", "applicationManager.html#ownerName");
        tfOwnerName.setColumns(14);
        pnlAppDetails.add(tfOwnerName, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 1), 0, 0));

        lblCompany = new JLabel(resource.getString("fld_company"));
        pnlAppDetails.add(lblCompany, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 1, 2, 0), 0, 0));

        tfCompany = new BLimitedLengthTextField(255);
        tfCompany.putClientProperty("help_page", "applicationManager.html#company");
        tfCompany.setColumns(14);
        pnlAppDetails.add(tfCompany, new GridBagConstraints(1, 2, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 1), 0, 0));

        JPanel pnlVersion = new JPanel(new GridBagLayout());

        lblVersion = new JLabel(resource.getString("fld_version"));
        pnlVersion.add(lblVersion, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));

        // The version field is a plain LimitedLengthTextField, so unlike owner and company its
        // getText is not trimmed.
        tfVersion = new LimitedLengthTextField(255);
        tfVersion.putClientProperty("help_page", "applicationManager.html#version");
        tfVersion.setColumns(14);
        pnlVersion.add(tfVersion, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));

        pnlAppDetails.add(pnlVersion, new GridBagConstraints(0, 4, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 1), 0, 0));

        chkInBandApplication = new JCheckBox(resource.getString("fld_in_band_application"));
        chkInBandApplication.putClientProperty("help_page", "applicationManager.html#inBandApplication");
        pnlAppDetails.add(chkInBandApplication, new GridBagConstraints(1, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 0), 0, 0));

        lblApplicationTemplates = new JLabel(resource.getString("fld_application_template"));
        pnlAppDetails.add(lblApplicationTemplates, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));

        cmbApplicationTemplates = new JComboBox();
        cmbApplicationTemplates.setActionCommand(CMD_CMB_TEMPLATES);
        cmbApplicationTemplates.addActionListener(this);
        cmbApplicationTemplates.setRenderer(new ApplicationTemplateCellRender());
        cmbApplicationTemplates.putClientProperty("help_page", "applicationManager.html#template");
        pnlAppDetails.add(cmbApplicationTemplates, new GridBagConstraints(0, 6, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 20), 0, 0));

        lblApplicationTypes = new JLabel(resource.getString("fld_application_type"));
        pnlAppDetails.add(lblApplicationTypes, new GridBagConstraints(1, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));

        cmbApplicationTypes = new JComboBox();
        cmbApplicationTypes.setActionCommand(CMD_CMB_TYPES);
        cmbApplicationTypes.addActionListener(this);
        cmbApplicationTypes.setRenderer(new ApplicationTypeCellRenderer());
        cmbApplicationTypes.putClientProperty("help_page", "applicationManager.html#type");
        pnlAppDetails.add(cmbApplicationTypes, new GridBagConstraints(1, 6, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 1), 0, 0));

        add(pnlAppDetails, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 100), 0, 0));

        // An empty panel with vertical weight 1.0 takes up all spare height, keeping the three
        // titled panels packed at the top.
        add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 2.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(4, 4, 4, 100), 0, 0));

        btnEditDetails = new JButton(new UpdateApplicationHeavyAction());
        btnEditDetails.putClientProperty("help_page", "applicationManager.html#editDetailsButton");

        btnTemplates = new JButton(resource.getString("btn_templates"));
        btnTemplates.setActionCommand(CMD_TEMPLATES);
        btnTemplates.addActionListener(this);
        btnTemplates.putClientProperty("help_page", "applicationManager.html#templatesButton");

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnTemplates, btnEditDetails }, false);
        add(pnlButtons, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));

        // Created here rather than in the constructor; showPane writes to it, so initComponents
        // has to run first.
        guiModel = new GUIModel();

        // Client properties tell the surrounding GUI state handling not to save the name combo's
        // state, which components to reset when the name combo fires, and which components the
        // upload and edit-details buttons govern.
        cmbName.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        cmbName.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT", new Component[] {
                pnlAppDetails, tfLocation });
        btnUpload.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", new Component[] { tfLocation });
        btnEditDetails.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",
                new Component[] { pnlAppDetails });
    }

    /**
     * Fetches all applications, templates and types from the server in three separate calls and
     * keeps them in a fresh PaneData; the collections may be null, which the fill methods
     * tolerate.
     */
    private void collectData() {
        pdata = new PaneData();

        pdata.applications = ctx.getAccess().getApplicationAccess().getAllApplications();
        pdata.applicationTemplates = ctx.getAccess().getApplicationAccess().getAllApplicationTemplates();
        pdata.applicationTypes = ctx.getAccess().getApplicationAccess().getAllApplicationTypes();
    }

    public String getTitle() {
        return resource.getString("main_application_management");
    }

    public int getColumnsCount() {
        return 1;
    }

    public void hidePane() {
    	//unused
    }

    /**
     * Reloads the whole view each time the pane is shown and records the audit entry. It always
     * returns true.
     */
    public boolean showPane() {

        chkInBandApplication.setEnabled(false);

    	// The combos are cleared before refilling, otherwise each showPane would append a second
    	// copy of every entry and another None placeholder.
    	cmbApplicationTemplates.removeAllItems();
    	cmbApplicationTypes.removeAllItems();
        cmbName.removeAllItems();

        collectData();

        access.getSystemAccess().logAuditTrailMessage(MessageCode.APPLICATION_MANAGER_INVOKED,
                null);

        // Templates and types are filled before applications because setApplicationDetails,
        // reached through the selection below, looks up the selected application's template and
        // type in those two combos.
        fillInTemplates(pdata.applicationTemplates);

        fillInTypes(pdata.applicationTypes);

        fillInApplications(pdata.applications);

        // Selects the first application when any exist; with an empty list nothing is selected and
        // setApplicationDetails returns after clearing the fields.
        if (cmbName.getModel().getSize() != 0) {
            cmbName.getModel().setSelectedItem(cmbName.getModel().getElementAt(0));
        }
        setApplicationDetails();

        /*
         * Model will be used to save data from gui components. It is needed to make possibility to
         * validate, if user have made any changes.
         */
        guiModel.setAppNewName(tfLocation.getText());

        guiModel.setAppName(cmbName.getSelectedItem());
        guiModel.setAppType(cmbApplicationTypes.getSelectedItem());
        guiModel.setAppTemplate(cmbApplicationTemplates.getSelectedItem());
        guiModel.setCompanyName(tfCompany.getText());
        guiModel.setVersion(tfVersion.getText());
        guiModel.setOwnerName(tfOwnerName.getText());
        guiModel.setInBandApplication(chkInBandApplication.isSelected());
        
        return true;
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /**
     * Refreshes the form from the server copy of the selected application. It first clears
     * location, date, company and version and disables upload, so with no selection the form is
     * left blank. If the server no longer has the application, the user is told and it is removed
     * from the list, which selects the next entry and calls this method again until a live
     * application or an empty list is reached.
     */
    private void setApplicationDetails() {
        tfLocation.setText("");
        tfDate.setText("");
        tfCompany.setText("");
        tfVersion.setText("");
        btnUpload.setEnabled(false);
        

        Application app = (Application) cmbName.getSelectedItem();
        Application oldApp = app;
        if (app == null) {
            return;
        }

        // Re-reads the application by primary key instead of trusting the combo's copy, so changes
        // made elsewhere are shown.
        app = 
        access.getApplicationAccess().getApplication((ApplicationPK) app.getPrimaryKey());

        /* Application may have been deleted. */
        if (app == null) {
            JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                    resource.getString("msg_edit_application_name_deleted"),
                    resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
            // oldApp is removed rather than app, because app is null at this point and the combo
            // holds the stale object.
            removeItemFromComboBox(oldApp);
            return;
        }

        // Puts the fresh server copy into the combo selection, replacing the stale object shown
        // until now.
        cmbName.setSelectedItem(app);

        // Index 0 holds the None placeholder string added by fillInTemplates, so the search starts
        // at 1 and casts only real templates. When the application has no template PK or none
        // matches, None is selected; for example a template PK absent from the list falls through
        // to index 0.
        ApplicationTemplatePK templatePK = app.getTemplatePK();
        boolean setted = false;
        for (int i = 1; i < cmbApplicationTemplates.getItemCount(); i++) {
            ApplicationTemplate template = (ApplicationTemplate) cmbApplicationTemplates.getItemAt(i);
            if (template.getPrimaryKey().equals(templatePK)) {

                cmbApplicationTemplates.setSelectedIndex(i);
                setted = true;
                break;
            }
        }
        if (!setted) {
            cmbApplicationTemplates.setSelectedIndex(0);
        }

        // Same lookup as for templates: skip the None placeholder at index 0 and fall back to it
        // when no type matches.
        ApplicationTypePK typePk = app.getTypePK();
        setted = false;
        for (int i = 1; i < cmbApplicationTypes.getItemCount(); i++) {
            ApplicationType type = (ApplicationType) cmbApplicationTypes.getItemAt(i);
            if (type.getPrimaryKey().equals(typePk)) {
                cmbApplicationTypes.setSelectedIndex(i);
                setted = true;
                break;
            }
        }
        if (!setted) {
            cmbApplicationTypes.setSelectedIndex(0);
        }

        tfOwnerName.setText(app.getOwnerName());
        // A version already stored for the user is shown read-only; only when it is null or empty
        // can the user type one, and validateDetails then requires it before a details update.
        if ((app.getVersionForTheUser() != null) && !app.getVersionForTheUser().equals("")) {
            tfVersion.setEditable(false);
            tfVersion.setText(app.getVersionForTheUser());
        } else {
            tfVersion.setText("");
            tfVersion.setEditable(true);
        }

        // The upload date may be null, in which case the date field stays empty from the clearing
        // above.
        Date date = app.getUploadDate();
        if (date != null) {
            tfDate.setText(formatter.format(app.getUploadDate()));
        }
        chkInBandApplication.setSelected(app.getIsInBand());

        tfCompany.setText(app.getApplicationCreator());

        // appDefault is true for non-default applications, the only ones whose owner, company,
        // template and type may be changed.
        boolean appDefault = !app.getIsDefault();
        tfCompany.setEditable(appDefault);
        tfOwnerName.setEditable(appDefault);
        cmbApplicationTemplates.setEnabled(appDefault);
        cmbApplicationTypes.setEnabled(appDefault);

        // Renaming through the edit action is allowed only for applications that are neither
        // in-band nor default.
        btnEdit.setEnabled((!app.getIsInBand()) && (!app.getIsDefault()));
    }

    /**
     * Drops an application that vanished on the server, selects the first remaining entry if any,
     * and marks the form changed before refreshing the details.
     */
    private void removeItemFromComboBox(Application toDelete) {
        cmbName.removeItem(toDelete);
        if (cmbName.getModel().getSize() != 0) {
            cmbName.getModel().setSelectedItem(cmbName.getModel().getElementAt(0));
        }
        changeInFormIsMade = true;
        setApplicationDetails();
    }

    /**
     * Always adds the None placeholder string first, even for a null collection, so index 0 means
     * no template everywhere else in this class.
     */
    private void fillInTemplates(Collection templates) {
    	cmbApplicationTemplates.addItem("None");
        if (templates != null) {
            Iterator ite = templates.iterator();
            while (ite.hasNext()) {
                ApplicationTemplate appTemplate = (ApplicationTemplate) ite.next();
                cmbApplicationTemplates.addItem(appTemplate);
            }
        }
    }

    /**
     * Same layout as templates: None at index 0, then each type in collection order.
     */
    private void fillInTypes(Collection types) {
    	cmbApplicationTypes.addItem("None");
        if (types != null) {
            Iterator ite = types.iterator();
            while (ite.hasNext()) {
                ApplicationType appType = (ApplicationType) ite.next();
                cmbApplicationTypes.addItem(appType);
            }
        }
    }

    /**
     * Adds every application except two client applications, whose names are matched exactly;
     * those two therefore never appear in the list and are not checked by the duplicate-name test
     * in the add action.
     */
    private void fillInApplications(Collection applications) {
        if (applications != null) {
            Iterator ite = applications.iterator();
            while (ite.hasNext()) {
                Application app = (Application) ite.next();
                // Client type applications are not listed
                if (("Virtual KVM Client".equals(app.getName()))
                        || ("Active KVM Client".equals(app.getName()))) {
                    continue;
                }
                cmbName.addItem(app);
            }
        }
    }

    /**
     * Shows a wait cursor on the option component for the duration of the command, then restores
     * the default cursor. The name combo refreshes details, browse fills the location and enables
     * upload only when a file was chosen, and the templates button opens the template dialog.
     */
    public void actionPerformed(ActionEvent event) {

        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String cmd = event.getActionCommand();

        if (cmd.equals(CMD_CMB_NAME)) {
            setApplicationDetails();
        } else if (cmd.equals(CMD_BROWSE)) {
            File selectedFile = selectFile();
            if (selectedFile != null) {
                tfLocation.setText(selectedFile.getAbsolutePath());
                btnUpload.setEnabled(true);
            }
        } else if (cmd.equals(CMD_TYPES)) {
            manageTypes();
        } else if (cmd.equals(CMD_TEMPLATES)) {
            manageTemplates();
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Opens a single-file chooser in the current working directory. Returns null when the user
     * cancels or the dialog closes without approval, so callers must check for null.
     */
    private File selectFile() {
        JFileChooser chooser = new JFileChooser("./");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileFilter(new FileFilter() {

            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                // Directories are always accepted so the user can navigate; files are matched by
                // case-sensitive suffix, so a name ending in .JAR is hidden.
                return file.getName().endsWith(".jar") || file.getName().endsWith(".cab")
                        || file.getName().endsWith(".exe");
            }

            public String getDescription() {
                return resource.getString("format_jar_cab_file");
            }
        });

        int state = chooser.showOpenDialog(ctx.getOptionComponent());

        if (state != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    /**
     * Saves the edited details of the selected application. Returns a message string when the
     * version is missing, null when nothing is selected or on success, and Boolean.FALSE when the
     * server rejects the edit. Name, primary key and upload date come from the selected
     * application; owner, company, version, template, type and in-band state come from the form.
     * Mappings are not touched, since editApplication gets null and false for them.
     */
    private Object updateApplicaiton() {

        String check = validateDetails();
        
        if (check != null) {
            return check;
        }

        Application oldApp = (Application) cmbName.getSelectedItem();
        
        if (oldApp == null) return null;

        ctx.getAccess().getApplicationAccess().findAllApplicationMappings();
        
        boolean isPortAssociated = false;
        ApplicationTemplatePK templatePk = null;
        // A selected None placeholder is a String, not an ApplicationTemplate, so the template PK
        // stays null and the application is saved without a template; the type below works the
        // same way.
        Object template = cmbApplicationTemplates.getSelectedItem();
        if (template instanceof ApplicationTemplate) {
            templatePk = (ApplicationTemplatePK) ((ApplicationTemplate) template).getPrimaryKey();
        }

        ApplicationTypePK typePk = null;
        Object type = cmbApplicationTypes.getSelectedItem();
        if (type instanceof ApplicationType) {
            typePk = (ApplicationTypePK) ((ApplicationType) type).getPrimaryKey();
        }

        toAdd = new Application();

        toAdd.setPrimaryKey(oldApp.getPrimaryKey());
        toAdd.setName(oldApp.getName());
        toAdd.setOwnerName(tfOwnerName.getText());
        toAdd.setUploadDate(oldApp.getUploadDate());
        toAdd.setApplicationCreator(tfCompany.getText());
        toAdd.setVersion(tfVersion.getText());
        toAdd.setTemplatePK(templatePk);
        toAdd.setTypePK(typePk);
        toAdd.setIsInBand(new Boolean(chkInBandApplication.isSelected()));
        
        // On success the old combo entry is swapped for the new object so the list and later
        // lookups use the saved values.
        if (ctx.getAccess().getApplicationAccess().editApplication(toAdd, null, false)) {
        	ctx.getLog().logExec("logx_update_application", new Object[] { toAdd.getName() });
            cmbName.removeItem(oldApp);
            cmbName.addItem(toAdd);
            cmbName.setSelectedItem(toAdd);

            // Takes a new snapshot of the form so that, with changeInFormIsMade cleared, validate
            // treats the just-saved values as unchanged and runs again through performValidation.
            guiModel.setAppNewName(tfLocation.getText());
            guiModel.setAppName(cmbName.getSelectedItem());
            guiModel.setAppType(cmbApplicationTypes.getSelectedItem());
            guiModel.setAppTemplate(cmbApplicationTemplates.getSelectedItem());
            guiModel.setCompanyName(tfCompany.getText());
            guiModel.setVersion(tfVersion.getText());
            guiModel.setOwnerName(tfOwnerName.getText());
            guiModel.setInBandApplication(chkInBandApplication.isSelected());

            changeInFormIsMade = false;
            validatorController.performValidation();

            JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                    .getString("msg_edit_application_ok"), resource.getString("msg_info"),
                    JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        return Boolean.FALSE;
    }

    /**
     * Only the version is checked; an empty version returns the missing-version message, which
     * updateApplicaiton passes back as its result.
     */
    private String validateDetails() {
        String version = tfVersion.getText();

        if (ValidationUtils.checkEmptyString(version)) {
            return resource.getString("msg_application_version_miss");
        }

        return null;
    }

    /**
     * Opens the application types dialog; unlike manageTemplates, nothing in this pane is
     * refreshed afterwards.
     */
    private void manageTypes() {
        ApplicationTypesDialog dlg = new ApplicationTypesDialog(ctx);
        dlg.show();
    }

    /**
     * After the templates dialog closes, refills the template combo from the dialog's template
     * list and reselects the selected application's template, or None when it was removed or never
     * set.
     */
    private void manageTemplates() {
        ApplicationTemplatesDialog dlg = new ApplicationTemplatesDialog(ctx);
        dlg.show();
        cmbApplicationTemplates.removeAllItems();
        Collection applicationTemplates = dlg.getTemplates();
        fillInTemplates(applicationTemplates);

        Application app = (Application) cmbName.getSelectedItem();
        if (app == null) return;
        ApplicationTemplatePK templatePK = app.getTemplatePK();
        boolean setted = false;
        for (int i = 1; i < cmbApplicationTemplates.getItemCount(); i++) {
            ApplicationTemplate template = (ApplicationTemplate) cmbApplicationTemplates.getItemAt(i);
            if (template.getPrimaryKey().equals(templatePK)) {
                cmbApplicationTemplates.setSelectedIndex(i);
                setted = true;
                break;
            }
        }
        if (!setted) {
            cmbApplicationTemplates.setSelectedIndex(0);
        }
    }

    /**
     * Enables the upload button once a typed character suggests a path and disables it when the
     * field becomes blank. While enabled, an empty or all-blank field turns it off; while
     * disabled, any typed character other than backspace or enter turns it on.
     */
    private class ApplicationKeyListener extends KeyAdapter {
        public void keyTyped(KeyEvent event) {
            String location = tfLocation.getText();
            boolean enabled = btnUpload.isEnabled();
            if (enabled) {
                if ((location == null) || (location.length() == 0) || (location.trim().length() == 0)) {
                    btnUpload.setEnabled(false);
                }
            } else {
                // getKeyChar values are compared with the VK_BACK_SPACE and VK_ENTER codes, which
                // equal the backspace and newline characters, 8 and 10.
                int keyCode = event.getKeyChar();
                if ((keyCode != KeyEvent.VK_BACK_SPACE) && (keyCode != KeyEvent.VK_ENTER)) {
                    btnUpload.setEnabled(true);
                }
            }
        }
    }

    /**
     * Adds a new application: asks for a name and interface mappings, picks a file, uploads it,
     * creates the application on the server and records its default startup parameters. The
     * AddApplicationDialog field is created once per action, so the same dialog is shown again on
     * later clicks.
     */
    private class AddApplicationHeavyAction extends CCProgressAction {

        String nameOfNewApp;
        Collection newAppMapping;
        File selectedFile;

        // Dialog with Add Application information.
        AddApplicationDialog dialog = new AddApplicationDialog(ctx);

        public AddApplicationHeavyAction() {
            super(ApplicationManagerPane.this.ctx,
                    ApplicationManagerPane.this.resource.getString("btn_add_application"));
        }

        protected String getStatusMessage() {
            return resource.getString("stm_add_application");
        }

        /**
         * Returns null when the user backs out or on success, a message string for duplicate names
         * or upload errors, and Boolean.FALSE when the server refuses to create the application.
         */
        protected Object execute() {

            // Pending changes in the parent pane are saved first so the add does not mix with
            // unsaved edits.
            saveChanges();

            // Open dialog with  Add Application information.
            dialog.show();

            // Check if the OK button was pressed.
            if (!dialog.isOk()) {
                // Do nothing.
                return null;
            }

            // The name is compared with the names already in the combo; the match is exact and
            // case-sensitive, so a name differing only in case is allowed.
            nameOfNewApp = dialog.getApplicationName();

            // Check if there is an application with the same name.
            if (checkExistAppName(nameOfNewApp)) {

                String errMsg =
                        resource.getString("msg_duplicate_entry_application");
                return errMsg;
            }

            newAppMapping = dialog.getSelectedMappings();

            // Select file to be uploaded.
            selectedFile = selectFile();

            // Any null here means the user gave no name, chose no file or selected no mappings,
            // and the action ends silently with null.
            if ((nameOfNewApp == null) || (selectedFile == null) || (newAppMapping == null)) {
                return null;
            }

            // Each selected interface mapping is wrapped in an ApplicationMapping without an
            // application PK, since the application does not exist yet.
            Collection applicationMappings = new ArrayList();
            Iterator iter = newAppMapping.iterator();
            while (iter.hasNext()) {
                InterfaceToPortAndApplianceMapping mapping =
                    (InterfaceToPortAndApplianceMapping) iter.next();
                ApplicationMapping applicationMapping = new ApplicationMapping();
                applicationMapping.setInterfaceToPortAndApplianceMapping(mapping);
                applicationMappings.add(applicationMapping);
            }
          
            // This local progress dialog shadows the AddApplicationDialog field, and it is this
            // one that the upload task receives. The upload runs through Worker.post; any
            // exception thrown there lands in the catch and becomes the generic upload error.
            ProgressDialog dialog =
                new ProgressDialog(ctx, "msg_uploading", "msg_uploading_cont");
            UploadFile upload = null;
            try {
                upload = (UploadFile) Worker.post(new Task() {
                    public Object run() throws Exception {
                        return ctx.getAccess().getUploadAccess().upload(
                                2, selectedFile, dialog);
                    }
                });

                // A null result is an error; a result with no uploaded file and the mime type
                // ERROR is also an error, reported with the file name. A missing uploaded file
                // with any other mime type continues.
                if (upload == null) {
                    return resource.getString("msg_application_upload_error");
                }
                if (upload.getUploadedFile() == null) {
                    if (("ERROR").equals(upload.getMimeType())) {
                        return resource.getString("msg_application_upload_error") + ":"
                                + upload.getFileName();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return resource.getString("msg_application_upload_error");
            }


            // Version and company are read from the manifest only for files ending in .jar; other
            // files leave them unset.
            Application app = new Application();
            app.setName(nameOfNewApp);
            if (selectedFile.getName().endsWith(".jar")) {
                setApplicationVersionFromFile(selectedFile, app);
            }

            // When the server creates the application, startup parameters are read from the
            // manifest; for a non-JAR file opening it as a JAR fails and the list is empty. The
            // other tab is then reloaded and the new entry is added and selected.
            app = ctx.getAccess().getApplicationAccess().addApplication(app, upload, applicationMappings);
            if (app != null) {
                Collection defaultStartupParameters =
                    getDefaultStartupParametersFromFile(selectedFile, app);
                ctx.getAccess().getApplicationAccess().updateApplicationDefaultStartupProperties(
                        (ApplicationPK) app.getPrimaryKey(), defaultStartupParameters);
                ctx.getLog().logExec("logx_add_application", new Object[] { app.getName() });
                loadData();
                cmbName.addItem(app);

                cmbName.setSelectedItem(app);
                changeInFormIsMade = true;
                initTable();
            } else {
                return Boolean.FALSE;
            }
            return null;
        }

        /**
         * A String result is shown as an error dialog with the message itself; any other value
         * goes to the base class.
         */
        protected void onError(Object obj) {
            if (obj instanceof String) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                        (String) obj,
                        resource.getString("msg_error"),
                        JOptionPane.ERROR_MESSAGE);
            } else {
                super.onError(obj);
            }
        }

        /**
         * Check if there is an applications with the same name.
         */
        private boolean checkExistAppName(String appName) {

            // Walks every combo entry and returns true on the first exact name match; an empty
            // combo returns false.
            int numberOfApp = cmbName.getItemCount();

            for (int i = 0; i < numberOfApp; i++) {
                String tmpAppName = ((Application) cmbName.getItemAt(i)).getName();

                if (appName.equals(tmpAppName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * This is the action for editing application
     *
     */
    private class EditApplicationHeavyAction extends CCProgressAction {

        /**
         * selectedApp keeps the combo's own object so it can be removed later, while editedApp
         * becomes the fresh server copy that is renamed and saved.
         */
        Application editedApp, selectedApp;
        EditApplicationDialog dialog;

        public EditApplicationHeavyAction() {
            super(ApplicationManagerPane.this.ctx,
                    ApplicationManagerPane.this.resource.getString("btn_edit_application"));
        }

        protected String getStatusMessage() {
            return resource.getString("stm_edit_application");
        }

        /**
         * Returns null when the dialog is cancelled, when the application is gone, or on success,
         * and Boolean.FALSE when the server rejects the edit.
         */
        protected Object execute() {

            saveChanges();

            editedApp = (Application) cmbName.getSelectedItem();
            selectedApp = editedApp;
            // Reloads the application by primary key so the dialog shows current server data; the
            // result may be null if it was deleted meanwhile.
            editedApp = access.getApplicationAccess().getApplication(
                    (ApplicationPK) editedApp.getPrimaryKey());
            dialog = new EditApplicationDialog(ctx,
                    resource.getString("dlg_edit_application"),
                    editedApp);

            dialog.show();

            if (dialog.isOk() && (editedApp != null)) {

                String oldName = editedApp.getName();
                String strNewApplicationName = dialog.getApplicationName();

                editedApp.setName(strNewApplicationName);

                // In-band applications keep their mappings: null is sent with updateMappings
                // false. Otherwise every selected mapping is wrapped with this application's PK
                // and the full set is sent with updateMappings true.
                Collection applicationMappings = null;
                boolean updateMappings = false;
                if (!editedApp.getIsInBand()) {
                    Iterator iter = dialog.getSelectedMappings().iterator();
                    applicationMappings = new ArrayList();
                    while (iter.hasNext()) {
                        InterfaceToPortAndApplianceMapping mapping =
                            (InterfaceToPortAndApplianceMapping) iter.next();
                        ApplicationMapping applicationMapping = new ApplicationMapping();
                        applicationMapping.setInterfaceToPortAndApplianceMapping(mapping);
                        applicationMapping.setApplicationPK((ApplicationPK)
                                editedApp.getPrimaryKey());
                        applicationMappings.add(applicationMapping);
                    }
                    updateMappings = true;
                }

                // The log entry differs by whether the name changed; for example a rename records
                // both old and new names, a save under the same name records only that name.
                if (ctx.getAccess().getApplicationAccess().editApplication(editedApp,
                        applicationMappings, updateMappings)) {
                    if (!oldName.equals(strNewApplicationName)) {
                    	ctx.getLog().logExec("logx_update_application_name",
                                new Object[] { oldName, strNewApplicationName });
                    } else {
                    	ctx.getLog().logExec("logx_update_application", new Object[] { oldName });
                    }

                    // The date field is refreshed from the server copy's upload date; the combo
                    // entry is swapped and the model resorted because a new name can move the
                    // entry in the list.
                    tfDate.setText(formatter.format(editedApp.getUploadDate()));

                    loadData();
                    cmbName.removeItem(selectedApp);
                    cmbName.addItem(editedApp);
                    cmbName.setSelectedItem(editedApp);
                    cmbName.revalidate();
                    cmbName.repaint();
                    cmbModel.resort();
                    changeInFormIsMade = true;
                    initTable();
                } else {
                    // The in-memory name is restored so the object does not keep a name the server
                    // refused.
                    editedApp.setName(oldName);
                    return Boolean.FALSE;
                }
            }
            return null;
        }
    }

    /**
     * Deletes the selected application after checking its mappings. When the application is the
     * default for some mapping, deletion is refused with an error; otherwise the user confirms
     * first, with a warning when mappings exist and a plain question when none do. opt is a field
     * and keeps its value between runs; it is read only when toDelete is non-null, by which point
     * a dialog has set it.
     */
    private class DeleteApplicationHeavyAction extends CCProgressAction {
        int opt;
        Application toDelete;

        public DeleteApplicationHeavyAction() {
            super(ApplicationManagerPane.this.ctx,
                    ApplicationManagerPane.this.resource.getString("btn_delete_application"));
        }
        
        protected String getStatusMessage() {
            return resource.getString("stm_delete_application");
        }

        protected Object execute() {

            saveChanges();

            boolean isApplicationAssociated = false;
            ApplicationMapping defaultApplicationMapping = null;
            toDelete = (Application) cmbName.getSelectedItem();
            // Fetches every application mapping from the server and scans for those whose
            // application id matches the selected one; the scan stops at the first matching
            // default mapping.
            Collection applicationMappings =
                ctx.getAccess().getApplicationAccess().findAllApplicationMappings();

            if (toDelete != null) {
                Iterator i = applicationMappings.iterator();
                while (i.hasNext()) {
                    ApplicationMapping mapping = (ApplicationMapping) i.next();
                    // Ids are compared as int values rather than by object identity of the Integer
                    // keys.
                    if (mapping.getApplicationPK().getId().intValue() ==
                            ((ApplicationPK) toDelete.getPrimaryKey()).getId().intValue()) {
                        isApplicationAssociated = true;
                        if (mapping.getIsDefault()) {
                            defaultApplicationMapping = mapping;
                            break;
                        }
                    }
                }
            }
            if (isApplicationAssociated) {
                if (defaultApplicationMapping != null) {
                    String interfacePortType =
                        defaultApplicationMapping.getInterfaceToPortAndApplianceMapping().
                        getInterfaceType().getInterfaceShortName();

                    // The message names the interface short name, prefixed by the appliance type
                    // name and a colon when the mapping has an appliance type.
                    if (defaultApplicationMapping.getInterfaceToPortAndApplianceMapping().
                            getApplianceType() != null) {
                        interfacePortType =
                            defaultApplicationMapping.getInterfaceToPortAndApplianceMapping().
                            getApplianceType().getName() + " : " + interfacePortType;
                    }
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                            resource.getMessage("msg_cannont_delete_default_application",
                            new String[] { interfacePortType }),
                            resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                    toDelete = null; // 'no to delete' message has already been displayed.
                } else {
                    String msg =
                            toDelete.getName() + " " +
                            resource.getString("msg_delete_application_default_cont");
                    // Names over 50 characters switch the message to HTML with a line break so the
                    // dialog stays narrow; for example a 60-character name goes on its own line
                    // above the confirmation text.
                    if (toDelete.getName().length() > 50) {
                        msg = "<html><center>" + toDelete.getName() + " " +
                            resource.getString("th_application_name") + "<br>" +
                            resource.getString("msg_delete_application_default_cont") +
                            " </center></html>";
                    }

                    opt = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                        msg,
                        resource.getString("msg_delete_application"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                }
            } else if (toDelete != null) {
                opt = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                        resource.getString("msg_delete_application_cont") +
                        toDelete.getName(),
                        resource.getString("msg_delete_application"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
            }
            // Deletion goes ahead only for a selected application that was not blocked and whose
            // confirmation was answered with yes.
            if ((toDelete != null)
                    && (opt == JOptionPane.YES_OPTION)) {
                if (ctx.getAccess().getApplicationAccess().deleteApplication(
                        (ApplicationPK) toDelete.getPrimaryKey())) {
                	ctx.getLog().logExec("logx_delete_application", new Object[] { toDelete.getName() });
                    loadData();
                    changeInFormIsMade = true;
                    cmbName.removeItem(toDelete);
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                            resource.getString("msg_delete_application_ok"),
                            resource.getString("msg_info"),
                            JOptionPane.INFORMATION_MESSAGE);

                    // After removal the first remaining entry is selected and details reloaded,
                    // leaving the form blank when no application remains.
                    if (cmbName.getModel().getSize() != 0) {
                        cmbName.getModel().setSelectedItem(cmbName.getModel().getElementAt(0));
                    }

                    setApplicationDetails();
                    initTable();
                    return null;
                } else {
                    return Boolean.FALSE;
                }
            }
            return null;
        }
    }

    /**
     * Runs updateApplicaiton for the edit-details button and also acts as the Validator that
     * decides whether the form has unsaved changes.
     */
    private class UpdateApplicationHeavyAction extends CCProgressAction implements Validator {

        private boolean shouldShow = false;

        public UpdateApplicationHeavyAction() {
            super(ApplicationManagerPane.this.ctx,
                    ApplicationManagerPane.this.resource.getString("btn_edit_application_details"));
        }

        /**
         * Returns the empty string when no snapshot exists or when every field equals the GUIModel
         * snapshot and no change flag is set; returns null and sets shouldShow when anything
         * differs. Owner and company are compared through their trimming getText, so adding spaces
         * alone counts as no change.
         */
        public String validate() {
            if (guiModel.getAppName() != null) {
                if (guiModel.getAppNewName().equals(tfLocation.getText())
                    && guiModel.getAppName().equals(cmbName.getSelectedItem())
                    && guiModel.getAppType().equals(cmbApplicationTypes.getSelectedItem())
                    && guiModel.getAppTemplate().equals(cmbApplicationTemplates.getSelectedItem())
                    && guiModel.getCompanyName().equals(tfCompany.getText())
                    && guiModel.getVersion().equals(tfVersion.getText())
                    && guiModel.getOwnerName().equals(tfOwnerName.getText())
                    && guiModel.isInBandApplication() == chkInBandApplication.isSelected()
                    && !changeInFormIsMade) {
                    shouldShow = false;
                    return "";
                }
                // The form has changes
                shouldShow = true;
                return null;
            }
            return "";
        }

        /**
         * Reports whether the last validate call found changes; false until the first change is
         * detected.
         */
        public boolean shouldDisplayMessage() {
            return shouldShow;
        }

        protected String getStatusMessage() {
            return resource.getString("stm_update_application");
        }

        protected Object execute() {
            return updateApplicaiton();
        }
    }

    /**
     * Replaces the file of the selected application with the file named in the location field,
     * then saves the form's details together with any version and company read from the file.
     */
    private class UploadApplicationHeavyAction extends CCProgressAction {

        public UploadApplicationHeavyAction() {
            super(ApplicationManagerPane.this.ctx,
                    ApplicationManagerPane.this.resource.getString("btn_upload"));
        }

        protected String getStatusMessage() {
            return resource.getString("stm_upload_application");
        }

        protected Object execute() {
            Application app = (Application) cmbName.getSelectedItem();
            if (app == null) {
                return null;
            }

            String absolutePath = tfLocation.getText();
            // A null path or one of at most one character is rejected with the missing-file
            // message; for example an empty field gives length 0 and a single letter length 1.
            if ((absolutePath == null) || (absolutePath.length() <= 1)) {
                return resource.getString("msg_application_file_miss");
            }

            final File fileToUpload = new File(absolutePath);

            ProgressDialog dialog =
                new ProgressDialog(ctx, "msg_uploading", "msg_uploading_cont");
            UploadFile upload = null;
            try {
                // The upload runs through Worker.post with a fresh progress dialog; unlike the add
                // action, a caught exception here is not printed.
                upload = (UploadFile) Worker.post(new Task() {
                    public Object run() throws Exception {
                        return ctx.getAccess().getUploadAccess().upload(
                                2, fileToUpload, dialog);
                    }
                });

                if (upload == null) {
                    return resource.getString("msg_application_upload_error");
                }
                // Same result rules as for adding: a null result or an ERROR mime type without an
                // uploaded file fails; the error text is followed by a space and the file name.
                if (upload.getUploadedFile() == null) {
                    if (("ERROR").equals(upload.getMimeType())) {
                        return resource.getString("msg_application_upload_error") + " "
                                + upload.getFileName();
                    }
                }
            } catch (Exception e) {
                return resource.getString("msg_application_upload_error");
            }

            // None placeholders give null template and type PKs, as in updateApplicaiton.
            ApplicationTemplatePK templatePk = null;
            Object template = cmbApplicationTemplates.getSelectedItem();
            if (template instanceof ApplicationTemplate) {
                templatePk = (ApplicationTemplatePK) ((ApplicationTemplate) template).getPrimaryKey();
            }

            ApplicationTypePK typePk = null;
            Object type = cmbApplicationTypes.getSelectedItem();
            if (type instanceof ApplicationType) {
                typePk = (ApplicationTypePK) ((ApplicationType) type).getPrimaryKey();
            }

            // Builds the saved application from the selected one's PK, name and upload date plus
            // the current form values.
            toAdd = new Application();
            toAdd.setPrimaryKey(app.getPrimaryKey());
            toAdd.setName(app.getName());
            toAdd.setOwnerName(tfOwnerName.getText());
            toAdd.setUploadDate(app.getUploadDate());
            toAdd.setApplicationCreator(tfCompany.getText());
            toAdd.setVersion(tfVersion.getText());
            toAdd.setTemplatePK(templatePk);
            toAdd.setTypePK(typePk);
            toAdd.setIsInBand(new Boolean(chkInBandApplication.isSelected()));

            // A JAR manifest overrides the typed version and company; missing attributes become
            // empty strings, and a file that cannot be opened as a JAR leaves the form values.
            setApplicationVersionFromFile(fileToUpload, toAdd);
            Application applicaionUpdated =
                ctx.getAccess().getApplicationAccess().uploadApplication(toAdd, upload);

            if (applicaionUpdated != null) {
                Collection defaultStartupParameters =
                    getDefaultStartupParametersFromFile(fileToUpload, toAdd);
                ctx.getAccess().getApplicationAccess().updateApplicationDefaultStartupProperties(
                        (ApplicationPK) toAdd.getPrimaryKey(), defaultStartupParameters);
                ctx.getLog().logExec("logx_upload_application", new Object[] { toAdd.getName() });
                // Selecting the server's returned object and refreshing reloads the details, which
                // also clears the location and disables upload again.
                cmbName.setSelectedItem(applicaionUpdated);
                setApplicationDetails();
                changeInFormIsMade = true;
            } else {
                return Boolean.FALSE;
            }
            return null;
        }

        /**
         * Boolean.FALSE shows the server error and reloads the details so the form matches the
         * server again; a Class result shows the server error only; anything else goes to the base
         * class.
         */
        protected void onError(Object obj) {
            if ((obj instanceof Boolean) && !((Boolean) obj).booleanValue()) {
                GUIUtils.showServerErrorMessage(ctx);
                setApplicationDetails();
            } else if (obj instanceof Class) {
                GUIUtils.showServerErrorMessage(ctx);
            } else {
                super.onError(obj);
            }
        }
    }

    /**
     * Plain holder for the three collections fetched by collectData; any of them may be null.
     */
    private static class PaneData {
        Collection applications;
        Collection applicationTemplates;
        Collection applicationTypes;
    }

    /**
     * Checks a new application name: an empty one gets the missing-name message, and one for which
     * isLengthLesserThan with 81 is false gets the too-long message; null means the name is
     * accepted.
     */
    private class EditApplicationValidator implements InputDialogValidator {

        public boolean shouldDisplayMessage() {
            return true;
        }

        public String getInvitationMessage() {
            return resource.getString("hdr_edit_application_invitation");
        }

        public String validate(String text) {

            if (ValidationUtils.checkEmptyString(text)) {
                return resource.getString("hdr_edit_application_name_miss");
            } else {
                if (!ValidationUtils.isLengthLesserThan(text, 81)) {
                    return resource.getString("hdr_edit_application_name_long");
                }
            }
            return null;
        }
    }

    /**
     * Update version from Jar file.
     *
     * @param file to upload.
     * @param app application to update.
     */
    private void setApplicationVersionFromFile(File file, Application app) {
        // Reads Application-Version and Company from the main manifest attributes into the
        // application. A file without a manifest leaves the application unchanged, while a present
        // manifest lacking either attribute sets that value to the empty string. An IOException,
        // for example from a file that is not a JAR, is swallowed and nothing changes.
        try {
            JarFile jar = new JarFile(file);
            Manifest manifest = jar.getManifest();
            if (manifest == null) {
                return;
            }
            Attributes attribs = manifest.getMainAttributes();
            String version = attribs.getValue("Application-Version");
            if (version == null) {
                version = "";
            }
            app.setVersion(version);

            String company = attribs.getValue("Company");
            if (company == null) {
                company = "";
            }
            app.setApplicationCreator(company);
        } catch (IOException ex) {
			//ignored
        }
    }

    /**
     * Extract application default startup parameters from file.
     *
     * The manifest stores parameters as follows:
     *      Parameter_1: name=property,key=displayKey,value=value,type=type
     *      Parameter_2: name=property,key=displayKey,value=value,type=type
     *      ...
     *
     * @param file to upload.
     * @param app application.
     */
    private Collection getDefaultStartupParametersFromFile(File file, Application app) {
        // Collects default startup properties from consecutive Parameter_1, Parameter_2 and so on
        // attributes. Reading stops at the first missing index, so with Parameter_1 and
        // Parameter_3 only the first is used. No manifest or an IOException gives an empty or
        // partial list, never null.
        Collection result = new ArrayList();
        try {
            JarFile jar = new JarFile(file);
            Manifest manifest = jar.getManifest();
            if (manifest == null) {
                return result;
            }
            Attributes attribs = manifest.getMainAttributes();
            int order = 0;
            // The loop has no upper bound; it ends only when the next Parameter_N attribute is
            // absent.
            for (int index = 1; ; index++) {
                String parameterDescription = attribs.getValue("Parameter_" + index);
                if (parameterDescription == null) {
                    break;
                    // All parameters were processed.
                }
                String parameterName = null;
                String parameterValue = null;
                String displayName = null;
                String valueType = null;
                boolean isRequired = false;
                Integer minValue = null;
                Integer maxValue = null;
                StringTokenizer parameterTokenizer = new StringTokenizer(parameterDescription, ",");
                while (parameterTokenizer.hasMoreTokens()) {
                    // Each comma-separated piece is trimmed and split at its first equals sign, so
                    // a value may contain further equals signs but never a comma. For example
                    // value=a=b gives key value and value a=b. A piece with no equals sign makes
                    // substring throw an exception, which the IOException handler does not catch.
                    String pair = parameterTokenizer.nextToken().trim();
                    String key = pair.substring(0, pair.indexOf('='));
                    String value = pair.substring(pair.indexOf('=') + 1);
                    if (PROPERTY_NAME.equals(key)) {
                        parameterName = value;
                    } else if (PROPERTY_DISPLAY_NAME.equals(key)) {
                        displayName = value;
                    } else if (PROPERTY_VALUE.equals(key)) {
                        parameterValue = value;
                    } else if (PROPERTY_VALUE_TYPE.equals(key)) {
                        valueType = value;
                    } else if (PROPERTY_IS_REQUIRED.equals(key)) {
                        // Only the exact lowercase text true makes the parameter required; any
                        // other value leaves it optional.
                        isRequired = "true".equals(value);
                    } else if (PROPERTY_MIN_VALUE.equals(key)) {
                        // Bounds that are not whole numbers, such as 1.5, are ignored and stay
                        // null.
                        try {
                            minValue = new Integer(value);
                        } catch (NumberFormatException ex) {
                        }
                    } else if (PROPERTY_MAX_VALUE.equals(key)) {
                        try {
                            maxValue = new Integer(value);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                // Contradictory bounds are both cleared; for example min_value=60 with
                // max_value=10 leaves the property with no bounds.
                if ((minValue != null)
                    && (maxValue != null)
                    && (minValue.intValue() > maxValue.intValue())) {
                    minValue = null;
                    maxValue = null;
                }
                // name, value and type are mandatory and the type must be Integer, String or
                // Combo; otherwise the entry is skipped without consuming an order number.
                if ((parameterName == null)
                    || (parameterValue == null)
                    || (valueType == null)
                    || (!(PROPERTY_VALUE_TYPE_INTEGER.equals(valueType)
                        || PROPERTY_VALUE_TYPE_STRING.equals(valueType)
                        || PROPERTY_VALUE_TYPE_COMBO.equals(valueType)))) {
                    continue;
                    // A mandatory parameter is missing or the value type is not supported.
                }
                ApplicationStartupProperty property = new ApplicationStartupProperty();
                property.setApplicationPK((ApplicationPK) app.getPrimaryKey());
                property.setPropertyName(parameterName);
                // Without a key attribute the display name falls back to the property name.
                if (displayName == null) {
                    displayName = parameterName;
                }
                property.setValueType(valueType);
                property.setDisplayName(displayName);
                property.setPropertyValue(parameterValue);
                property.setMinValue(minValue);
                property.setMaxValue(maxValue);
                property.setIsRequired(new Boolean(isRequired));
                // order counts only accepted parameters, so if Parameter_2 is skipped, Parameter_3
                // gets order 1 after Parameter_1's 0.
                property.setOrder(new Integer(order++));
                result.add(property);
            }
        } catch (IOException ex) {
			//ignored
        }
        return result;
    }

    /**
     * Save pending changes of the parent pane.
     */
    private void saveChanges() {

        // Asks the parent pane to apply its pending changes when it reports that a save is needed;
        // called at the start of add, edit and delete.
        if (parent.isSaveRequired()) {
            parent.updateGUIStateChanges(true);
        }
    }

    /**
     * Reload pane with application startup parameters.
     */
    private void loadData() {

        // Reloads the DefaultApplicationsPane when the parent is a BaseTabbedPane whose second tab
        // holds one; in any other setup nothing happens.
        if (parent instanceof BaseTabbedPane) {
            BaseTabbedPane baseTabbedPane = (BaseTabbedPane) parent;
            if (baseTabbedPane.getTabbedPane().getTabCount() > 1) {
                Component component = baseTabbedPane.getTabbedPane().getComponentAt(1);
                if (component instanceof DefaultApplicationsPane) {
                    DefaultApplicationsPane defaultApplicationsPane =
                        (DefaultApplicationsPane) component;
                    defaultApplicationsPane.loadData();
                }
            }
        }

    }

     /**
     * initTable nodes with application startup parameters.
     */
    private void initTable() {

        // Rebuilds the table on the DefaultApplicationsPane in the parent's second tab and then
        // saves the parent's state; does nothing when the parent or tab layout differs.
        if (parent instanceof BaseTabbedPane) {
            BaseTabbedPane baseTabbedPane = (BaseTabbedPane) parent;
            if (baseTabbedPane.getTabbedPane().getTabCount() > 1) {
                Component component = baseTabbedPane.getTabbedPane().getComponentAt(1);
                if (component instanceof DefaultApplicationsPane) {
                    DefaultApplicationsPane defaultApplicationsPane =
                        (DefaultApplicationsPane) component;
                    defaultApplicationsPane.initTable();
                    parent.getStateControler().saveState();
                }
            }
        }

    }

    public String getInvitationMessage() {
        return resource.getString("hdr_application_manager_invitation");
    }

    /**
     * Holds the values captured from the form. Text values start as empty strings, while the
     * application, template and type start null until showPane fills them; validate treats a null
     * application as nothing to compare.
     */
    private class GUIModel {
        private Object app;
        private Object appNewName      = "";
        private Object ownerName       = "";
        private Object companyName     = "";
        private Object version         = "";
        private boolean inBandApplication;
        private Object appTemplate;
        private Object appType;

        public Object getAppName() {
            return app;
        }

        public void setAppName(Object app) {
            this.app = app;
        }

        public Object getAppNewName() {
            return appNewName;
        }

        public void setAppNewName(Object appNewName) {
            this.appNewName = appNewName;
        }

        public Object getAppTemplate() {
            return appTemplate;
        }

        public void setAppTemplate(Object appTemplate) {
            this.appTemplate = appTemplate;
        }

        public Object getAppType() {
            return appType;
        }

        public void setAppType(Object appType) {
            this.appType = appType;
        }

        public Object getCompanyName() {
            return companyName;
        }

        public void setCompanyName(Object companyName) {
            this.companyName = companyName;
        }

        public boolean isInBandApplication() {
            return inBandApplication;
        }

        public void setInBandApplication(boolean inBandApplication) {
            this.inBandApplication = inBandApplication;
        }

        public Object getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(Object ownerName) {
            this.ownerName = ownerName;
        }

        public Object getVersion() {
            return version;
        }

        public void setVersion(Object version) {
            this.version = version;
        }
    }

    /**
     * Text field whose getText returns the text with leading and trailing blanks removed, used for
     * owner and company so saved values and change checks ignore surrounding spaces.
     */
    private class BLimitedLengthTextField extends LimitedLengthTextField {
        private static final long serialVersionUID = 20080930L;

		public BLimitedLengthTextField(final int maxLength) {
            super(maxLength);
        }
        
        @Override
        public String getText() {
            return super.getText().trim();
        }
    }
    
}
