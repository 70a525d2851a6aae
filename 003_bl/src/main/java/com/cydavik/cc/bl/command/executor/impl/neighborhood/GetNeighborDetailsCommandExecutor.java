/*
 * Command executor that probes a list of addresses and sorts them by what answers. Each address is
 * resolved, and a targeted, non-broadcast discovery is run against it. A responding command center
 * becomes a Neighbor; other appliances, and hosts that are silent or cannot be resolved, go into
 * separate lists. The helper getDetails fills those shared lists as side effects, while
 * executeImpl marks which neighbors are this node and, on request, also probes each primary's
 * backup. All four collections are returned together in a NeighborsInfo.
 */
package com.cydavik.cc.bl.command.executor.impl.neighborhood;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.GetNeighborDetailsCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.GetNeighborDetailsCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.objects.dto.neighborhood.NeighborsInfo;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.IpRange;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Get Neighbor Command Executor.
 * 
 * Gets a neighbor details from a given CommandCenter.
 * 
 *
 */
public class GetNeighborDetailsCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 0L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        GetNeighborDetailsCommand cmd = (GetNeighborDetailsCommand)command;
        
        CommandCenterDiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
        
        ConfigManager configManager = BeanHelper.getConfigManager();
        
        NetworkConfiguration netConfig = configManager.getNetworkConfiguration();  
        
        // Holds each form in which this node may be addressed: its primary IP, its hostname and,
        // when the hostname ends with the DNS suffix, the short name.
        Set currentCCAddresses = new HashSet();
        
        currentCCAddresses.add(netConfig.getPrimaryIP());
        currentCCAddresses.add(netConfig.getHostname());
        if(netConfig.getHostname().endsWith(netConfig.getSuffix())){
            // Strips the suffix plus one more character for the separating dot; for example,
            // hostname "cc1.example.com" with suffix "example.com" gives "cc1".
            String hostname = netConfig.getHostname().substring(0, netConfig.getHostname().length() - netConfig.getSuffix().length() - 1);
            currentCCAddresses.add(hostname);
        }
        
        Collection deviceTypes = discoveryManager.getDiscoverableAppliances();

        Collection<String> addresses = cmd.getAddresses(); 
        
        Collection<Neighbor> foundMembers = new ArrayList<Neighbor>();
        List<String> unreachable = new ArrayList<String>();
        List<String> notCCSGs = new ArrayList<String>();
        Collection<String> membersOfAnotherNeighborhood = new ArrayList<String>();
        
        String address = null;
        Neighbor details = null;
        for(Iterator it=addresses.iterator();it.hasNext();){
            address = (String)it.next();
            try{
                details = getDetails(address,membersOfAnotherNeighborhood,
                                     notCCSGs,unreachable,
                                     discoveryManager,deviceTypes);
                if(details != null){
                    // Self detection compares the address string exactly as supplied, so an alias
                    // that is not in the set above is not recognized as this node.
                    details.setIsSelf(new Boolean(currentCCAddresses.contains(address)));
                    // Backups are probed only when the command asks for it, and they use the same
                    // lists, so a backup can land in unreachable or notCCSGs instead. When a
                    // backup is found, it is added before its primary.
                    if(details.getBackupAddress() != null && cmd.isAddBackupsSeparately()){
                        //add the backup as a neighbor on the list.
                        Neighbor backup =  getDetails(details.getBackupAddress(),membersOfAnotherNeighborhood,
                                                        notCCSGs,unreachable,
                                                        discoveryManager,deviceTypes);
                        if(backup != null){
                            foundMembers.add(backup);
                        }
                    }
                    foundMembers.add(details);
                }
            }catch(Exception e){
                // A failure for one address is logged and skipped so the rest are still probed;
                // that address may then appear in none of the lists.
                logger.warn(e.getMessage(),e);
            }
        } 
        
        NeighborsInfo neighborsInfo = new NeighborsInfo(foundMembers,membersOfAnotherNeighborhood,unreachable,notCCSGs);
        return new GetNeighborDetailsCommandResult(neighborsInfo);
    }
    
    /**
     * Returns a Neighbor only for a responding command center; otherwise it appends the address to
     * unreachable or notCCSGs and returns null. A null membersOfAnotherNeighborhood skips the
     * membership check.
     */
    private Neighbor getDetails(String address,
                                Collection<String> membersOfAnotherNeighborhood,
                                List<String> notCCSGs,List<String> unreachable,
                                CommandCenterDiscoveryManager discoveryManager,
                                Collection deviceTypes) 
                throws Exception{
                
        IpRange range;
        try{
            range = new IpRange(InetAddress.getByName(address));
        }catch(UnknownHostException e){
            unreachable.add(address); 
            return null;
        }
        
        DiscoveryParametersForCydavikDevices params = new DiscoveryParametersForCydavikDevices();
        
        // Discovery is limited to the single resolved host and the given appliance types, with
        // broadcast off; the type collection is copied into a new set.
        params.setApplianceTypes(new HashSet(deviceTypes));
        params.setRange(range);
        params.setBroadcast(false);
        params.setDiscoveryId(new Long(System.currentTimeMillis()));
        
        // Waits up to 15000 ms; a null answer means nothing responded, so the address falls
        // through to unreachable.
        DiscoveryAppliance appliance = discoveryManager.discoverAppliance(params,15000L,true);
        if(appliance instanceof DiscoveryCommandCenter){
            
            DiscoveryCommandCenter cc = (DiscoveryCommandCenter)appliance;
            
            Neighbor details = new Neighbor();
            details.setAddress(address);
            details.setShortName(cc.getName());
            details.setVersion(cc.getVersion());
            details.setIsActive(Boolean.FALSE);
            details.setClusterState(cc.getCcMode());
            // A backup address is recorded only for a cluster primary that reports a public backup
            // IP, and it is stored in textual form.
            if("CLUSTER_MODE_PRIMARY".equals(cc.getCcMode())
                    && cc.getBackupEntryPoints() != null
                    && cc.getBackupEntryPoints().getPublicIp() != null){
                details.setBackupAddress(cc.getBackupEntryPoints().getPublicIp().getHostAddress());
            }
            
            // A non-empty neighborhood name means the command center already belongs to a
            // neighborhood; it is still returned as a Neighbor, but it is also listed and audited.
            if(membersOfAnotherNeighborhood != null 
                    && cc.getNeighborhoodName() != null 
                    && cc.getNeighborhoodName().length() > 0){
                //cc already member of a different neighborhood
            	membersOfAnotherNeighborhood.add(address);
                this.auditTrailLogger.info(MessageCode.NEIGHBOR_ALREADY_IN_ANOTHER_NEIGHBORHOOD, new Object[] { address });
            }
            return details;
        }else if(appliance != null){
            //address is not a CommandCenter
            notCCSGs.add(address); 
            return null;
        }
        
        unreachable.add(address); 
        return null;
    }
}
