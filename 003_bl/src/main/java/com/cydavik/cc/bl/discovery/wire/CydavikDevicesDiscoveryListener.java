package com.cydavik.cc.bl.discovery.wire;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.DiscoveryProgressListener;
import com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategy;
import com.cydavik.cc.bl.discovery.strategy.udp.dominionpx.DominionPX;
import com.cydavik.cc.bl.discovery.strategy.udp.ipmi.IpmiServer;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.commandcenter.CommandCenter;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryPX;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A wrapper for a subclass of this class into a discovery listener that knows
 * how to handle Cydavik devices.
 */
public abstract class  CydavikDevicesDiscoveryListener
implements DiscoveryProgressListener
{
    /**
     * Compared by string equality with the manufacturer reported by a DominionPX device; any other
     * value selects the non-Cydavik description.
     */
    private final String CYDAVIK_DOMINION_PX_ENTERPRISE_ID = "13742";

    /**
     * Keyed by the device type key; values are ApplianceType. A missing key falls back to an
     * unsaved type named after the key.
     */
    private Map typesToApplianceType;
    /**
     * Host names or IP strings of previously managed appliances; each is resolved before
     * comparison with a discovered address.
     */
    private Set ipAddresses;

    protected CydavikDevicesDiscoveryListener(
            Map typesToApplianceType,
            Set ipAddresses)
    {
        this.typesToApplianceType = typesToApplianceType;
        this.ipAddresses = ipAddresses;
    }

    /**
     * Do nothing here.
     */
    public void   discoveryAboutToStart(DiscoveryStrategy strategy)
    {
    }

    /**
     * Called when an appliance is discovered. {@link DiscoveryAppliance}
     * appliances are built from discovered object and given to the subclass
     * method {@link #applianceDiscovered(DiscoveryAppliance)}
     */
    public void     applianceDiscovered(DiscoveryDevice device)
    {
        final DiscoveryAppliance      appliance;

        /*
         * Get the discovery appliance from the right discovered object type.
         */
        if ( device instanceof RdmDevice )
        {
            appliance = this.getRdmDevice(device);
        }
        else if ( device instanceof CommandCenter )
        {
            appliance = this.getCommandCenter(device);
        }
        else if ( device instanceof IpmiServer )
        {
            appliance = this.getIpmiServer(device);
        }
        else if ( device instanceof DominionPX )
        {
            appliance = this.getDominionPX(device);
        }
        else
        {
            return;
        }

        /*
         * Set the appliance type from the typesToApplianceType map.
         */
        ApplianceType       applianceType =
            (ApplianceType) this.typesToApplianceType.get(device.getTypeKey());

        // An unknown type key still yields a type, one with a null primary key and the key as its
        // name, so the appliance always carries a type.
        if ( applianceType == null )
        {
            applianceType = new ApplianceType(new ApplianceTypePK(null));
            applianceType.setName(device.getTypeKey());
        }
        appliance.setApplianceType(applianceType);

        /*
         * Set managed flag if this device was previously managed
         */
        for ( Iterator iter = ipAddresses.iterator() ; iter.hasNext() ; )
        {
            String      ipAddress = (String) iter.next();

            try
            {
                String      resolvedIpAddress =
                    InetAddress.getByName(ipAddress).getHostAddress();

                if ( !resolvedIpAddress.equals(
                        appliance.getInetAddress().getHostAddress()) )
                {
                    continue;
                }

                appliance.setManaged(true);
                break;
            }
            catch ( UnknownHostException ex )
            {
                // An entry that cannot be resolved is still compared as the raw string, so a
                // stored literal address can match without DNS.
                if ( !ipAddress.equals(
                        appliance.getInetAddress().getHostAddress()) )
                {
                    continue;
                }

                appliance.setManaged(true);
                break;
            }
        }

        // Reached only for a recognised device type, after the type and managed flag are set.
        this.applianceDiscovered(appliance);
    }

    /**
     * Mark the subclass listener that the discovery process has finished.
     */
    public void discoveryFinished(DiscoveryStrategy strategy, Throwable throwable)
    {
        // The strategy and throwable are dropped; subclasses learn only that discovery ended, not
        // whether it failed.
        this.discoveryFinished();
    }

    /**
     * Method called from {@link #applianceDiscovered(DiscoveryDevice)} when
     * the appliance has been created.
     */
    protected abstract void applianceDiscovered(DiscoveryAppliance appliance);

    /**
     * Method called from {@link #discoveryFinished(DiscoveryStrategy, Throwable)}
     * when the discovery process has finished.
     */
    protected abstract void discoveryFinished();

    /**
     * Builds a {@link DiscoveryCommandCenter} from a {@link CommandCenter}.
     */
    private DiscoveryCommandCenter getCommandCenter(DiscoveryDevice device)
    {
        final DiscoveryCommandCenter	dcc =
            new DiscoveryCommandCenter();
        final CommandCenter       		cc =
            (CommandCenter) device;

        try
        {
            // An unresolvable address aborts this device with an unchecked exception, which
            // propagates to the caller of applianceDiscovered.
            dcc.setInetAddress(InetAddress.getByName(cc.getAddress()));
        }
        catch ( UnknownHostException ex )
        {
            throw new RuntimeException(ex);
        }
        dcc.setName(cc.getName());
        dcc.setCcMode(cc.getClusterMode());
        dcc.setCcHardwareType(cc.getType());
        dcc.setCcHardwareModel(cc.getModel());
        dcc.setClusterName(cc.getClusterName());
        dcc.setVersion(cc.getVersion());

        ClusterNetworkEntryPoints entryPoints = new ClusterNetworkEntryPoints();
        Boolean activeMode =  cc.isClusterActiveMode();
        // A null cluster mode is treated as not active.
        if( activeMode == null ) {
        	activeMode = false;
        }
        entryPoints.setActiveMode( activeMode );
        List clusterEntryAddresses = cc.getEntryPoints();
        if( clusterEntryAddresses != null ) {
        	Iterator it = clusterEntryAddresses.iterator();
        	// Entry points are positional: the first is taken as the public IP and the second as
        	// the private IP. Any further entries are ignored.
        	if( it.hasNext() ) {
        		try  {
        			entryPoints.setPublicIp( InetAddress.getByName( (String)it.next() ) );
        		} catch (UnknownHostException ex) {
        			//ignore the exception and continue
        		}
        	}
        	// Each slot fails on its own; an unresolvable first entry leaves the public IP unset
        	// but the second is still tried.
        	if( it.hasNext() ) {
        		try  {
        			entryPoints.setPrivateIp( InetAddress.getByName( (String)it.next() ) );
        		} catch (UnknownHostException ex) {
        			//ignore the exception and continue
        		}
        	}
        }
        // Backup entry points use the reverse order to the primary ones: private first, then
        // public.
        ClusterNetworkEntryPoints backupEntryPoints = new ClusterNetworkEntryPoints();
        List backupEntryAddresses = cc.getBackupEntryPoints();
        if( backupEntryAddresses != null ) {
        	Iterator it = backupEntryAddresses.iterator();
        	if( it.hasNext() ) {
        		try  {
        			backupEntryPoints.setPrivateIp( InetAddress.getByName( (String)it.next() ) );
        		} catch (UnknownHostException ex) {
        			//ignore the exception and continue
        		}
        	}
        	if( it.hasNext() ) {
        		try  {
        			backupEntryPoints.setPublicIp( InetAddress.getByName( (String)it.next() ) );
        		} catch (UnknownHostException ex) {
        			//ignore the exception and continue
        		}
        	}
        }
        // Both the primary and the backup entry points are stored on the result.
        dcc.setEntryPoints(entryPoints);
        dcc.setBackupEntryPoints(backupEntryPoints);

        List adapterAddresses = cc.getAdapterAddresses();
        if ( adapterAddresses != null )
        {
            dcc.setAdapterAddresses(adapterAddresses);
        } 
        
        /*
         * Build a description from the type and model with ver. appended
         */
        String	type = cc.getType();
        // A blank hardware type falls back to the type key, so the description never begins with
        // null.
        if ( type == null || type.trim().length() == 0 )
        {
            type = device.getTypeKey();
        }
        dcc.setType(type);

        String	model = cc.getModel();
        // The model becomes a labelled suffix or empty, e.g. type "CC-SG", model "V1" and version
        // "4.0" give "CC-SG model:V1 ver. 4.0".
        model = (model == null || model.length() == 0 ? "" : " model:" + model);
        dcc.setModel(model);

        dcc.setDescription(type + model + " ver. " + cc.getVersion());
        dcc.setNeighborhoodName(cc.getNeighborhoodName());

        return dcc;
    }

    /**
     * Builds a {@link DiscoveryAppliance} from an {@link RdmDevice}.
     */
    private DiscoveryAppliance getRdmDevice(DiscoveryDevice device)
    {
        final DiscoveryAppliance      appliance =
            new DiscoveryAppliance();
        final RdmDevice				rdm =
            (RdmDevice) device;

        try
        {
            appliance.setInetAddress(InetAddress.getByName(rdm.getAddress()));
        }
        catch ( UnknownHostException ex )
        {
            throw new RuntimeException(ex);
        }
        appliance.setModel(rdm.getModel());
        appliance.setName(rdm.getName());
        appliance.setType(rdm.getTypeKey());
        appliance.setVersion(rdm.getVersion());

        // Without a product name the type key is used, e.g. "KX model 216 ver. 2.1".
        if ( rdm.getProductName() != null )
        {
            appliance.setDescription(rdm.getProductName() +
                    " model " + rdm.getModel() + " ver. " + rdm.getVersion());
        }
        else
        {
            appliance.setDescription(rdm.getTypeKey() + " model " +
                    rdm.getModel() + " ver. " + rdm.getVersion());
        }

        return appliance;
    }

    /**
     * Builds a {@link DiscoveryAppliance} from an {@link IpmiServer}.
     */
    private DiscoveryAppliance getIpmiServer(DiscoveryDevice device)
    {
        final DiscoveryAppliance      appliance =
            new DiscoveryAppliance();
        final IpmiServer			ipmi =
            (IpmiServer) device;

        try
        {
            // IPMI servers carry no name or model, so the type key doubles as the description.
            appliance.setInetAddress(InetAddress.getByName(device.getAddress()));
        }
        catch ( UnknownHostException ex )
        {
            throw new RuntimeException(ex);
        }
        appliance.setType(device.getTypeKey());
        appliance.setVersion(ipmi.getIpmiVersion());
        appliance.setDescription(device.getTypeKey());

        return appliance;
    }

    /**
     * Builds a {@link DiscoveryAppliance} from an {@link DominionPX}.
     */
    private DiscoveryAppliance getDominionPX(DiscoveryDevice device)
    {
        final DiscoveryPX      appliance =
            new DiscoveryPX();
        final DominionPX			px =
            (DominionPX) device;

        try
        {
            appliance.setInetAddress(InetAddress.getByName(px.getAddress()));
        }
        catch ( UnknownHostException ex )
        {
            throw new RuntimeException(ex);
        }
        appliance.setType(px.getTypeKey());
        appliance.setVersion(px.getIpmiVersion());
        
        // The Cydavik text takes only the model as its argument; any other manufacturer is named
        // in the message along with the model.
        if(CYDAVIK_DOMINION_PX_ENTERPRISE_ID.equals(px.getManufacturer())){
        	appliance.setDescription(CommandCenterJbossMessages.getString("CydavikDevicesDiscoveryListener.CYDAVIK_DOMINION_PX_DESCRIPTION", new Object[]{px.getModel()}));
        }
        else{
        	appliance.setDescription(CommandCenterJbossMessages.getString("CydavikDevicesDiscoveryListener.NON_CYDAVIK_DOMINION_PX_DESCRIPTION", new Object[]{px.getManufacturer(), px.getModel()}));
        }
        
        appliance.setName(px.getName());
        appliance.setModel(px.getModel());
        appliance.setNumberOfOutlets(px.getNumberOfOutlets());

        return appliance;
    }
}
