/*
 * Renders topology tree nodes with a label and an icon picked by node kind. Topology appliances
 * and ports show their name plus an id suffix. Ports pick an icon from their type string. The
 * icons are supplied through setters before use. The text is set by the default tree renderer, and
 * the icon is replaced afterwards.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance;
import com.cydavik.cc.bl.objects.dto.topology.TopologyPort;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Appliance tree topology cell renderer.
 *
 */
public class ApplianceTopologyTreeCellRenderer extends DefaultTreeCellRenderer {
	
	/** The appliance icon. */
	private ImageIcon applianceIcon;
	
	/** The port icon. */
	private ImageIcon portIcon;
	
	/** The serial port icon. */
	private ImageIcon serialPortIcon;
	
	/**
	 * Icon for ports whose type is exactly "KVM"; null until set, which draws no icon.
	 */
	private ImageIcon kvmPortIcon;
	
	/**
	 * Icon for ports whose type is exactly "Outlet".
	 */
	private ImageIcon outletPortIcon;
	
	private ImageIcon powerSupplyIcon;

	/**
	 * Nodes must be DefaultMutableTreeNode. Topology items show their name, plus "(id=...)" when a
	 * Cydavik id exists; for example "rack1(id=42)".
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree,
			Object node,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
		
		// Any node that is not a DefaultMutableTreeNode makes this cast throw.
		DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)node;
		Object obj = curNode.getUserObject();
		
		String txt=null;
		
		if (obj instanceof TopologyAppliance) {
			TopologyAppliance appliance = (TopologyAppliance)obj;
			txt = appliance.getName();
			if (appliance.getCydavikId() != null) {
				txt += "(id=" + appliance.getCydavikId() + ")"; 
			}
		} else if (obj instanceof TopologyPort) {
			TopologyPort port = (TopologyPort) obj;
			txt = port.getName();
			if (port.getCydavikId() != null) {
				txt += "(id=" + port.getCydavikId() + ")"; 
			}
		} else if (obj instanceof Appliance) {
			Appliance appliance = (Appliance)obj;
			txt = appliance.getName();
		} else if(obj == null) {
			txt = "";
		} else {
			txt = obj.toString();
		}
		
		// This call sets the text and the default leaf or folder icon, so the icon choice below
		// must follow it. Strings, nulls and other objects keep the default icon.
		super.getTreeCellRendererComponent(tree, txt, selected, expanded, leaf, row, hasFocus);
		
		// Plain and topology appliances share one icon.
		if ((obj instanceof TopologyAppliance) || (obj instanceof Appliance)) {
			setIcon(applianceIcon);
		} else if (obj instanceof TopologyPort) {
			// Matching is exact and case-sensitive: "kvm" or an unknown type falls back to the
			// generic port icon, as a null type does.
			String type = ((TopologyPort)obj).getType();
			if (type == null) {
				this.setIcon(portIcon);
			} else if (type.equals("KVM")) {
				this.setIcon(kvmPortIcon);
			} else if (type.equals("Serial")) {
				this.setIcon(serialPortIcon);
			} else if (type.equals("Outlet")) {
				this.setIcon(outletPortIcon);
			} else {
				this.setIcon(portIcon);	
			}
		}

		return this;
	}

	/**
	 * The icon accessors only store and return icons; changes take effect when the tree next
	 * repaints.
	 */
	public ImageIcon getApplianceIcon() {
		return applianceIcon;
	}


	public void setApplianceIcon(ImageIcon applianceIcon) {
		this.applianceIcon = applianceIcon;
	}


	public ImageIcon getKvmPortIcon() {
		return kvmPortIcon;
	}


	public ImageIcon getOutletPortIcon() {
		return outletPortIcon;
	}


	public ImageIcon getSerialPortIcon() {
		return serialPortIcon;
	}


	public void setKvmPortIcon(ImageIcon icon) {
		kvmPortIcon = icon;
	}

	public void setOutletPortIcon(ImageIcon icon) {
		outletPortIcon = icon;
	}

	public void setSerialPortIcon(ImageIcon icon) {
		serialPortIcon = icon;
	}

	public ImageIcon getPortIcon() {
		return portIcon;
	}

	public void setPortIcon(ImageIcon icon) {
		portIcon = icon;
	}

	public ImageIcon getPowerSupplyIcon() {
		return powerSupplyIcon;
	}

	public void setPowerSupplyIcon(ImageIcon icon) {
		powerSupplyIcon = icon;
	}
}
