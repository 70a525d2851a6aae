/*
 * Loads the topology of the device selected in the main pane and shows it as a tree of appliances
 * and ports. preExecute records the selected device, execute fetches its TopologyView through the
 * appliance access layer (or returns a marker string when nothing is selected), and postExecute
 * rebuilds the tree model from that result. addAllInView walks the view recursively, sorting each
 * level with OldComparator, which orders nodes by their name plus optional id text. The appliance
 * field is shared across preExecute, execute and postExecute, so it must be set by preExecute
 * before the other two run.
 */
package com.cydavik.cc.ui.panes.devices.view;

import com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance;
import com.cydavik.cc.bl.objects.dto.topology.TopologyPort;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.renderers.ApplianceTopologyTreeCellRenderer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Displays device topology as tree.
 * 
 */
public class TopologicalViewPane extends CCActionPane {

	static final long serialVersionUID = 0; 
	
	/**
	 * Returned by execute when no device is selected; postExecute compares the result to it with
	 * equals so that an empty selection produces no server error message.
	 */
	private static final String APPLIANCE_NULL = "APPLIANCE_NULL";
	
    private JButton btnCancel;
    private JTree trTopology;

    private DefaultTreeModel trModel;
    private DefaultMutableTreeNode rootNode;
    /**
     * Device captured in preExecute; execute builds its primary key from it for the topology
     * query.
     */
    private Appliance appliance;

    /**
     * Constructs pane.
     * 
     * @param ctx this pane context
     */
    public TopologicalViewPane(CCContext ctx) {
        super(ctx);
    }

    /**
     * Initializes all components.
     */
    public void initComponents() {
        /*---------------------
          Topology tree
          ---------------------*/
        rootNode = new DefaultMutableTreeNode();
        // The root node is kept in a field so postExecute can clear and refill the same tree in
        // place, after which trModel.reload redraws it.
        trModel = new DefaultTreeModel(rootNode);
        trTopology = new JTree(trModel);
        trTopology.putClientProperty("help_page", "topologicalView.html#topology");        
        ApplianceTopologyTreeCellRenderer renderer = 
        	new ApplianceTopologyTreeCellRenderer();
        
        renderer.setApplianceIcon(ctx.getImageIcon("iconDevice.gif"));
        renderer.setPortIcon(ctx.getImageIcon("iconPort.gif"));

        renderer.setKvmPortIcon(ctx.getImageIcon("iconPort.gif"));
        renderer.setSerialPortIcon(ctx.getImageIcon("iconSerialPort.gif"));
        renderer.setOutletPortIcon(ctx.getImageIcon("iconOutletPort.gif"));
        trTopology.setCellRenderer(renderer);
        
        JScrollPane jspTrTopology = new JScrollPane(trTopology);
        // The small preferred size lets the scroll pane shrink, while the 1.0 weights and BOTH
        // fill below make it take all free space in the pane.
        jspTrTopology.setPreferredSize(new Dimension(100, 100));
        add(jspTrTopology, 
                new GridBagConstraints(0, // col
                                       1, // row
                                       1, // colSpan
                                       1, // rowSpan
                                       1.0, // weight x
                                       1.0, // weight y
                                       GridBagConstraints.CENTER, // anchor
                                       GridBagConstraints.BOTH, // fill
                                       new Insets(2, 2, 2, 2), 0, 0));

		btnCancel = new JButton(new HideAction(this, 
				resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "topologicalView.html#closeButton");
		
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnCancel }, false);
        
		// The button panel sits in row 2 under the tree in row 1, anchored east with no fill, so
		// it keeps its own size.
		add(pnlButtons, new GridBagConstraints(0, 	// col 
				   2, 		// row 
				   1, 		// colSpan
				   1, 		// rowSpan
				   1.0, 	// weight x
				   0.0, 	// weight y
				   GridBagConstraints.EAST, 	// anchor
				   GridBagConstraints.NONE, 	// fill
				   new Insets(2, 0, 4, 5),
				   0, 
				   0));	
    }

    /**
     * See parent.
     * @return resource string
     */
    public String getTitle() {
    	return resource.getString("main_device_topological_view");
    }

    /**
     * See parent.
     * @return 1
     */
    public int getColumnsCount() {
    	// One column is enough because the tree and the button panel are stacked in column 0.
    	return 1;
    }
    /**
     * {@inheritDoc}
     */
    protected void preExecute() {
    	super.preExecute();
    	// The selection is read once here so that execute and postExecute both work on the same
    	// device.
    	appliance = pnlMain.getSelectedDevice();
    }
    
    /**
     * {@inheritDoc}
     */
    protected Object execute() {
        // Without a selection no server call is made; the marker string tells postExecute to stay
        // silent.
        if(appliance == null) {
                return APPLIANCE_NULL;
        }
        return access.getApplianceAccess().
        		getApplianceTopologicalView((AppliancePK)
        		appliance.getPrimaryKey());
    }
    
    /**
     * {@inheritDoc}
     */
    protected void postExecute(Object obj) {
    	// Only a TopologyView result rebuilds the tree; every other result, including null, falls
    	// to the else branch.
    	if(obj instanceof TopologyView) {
	    	TopologyView view = (TopologyView)obj;
	    	// Old children are removed first so each load shows only the new view rather than a
	    	// merge with the previous one.
	    	rootNode.removeAllChildren();
            if ( view == null ) {            	
            	rootNode.setUserObject(appliance);
            	GUIUtils.showServerErrorMessage(ctx);
            }else {
            	rootNode.setUserObject(view.getAppliance());
	            // One comparator is created per rebuild and passed down the whole recursion; it
	            // reuses an internal buffer, so it is meant for one sort at a time.
	            Comparator comparator = getCurrentComparator();
	            addAllInView(rootNode, view.getAppliance().getChildren(),
	                    comparator);
            }
	    	trModel.reload();
	    	// The flag is raised only when a view was actually loaded, before the result is handed
	    	// to the parent's postExecute.
	    	shouldShowPanel = true;
    	}else {
    		// For example, null fails the String check and shows the server error, while the
    		// APPLIANCE_NULL marker shows nothing.
    		if(!(obj instanceof String)
    				|| !((String)obj).equals(APPLIANCE_NULL)) {
    			GUIUtils.showServerErrorMessage(ctx);
    		}
    	}
    	// The parent's postExecute runs in every case, after the tree work is done.
    	super.postExecute(obj);
    }

    /**
     * See parent.
     * @return resource string
     */
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    private Comparator getCurrentComparator() {
        return new OldComparator();
    }
    /**
	 * Adds all children to parent node
	 * @param parentNode given node
	 * @param childs list with children
	 * @param comparator given comparator
	 */
	private void addAllInView(DefaultMutableTreeNode parentNode,
			Collection childs, Comparator comparator) {
        if (childs == null) 
            return;
        // Sorting a copy leaves the view's own child collection in its original order.
        List childrenSorted = new ArrayList(childs);
    	Collections.sort(childrenSorted, comparator);
        Iterator ite = childrenSorted.iterator();
        while(ite.hasNext()) {
            Object obj = ite.next();
            DefaultMutableTreeNode node =
                    new DefaultMutableTreeNode(obj);
            // Inserting at the current child count appends, so nodes keep the sorted order, and
            // the model fires insert events for each node.
            trModel.insertNodeInto(node, parentNode,
                    parentNode.getChildCount());
            // Only appliances recurse into their children; ports and other objects become leaves.
            if(obj instanceof TopologyAppliance) {
                addAllInView(node,
                        ((TopologyAppliance)obj).getChildren(),
                        comparator);
            }
        }
	}	
    
	/**
	 * Help class. Compares objects by their text representation.
	 * 
	 */
	private static class HierNameComparator implements Comparator {
		
		private static HierComparator hierComparator = new HierComparator();
		
		/**
		 * {@inheritDoc}
		 */
        public int compare(Object o1, Object o2) {
            String txt1 = getText(o1);
            String txt2 = getText(o2);

            return hierComparator.compare(txt1, txt2);
        }
        
        private String getText(Object obj) {
            if (obj instanceof TopologyAppliance) {
                TopologyAppliance tapp = (TopologyAppliance)obj;
                return tapp.getName();
            } else if(obj instanceof TopologyPort) {
                TopologyPort tport = (TopologyPort)obj;
               return tport.getName();
            }else if (obj instanceof Appliance) {
                Appliance appliance = (Appliance)obj;
                return appliance.getName();
            }else {
                return obj.toString();
            }
        }        
	}	
	
	/**
	 * Help class. Compares objects by their text representation.
	 * 
	 */
	private static class OldComparator implements Comparator {
        /**
         * One buffer serves both getText calls in compare; each call resets it and returns a
         * separate String from toString, so the first text is not overwritten by the second.
         */
        private StringBuffer sbText = new StringBuffer();
		/**
		 * {@inheritDoc}
		 */
        public int compare(Object o1, Object o2) {
        	return HierComparator.getInstance().compare(getText(o1), getText(o2));
        }
        private String getText(Object obj) {
        	sbText.setLength(0);
            if (obj instanceof TopologyAppliance) {
                TopologyAppliance tapp = (TopologyAppliance)obj;
                sbText.append(tapp.getName());
                // The id is added only when present, so an appliance named Rack with id 12 becomes
                // "Rack(id=12)", and one with no id stays "Rack".
                if(tapp.getCydavikId() != null) {
                    sbText.append("(id=" + tapp.getCydavikId() + ")"); 
                }
                
            } else if(obj instanceof TopologyPort) {
                TopologyPort tport = (TopologyPort)obj;
                sbText.append(tport.getName());
                // Ports follow the same rule, so port COM1 with id 7 is compared as "COM1(id=7)".
                if(tport.getCydavikId() != null) {
                    sbText.append("(id=" +
                            tport.getCydavikId() + ")");
                }
               
            }else if (obj instanceof Appliance) {
                // Plain Appliance objects contribute their name only, without any id suffix.
                Appliance appliance = (Appliance)obj;
                sbText.append(appliance.getName());
                
            }else {
            	// StringBuffer.append(Object) goes through String.valueOf, so a null child yields
            	// the text "null" instead of throwing.
            	sbText.append(obj);
            }
            return sbText.toString();
        }        
	}	
	
    /**
     * Called when user selects another form or tab.
     */
    public void hidePaneDelegated() {
    	//does nothing
    }

    /**
     * See parent.
     */
    public void grabFocusDelegated() {
            // Focus goes straight to the tree, the only interactive content besides the close
            // button.
            trTopology.grabFocus();
    } 
    /**
     * See parent.
     */
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ae.getActionCommand();

        ctx.getOptionComponent().setCursor(
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

}
