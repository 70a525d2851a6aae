/*
 * Upgrades one appliance's firmware inside a user transaction and reports the outcome as
 * device-changed messages on a JMS topic. executeImpl marks the appliance as busy with an upgrade
 * in a shared operations register, loads the appliance and firmware, and checks compatibility. It
 * then proceeds, asks the user through askVersionQuestion, or rejects. The upgrade and the
 * optional reset share one transaction, so a failed reset rolls back the upgrade too. The flags
 * upgraded, supported and shouldSendTrap are read again in the catch and finally blocks to pick
 * which single final result message sendFirmwareSNMPMessage sends on each path.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManagerLocal;
import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocal;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.UpgradeApplianceFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.UpgradeApplianceEvent;
import com.cydavik.cc.bl.event.objects.snmp.DeviceChangedEventMsg;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.firmware.AutoRestartableFirmware;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import javax.jms.DeliveryMode;

public class UpgradeApplianceFirmwareCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = -7030753535247919344L;

    @Override
    public CommandResult executeImpl(final Command cmd) throws Exception {
        final UpgradeApplianceFirmwareCommand uafCmd = (UpgradeApplianceFirmwareCommand) cmd;
        final FirmwarePK firmwarePk = uafCmd.getFirmwarePk();
        final AppliancePK appliancePk = uafCmd.getAppliancePk();
        
        boolean upgraded = false;
        boolean supported = true;
        boolean shouldSendTrap = false;
        String type = null;
        Appliance appliance = null;
        Firmware firmware = null;
        final ApplianceOperationsRegister operationsRegister = ApplianceOperationsRegister.getInstance();        
        // Registered before the try so that the finally block completes it on every exit,
        // including a failed appliance lookup.
        operationsRegister.registerApplianceOperation(appliancePk, ApplianceOperationsRegister.OPERATION_UPGRADE);
        
        try {
            final ApplianceManagerLocal applianceManager = BeanHelper.getApplianceManagerHome().create();
            
            try {
                // A missing appliance is rethrown with a localized message; appliance stays null,
                // so neither the catch nor the finally block sends a result message for it.
                appliance = applianceManager.getAppliance(ctx, appliancePk);
            } catch (ApplianceNotFoundException e) {
                throw new ApplianceNotFoundException(
                    CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor" +
                            ".impl.appliance.UpgradeApplianceFirmwareCommandExecutor.MISSING_DEVICE_FOR_UPGRADE"), e);
            }
            
            try {
                // JTA transaction timeouts are given in seconds, so this allows up to 1500 seconds
                // (25 minutes); it must be set before begin() to apply to this transaction.
                ctx.getEJBSessionContext().getUserTransaction().setTransactionTimeout(1500);
                ctx.getEJBSessionContext().getUserTransaction().begin();
                
                final FirmwareManagerLocal firmwareManager = BeanHelper.getFirmwareManagerHome().create();
                firmware = firmwareManager.findFirmwareByPK(ctx, firmwarePk);
                
                // supported is assigned only here; if the firmware lookup throws first it stays
                // true, and the outer catch reports the failure instead of the finally block.
                supported = applianceManager.isUpgradeSupported(getContext(), appliance, firmware.getVersion());
                // From here on, an incompatible upgrade gets its result message from the finally
                // block; the flag is cleared again when the user declines or has to be asked.
                shouldSendTrap = true;
                ApplianceTypePK typeKey = appliance.getApplianceTypeKey();
                type = applianceManager.getApplianceType(typeKey).getName();

                if (!supported) {
                    // Without asking, an incompatible version is upgraded anyway; with asking, a
                    // stored yes answer lets it continue, a no answer throws below, and a missing
                    // answer makes askVersionQuestion throw.
                    if (!uafCmd.shouldAskUser() || askVersionQuestion()) {
                        sendFirmwareSNMPMessage(appliance, type, "FirmwareIncompatibleUpgrade", firmware.getVersion(), null);
                    } else {
                        shouldSendTrap = false;
                        throw new ApplianceManagerException(CommandCenterCoreMessages 
                                .getString("UpgradeApplianceFirmwareCommandExecutor.INCOMPATIBLE_UPGRADE_VERSION_REJECT"));
                    }
                }
                
                // Upgrade and reset both run in the open transaction, so an exception in either
                // reaches the inner catch and rolls both back.
                firmwareManager.upgradeFirmwareAppliance(getContext(), firmwarePk, appliance);
                // Firmware that restarts the device on its own skips the reset even when the
                // command asks for a restart.
                if (!(firmware instanceof AutoRestartableFirmware)) {
                    //if restart after upgrade is needed
                    if(uafCmd.restartAfterUpgrade()) {
                        applianceManager.resetAppliance(getContext(), appliancePk);
                    }
                }
                
                ctx.getEJBSessionContext().getUserTransaction().commit();
                // Set only after commit, so the finally block reports Success for an incompatible
                // upgrade only when the transaction actually committed.
                upgraded = true;
                if(supported){
                    // Incompatible upgrades get their result from the finally block instead, so
                    // only supported ones report success here.
                    sendFirmwareSNMPMessage(appliance, type, "FirmwareUpgraded", firmware == null ? null : firmware.getVersion(), "Success");
                }
            } catch (Exception exception) {
                // Any failure inside the transaction, including the user-input request, is rolled
                // back before it reaches the outer catch.
                ctx.getEJBSessionContext().getUserTransaction().rollback();
                throw exception;
            }
            
        } catch (Exception ex) {
            // A pending user question is not an upgrade result, so the final message for the
            // incompatible path is suppressed.
            if(ex instanceof ApplicationException
                    && ((ApplicationException)ex).getNestedThrowable() instanceof UserInputRequiredException){
                shouldSendTrap = false;
            }
            // For incompatible upgrades the finally block sends the failure; sending it here as
            // well would report it twice.
            if (supported) {
                if (appliance != null) {
                    sendFirmwareSNMPMessage(appliance, type, "FirmwareUpgraded", firmware == null ? null : firmware.getVersion(), "Failed");
                }
            } 
            throw ex;
        } finally {
            operationsRegister.completeApplianceOperation(appliancePk, ApplianceOperationsRegister.OPERATION_UPGRADE);
            if(shouldSendTrap && appliance != null && !supported){
                String success = upgraded? "Success" : "Failed";
                sendFirmwareSNMPMessage(appliance, type, "FirmwareUpgraded", firmware == null ? null : firmware.getVersion(), success);
            }
        }
        
        // Reached only when no exception escaped, so the event and the audit entry record
        // successful upgrades only.
        sendEvent(new UpgradeApplianceEvent(appliancePk));

        auditTrailLogger.info(MessageCode.DEVICE_UPGRADE, new Object []{appliance.getName()});
        return new SuccessCommandResult();
    }

    /**
     * @return true if required to upgrade incompatible version
     * @throws ApplianceManagerException 
     */
    private boolean askVersionQuestion() throws ApplianceManagerException {
        // The response is looked up under the same key that the request below uses, so once an
        // answer is stored for that key this branch reads it instead of asking again.
        QuestionUserInputResponse versionCheck 
            = (QuestionUserInputResponse)ctx.findUserInputResponse("RDMApplianceManagementPlugin.versionCheck");
        if(versionCheck != null){
            String[] answers = versionCheck.getAnswers();
            // Only the first answer counts, compared case-insensitively with the localized yes
            // text; any other answer, or a null array, means no.
            if(answers != null
                && CommandCenterCoreMessages
                .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES")
                .equalsIgnoreCase(answers[0])){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            String question = CommandCenterCoreMessages
                .getString("UpgradeApplianceFirmwareCommandExecutor.INCOMPATIBLE_UPGRADE_VERSION_QUESTION");
            String yes = CommandCenterCoreMessages
                .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES");
            String no = CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_NO");
            DefaultQuestionUserInputRequest req 
                = new DefaultQuestionUserInputRequest("RDMApplianceManagementPlugin.versionCheck", 
                        question, new String[]{yes, no}, false);
            // Throws instead of returning so the upgrade stops here; the nested
            // UserInputRequiredException carries the yes/no request, and the transaction opened in
            // executeImpl is rolled back on the way out.
            throw new ApplianceManagerException(new UserInputRequiredException(req));
        }
    }

    /**
     * Sends firmware upgrade SNMP message
     * @param device device to upgrade
     * @param deviceClass device class
     * @param action param of message
     * @param version version of firmware
     * @param result result of upgrade
     */
    private void sendFirmwareSNMPMessage(Appliance device,
            String deviceClass, String action, String version, String result) {
        DeviceChangedEventMsg msg = new DeviceChangedEventMsg();
        msg.setAction(action);
        // The device must implement NetworkManageable; its IP address identifies it in the
        // message.
        msg.setIpAddress(((NetworkManageable)device).getIpAddress());
        msg.setResult(result);
        msg.setDeviceClass(deviceClass);
        // The same appliance type name fills both the device class and the appliance type.
        msg.setApplianceType(deviceClass);
        // With no version given, for example when the firmware record failed to load, the
        // appliance's current firmware version is reported.
        msg.setVersion(version == null? device.getFirmwareVersion() : version);
        msg.setUser(ctx.getLoggedUserName());
        msg.setTimestamp(System.currentTimeMillis());
        CCTextMessage tMsg = new CCTextMessage();
        // Ties the JMS message to the event's own message ID.
        tMsg.setCorrelationID(msg.getMessageID());
        tMsg.setText(msg.getMessage());
        // Persistent delivery makes the JMS provider keep the message across a broker restart.
        tMsg.setDeliveryMode(DeliveryMode.PERSISTENT);
        tMsg.setTopic("SystemTopic");
        try{
            JMSSender sender = BeanHelper.getJMSSender();
            sender.sendMessageLocal(tMsg);
        }
        catch (Exception e) {
            // Send failures are only logged, so a reporting problem never turns a committed
            // upgrade into a failure or hides the exception being rethrown.
            logger.warn(e);
        }
    }

}
