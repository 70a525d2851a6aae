/*
 * Refreshes each neighbor in a RefreshNeighborsCommand by probing its address with the discovery
 * manager. getDetails copies the version, cluster mode and backup address from a command-center
 * reply onto the same Neighbor objects, and records addresses that gave no such reply. executeImpl
 * adds the addresses that cannot be resolved, deactivates active neighbors whose version differs
 * from the neighborhood.version property, and returns the updated collection with the unreachable
 * list.
 */
package com.cydavik.cc.bl.command.executor.impl.neighborhood;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.RefreshNeighborsCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.RefreshNeighborsCommandResult;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.objects.dto.discovery.CommandCenterDiscoveryParameters;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.bl.objects.dto.neighborhood.NeighborsInfo;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.IpRange;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Command executor for RefreshNeighborsCommand
 * 
 */
public class RefreshNeighborsCommandExecutor extends AbstractCommandExecutor
{
    private static final long serialVersionUID = 0L;

    @Override
    public CommandResult executeImpl (final Command command) throws Exception
    {
    	final RefreshNeighborsCommand cmd = (RefreshNeighborsCommand) command;
    	final Collection neighbors = cmd.getNeighbors();
    	final CommandCenterDiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
    	final ClusterConfiguration clusterConfig = BeanHelper.getClusterConfiguration();
    	final String neighborhoodVersion = clusterConfig.getNeighborhoodProperty("neighborhood.version");
    	List<String> unreachable = new ArrayList<String>();
    	NeighborsInfo neighborsInfo; 
    	Iterator it = neighbors.iterator();
    	while (it.hasNext()) {
    		Neighbor neighbor = (Neighbor) it.next();
    		try {
    			// The version is checked after getDetails so the freshly reported value is
    			// compared: with the property at 2.0 and a reply of 1.9, an active neighbor
    			// becomes inactive.
    			getDetails(neighbor, discoveryManager, unreachable);
    			if (neighbor.getIsActive() && !neighborhoodVersion.equals(neighbor.getVersion()))
                    neighbor.setIsActive(Boolean.FALSE); 
        		} catch (UnknownHostException e) {
                    this.logger.warn(e.getMessage(), e);
                    unreachable.add(neighbor.getAddress());
        		} catch (Exception e) {
                    this.logger.warn(e.getMessage(), e);
    		}
    	}

    	// The same neighbor objects, changed in place, are returned; the two null arguments leave
    	// the other parts of NeighborsInfo unset.
    	neighborsInfo = new NeighborsInfo(neighbors, null, unreachable, null);
       	return new RefreshNeighborsCommandResult(neighborsInfo);
   }

   /**
    * A resolution failure is thrown to the caller, while a reply that is not a command center is
    * recorded as unreachable here instead.
    */
   private void getDetails(Neighbor neighbor, 
		CommandCenterDiscoveryManager discoveryManager, List<String> unreachable) throws Exception{
           IpRange range = new IpRange(InetAddress.getByName(neighbor.getAddress()));
           CommandCenterDiscoveryParameters params = new CommandCenterDiscoveryParameters(false, range);
           // The range covers only this neighbor's address, and 15000 is passed as the discovery
           // timeout.
           DiscoveryAppliance appliance = discoveryManager.discoverAppliance(params, 15000);
           if (appliance instanceof DiscoveryCommandCenter) {
        	   DiscoveryCommandCenter cc = (DiscoveryCommandCenter) appliance;
        	   neighbor.setVersion(cc.getVersion());
        	   neighbor.setClusterState(cc.getCcMode());
        	   // Outside primary mode, or when the primary reports no backup public IP, the backup
        	   // address is cleared so an old value does not remain.
        	   if ("CLUSTER_MODE_PRIMARY".equals(cc.getCcMode())) {
        		   if (cc.getBackupEntryPoints() != null &&  cc.getBackupEntryPoints().getPublicIp() != null)
            		   neighbor.setBackupAddress(cc.getBackupEntryPoints().getPublicIp().getHostAddress());
        		   else neighbor.setBackupAddress(null);
        	   } else neighbor.setBackupAddress(null);
           } else unreachable.add(neighbor.getAddress());
   }

}
