/*
 * Joins this node to a cluster as the backup. It records its strategy name, points outgoing sends
 * at the primary's addresses and announces itself, then polls the primary until a ready message
 * arrives on another thread or the retries run out. initFromDB blocks in a wait on this object;
 * messageCome, on a PrimaryReadyMessage, installs JoinedBackupNodeStrategy, sets breakWaiting and
 * notifies to release that wait. On failure the node falls back to standalone state, touches the
 * leave-cluster file and sends mail. Unless the join announcement itself failed, it also tells the
 * primary asynchronously that it cannot start as backup.
 */
package com.cydavik.cc.bl.clustering.strategy.impl;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.db.DBAccess;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.GetPrimaryStatusMessage;
import com.cydavik.cc.bl.clustering.message.impl.JoiningBackupIsUpNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.NodeCannotStartAsBackupMessage;
import com.cydavik.cc.bl.clustering.message.impl.PrimaryReadyMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorSendingClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetPrimaryStatusClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.SuccessfullClusteringResult;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.strategy.AbstractNodeStrategy;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JoiningBakupNodeStrategy extends AbstractNodeStrategy{

	/**
	 * Set by messageCome once the primary reports ready; the polling loop in initFromDB checks it
	 * to stop waiting.
	 */
	private boolean breakWaiting;
	
	public JoiningBakupNodeStrategy(ClusterContext ctx) {
		super(ctx);
	}

	public void initFromDB() {
        touchFile( getProperty("cluster.status.strategy"), new String[]{"NAME"}, new String[]{getStrategyName()});
		DBAccess dbAccess = ctx.getDbAccess();
		NetworkConfiguration networkConfiguration = ctx.getDbAccess().getNetworkConfiguration();
		String strPrimaryNodePrivateIp = dbAccess.getConfigValue("cluster.remote.private.ip");
		String strPrimaryNodePublicIp = dbAccess.getConfigValue("cluster.remote.public.ip");
		dbAccess.getConfigValue("cluster.name");
		String strNetworkMode = (networkConfiguration != null) ? networkConfiguration.getMode() : null;
		// Joining proceeds only in "primary" network mode; any other mode, or a missing network
		// configuration, goes standalone in the else branch.
		if (strNetworkMode != null && strNetworkMode.equals("primary")) {
			// With a non-blank private IP, both addresses become targets, private first; otherwise
			// only the public IP is used, which may itself be null.
			if(strPrimaryNodePrivateIp != null && strPrimaryNodePrivateIp.trim().length()!= 0){
				ctx.getNetworkAccess().setSendTo(new String[] {strPrimaryNodePrivateIp, strPrimaryNodePublicIp});
			}else{
				ctx.getNetworkAccess().setSendTo(new String[] {strPrimaryNodePublicIp});
			}
	
			// Cleared only when the join announcement did not succeed, so that the catch block
			// then skips sending NodeCannotStartAsBackupMessage.
			boolean shouldNotifyPrimaryOnFailure = true;
			try {
				ctx.enableDatabasePortToIP(true, strPrimaryNodePublicIp);
	
				ClusteringMessage clusteringMessage = new JoiningBackupIsUpNodeClusteringMessage(ctx.getNetworkAccess().getEntryPoints());
	
				ClusteringResult clusteringResult = null;
				
				// Sends at most three times; only ErrorSendingClusteringResult triggers a retry,
				// and any other result ends the loop.
				for(int i = 0; i < 3; i++){
					clusteringResult = ctx.getNetworkAccess().sendMessage(clusteringMessage); 
					if (clusteringResult instanceof ErrorSendingClusteringResult) {
				        continue;
					}
					break;
				}
	
				if(clusteringResult instanceof SuccessfullClusteringResult){
					debugMessage("Waiting for PrimaryReadyMessage...");
					int i = 0;
					int retryCount = ctx.getClusterPingParameters().getRecoveryRCount();
					long longWaitInterval = ctx.getClusterPingParameters().getPingInterval();
					long shortWaitInterval = 5000;
					GetPrimaryStatusMessage getPrimaryStatusMessage = new GetPrimaryStatusMessage();
					// Allows retryCount + 1 polls; the first waits 5000 ms and later ones wait the
					// ping interval. With retryCount 2 there are three polls, unless a
					// CHANGING_DATASOURCE reply resets i to 0. That reset restarts the count and
					// brings back the short first wait, so the loop can run on for as long as the
					// primary keeps changing.
					while(i < retryCount + 1 && !breakWaiting) {
						synchronized (this) {
							// wait releases this object's monitor, so the notify in messageCome
							// can wake the thread before the interval ends.
							wait(i != 0 ? longWaitInterval : shortWaitInterval);
						}
						// Returns without touching status, because messageCome has already
						// installed and initialised the next strategy.
						if (breakWaiting) {
							return;
						}
						debugMessage("Requesting primary status");
						ClusteringResult resultFromPrimaryNode = ctx.getNetworkAccess().sendMessage(getPrimaryStatusMessage);
						if (resultFromPrimaryNode instanceof GetPrimaryStatusClusteringResult) {
							GetPrimaryStatusClusteringResult getPrimaryStateResult = (GetPrimaryStatusClusteringResult)resultFromPrimaryNode;
							// primary still changing state: restart the retry count
							if (getPrimaryStateResult.getState() == GetPrimaryStatusClusteringResult.PRIMARY_STATE_CHANGING_DATASOURCE) {
								i = 0;
								debugMessage("Still changing, continue waiting...");
								continue;
							}
						}
						i++;
					}
					// Reaching this point without breakWaiting means the polls ran out; the
					// exception sends control to the standalone fallback in the catch block.
					if (!breakWaiting) {
						throw new Exception("Primary node did not initialize properly in time, switching to STANDALONE");
					} 
				} else {
					shouldNotifyPrimaryOnFailure = false;
					// Carries the text of the last send result into the same standalone fallback.
					throw new IOException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_SOME_ERROR", new String[]{clusteringResult.toString()}));
				}
			} catch (Exception e) {
	            // Any exception, including an interrupted wait or a failure enabling the database
	            // port, lands here and switches this node to standalone.
	            touchFile( getProperty("script.monitorcc.leave.cluster"), new String[0], new String[0]);
				debugMessage(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_ERROR"), e);
				status = new ClusterState("CLUSTER_MODE_STANDALONE", null, true);
				ctx.sendMail(	CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.TITLE_CLUSTERING_PROBLEM"), 
						CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_MSG_EX_STANDALONE_CANNOT_START_AS_BACKUP", new String[]{strPrimaryNodePublicIp}));
				if(!shouldNotifyPrimaryOnFailure){
					return;
				}
				
				ClusteringMessage clusteringMessage = new NodeCannotStartAsBackupMessage(ctx.getNetworkAccess().getEntryPoints());
				ctx.getNetworkAccess().sendMessageAsync(clusteringMessage);
				
			}
		}else{
			errorMessage("Current CC is in IP Isolation network mode.");
            touchFile( getProperty("script.monitorcc.leave.cluster"), new String[0], new String[0]);
            status = new ClusterState("CLUSTER_MODE_STANDALONE", null, true);
            ctx.sendMail( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.TITLE_CLUSTERING_PROBLEM"),
                          CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_MSG_EX_STANDALONE_CANNOT_START_AS_BACKUP", new String[]{strPrimaryNodePublicIp}));
        }
	}
	
	@Override
	public ClusteringResult messageCome(ClusteringMessage message, String comesFrom) {
		// The new strategy is installed and initialised before breakWaiting is set and notify is
		// called, so the waiting thread sees the switch already done when it wakes. Other messages
		// go to the base handling.
		if (message instanceof PrimaryReadyMessage) {
			debugMessage("Primary ready received");
			NodeStrategy newStrategy = new JoinedBackupNodeStrategy(ctx);
			HashMap map = new HashMap();
			map.put("clusterName", ctx.getDbAccess().getConfigValue("cluster.name"));
			ctx.setStrategy(newStrategy);
			newStrategy.init(map);
			breakWaiting = true;
			synchronized (this) {
				this.notify();
			}

			return  new SuccessfullClusteringResult();			
		}
		
		return super.messageCome(message, comesFrom);
	}

    /**
     * Ignores mapParameters and runs the whole join sequence on the calling thread, blocking until
     * the primary is ready or the fallback runs.
     */
    public void init(Map mapParameters){
        initFromDB();
    }

    @Override
    public String getStrategyName() {
        return "joiningBackup";
    }

}
