/*
 * Adds an application chooser to the base interface pane and maps the chosen item to and from an
 * ApplicationInterface's application key. The base constructor calls collectData before
 * initComponents, so every application is loaded before the combo is built. The combo lists the
 * applications sorted by name, with an "Auto-Detect" string at index 0. That string stands for a
 * null key in both directions.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.ports.ComboPortKeySelectionListener;
import com.cydavik.cc.ui.utils.renderers.ApplicationListCellRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public abstract class ApplicationInterfacePane extends BaseInterfacePane {

    private static final long serialVersionUID = -6363438086866679902L;

    protected JLabel lblApplication;
    protected JComboBox cmbApplication;

    protected ComboPortKeySelectionListener keySelManager;

    protected List lstApplications;

    public ApplicationInterfacePane(CCContext ctx, Interface iface) {
        super(ctx, iface);
    }

    protected void collectData() {
        // This runs from the base constructor before initComponents, so the list is filled by the
        // time it is sorted.
        lstApplications = new ArrayList(ctx.getAccess().getApplicationAccess().getAllApplications());
    }

    public void initComponents() {
        lblApplication = new JLabel(resource.getString("fld_application_name_required"));

        Collections.sort(lstApplications,
                new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return ((Application)o1).getName().compareTo(((Application) o2).getName());
                    }
                }
        );

        cmbApplication = new JComboBox(lstApplications.toArray());
        // Index 0 holds a plain String rather than an Application, which is why the getter and the
        // setter both test with instanceof.
        cmbApplication.insertItemAt("Auto-Detect", 0);
        keySelManager = new ComboPortKeySelectionListener();
        cmbApplication.setKeySelectionManager(keySelManager);
        cmbApplication.putClientProperty(
                "help_page",
                "applicationInterface.html#application"
        );
        cmbApplication.setRenderer(new ApplicationListCellRenderer());
        // New panes start on Auto-Detect, which getApplicationPK reports as null.
        cmbApplication.setSelectedIndex(0);

        addInput(lblApplication, cmbApplication);
    }

    /**
     * @return the selected application pk.
     */
    public ApplicationPK getApplicationPK() {
        // Selecting Auto-Detect fails this test, so null is returned.
        if(cmbApplication.getSelectedItem() instanceof Application) {
            Application selected = (Application)cmbApplication.getSelectedItem();
            if(null != selected){
                return (ApplicationPK)selected.getPrimaryKey();
            }
        }

        return null;
    }


    /**
     * Set the application selected in the group to the passed in pk
     * @param applicationPK
     */
    public void setApplicationPK(ApplicationPK applicationPK){
      // A null key selects Auto-Detect, and the search below then runs without making a match. A
      // key that matches no listed application leaves the current selection unchanged.
      if (applicationPK == null) {
        cmbApplication.setSelectedIndex(0);  // select auto-detect
      }

      for(int i = 0; i < cmbApplication.getItemCount(); i++){
        if (cmbApplication.getItemAt(i) instanceof Application) {
            Application application = (Application) cmbApplication.getItemAt(i);
            if (application.getPrimaryKey().equals(applicationPK)){
                cmbApplication.setSelectedIndex(i);
                return;
            }
        }
      }
    }

    public Interface getInterface() {
        // The super call copies the name and description into iface first. The cast requires iface
        // to be an ApplicationInterface.
        ApplicationInterface result = (ApplicationInterface)super.getInterface();
        result.setApplicationPK(getApplicationPK());
        return result;
    }

    @Override
    protected void populateInterfaceProperties() {
        super.populateInterfaceProperties();
        ApplicationInterface applicationInterface = (ApplicationInterface)iface;
        // The base call fills the name and description; this line then restores the combo
        // selection from the stored key.
        setApplicationPK(applicationInterface.getApplicationPK());
    }

    @Override
    protected void disableControls() {
    }

    @Override
    protected String validateInputsImpl() {
        // Returning null adds no error beyond the base name and description checks in
        // validateInputs.
        return null;
    }

}
