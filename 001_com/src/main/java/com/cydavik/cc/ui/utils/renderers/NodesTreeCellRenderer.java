/*
 * Renders each row of the node tree, with the row's user object deciding the label text, font,
 * icon, colour and tooltip. For SortedTreeModelObject rows keyed by an InterfacePK, the label gets
 * a type prefix from getInterfacePrefix, and the font turns bold while the ConnectionRegister
 * reports the interface connected. Those rows also get an HTML tooltip listing type, status and
 * availability, taken from the device ports monitor or from the paused state in the nodes cache.
 * Rows keyed by a NodePK get an icon from the NodeIconsCache and search highlighting. One instance
 * and its reused StringBuffer serve every row, so per-row state is reset at the start of each
 * call.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ERICKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IntegrityILO2PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.KVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PIQProxyPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerStripPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RDPInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SSHInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SerialInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.TelnetInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.UCSKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VIWebInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMPowerInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VNCInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.ManageTreePane;
import com.cydavik.cc.ui.main.managers.SortedTreeModelObject;
import com.cydavik.cc.ui.main.services.ConnectionRegister;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * DefaultTreeCellRenderer is itself a JLabel, so the setFont, setIcon, setForeground and
 * setToolTipText calls below style the returned component directly.
 */
public class NodesTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 3746361909462624622L;

	/**
	 * Label prefixes returned by getInterfacePrefix, one per concrete InterfacePK class, each
	 * ending in a colon and a space so the interface name follows directly.
	 */
	private static final String IB_ERIC = "IB-ERIC: ";
	private static final String PWR_RSA = "PWR-RSA: ";
	private static final String IB_RSA = "IB-RSA: ";
	private static final String PWR_DRAC = "PWR-DRAC: ";
	private static final String IB_DRAC = "IB-DRAC: ";
	private static final String IB_ILO = "IB-ILO Processor: ";
	private static final String PWR_ILO = "PWR-ILO Processor: ";
	private static final String IB_ITGILO2 = "IB-Integrity ILO2: ";
	private static final String PWR_ITGILO2 = "PWR-Integrity ILO2: ";
	private static final String IB_RDP = "IB-RDP: ";
	private static final String IB_VNC = "IB-VNC: ";
	private static final String IB_SSH = "IB-SSH: ";
	private static final String PWR_IPMI = "PWR-IPMI: ";
	private static final String PWR_PDU = "PWR-PDU: ";
	private static final String OOB_SERIAL = "OOB-Serial: ";
	private static final String OOB_KVM = "OOB-KVM: ";
    private static final String TELNET = "IB-TELNET: ";
	private static final String VI_CLIENT = "VIC: ";
	private static final String VMWARE_VIEWER = "VMV: ";
	private static final String VM_POWER = "Virtual PWR: ";
	private static final String PIQ_POWER = "PWR-PIQ: ";
    private static final String UCS_KVM = "UCS-KVM: ";
    private static final String WEB_BROWSER = "WEB: ";
    /**
     * Serves both as the no-match result of getInterfacePrefix and as the value that blanks the
     * availability text for paused appliances.
     */
    private static final String INTERFACE_AVAILABILITY_EMPTY = "";
	
	/**
	 * Supplies node icons by NodePK; it is built from the same context in the constructor.
	 */
	private NodeIconsCache cache;
	private CCContext ctx;
	
	/**
	 * Scratch buffer shared by every call, first for the prefixed label and then for the HTML
	 * tooltip; it is cleared before each use, so calls must not overlap.
	 */
	private StringBuffer buffer; 
	
	/**
	 * Tells whether an interface currently has an open connection, which decides bold versus plain
	 * font.
	 */
	private ConnectionRegister connRegister;

	
	/**
	 * Takes the connection register and builds the icon cache once, so every row rendered later
	 * shares them.
	 */
	public NodesTreeCellRenderer(CCContext ctx) {
		this.ctx = ctx;
		this.cache = new NodeIconsCache(ctx);
		this.connRegister =  ctx.getConnectionRegister();
		this.buffer = new StringBuffer();
	}
	
	
	/**
	 * Picks the label text from the row's user object and passes that text to the superclass for
	 * its selection colours and default icon. It then overrides font, icon and colour for
	 * SortedTreeModelObject rows.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		String 				txt = null;
		Object 				obj = null;
		Interface 			iface = null;
	
		// Filled from the cached Interface after the superclass call; they decide whether an
		// interface row is greyed out.
		boolean				isPowerInterface = false;
		boolean				isInBandKVMInterface = false;
		boolean				isOutOfBandKVMInterface = false;
		boolean				isWebBrowserInterface = false;
		
		// Assumes the tree model holds DefaultMutableTreeNode values; any other node class throws
		// ClassCastException here.
		DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) value;

		obj = curNode.getUserObject();
		
		// Clears the buffer and tooltip left by the previously rendered row, since one instance
		// paints every row.
		this.buffer.delete(0, buffer.length());
		setToolTipText(null);
		
		// Persistent objects and DTOs just show their name; only the SortedTreeModelObject branch
		// builds a prefix and a tooltip.
		if (obj instanceof Node) {
			txt = ((Node)obj).getName();
			
		} else if (obj instanceof Interface) {
			txt =   ((Interface)obj).getInterfaceName();
			if (connRegister.isInterfaceConnected((InterfacePK)((Interface)obj).getPrimaryKey())) {
				setFont(this.ctx.getDefaultBoldFont());
			}
			else {
				setFont(this.ctx.getDefaultFont());
			}
		} else if (obj instanceof Category) {
			txt =   ((Category)obj).getName();
			
		} else if (obj instanceof CategoryElement) {
			txt =   ((CategoryElement)obj).getCategoryValue();
			
		} else if (obj instanceof NodeGroupData) {
			txt =   ((NodeGroupData)obj).getName();
			
		} else if (obj instanceof SortedTreeModelObject) {
			txt = ((SortedTreeModelObject)obj).getName();
			
			SortedTreeModelObject sobj = (SortedTreeModelObject)obj;
			// Only interface keys get a prefix and a tooltip; node and other keys keep the bare
			// name.
			if (sobj.getPk() instanceof InterfacePK) {
				InterfacePK   pk = (InterfacePK)sobj.getPk();
				
				// Example: the name "eth0" on an SSHInterfacePK becomes "IB-SSH: eth0"; a null
				// name, or one equal to INTERFACE_AVAILABILITY_EMPTY, stays without a prefix.
				if (txt != null && !txt.equals(INTERFACE_AVAILABILITY_EMPTY)) {
					buffer.append(getInterfacePrefix(pk));
					buffer.append(txt);
					txt = buffer.toString();
				}
	
				// This font choice is provisional; the styling block after the superclass call
				// sets the font again for every InterfacePK row.
				if (connRegister.isInterfaceConnected(pk)) {
					setFont(this.ctx.getDefaultBoldFont());
				}
				else {
					setFont(this.ctx.getDefaultFont());
				}
				
				String	interfaceStatus = null;
				String	interfaceAvailability = null; 
				
				// A paused appliance overrides live monitoring: status shows the localized paused
				// text and availability is blanked, without querying the device ports monitor.
				if (this.ctx.getNodesCache().isInterfaceAppliancePaused(pk)) {
					interfaceStatus = this.ctx.getResourceBundle().getString("interface_availability_paused");
					interfaceAvailability = INTERFACE_AVAILABILITY_EMPTY;
				} else {
					InterfaceStatus iStatus = this.ctx.getDevicePortsMonitor().getInterfaceStatus(pk);
					interfaceStatus = this.ctx.getDevicePortsMonitor().toString(iStatus);
					
					InterfaceAvailability iAvailability = this.ctx.getDevicePortsMonitor().getInterfaceAvailability(pk);
					interfaceAvailability = this.ctx.getDevicePortsMonitor().toString(iAvailability);
				}

				iface = this.ctx.getNodesCache().getInterface(pk);
				// Without a cached Interface the method returns at once, skipping the tooltip, the
				// superclass text update and all styling for this row.
				if (iface == null) return this;
	
				// The prefixed label was already copied into txt, so the buffer can be reused for
				// the tooltip.
				buffer.delete(0, buffer.length());
				// Swing renders text starting with <html> as HTML, so <br> puts Type, Status and
				// Availability on separate lines and <b> bolds each value.
				buffer.append("<html>");
				
				buffer.append(this.ctx.getResourceBundle().getString("fld_type"));
				buffer.append(" ");
				buffer.append("<b>");
				InterfaceType iType = iface.getType();
				// An interface with no type shows the localized not-available text instead.
				buffer.append(iType == null ? this.ctx.getResourceBundle().getString("msg_na") : iType.getName());
				buffer.append("</b>");
				
				buffer.append("<br>");
				buffer.append(this.ctx.getResourceBundle().getString("fld_status"));
				buffer.append(" ");
				buffer.append("<b>");
				buffer.append(interfaceStatus);
				buffer.append("</b>");
				
				buffer.append("<br>");
				buffer.append(this.ctx.getResourceBundle().getString("fld_availability"));
				buffer.append("<b>");
				// InBandKVMInterface rows never show an availability value, even when the monitor
				// reports one.
				if (iface instanceof InBandKVMInterface) {
					buffer.append(INTERFACE_AVAILABILITY_EMPTY);
				} else {
					buffer.append(interfaceAvailability);
				}
				buffer.append("</b>");
				
				buffer.append("</html>");
				setToolTipText(this.buffer.toString());
			}
		}
		else {
			// Fallback for any other user object: its toString becomes the label.
			txt = obj.toString();
			this.buffer.delete(0, buffer.length());
		} 

		// Lets DefaultTreeCellRenderer set the text, default icons and selection colours first;
		// the custom icon, font and grey colour below must come after it or they would be
		// overwritten.
		super.getTreeCellRendererComponent(tree, txt, sel, expanded, leaf, row, hasFocus);
		
		// Classifies the cached interface; all four flags stay false when no Interface was looked
		// up, as for node rows.
		if (iface != null) {
			isPowerInterface = iface instanceof PowerControlInterface;
			isOutOfBandKVMInterface = iface instanceof OutOfBandInterface;
			// Both InBandKVMInterface and the wider InBandInterface count as in-band here.
			isInBandKVMInterface = iface instanceof InBandKVMInterface  || iface instanceof InBandInterface;
            isWebBrowserInterface = iface instanceof WebBrowserInterface;
		}
		
		if (obj instanceof SortedTreeModelObject) {
			Object pk =  ((SortedTreeModelObject)obj).getPk();
			
			// Node rows get a per-node icon and the plain font, then
			// ManageTreePane.searchHighlight may restyle the label.
			if (pk instanceof NodePK) {		
				setIcon(this.cache.getIconForNode((NodePK)pk));
				setFont(this.ctx.getDefaultFont());
				
				ManageTreePane.searchHighlight(this, value, tree, ctx);
	
			} else if (pk instanceof InterfacePK) {
				// Interface rows show no icon, replacing the default leaf icon set by the
				// superclass.
				setIcon(null);
				
				// Power interfaces always use the plain font, even while connected.
				if (isPowerInterface || !connRegister.isInterfaceConnected((InterfacePK)pk)) {
					setFont(this.ctx.getDefaultFont());
				}
				else {
					setFont(this.ctx.getDefaultBoldFont());
				}
				
				// Any of these four interface kinds is dimmed when the monitor reports it down,
				// busy or inaccessible; other kinds keep the superclass colour. Example: a
				// connected in-band row that is BUSY keeps bold and turns black, while an
				// unconnected one, or any power row, turns gray.
				if ((isPowerInterface || isInBandKVMInterface || isOutOfBandKVMInterface || isWebBrowserInterface) &&
					(InterfaceStatus.STATUS_DOWN.equals(this.ctx.getDevicePortsMonitor().getInterfaceStatus((InterfacePK)pk)) || 
					 InterfaceAvailability.BUSY.equals(this.ctx.getDevicePortsMonitor().getInterfaceAvailability((InterfacePK)pk)) ||
					 InterfaceAvailability.INACCESSIBLE.equals(this.ctx.getDevicePortsMonitor().getInterfaceAvailability((InterfacePK)pk)))) {
					
					//this interface is visible, but disabled
					if (getFont() == this.ctx.getDefaultBoldFont()) {
						setForeground( Color.BLACK);
					}
					else {
						setForeground( Color.GRAY);
					}
				}
			}
		} else {
			// Rows whose user object is not a SortedTreeModelObject always end with the plain
			// font.
			setFont(this.ctx.getDefaultFont());
		}
		
		return this;
		
	};


	/**
	 * Maps the runtime class of the key to a label prefix by testing instanceof in order, so the
	 * first match wins and a subclass must be tested before its superclass. A key that matches
	 * none, including null, gets INTERFACE_AVAILABILITY_EMPTY.
	 */
	public static String getInterfacePrefix(InterfacePK interfacePK) {
		if (interfacePK instanceof KVMInterfacePK) {
			return OOB_KVM;
		}
		else if (interfacePK instanceof  VMKVMInterfacePK) {
			return VMWARE_VIEWER;
		}
		else if (interfacePK instanceof  VMPowerInterfacePK) {
			return  VM_POWER;
		}
		else if (interfacePK instanceof  VIWebInterfacePK) {
			return VI_CLIENT;
		}
		else if (interfacePK instanceof  SerialInterfacePK) {
			return OOB_SERIAL;
		}
		else if (interfacePK instanceof  PowerStripPowerControlInterfacePK) {
			return PWR_PDU;
		}
		else if (interfacePK instanceof  IPMIPowerControlInterfacePK) {
			return PWR_IPMI;
		}
		else if (interfacePK instanceof  SSHInterfacePK) {
			return  IB_SSH;
		}
		else if (interfacePK instanceof  VNCInterfacePK) {
			return IB_VNC;
		}
		else if (interfacePK instanceof  RDPInterfacePK) {
			return IB_RDP;
		}
		else if (interfacePK instanceof  IntegrityILO2PowerControlInterfacePK) {
			return PWR_ITGILO2;
		}
		else if (interfacePK instanceof  IntegrityILO2PowerControlInterfacePK) {
			return IB_ITGILO2;
		}
		else if (interfacePK instanceof  RILOPowerControlInterfacePK) {
			return  PWR_ILO;
		}
		else if (interfacePK instanceof  RILOKVMInterfacePK) {
			return IB_ILO;
		}
		else if (interfacePK instanceof  DRACKVMInterfacePK) {
			return  IB_DRAC;
		}	
		else if (interfacePK instanceof  DRACPowerControlInterfacePK) {
			return PWR_DRAC;
		}	
		else if (interfacePK instanceof  RSAKVMInterfacePK) {
			return  IB_RSA;
		}
		else if (interfacePK instanceof  RSAPowerControlInterfacePK) {
			return PWR_RSA;
		}	
		else if (interfacePK instanceof  ERICKVMInterfacePK) {
			return IB_ERIC;
		}
        else if (interfacePK instanceof  TelnetInterfacePK) {
            return TELNET;
        }
		else if (interfacePK instanceof  PIQProxyPowerControlInterfacePK) {
			return PIQ_POWER;
		}
        else if (interfacePK instanceof  UCSKVMInterfacePK) {
            return UCS_KVM;
        }
        else if (interfacePK instanceof  WebBrowserInterfacePK) {
            return WEB_BROWSER;
        }
		else 
			return INTERFACE_AVAILABILITY_EMPTY;
	}
}
