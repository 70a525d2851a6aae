/*
 * Shows each interface and appliance type whose interface class is an application interface,
 * together with the applications mapped to it, and lets the user pick the default application and
 * save it. showPane first calls loadData, which fetches all applications, all interface/appliance
 * pairs and all stored application mappings through the context's data access. It then calls
 * initTable, which indexes the applications by primary key, groups the mappings by pair, builds
 * one sorted row per qualifying pair in DefaultApplicationsTableModel and resets the table. Column
 * 1 is edited through a combo box, and a finished edit enables the Update button. The Update
 * button's progress action turns every row back into ApplicationMapping objects and sends them to
 * be stored, while the Apply and Update actions set their buttons from the parent's save-required
 * state.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.BaseTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.devices.access.EmbadedComboKeyListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.ApplicationListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ApplicationTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.InterfaceToPortAndApplianceMappingTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * View class.
 * Displays a list of all physical ports AND interfaces and allows user to configure default application to port mapings.
 */
public class DefaultApplicationsPane extends BaseInTabbedPane {
    private static final long serialVersionUID = 4945240214293070584L;
    private final String  CMD_APPLY            = "CMD_APPLY";
    private JTable tblMappings;
    private DefaultApplicationsTableModel tblModel;
    private EmbadedComboKeyListener keyManager;
    private DefaultCellEditor editor;
    private JComboBox cmbApplicationEditor;
    /**
     * Primary key to Application, rebuilt from apps on every initTable call; it turns the PKs held
     * by stored mappings back into Application objects for the rows.
     */
    private Map applicationPkToApplication = new HashMap();
    /**
     * Interface/appliance pair to the collection of ApplicationMapping objects stored for it;
     * HashMap lookups go through the pair's equals and hashCode, so the pairs from both queries
     * must compare equal.
     */
    private Map interfacePortTypeToApplicationMapping = new HashMap();
    private JButton btnUpdate;
    private JButton btnApply;

    /** Applications retrieved from DB. */
    private Collection apps             = new ArrayList();
    /**
     * Interface/appliance pairs from the node access; each one whose interface class qualifies
     * becomes exactly one table row.
     */
    private Collection interfacePortMapping = new ArrayList();
    /**
     * Stored application mappings, each naming a pair, an application PK and whether that
     * application is the pair's default.
     */
    private Collection applicationMappings = new ArrayList();

    /**
     * A constructor.
     *
     * @param ctx The CC context
     */
    public DefaultApplicationsPane(CCContext ctx, CCPane parent) {
        super(ctx, parent);
    }

    /**
     * Nothing is saved or released when the pane is hidden; edits stay in the model until Update
     * is run.
     */
    public void hidePane() {
    }

    public void initComponents() {
        //application editor combo box setup
        cmbApplicationEditor = new JComboBox( new ApplicationsComboBoxModel(ctx));
        keyManager = new EmbadedComboKeyListener( tblMappings, cmbApplicationEditor );
        cmbApplicationEditor.setEditable(true);
        cmbApplicationEditor.setBorder(null);
        cmbApplicationEditor.getEditor().getEditorComponent().addKeyListener(keyManager);
        cmbApplicationEditor.getEditor().addActionListener(new CustomTableActionListener());
        cmbApplicationEditor.setRenderer(new ApplicationListCellRenderer());

        tblModel = new DefaultApplicationsTableModel(ctx, true);
        TableSorter sorter = new TableSorter(tblModel);
        tblMappings = new MappingsTable(sorter);
        sorter.setTableHeader(tblMappings.getTableHeader());
        tblMappings.putClientProperty
            ("help_page", "addDefaultApplication.html#associations");
        tblMappings.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        TableColumn tc = tblMappings.getColumnModel().getColumn(0);
        tc.setCellRenderer(new InterfaceToPortAndApplianceMappingTableCellRenderer());

        //Combo box editor!!!!
        editor = new DefaultCellEditor(cmbApplicationEditor);
        // Editing starts only on a double click, so a single click just selects the row.
        editor.setClickCountToStart(2);
        editor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                // A committed edit is the only change made in this class that turns the Update
                // button on; the update action turns it off again after saving.
                btnUpdate.setEnabled(true);

                //redraw the table so the edited value is fully displayed
                tblMappings.revalidate();
                tblMappings.repaint();
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        // Only column 1, the selected application, gets the combo editor; whether a cell may
        // really be edited is decided by the model's isCellEditable.
        tc = tblMappings.getColumnModel().getColumn(1);
        tc.setCellEditor(editor);
        tc.setCellRenderer(new ApplicationTableCellRenderer(ctx));

        tblMappings.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblMappings.getSelectionModel().addListSelectionListener(
            new ApplicationsTableSelectionListener(ctx, tblMappings, tblModel, sorter, cmbApplicationEditor));
        tblMappings.setFocusable(false);

        JScrollPane jspTblMappings = new JScrollPane(tblMappings);
        jspTblMappings.setPreferredSize(new Dimension(100, 100));
        add(jspTblMappings, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));

        btnApply = new JButton(new ApplyAction());
        btnApply.setEnabled(true);

        btnUpdate =
            new JButton(new UpdateDefaultApplicationsHeavyAction
                (ctx));
        btnUpdate.setEnabled(false);
        btnUpdate.putClientProperty
            ("help_page", "addDefaultApplication.html#update");

        JPanel pnlButtons =
            GUIUtils.constructButtonsPane(new Object[] { btnApply, btnUpdate },
                false);
        add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(2, 2, 2, 2), 0, 0));

        btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",
			new Component[] { tblMappings });
    }

    private class ApplyAction extends AbstractAction implements DisableComponentValidator{
        public ApplyAction() {
            super(resource.getString("btn_apply_application"));
        }

        public boolean shouldDisplayMessage(){
            return false;
        }

        public boolean shouldDisableComponentOnError(){
        	return true;
        }

        /**
         * When the parent has unsaved changes, Apply is disabled and a non-null empty string is
         * returned; otherwise it is enabled and null is returned.
         */
        public String validate(){

            if ( parent.isSaveRequired() ) {
                btnApply.setEnabled(false);
                return "";
            } else {
                btnApply.setEnabled(true);
                return null;
            }
        }

        public void actionPerformed(ActionEvent e) {
            // Applying is handed off entirely to the dialog; this pane's rows are not read here.
            ApplyDefaultApplicationsDialog dlg=new ApplyDefaultApplicationsDialog(ctx, ctx.getActiveWindow());
            dlg.show();
        }
    }

    /**
     * Every display queries the data again and rebuilds the table, so changes stored elsewhere
     * show up; the pane always reports it can be shown.
     */
    public boolean showPane() {
        loadData();
        initTable();
        return true;
    }

    /**
     * Only fills the three collections; nothing on screen changes until initTable runs, so
     * loadData must come first.
     */
    public void loadData() {
        apps = ctx.getAccess().getApplicationAccess()
            .getAllApplications(null);

        interfacePortMapping = ctx.getAccess().getNodeAccess().getInterfaceToPortAndApplianceMapping();
        applicationMappings = ctx.getAccess().getApplicationAccess().findAllApplicationMappings();
    }

    /**
     * Works only from the collections loaded by loadData, so it can be rerun without another
     * query, as the tab listener does.
     */
    public void initTable() {
    	applicationPkToApplication.clear();
    	interfacePortTypeToApplicationMapping.clear();

    	Iterator ite = apps.iterator();
    	Application app = null;
    	while (ite.hasNext()) {
    		app = (Application)ite.next();
    		applicationPkToApplication.put(app.getPrimaryKey(), app);
    	}

    	ApplicationMapping mapping = null;
    	Iterator iter = applicationMappings.iterator();
   		while (iter.hasNext()) {
   			mapping = (ApplicationMapping)iter.next();
   			// Groups mappings by pair; for example, three mappings for one pair end up as one
   			// collection of three in arrival order.
   			if (interfacePortTypeToApplicationMapping.containsKey(mapping.getInterfaceToPortAndApplianceMapping())) {
   				Collection interfaceApplicationMappings = (Collection)interfacePortTypeToApplicationMapping.get(mapping.getInterfaceToPortAndApplianceMapping());
   				interfaceApplicationMappings.add(mapping);
   				interfacePortTypeToApplicationMapping.put(mapping.getInterfaceToPortAndApplianceMapping(), interfaceApplicationMappings);
   			}
   			else {

   				Collection interfaceApplicationMappings = new ArrayList();
				interfaceApplicationMappings.add(mapping);
   				interfacePortTypeToApplicationMapping.put(mapping.getInterfaceToPortAndApplianceMapping(), interfaceApplicationMappings);
   			}

   		} //while



    	tblModel.clear();
        DefaultApplicationsTableModel.InterfaceApplicationMappings interfaceMappings = null;

		InterfaceToPortAndApplianceMapping key = null;
        for(Iterator iter1 = interfacePortMapping.iterator(); iter1.hasNext(); ){
        	key = (InterfaceToPortAndApplianceMapping)iter1.next();

			try {
				// The interface type's class is loaded by name, and only pairs whose class is an
				// ApplicationInterface or a subtype of it get a row.
				Class clazz = Class.forName(key.getInterfaceType().getInterfaceClassName());
				if (ApplicationInterface.class.isAssignableFrom(clazz) )
				{
					// A pair with no stored mappings gets null here, which leads to a row with an
					// empty application list and no selection.
					Collection mappings = (Collection)interfacePortTypeToApplicationMapping.get(key);

					Collection realMappings = new ArrayList(); //list of all Application-s
					Application defaultApplication = null;

					if (mappings != null) {
						Application application = null;
						for (Iterator it = mappings.iterator(); it.hasNext();) {
							mapping = (ApplicationMapping) it.next();

							application = (Application) applicationPkToApplication.get(mapping.getApplicationPK());
							realMappings.add(application);

							// If several mappings for one pair are flagged as default, the last
							// one iterated becomes the row's selection.
							if (mapping.getIsDefault()) {
								defaultApplication = application;
							}
						}
					}

					interfaceMappings = new DefaultApplicationsTableModel.InterfaceApplicationMappings(key, realMappings);
					if (defaultApplication != null) {
						interfaceMappings.selectedApplication = defaultApplication;
					}

					tblModel.add(interfaceMappings);
				}
			} catch (ClassNotFoundException e) {
				// A pair whose interface class cannot be loaded is left out of the table instead
				// of stopping the whole build.
				continue;
			}
		}

        // The model's own list is sorted in place, so the change event must be fired afterwards
        // for the sorter and table to pick up the new order.
        sortModel();
        tblModel.fireTableDataChanged();
        tblMappings.clearSelection();
        // Any edit still open is cancelled, so a half-finished combo value is dropped rather than
        // written into one of the rebuilt rows.
        editor.cancelCellEditing();
    }

    private void sortModel() {
        Collections.sort(tblModel.getAllMappings(), new Comparator() {
            public int compare(Object obj1, Object obj2) {
                DefaultApplicationsTableModel.InterfaceApplicationMappings
                    mapping1 = (DefaultApplicationsTableModel.InterfaceApplicationMappings) obj1;
                DefaultApplicationsTableModel.InterfaceApplicationMappings
                	mapping2 = (DefaultApplicationsTableModel.InterfaceApplicationMappings) obj2;

                // The sort key is "appliance name : interface short name" when an appliance type
                // exists and the short name alone otherwise, matching the tooltip text, and it is
                // compared ignoring case.
                String interfacePortType1 = mapping1.interfacePortType.getInterfaceType().getInterfaceShortName();
                String interfacePortType2 = mapping2.interfacePortType.getInterfaceType().getInterfaceShortName();

                //interfacePortType has to have appliance type prepended to it.
                if (mapping1.interfacePortType.getApplianceType() != null) {
                	interfacePortType1 = mapping1.interfacePortType.getApplianceType().getName() + " : " + interfacePortType1;
                }
                if (mapping2.interfacePortType.getApplianceType() != null) {
                	interfacePortType2 = mapping2.interfacePortType.getApplianceType().getName() + " : " + interfacePortType2;
                }

                int namesCompare =
                	interfacePortType1.compareToIgnoreCase(interfacePortType2);
                if (namesCompare != 0){
                    return namesCompare;
                }

                // Rows with equal names are ordered by their selected application; a row with no
                // default (selectedApplication null) comes first.
                Application selectedApp1 = mapping1.selectedApplication;
                Application selectedApp2 = mapping2.selectedApplication;

                if (selectedApp1 == null || selectedApp2 == null)
                    return (selectedApp1 == null ? 0 : 1) - (selectedApp2 == null ? 0 : 1);
                return selectedApp1.getName().compareToIgnoreCase(selectedApp2.getName());
            }
        });
    }

    private class MappingsTable extends CCTable {
        private static final long serialVersionUID = 0L;

        public MappingsTable(TableModel dm) {
            super(dm);
        }

        /**
         * Builds the tooltip from the value under the mouse, read through the view so it matches
         * what is drawn.
         */
        public String getToolTipText(MouseEvent me) {
            int col = columnAtPoint(me.getPoint());
            int row = rowAtPoint(me.getPoint());
            Object val = getValueAt(row, col);

            if (val == null) {
                // A null in the application column means the row has no default, and its tooltip
                // shows the auto-detect text.
                if (col == 1) {
                    return resource.getString("cmb_auto_detect");
                }
                return "";
            }
            if (val instanceof InterfaceToPortAndApplianceMapping) {
            	InterfaceToPortAndApplianceMapping mapping = (InterfaceToPortAndApplianceMapping) val;
            	StringBuffer txt = new StringBuffer(30);

            	if (mapping.getApplianceType() != null) {
                    txt.append(mapping.getApplianceType().getName()).append(" : ");
            	}

            	txt.append(mapping.getInterfaceType().getInterfaceShortName());

                return txt.toString();
            }
            if (val instanceof Application) {
            	return ((Application)val).getName();
            }

            return val.toString();
        }
    }

    private class UpdateDefaultApplicationsHeavyAction
        extends CCProgressAction implements DisableComponentValidator{

        public UpdateDefaultApplicationsHeavyAction(CCContext ctx) {
            super(ctx, resource.getString("btn_ok"));
        }

        public boolean shouldDisableComponentOnError(){
        	return true;
        }

        /**
         * The reverse of Apply's check: Update is enabled with a null result only while the parent
         * needs saving, and disabled with an empty string otherwise.
         */
        public String validate(){
            if ( parent.isSaveRequired() ) {
                btnUpdate.setEnabled(true);
                return null;
            } else {
                btnUpdate.setEnabled(false);
                return "";
            }

        }

        public boolean shouldDisplayMessage(){
            return false;
        }

        /**
         * Rebuilds the complete mapping set from every model row instead of sending only edited
         * rows, so rows with no applications contribute nothing.
         */
        protected Object execute() {
            Collection mappingsToUpdate = new ArrayList();
            for (int i = 0; i < tblModel.getRowCount(); i++) {
                DefaultApplicationsTableModel.InterfaceApplicationMappings mapping = tblModel.get(i);
                for (Iterator appsIter = mapping.applications.iterator(); appsIter.hasNext(); ) {
                    Application application = (Application) appsIter.next();
                    ApplicationMapping appMapping = new ApplicationMapping();
                    appMapping.setInterfaceToPortAndApplianceMapping(mapping.interfacePortType);
                    appMapping.setApplicationPK( (ApplicationPK) application.getPrimaryKey());
                    if (mapping.selectedApplication != null) {
                        // Only the application whose primary key equals the selected one is
                        // flagged; for example, a row with A and B and B selected yields A false
                        // and B true.
                        appMapping.setIsDefualt(new Boolean(application.getPrimaryKey().equals(
                            mapping.selectedApplication.getPrimaryKey())));
                    }
                    else {
                        // With no selection, every application of the row is stored as not
                        // default.
                        appMapping.setIsDefualt(Boolean.FALSE);
                    }
                    mappingsToUpdate.add(appMapping);
                }
            }

            boolean success = ctx.getAccess().getApplicationAccess().
                updateDefaultApplications(mappingsToUpdate);
            if (success) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                    resource.getString("msg_default_applications_modified_ok"));
            }
            // The button is switched off whether or not the update succeeded, and the Boolean
            // result reports the outcome to the progress action.
            btnUpdate.setEnabled(false);
            return success? Boolean.TRUE: Boolean.FALSE;
        }

        protected String getStatusMessage() {
            return resource.getString("ssm_default_applications_changed_ok");
        }
    }

    /**
     * When user presses enter on combo box editor, the key manager simulates an Enter key press.
     */
    private class CustomTableActionListener
        implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            keyManager.simulateEnter();
        }
    }

    

    public String getInvitationMessage(){
    	return resource.getString("hdr_application_mappings_invitation");
    }

    /**
     * Reloads the table when the second tab of the parent pane gets selected.
     */
    private class TabChangeListener implements ChangeListener{
    	/**
    	 * Selecting the parent's tab at index 1 rebuilds the rows from the data loaded last,
    	 * without querying again.
    	 */
    	public void stateChanged(ChangeEvent e) {

    		if (((BaseTabbedPane)(parent)).getSelectedIndex() == 1){
    			initTable();
    		}
    	}
    }

}
