/*
 * Copies element associations, location and contacts from a source node to a list of target nodes
 * in one user transaction. The first key in the command's list is the source, and the loop walks
 * the whole list, source included. Nodes the caller has no control permission on are recorded as
 * failed and skipped rather than aborting the run. Update events for every copied node are sent
 * only after the loop; then the transaction commits and a summary is logged. The result carries
 * the names of copied and failed nodes.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.BulkCopyNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.BulkCopyNodeCommandResult;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeElementsEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

public class BulkCopyNodeCommandExecutor extends AbstractCommandExecutor {
	/**
	 * serial version id for BulkCopyNodeCommandExecutor
	 */
	private static final long serialVersionUID = 0L;

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		CategoryManager categoryManager = BeanHelper.getCategoryManager();
		NodeManager nodeManager = BeanHelper.getNodeManager();
		NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();
		
		BulkCopyNodeCommand bulkCopyNodeCommand  = (BulkCopyNodeCommand) cmd;
		//Get the nodePKs from command. It contains source node as the first element.
		ArrayList<NodePK> nodePKs = bulkCopyNodeCommand.getNodePKs();
		
		// These three flags choose what is copied, and each is applied separately to every
		// permitted node in the loop below.
		boolean isCopyAssociations = bulkCopyNodeCommand.isCopyNodeAssociations();
		boolean isCopyLocation = bulkCopyNodeCommand.isCopyNodeLocation();
		boolean isCopyContacts = bulkCopyNodeCommand.isCopyNodeContacts();
		LocationContactsDetails locationContactsDetails = bulkCopyNodeCommand.getLocationContactsDetails();
		Collection elements = bulkCopyNodeCommand.getElements();
		List copiedNodesNames = new ArrayList();
		List failedNodesNames = new ArrayList();
		
		List updatedNodePKs = new ArrayList();
		try {
			ctx.getEJBSessionContext().getUserTransaction().begin();
			
			NodePK curNodePK = null;
			Node curNode = null;
			
			// The source is read first so its name can go into every audit entry. An empty list
			// makes get(0) throw, which the catch rolls back and rethrows.
			NodePK nodePK = nodePKs.get(0);
			Node node = nodeManager.getNode(ctx, nodePK);
			
			Iterator<NodePK> nodesIterator = nodePKs.iterator();
			while(nodesIterator.hasNext()) {
				curNodePK = nodesIterator.next();
				curNode = nodeManager.getNode(ctx, curNodePK);
			    
			    // Did the user remove our own permission?            
			    if (!securityManager.isUserHavingControlPermissionOnNode(ctx.getLoggedUserName(), (NodePK)curNode.getPrimaryKey()) ) {
			    	failedNodesNames.add(curNode.getName());
			    	continue;
			    }
			    
			    // Elements are written only when associations are requested and the command
			    // supplies a collection; both trailing flags are passed as false.
			    if( isCopyAssociations && elements != null )
			        categoryManager.setAllNodeElements(getContext(), curNodePK, elements, false, false);
			    
			    // Location and contacts together use the single combined update; with only one
			    // flag set, only that part is updated; with null details nothing is written. For
			    // example, location on and contacts off calls updateLocation.
			    if( isCopyLocation && isCopyContacts && locationContactsDetails != null )
			        nodeManager.updateLocationContacts(curNodePK.getId(), null, locationContactsDetails);
			    else if( isCopyLocation && locationContactsDetails != null )
			        nodeManager.updateLocation(curNodePK.getId(), null, locationContactsDetails);
			    else if( isCopyContacts && locationContactsDetails != null )
			        nodeManager.updateContacts(curNodePK.getId(), null, locationContactsDetails);
			    
			    copiedNodesNames.add(curNode.getName());
			    
			    // Store the list of nodes that were updated for sending events later on
			    updatedNodePKs.add(curNodePK);
			    
			    // The source also passes through the loop, so it counts as copied, but it gets no
			    // audit entry for being copied onto itself. For example, keys [S, A, B] with no
			    // permission on B give copied [S, A], failed [B] and one audit entry, S to A.
			    if (!curNodePK.equals(nodePK))
					auditTrailLogger.info( MessageCode.NODE_BULK_COPIED, new String[] { node.getName(), curNode.getName() } );
			}
			
			NodePK updatedNodePK = null;
			// Loop through all updated node pks and send out events
			for (Iterator it = updatedNodePKs.iterator(); it.hasNext(); ) {
				updatedNodePK = (NodePK)it.next();
				sendEvent( new UpdateNodeElementsEvent(updatedNodePK, elements) );
			}
			
			ctx.getEJBSessionContext().getUserTransaction().commit();
		    // Logging runs after commit, so the messages describe changes already saved. Each list
		    // is logged only when it is non-empty.
		    if ( logger.isEnabledFor(Level.INFO) ) {
		        if (!copiedNodesNames.isEmpty()) {
		            logger.info( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.NodeManagerBean.LOG_NODE_BULK_COPY_SUCCESS",
		                        new String[] { StringUtil.convertListToString(copiedNodesNames) } ) );
		        }
		        if (!failedNodesNames.isEmpty()) {
		            logger.info( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.node.NodeManagerBean.LOG_NODE_BULK_COPY_FAILED",
		                        new String[] {  StringUtil.convertListToString(failedNodesNames) } ) );
		        }
		    }		
		} catch (Exception e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}

		return new BulkCopyNodeCommandResult(copiedNodesNames, failedNodesNames);
	}

}
