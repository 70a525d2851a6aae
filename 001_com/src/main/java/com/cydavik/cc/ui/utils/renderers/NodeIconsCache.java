/*
 * Maps nodes and node interfaces to Swing icons for the renderers. The constructor loads every
 * base image once through the context and keeps it in fields and two maps. After that, the getters
 * only read live state from the device ports monitor and the nodes cache, then pick or stack
 * images. A node gets an up or down image, with a lock overlay when it is locked. An interface
 * gets its type image with an availability image drawn over it, and a lock on top when the
 * interface is locked.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ERICKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IntegrityILO2KVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IntegrityILO2PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.KVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerStripPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RDPInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SSHInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SerialInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VNCInterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.utils.image.IconCombinationFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class NodeIconsCache {
    private ImageIcon nodeUpIcon;
    private ImageIcon nodeDownIcon;
    /**
     * Overlay stacked on node and interface icons whenever the monitor reports a lock.
     */
    private ImageIcon lockIcon;
    /**
     * Keyed by the exact runtime class of an interface key, since getCombinedIcon does no
     * superclass lookup; every concrete key class that can reach it needs its own entry.
     */
    private Map interfacePkClassToIcon;
    /**
     * Supplies the image drawn over an interface's type image; a null availability falls back to
     * the IDLE entry.
     */
    private Map interfaceAvailabilityToIcon;
    /**
     * Taken from the context once, here in the constructor, and then used for every node query and
     * for the interface availability and status reads.
     */
    private MonitorDevicesPorts stateMonitor;
    
    private CCContext ctx;
    
    public NodeIconsCache(CCContext ctx) {
        this.ctx = ctx;
        stateMonitor  = ctx.getDevicePortsMonitor();
        
        nodeUpIcon = ctx.getImageIcon("node-up.gif");
        nodeDownIcon = ctx.getImageIcon("node-down.gif");
        lockIcon = ctx.getImageIcon("iconLock.gif");

        // IDLE and POWERED_ON share the idle image, INACTIVE and POWERED_OFF share the inactive
        // one, and BUSY and INACCESSIBLE share the busy one, so the icon alone does not tell these
        // states apart.
        interfaceAvailabilityToIcon = new HashMap();
        
        interfaceAvailabilityToIcon.put(InterfaceAvailability.IDLE,
                ctx.getImageIcon("interface-idle.png"));

        interfaceAvailabilityToIcon.put(InterfaceAvailability.POWERED_ON,
                ctx.getImageIcon("interface-idle.png"));
        
        interfaceAvailabilityToIcon.put(InterfaceAvailability.CONNECTED,
                ctx.getImageIcon("interface-connected.png"));
        
        interfaceAvailabilityToIcon.put(InterfaceAvailability.BUSY,
                ctx.getImageIcon("interface-busy.png"));
        
        interfaceAvailabilityToIcon.put(InterfaceAvailability.INACTIVE,
                ctx.getImageIcon("interface-inactive.png"));

        interfaceAvailabilityToIcon.put(InterfaceAvailability.POWERED_OFF,
                ctx.getImageIcon("interface-inactive.png"));
        
        interfaceAvailabilityToIcon.put(InterfaceAvailability.PAUSED,
                ctx.getImageIcon("interface-paused.png"));
        
        interfaceAvailabilityToIcon.put(InterfaceAvailability.UNKNOWN,
                ctx.getImageIcon("interface-unknown.png"));

        interfaceAvailabilityToIcon.put(InterfaceAvailability.INACCESSIBLE,
                ctx.getImageIcon("interface-busy.png"));
        
        
        interfacePkClassToIcon = new HashMap();
        
        interfacePkClassToIcon.put(SerialInterfacePK.class,
                ctx.getImageIcon("intf-serial.png"));
        interfacePkClassToIcon.put(KVMInterfacePK.class,
                ctx.getImageIcon("intf-kvm.png"));
        interfacePkClassToIcon.put(RDPInterfacePK.class,
                ctx.getImageIcon("intf-rdp.png"));
        interfacePkClassToIcon.put(VNCInterfacePK.class,
                ctx.getImageIcon("intf-vnc.png"));
        interfacePkClassToIcon.put(SSHInterfacePK.class,
                ctx.getImageIcon("intf-ssh.png"));
        interfacePkClassToIcon.put(IPMIPowerControlInterfacePK.class,
                ctx.getImageIcon("intf-ipmipower.png"));
        interfacePkClassToIcon.put(PowerStripPowerControlInterfacePK.class,
                ctx.getImageIcon("intf-pspower.png"));
        
        interfacePkClassToIcon.put(RILOKVMInterfacePK.class,
                ctx.getImageIcon("intf-rilokvm.png"));
        interfacePkClassToIcon.put(RILOPowerControlInterfacePK.class,
                ctx.getImageIcon("intf-rilopower.png"));
        
        // Both IntegrityILO2 key classes reuse the RILO images, so those interfaces look the same
        // as their RILO counterparts.
        interfacePkClassToIcon.put(IntegrityILO2KVMInterfacePK.class,
                ctx.getImageIcon("intf-rilokvm.png"));
        interfacePkClassToIcon.put(IntegrityILO2PowerControlInterfacePK.class,
                ctx.getImageIcon("intf-rilopower.png"));
        
        interfacePkClassToIcon.put(DRACKVMInterfacePK.class,
                ctx.getImageIcon("intf-drackvm.png"));
        interfacePkClassToIcon.put(DRACPowerControlInterfacePK.class,
                ctx.getImageIcon("intf-dracpower.png"));
        
        interfacePkClassToIcon.put(RSAKVMInterfacePK.class,
                ctx.getImageIcon("intf-rsakvm.png"));
        interfacePkClassToIcon.put(RSAPowerControlInterfacePK.class,
                ctx.getImageIcon("intf-rsapower.png"));
        interfacePkClassToIcon.put(ERICKVMInterfacePK.class,
                ctx.getImageIcon("intf-erlakvm.png"));
    }
    
    public ImageIcon getIconForNode(NodePK pk) {
        // The up or down base is chosen first so that the lock overlay, when added, sits on the
        // correct base image.
        ImageIcon nodeIcon = stateMonitor.isNodeUp(pk) ? nodeUpIcon : nodeDownIcon;
        if (stateMonitor.isNodeLocked(pk)) {
            return IconCombinationFactory.getFactory().getIcon(nodeIcon, lockIcon);
        }
        
        // A disconnect lock gives exactly the same combined icon as a plain lock, so the two cases
        // cannot be told apart in the tree.
        if (stateMonitor.isNodeDisconnectLocked(pk)) {
            return IconCombinationFactory.getFactory().getIcon(nodeIcon, lockIcon);
        }
        
        // Unlocked nodes receive the same shared icon object on every call, so any change made to
        // it shows on all such nodes.
        return nodeIcon;
    }
    
    public ImageIcon getIconForInterface(InterfacePK pk) {
        // A paused appliance overrides whatever the monitor reports: availability PAUSED with
        // STATUS_UP, so the status checks in getCombinedIcon do not replace the paused image.
        if (ctx.getNodesCache().isInterfaceAppliancePaused(pk)) {
            return getCombinedIcon(pk, InterfaceAvailability.PAUSED, InterfaceStatus.STATUS_UP);
        }
        return getCombinedIcon(pk, 
                 stateMonitor.getInterfaceAvailability(pk), 
                 stateMonitor.getInterfaceStatus(pk));
    }
    
    @SuppressWarnings("unchecked")
    private ImageIcon getCombinedIcon(InterfacePK pk, InterfaceAvailability av, InterfaceStatus status) {
        // The lookup uses the exact class, so a subclass of a mapped key class without its own
        // entry fails here instead of inheriting an icon.
        ImageIcon intfIcon = (ImageIcon) interfacePkClassToIcon.get(pk.getClass());
        if (intfIcon == null) {
            throw new NullPointerException("Unknown interface type");
        }
        
        ImageIcon avIcon = null;
        if (av == null) {
            avIcon = (ImageIcon) interfaceAvailabilityToIcon.get(InterfaceAvailability.IDLE);
        } else {
            avIcon = (ImageIcon) interfaceAvailabilityToIcon.get(av);
        }
        
        // Link status wins over availability. For example, CONNECTED with STATUS_DOWN shows the
        // inactive image, and CONNECTED with STATUS_PAUSED shows the paused one.
        if (InterfaceStatus.STATUS_DOWN.equals(status)) {
            avIcon = (ImageIcon) interfaceAvailabilityToIcon.get(InterfaceAvailability.INACTIVE);
        } else if (InterfaceStatus.STATUS_PAUSED.equals(status)) {
            avIcon = (ImageIcon) interfaceAvailabilityToIcon.get(InterfaceAvailability.PAUSED);
        }
        
        // Reached only when the availability is non-null, absent from the map and not replaced by
        // a status override.
        if (avIcon == null) {
            throw new NullPointerException("Unknown interface availability");
        }
        
        // A locked interface goes through the combination factory instead, first type with
        // availability, as in the plain case, and then the lock on top, so it is a different icon
        // object from the unlocked one.
        if (ctx.getDevicePortsMonitor().isInterfaceLocked(pk)) {
            ImageIcon dualIcon = IconCombinationFactory.getFactory().getIcon(intfIcon, avIcon);
            return IconCombinationFactory.getFactory().getIcon(dualIcon, lockIcon);
        }
        
        // Unlocked interfaces get a new CombinedIcon on each call, with the type image below and
        // the availability image above.
        return new CombinedIcon(intfIcon, avIcon);
    }
    
    /**
     * Overlay icon built with the no-argument ImageIcon constructor. It relies on the overridden
     * methods below for its size and painting.
     */
    private class CombinedIcon extends ImageIcon {

        private static final long serialVersionUID = 3028544125683055320L;
        private ImageIcon lower;
        private ImageIcon higher;
        
        public CombinedIcon(ImageIcon lower, ImageIcon higher) {
            this.lower = lower;
            this.higher = higher;
        }

        @Override
        public int getIconHeight() {
            // The size is the larger of the two in each dimension: a 16x16 type image with a 12x12
            // overlay reports 16x16, and the smaller image sits at the top-left, not centred.
            return Math.max(lower.getIconHeight(), higher.getIconHeight());
        }

        @Override
        public int getIconWidth() {
            return Math.max(lower.getIconWidth(), higher.getIconWidth());
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Order matters: lower is painted first so that higher covers it wherever higher is
            // opaque. Both are drawn at the same x,y with no image observer.
            g.drawImage(lower.getImage(), x, y, null);
            g.drawImage(higher.getImage(), x, y, null);
        }
    }
}
