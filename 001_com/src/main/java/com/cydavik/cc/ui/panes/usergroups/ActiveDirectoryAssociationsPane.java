/*
 * Shows the JAAS modules in a single table, inside a scroll pane that fills the panel. The first
 * column is drawn and edited as a centred check box. setModules hands the table model a new list
 * built from the given collection. getSelectedModulesPKs asks the same model for the keys of the
 * checked modules.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class ActiveDirectoryAssociationsPane extends JPanel{
    private CCContext ctx;
    
    /**
     * Created in initComponents, which the constructor calls, so it is set before any public
     * method can run.
     */
    private JaasModuleTableModel jaasModuleTableModel;
    
    public ActiveDirectoryAssociationsPane(CCContext ctx){
        super(new GridBagLayout());
        this.ctx=ctx;
        initComponents();
    }

    private void initComponents(){
        jaasModuleTableModel=new JaasModuleTableModel(ctx);
        JTable tblJaasModules=new JTable();
        tblJaasModules.putClientProperty("help_page", "activedDirectoryAssociations.html#JAASModules");
        tblJaasModules.setModel(jaasModuleTableModel);
        tblJaasModules.addFocusListener(new UserGroupPane.TableFocusAdaptes(tblJaasModules));
        
        JCheckBox chkHasItModule=new JCheckBox();
        chkHasItModule.putClientProperty("help_page", "activedDirectoryAssociations.html#hasItModule");
        GUIUtils.setIcons(ctx,chkHasItModule);
        // setOpaque(true) is needed for this background to be painted, so the editor's check box
        // keeps the table's colour while it is being edited.
        chkHasItModule.setBackground(tblJaasModules.getBackground());
        chkHasItModule.setHorizontalAlignment(SwingConstants.CENTER); 
        chkHasItModule.setOpaque(true);
        
        // Column 0 holds the check box. Its width is capped at 65 pixels so the remaining width
        // goes to the other columns.
        TableColumn tcJaasModule=tblJaasModules.getColumnModel().getColumn(0);
        tcJaasModule.setPreferredWidth(65);
        tcJaasModule.setMaxWidth(65);
        tcJaasModule.setCellEditor(new DefaultCellEditor(chkHasItModule));
        CheckBoxTableCellRenderer chkRenderer = new CheckBoxTableCellRenderer();
        tcJaasModule.setCellRenderer(chkRenderer);
        
        JScrollPane jsp=new JScrollPane(tblJaasModules);
        // Weights of 1.0 with BOTH fill let the table grow with the panel in both directions.
        add(jsp,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
    }
    public void setModules(Collection modules){
        // A null collection is ignored, which leaves the table's current rows in place.
        if(jaasModuleTableModel!=null && modules!=null){
            // The model gets a new ArrayList, so later changes to the caller's collection do not
            // reach the table.
            jaasModuleTableModel.setAllModules(null, new ArrayList(modules));
        }
    }
    
    public Collection getSelectedModulesPKs(){
        return jaasModuleTableModel.getSelectedModulesPKs();
    }
}
