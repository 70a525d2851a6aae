/*
 * Records a snapshot of a panel's contents so it can be put back when the user navigates history.
 * On construction and on updateState it walks the panel's direct children and maps each component
 * to a captured value. Text fields and labels give their text, combos a copied model with the
 * selected index, lists a copied model, history-aware tables their data, trees a model over the
 * same root, and sub-panels, tabbed panes and scroll views a nested map. Wizard panes are stored
 * as their context and current pane keyed by class. getRestoredPanel replays the snapshot onto the
 * same panel object.
 */
package com.cydavik.cc.ui.history;

import com.cydavik.cc.ui.panes.BaseTabbedPane;
import com.cydavik.cc.ui.panes.wizard.CCGenericWizardPane;
import com.cydavik.cc.ui.panes.wizard.CCStepIndicatorActionPaneWizard;
import com.cydavik.cc.ui.panes.wizard.CCStepIndicatorWizardPane;
import com.cydavik.cc.ui.panes.wizard.CCWizardActionPane;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.WizardWithStepIndicatorContext;
import com.cydavik.cc.ui.utils.table.AllowHistoryTable;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class HistoryItem {

    /**
     * The live panel object; the snapshot is restored onto this same instance, not onto a copy.
     */
    private Object panel;
    /**
     * Maps each child component object, or a class object for wizard panes, to its captured value.
     */
    private Map panelState;
    /**
     * Tab or page index handed back to the panel when shown; a negative value makes HistoryManager
     * call the one-argument showPaneFromHistory.
     */
    private int index;
    private String title;

    public HistoryItem(Object panel, int index, String title) {
        this.panel = panel;
        this.index = index;
        this.title = title;
        this.panelState = generatePanelState(panel);
    }

    public Object getPanel() {
        return panel;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Two items are equal when they hold the same panel object and the same index; title and
     * captured state are ignored.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof HistoryItem) {
            HistoryItem hi = (HistoryItem) obj;
            return hi.panel == this.panel && hi.index == this.index;
        }
        return false;
    }

    /**
     * Writes the stored snapshot back into the panel before returning it, so the caller receives
     * the panel already showing the recorded values.
     */
    public Object getRestoredPanel() {
        restorePanelState(panel,this.panelState);
        return panel;
    }

    public Map getPanelState() {
        return panelState;
    }

    /**
     * The first matching branch wins. For a tabbed pane only the selected tab is captured, so the
     * contents of other tabs are not recorded.
     */
    private static Map generatePanelState(Object panel) {
        JPanel container = null;

        if (panel instanceof BaseTabbedPane) {
            container = ((BaseTabbedPane) panel).getSelectedContainer();
        } else if (panel instanceof JTabbedPane && ((JTabbedPane) panel).getSelectedComponent() instanceof JPanel) {
            container = (JPanel) ((JTabbedPane) panel).getSelectedComponent();
        } else if (panel instanceof JTabbedPane) {
            // A selected tab that is not a JPanel is stored as a single entry keyed by that tab
            // component.
            Map result = new HashMap();
            Component selected = ((JTabbedPane) panel).getSelectedComponent();
            if (selected instanceof JComponent) result.put(selected, getComponentValue((JComponent) selected));
            return result;
        } else if (panel instanceof CCWizardActionPane) {
            // Wizards keep their context and current pane objects keyed by class instead of
            // per-field values, so restoring reinstates those same objects.
            Map result = new HashMap();
			result.put(CCWizardContext.class, ((CCWizardActionPane)panel).getWizardContext());
            result.put(CCGenericWizardPane.class, ((CCWizardActionPane)panel).getWizardPane());
			return result;
        } 
        else if( panel instanceof CCStepIndicatorActionPaneWizard) {
        	Map result = new HashMap();
			((CCStepIndicatorActionPaneWizard)panel).getWizardContext();
			result.put(WizardWithStepIndicatorContext.class, ((CCStepIndicatorActionPaneWizard)panel).getWizardContext());
            result.put(CCStepIndicatorWizardPane.class, ((CCStepIndicatorActionPaneWizard)panel).getWizardPane());
            WizardWithStepIndicatorContext ctx = (WizardWithStepIndicatorContext) result.get(WizardWithStepIndicatorContext.class);
            return result;
        }
        else if (panel instanceof JPanel) {
            container = (JPanel) panel;
        } else {
            // Any other panel type is rejected, which also makes the constructor throw.
            throw new IllegalArgumentException("Illegal container type for history entry.");
        }
        Map result = new HashMap();

        // Only direct children are read here; deeper levels come from getComponentValue recursing
        // into panels, tabbed panes and scroll views. Every child must be a JComponent or the cast
        // throws.
        for (int i = 0; i < container.getComponentCount(); i++) {
            JComponent comp = (JComponent) container.getComponent(i);
            Object value = getComponentValue(comp);
            result.put(comp, value);
        }

        return result;
    }
    
    /**
     * Mirrors generatePanelState branch by branch, so a state map must be restored onto a panel of
     * the same kind it was captured from; entries are looked up by the live child objects
     * themselves.
     */
    public static void restorePanelState(Object panel, Map state) {
        JPanel container = null;

        if (panel instanceof BaseTabbedPane) {
            container = ((BaseTabbedPane) panel).getSelectedContainer();
        } else if (panel instanceof JTabbedPane && ((JTabbedPane) panel).getSelectedComponent() instanceof JPanel) {
            container = (JPanel) ((JTabbedPane) panel).getSelectedComponent();
        } else if (panel instanceof JTabbedPane) {
            Component selected = ((JTabbedPane) panel).getSelectedComponent();
            // If a different tab is selected now, its lookup returns null and setComponentValue
            // leaves it unchanged.
            if (selected instanceof JComponent) setComponentValue((JComponent) selected, state.get(selected));
            return;
        } else if (panel instanceof CCWizardActionPane) {
		    CCWizardContext ctx = (CCWizardContext)state.get(CCWizardContext.class);
			((CCWizardActionPane)panel).setWizardContext(ctx);       
            CCGenericWizardPane curPane = (CCGenericWizardPane)(state.get(CCGenericWizardPane.class));
            ((CCWizardActionPane)panel).setWizardPane(curPane);
            return;        
        }
        else if( panel instanceof CCStepIndicatorActionPaneWizard) {
            WizardWithStepIndicatorContext ctx = (WizardWithStepIndicatorContext) state.get( WizardWithStepIndicatorContext.class );
            ((CCStepIndicatorActionPaneWizard)panel).setWizardContext( ctx );
            CCStepIndicatorWizardPane curPane = (CCStepIndicatorWizardPane)(state.get( CCStepIndicatorWizardPane.class) );
            ((CCStepIndicatorActionPaneWizard)panel).setWizardPane( curPane );
            return;
        }
        else if (panel instanceof JPanel) {
            container = (JPanel) panel;
        } else {
            throw new IllegalArgumentException("Illegal container type for history entry.");
        }
        // Children added since the snapshot have no entry, get null and are skipped by
        // setComponentValue.
        for (int i = 0; i < container.getComponentCount(); i++) {
            JComponent comp = (JComponent) container.getComponent(i);
            Object value = state.get(comp);
            setComponentValue(comp, value);
        }
    }


    /**
     * Returns a value whose type matches what setComponentValue casts for the same kind of
     * component. Unhandled kinds yield null and are left alone on restore.
     */
    private static Object getComponentValue(JComponent comp) {

        if (comp instanceof JTextComponent) {
            return ((JTextComponent) comp).getText();
        }
        if (comp instanceof JComboBox) {
            ComboBoxModel model = ((JComboBox) comp).getModel();
            // Items are copied into a new model so that later changes to the live combo's model do
            // not alter the snapshot; the item objects themselves are shared.
            Object[] items = new Object[model.getSize()];
            for (int i = 0; i < items.length; i++) {
                items[i] = model.getElementAt(i);
            }
            DefaultComboBoxModel newModel = new DefaultComboBoxModel(items);
            // Example: a combo holding A, B and C with B selected gives {model of A, B, C, 1}.
            return new Object[] {newModel, new Integer(((JComboBox) comp).getSelectedIndex())};
        }
        if (comp instanceof JPanel || comp instanceof JTabbedPane) {
            return generatePanelState(comp);
        }
        // A scroll pane is captured through its view: a map when the view is a panel, otherwise
        // the view's own value.
        if (comp instanceof JScrollPane) {
            Component component = ((JScrollPane) comp).getViewport().getView();
            if (component instanceof JPanel) return generatePanelState(component);
        	else return getComponentValue((JComponent)component);
        }
        if (comp instanceof JList) {
            ListModel model = ((JList) comp).getModel();
            DefaultListModel newModel = new DefaultListModel();
            for (int i = 0; i < model.getSize(); i++) {
                newModel.addElement(model.getElementAt(i));
            }
            return newModel;
        }
        if (comp instanceof JTable) {
            // Only tables implementing AllowHistoryTable keep data; other tables record null, and
            // their data is not restored.
            if (comp instanceof AllowHistoryTable) {
                AllowHistoryTable allowHistoryTable = (AllowHistoryTable) comp;
                return allowHistoryTable.getData();
            }
            else return null;
        }
        if (comp instanceof JTree) {
            // The new tree model wraps the same root node, so node objects are shared with the
            // live tree rather than copied.
            return new DefaultTreeModel((TreeNode) ((JTree) comp).getModel().getRoot());
        }
        if (comp instanceof JLabel) {
            return ((JLabel) comp).getText();
        }
        return null;
    }

    /**
     * A null value, from an unrecorded or unsupported component, leaves the component as it is.
     */
    private static void setComponentValue(JComponent comp, Object value) {
        if (value == null) return;
        // Scroll panes are handled through their view; the else-if chain below still runs but
        // matches none of its types for a JScrollPane.
        if (comp instanceof JScrollPane) {
            Component component = ((JScrollPane) comp).getViewport().getView();
            if (component instanceof JPanel) restorePanelState(component, (Map) value);
            else setComponentValue((JComponent) component, value);
        }
        if (comp instanceof JTextComponent) {
            ((JTextComponent) comp).setText((String) value);
        }
        else if (comp instanceof JComboBox) {
            // Expects the two-element array from getComponentValue. The model is set first,
            // because setting a model changes the selection, and the recorded index is applied
            // after it.
            Object[] comboValue = (Object[]) value;
            ((JComboBox) comp).setModel((ComboBoxModel) comboValue[0]);
            ((JComboBox) comp).setSelectedIndex(((Integer) comboValue[1]).intValue());
        }
        else if (comp instanceof JPanel || comp instanceof JTabbedPane) {
            restorePanelState(comp, (Map) value);
        }
        else if (comp instanceof JList) {
            ((JList) comp).setModel((ListModel) value);
        }
        else if (comp instanceof JTable) {
            // Every table is revalidated and repainted, even one whose data is not restored.
            if (comp instanceof AllowHistoryTable) {
                ((AllowHistoryTable) comp).setData((List) value);
            }
            ((JTable) comp).revalidate();
            ((JTable) comp).repaint();
        }
        else if (comp instanceof JTree) {
            ((JTree) comp).setModel((TreeModel) value);
        }
        else if (comp instanceof JLabel) {
            ((JLabel) comp).setText((String) value);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("--- HistoryItem: panel = ").append(panel.getClass()).append(", index = ").append(index).append(", title = ").append(title);
        return sb.toString();
    }

    public void updateState() {
        // Replaces the snapshot with the panel's current contents; HistoryManager calls this when
        // the current panel is added again.
        panelState = generatePanelState(panel);
    }

}
