/*
 * Shows a virtual appliance's name as a bold, underlined, clickable label, and a click selects the
 * matching node in the main nodes tree. A click goes from the inner mouse listener to
 * actionPerformed with the stored appliance. actionPerformed takes an appliance id from the
 * appliance's primary key, looks that id up in the appliance-id-to-node map, and asks the nodes
 * pane to find and show that node. The label text is rebuilt from the appliance whenever one is
 * set, through either the three-argument constructor or the setter.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.NodeID;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.HyperlinkTableCellRenderer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class VirtualHyperlink extends HyperlinkTableCellRenderer {

	/**
	 * Keys are the appliance ids that actionPerformed derives; the map must be non-null by the
	 * time a click yields an id, because it is read without a null check.
	 */
	private Map<Integer, NodePK> applianceIdToNodePkMap;
	private VirtualAppliance virtualAppliance;

	public VirtualHyperlink(CCContext ctx, CCTable table) {
		super(ctx, table);
	}

	public VirtualHyperlink(CCContext ctx) {
		// Appliance and map start as null, so the text is null and paintComponent draws nothing
		// until setVirtualAppliance supplies an appliance.
		this(ctx, null, null);
	}
	
	public VirtualHyperlink(CCContext ctx, VirtualAppliance virtualAppliance, Map<Integer, NodePK> applianceIdToNodePkMap) {
		// No table is passed, and this constructor alone sets the bold font, the hand cursor and
		// its own click listener.
		super(ctx, null);
		
		this.virtualAppliance = virtualAppliance;
		this.applianceIdToNodePkMap = applianceIdToNodePkMap;
		
		setText(transformValue(virtualAppliance));
		setFont(ctx.getDefaultBoldFont());
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new HyperLinkMouseListener());
	}

	@Override
    protected void actionPerformed(Object value) {
    	// Stays null for any value that is neither a virtual center nor an ESX host, and then the
    	// click does nothing.
    	Integer applianceId = null;
    	if (value instanceof VMwareVirtualCenter) {
    		VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) value;
			VMwareVirtualCenterPK virtualCenterPK = (VMwareVirtualCenterPK) virtualCenter.getPrimaryKey();
			applianceId = virtualCenterPK.getId();
    	} else if (value instanceof VMwareESX) {
    		VMwareESX esxServer = (VMwareESX) value;
			VMwareESXPK esxServerPK = (VMwareESXPK) esxServer.getPrimaryKey();
			// An ESX key gives its sub id when present and its main id otherwise, so the map's
			// keys must follow the same choice.
			applianceId = esxServerPK.getSubID() != null ? esxServerPK.getSubID() : esxServerPK.getId();
			
    	}

		if (applianceId != null) {
    		NodePK nodePK = applianceIdToNodePkMap.get(applianceId);
    		// An id with no mapped node is ignored, and no error is shown.
    		if (nodePK != null) {
    	        Collection collNodesToSelect = ctx.getMainPane().getNodesPane().getTreeNodesFromCoreObjects(
    	                    Collections.singletonList(new NodeID(nodePK.getId())));
    	            
    	        ctx.getMainPane().getNodesPane().showSelectedNode(collNodesToSelect, true);
    		}
    	}
    }

	@Override
    protected boolean isHyperLink(Object value) {
    	// Any value, null included, is reported as a link.
    	return true;
    }
    
	@Override
    protected String transformValue(Object value) {
    	if (value instanceof VirtualAppliance) {
    		return ((VirtualAppliance) value).getName();
    	} else {
        	// Values that are not appliances, null included, give null text.
        	return null;
    	}
    }
    
	@Override
	protected void paintComponent(Graphics g) {
		// With null or empty text nothing is painted at all, not even what the superclass would
		// draw.
		if (getText() != null && getText().length() > 0) {
			setForeground(isEnabled() ? TelmezoLookAndFeel.HYPERLINK_FG_COLOR : Color.BLACK);
	        super.paintComponent(g);
	        
	        // draw the underline
	        if (isEnabled()) {
	            FontMetrics fm = getFontMetrics(ctx.getDefaultBoldFont());
	            int stringWidth = fm.stringWidth(getText()), stringHeight = fm.getAscent();
	            // Puts the underline just below the vertically centred text: with a height of 20
	            // and an ascent of 12 it gives 20 - 4 - 1 = 15.
	            int height = getHeight() - (getHeight() - stringHeight) / 2 - 1;
	            // The width is measured with the same bold font the three-argument constructor
	            // sets, so the line matches the drawn text.
	            g.drawLine(2, height, stringWidth, height);
	        }
		}
    }

	public Map<Integer, NodePK> getApplianceIdToNodePkMap() {
		return applianceIdToNodePkMap;
	}

	public void setApplianceIdToNodePkMap(Map<Integer, NodePK> applianceIdToNodePkMap) {
		this.applianceIdToNodePkMap = applianceIdToNodePkMap;
	}

	public VirtualAppliance getVirtualAppliance() {
		return virtualAppliance;
	}

	public void setVirtualAppliance(VirtualAppliance virtualAppliance) {
		this.virtualAppliance = virtualAppliance;
		// Keeps the label in step with the appliance that a later click will act on.
		setText(transformValue(virtualAppliance));
	}

	private class HyperLinkMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (isEnabled()) {
            	// A disabled link ignores clicks, and paintComponent draws it black with no
            	// underline.
            	actionPerformed(virtualAppliance);
            }
        }
    }

}
