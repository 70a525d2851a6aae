/*
 * Adds an appliance as one cancellable, asynchronous command together with its notes, port
 * interfaces, location and contacts, and category elements. executeImpl works inside a user
 * transaction in this order: duplicate-IP check, firmware version check, addApplianceStart,
 * permission check, port and node setup, element assignment, then addApplianceFinish and commit.
 * When the firmware is unsupported, askVersionQuestion either reuses an earlier yes/no answer or
 * suspends the command by throwing a question request. Cancellation is checked between phases
 * until setExecutionCannotBeCanceled, just before the finish step. sendBadFirmwareSNMPMessage
 * publishes device-changed messages for unsupported firmware: once when the user accepts, and
 * again from finally with the outcome. Failures roll back; cancellations and
 * ApplianceManagerExceptions are rethrown, and other exceptions are wrapped.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.StartManagementStatus;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.OperationCanceledException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.AddApplianceWithElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.AddApplianceWithElementsCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.snmp.DeviceChangedEventMsg;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class AddApplianceWithElementsCommandExecutor extends AsynchronousCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		AddApplianceWithElementsCommand addApplianceCommand = (AddApplianceWithElementsCommand) cmd;
		
		Appliance appliance = addApplianceCommand.getAppliance();
		// Checked before begin(), so a null appliance fails without any transaction work.
		if (appliance == null){			//make sure the user has specified an appliance
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceCommandExecutor.EXCEPTION_UNABLE_ADD_NULL_APPLIANCE"));
		}
		
		// These flags are read in finally. added becomes true only at the end of the try,
		// supported turns false only when the version check says so, and shouldSendTrap gates the
		// closing firmware message.
		boolean added = false, supported = true;
		boolean shouldSendTrap = false;
		String applianceType = null, version = null;
		AppliancePK pk = null;
		Object status = null;
		try{
			// use the begin() from UserTransaction
			ctx.getEJBSessionContext().getUserTransaction().begin();
	
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			ApplicationManager applicationManager = BeanHelper.getApplicationManager();
			CategoryManager categoryManager = BeanHelper.getCategoryManager();
			ApplianceSecurityManager applianceSecurityManager = BeanHelper.getApplianceSecurityManager();
			NodeManager nodeManager = BeanHelper.getNodeManager();
			
			// Check for the given IP address already exists or not if so return with a validation message
			if( appliance instanceof NetworkManageable && ((NetworkManageable)appliance).getIpAddress() != null && 
					applianceManager.checkIPAddressAlreadyExists(ctx, ((NetworkManageable)appliance).getIpAddress()) ) {
				String address = null;
				try {
					address = InetAddress.getByName(((NetworkManageable)appliance).getIpAddress()).getHostAddress();
				} catch (UnknownHostException e) {
					address =((NetworkManageable)appliance).getIpAddress();
				}
				if( appliance instanceof DominionPX ) {
					throw new ApplianceManagerException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_DOMINION_PX_IP", new String[] { ((DominionPX)appliance).getName(), address }));
				} else {
					throw new ApplianceManagerException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_ADD_APPLIANCE_IP", new String[] { address }));
				}
			}

			try {
				// shouldSendTrap is set only once the check actually ran; a device type that
				// cannot be checked throws UnsupportedDeviceOperationException, is treated as
				// supported, and leaves shouldSendTrap false.
				supported = applianceManager.isVersionSupported(getContext(), appliance, true);
				shouldSendTrap = true;
			} catch (UnsupportedDeviceOperationException ex) {
				supported = true;
			}
			
			if( supported == false ) {
				try {
					// The firmware version is taken from the DI_VERSION entry; if the device
					// cannot report info, version stays null and sendBadFirmwareSNMPMessage falls
					// back to the appliance's stored firmware version.
					Map applInfo = applianceManager.getApplianceInfo(appliance);
					if( applInfo != null ) {
						version = (String)applInfo.get("DI_VERSION");
					}
				}
				catch (UnsupportedDeviceOperationException exp) { }
				
				// On the first pass without a stored answer, askVersionQuestion throws instead of
				// returning; after a yes answer, an incompatible-add message with no result is
				// sent and the add continues.
				if( askVersionQuestion() ) {
					ApplianceTypePK applTypePK = appliance.getApplianceTypeKey();
					applianceType = applianceManager.getApplianceType(applTypePK).getName();
					sendBadFirmwareSNMPMessage(appliance, applianceType, "FirmwareIncompatibleAdd", version, null);
				}
				else {
					// A no answer clears shouldSendTrap before throwing, so finally sends no
					// second message for a rejected device.
					shouldSendTrap = false;
					throw new ApplianceManagerException(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.INCOMPATIBLE_VERSION_REJECT") );
				}
			}
			
			// A cancellation requested so far stops the command here, before addApplianceStart
			// creates anything.
			ctx.stopIfExecutionIsCanceled();
			
			pk = applianceManager.addApplianceStart(getContext(), appliance);
			
			if( addApplianceCommand.getLstNotes() != null ) {
				// Notes are attached by the new appliance's id, with no node given.
				nodeManager.addNotes(getContext(), addApplianceCommand.getLstNotes(), null, pk.getId());
			}
			
			ctx.stopIfExecutionIsCanceled();
			
			applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
			
			if( !applianceSecurityManager.hasUserHavePermissionOnAppliance(getContext(), new UserPK(getLoggedUserName()), pk, PolicyPriority.CONTROL, new Date()) ) {
				throw new PermissionOnApplianceDeniedException(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_ADD"));
			}
			
			// Each enabled port gets a node interface named after the port; each disabled port's
			// key is collected for the optional bulk enable below.
			List<Port> ports = null;
			ports = new ArrayList<Port>(applianceManager.getAppliancePorts(pk));
			List portsPKs = new ArrayList(ports.size());
			for(Iterator<Port> it=ports.iterator(); it.hasNext();) {
				Port port = it.next();
				if(Boolean.TRUE.equals(port.getIsEnabled())) { 
					// create interfaces (node contacts) for all enabled ports
					nodeManager.assignPortToNode(port, port.getPortName(), true);
				} else {
					portsPKs.add(port.getPrimaryKey());  // collect the disabled ports
				}
			}
			
			// Runs only when the command asks to configure all ports and at least one port was
			// disabled; the disabled ports are enabled against all application mappings, then the
			// node security cache is refreshed.
			if( addApplianceCommand.shouldConfigureAllPorts() && portsPKs!=null && portsPKs.size() != 0 ) {
				applianceManager.enablePorts(ctx, applicationManager.findAllApplicationMappings(ctx), portsPKs, false, true, true);
				BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
			}
			
			if( addApplianceCommand.getLocationContactsDetails() != null ) {
				// Details are applied to the appliance itself; with copy enabled, every node of
				// the appliance receives the same details.
				nodeManager.updateLocationContacts(null, pk.getId(), addApplianceCommand.getLocationContactsDetails());
				
				if(appliance.getCopyLocationAndContacts()){
					Collection<Node> nodesForUpdate = nodeManager.getApplianceNodes(ctx, pk);
					for(Iterator<Node> iterNodes = nodesForUpdate.iterator(); iterNodes.hasNext();){
						Node nodeForUpdate = iterNodes.next();
						nodeManager.updateLocationContacts(((NodePK) nodeForUpdate.getPrimaryKey()).getId(), null, addApplianceCommand.getLocationContactsDetails());
						
					}
				}
			}
			
			// Null or empty element collections are skipped; elements are added before the default
			// selection is set.
			if( addApplianceCommand.getElements() !=null && addApplianceCommand.getElements().size() > 0 ) {
				categoryManager.addApplianceElements(getContext(), pk, addApplianceCommand.getElements(), false, false);
			}
			
			if( addApplianceCommand.getSelElements()!=null && addApplianceCommand.getSelElements().size() > 0 ) {
				categoryManager.setDefaultApplianceElements(getContext(), pk, addApplianceCommand.getSelElements(), false, false);
			}
			
			applianceManager.createPowerControlInterfacesForChildOutlets(getContext(), pk);
			
			// This second refresh comes after all the node, port and element changes made above.
			applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
			
			ctx.stopIfExecutionIsCanceled();
			// From here on the command can no longer be cancelled, so finish and commit run to
			// completion.
			ctx.setExecutionCannotBeCanceled();
			status = applianceManager.addApplianceFinish(ctx, pk);
			ctx.getEJBSessionContext().getUserTransaction().commit();
			
			// setup a synchronization process
				BeanHelper.getCCMonitorExportObject().scheduleSynchronizationForAppliance(pk, (System.currentTimeMillis() + 1000L * 5),
						true);

			// PowerIQ appliances get no DEVICE_ADDED audit entry.
			if( appliance != null && !(appliance instanceof PowerIQ) ) {
				auditTrailLogger.info(MessageCode.DEVICE_ADDED, new String[] { appliance.getName() });
			}
			
			// Set only after commit, scheduling and auditing have all succeeded; finally then
			// reports Success.
			added = true;
		} catch (OperationCanceledException e) {
			// A cancellation is rolled back and rethrown unchanged, with no firmware message.
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			shouldSendTrap = false;
			throw e;
		} catch (ApplianceManagerException e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			// An SSL handshake failure is replaced by a message saying AES-256 is unsupported; the
			// original exception is not attached to the new one.
			if(e.getNestedThrowable() instanceof SSLHandshakeException){
				throw new ApplianceManagerException(
						CommandCenterCoreMessages.getString(AddApplianceWithElementsCommandExecutor.class.getName() + ".EXCEPTION_AES_256_NOT_SUPPORTED"));
			}
			// A nested UserInputRequiredException means the yes/no question is pending rather than
			// a failure, so finally must not report Failed.
			if( e instanceof ApplicationException && ((ApplicationException)e).getNestedThrowable() instanceof UserInputRequiredException ) {
				//means that question with yes/no is asked
				shouldSendTrap = false;
			}
			
			throw e;
		} catch (Exception e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			// Any other exception is rolled back and rethrown wrapped in an
			// ApplianceManagerException.
			throw new ApplianceManagerException(e);
		} finally {
			// Runs on both success and failure, but only when the firmware was unsupported and
			// shouldSendTrap is still set. For example, a user who answered yes and then lacked
			// CONTROL permission produces a Failed message.
			if( shouldSendTrap && appliance!=null && supported == false ) {
				String addStatus = ( added == true ) ? "Success" : "Failed";
				sendBadFirmwareSNMPMessage(appliance, applianceType, "FirmwareAdded", version, addStatus);
			}
		}
		
		// Defaults to true, unlike AddApplianceCommandExecutor; only a StartManagementStatus
		// reporting a restart marks the appliance unavailable.
		boolean applianceAvailable = true;
		if( status instanceof StartManagementStatus ) {
			applianceAvailable = !((StartManagementStatus)status).isDeviceRestarted();
		}
		
		sendEvent(new AddApplianceEvent(pk, applianceAvailable));
		
		// The result carries the new appliance key so the caller can refer to it.
		return (new AddApplianceWithElementsCommandResult(pk));
	}
	
	/**
	 * Casts the appliance to NetworkManageable, so callers must pass one; send errors are only
	 * logged, so the add's outcome is unaffected.
	 */
	private void sendBadFirmwareSNMPMessage(Appliance appliance, String applianceType, String action, String version, String result) {
		DeviceChangedEventMsg deviceChangedEventMsg = new DeviceChangedEventMsg();
		deviceChangedEventMsg.setAction(action);
		deviceChangedEventMsg.setIpAddress(((NetworkManageable)appliance).getIpAddress());
		deviceChangedEventMsg.setResult(result);
		deviceChangedEventMsg.setDeviceClass(applianceType);
		deviceChangedEventMsg.setApplianceType(applianceType);											
		deviceChangedEventMsg.setVersion(version == null ? appliance.getFirmwareVersion() : version);
		deviceChangedEventMsg.setUser(ctx.getLoggedUserName());
		deviceChangedEventMsg.setTimestamp(System.currentTimeMillis());					
		
		CCTextMessage tMsg = new CCTextMessage();
		// The correlation ID ties the text message to the event's own message ID.
		tMsg.setCorrelationID(deviceChangedEventMsg.getMessageID());

		tMsg.setText(deviceChangedEventMsg.getMessage());
		tMsg.setDeliveryMode(2);
		tMsg.setTopic("SystemTopic");
		try {
			JMSSender jmsSender = BeanHelper.getJMSSender();
			jmsSender.sendMessageLocal(tMsg);
		} catch (Exception ex) {
			logger.warn(ex);
		}
	}
	
	/**
	 * Looks up an earlier answer stored under the same key the question is raised with, so that a
	 * re-run of the command finds it. It returns true only when the first answer equals the
	 * localized yes, ignoring case; null answers give false. With no stored answer, it throws an
	 * exception wrapping a yes/no question request.
	 */
	private boolean askVersionQuestion() throws ApplianceManagerException {
		QuestionUserInputResponse versionCheck = (QuestionUserInputResponse)ctx.findUserInputResponse("RDMApplianceManagementPlugin.versionCheck");
		if(versionCheck != null) {
			boolean versionOK = false;
			String[] versionCheckAnswers = versionCheck.getAnswers();
			if( versionCheckAnswers != null && CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES").equalsIgnoreCase(versionCheckAnswers[0])) {
				versionOK = true;
			}
			return versionOK;
		} else {
			String question = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.INCOMPATIBLE_VERSION_QUESTION");
			String yes = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES");
			String no = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_NO");
			DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest("RDMApplianceManagementPlugin.versionCheck",	question, new String[]{yes,no}, false);
			throw new ApplianceManagerException(new UserInputRequiredException(req));
		}
	}
}
