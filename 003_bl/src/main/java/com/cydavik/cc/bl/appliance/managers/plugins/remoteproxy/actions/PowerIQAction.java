/*
 * Queries and switches power for IT devices behind a PowerIQ appliance through its SOAP services:
 * EDM looks devices up, PowerControl sends commands and Job tracks their progress. Each instance
 * binds one Axis stub per service on first use, at an endpoint built from the inherited protocol,
 * address and port, and sends the same username-token header on every call. A power change submits
 * a command, polls the job it creates and then checks the job's messages, reading the device's
 * power state instead if the job never completes. Each outcome goes to processPIQStatus, which
 * keeps a class-wide availability map and sends an event when an appliance goes up or down. A
 * static helper can also copy the appliance's TLS certificate chain into a trust store.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceAvailableEvent;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceUnavailableEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.RemoteProxyAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CCX509TrustManager;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.piq.webservices.PIQ_EDMService.Edm;
import com.cydavik.piq.webservices.PIQ_EDMService.EdmServiceLocator;
import com.cydavik.piq.webservices.PIQ_Job.Job;
import com.cydavik.piq.webservices.PIQ_Job.JobServiceLocator;
import com.cydavik.piq.webservices.PIQ_PowerControlService.PowerControl;
import com.cydavik.piq.webservices.PIQ_PowerControlService.PowerControlServiceLocator;
import com.cydavik.piq.webservices.WSSecurity.SecurityType;
import com.cydavik.piq.webservices.WSSecurity.UsernameTokenType;
import com.cydavik.piq.webservices.types.Device;
import com.cydavik.piq.webservices.types.EdmEntityList;
import com.cydavik.piq.webservices.types.EdmEntityNameType;
import com.cydavik.piq.webservices.types.EdmEntityPowerControl;
import com.cydavik.piq.webservices.types.EdmEntityPowerControlCommand;
import com.cydavik.piq.webservices.types.EdmEntityPowerControlResponse;
import com.cydavik.piq.webservices.types.FindEdmEntities;
import com.cydavik.piq.webservices.types.FindEdmEntitiesResponse;
import com.cydavik.piq.webservices.types.GetJob;
import com.cydavik.piq.webservices.types.GetJobMessages;
import com.cydavik.piq.webservices.types.GetJobMessagesResponse;
import com.cydavik.piq.webservices.types.GetJobResponse;
import com.cydavik.piq.webservices.types.JobMessage;
import com.cydavik.piq.webservices.types.JobMessageLevelType;
import com.cydavik.piq.webservices.types.Outlet;
import com.cydavik.piq.webservices.types.PowerStateType;
import com.cydavik.piq.webservices.types.Query;
import com.cydavik.piq.webservices.types.QueryConditionList;
import com.cydavik.piq.webservices.types.QueryConditionPredicateType;
import com.cydavik.piq.webservices.types.QueryConditionType;
import com.cydavik.piq.webservices.types.QueryConditionValueList;
import com.cydavik.piq.webservices.types.QueryOrderList;
import com.cydavik.piq.webservices.types.QueryOrderType;
import com.cydavik.piq.webservices.types.QueryOrderTypeDirection;
import com.cydavik.piq.webservices.types.QueryPageType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.axis.client.Stub;
import org.apache.log4j.Logger;

/*
 *
 * The action class to query and control the power state of IT devices via PowerIQ web services
 *
 */
public class PowerIQAction extends RemoteProxyApplianceAction {
	/**
	 * The three service stubs stay null until their init method runs; each init method returns
	 * early once its stub exists, so a binding is made at most once per instance.
	 */
	private PowerControl pcServiceStub;
	private Job jobServiceStub;
	private Edm edmServiceStub;
	
	private SecurityType securityHeader = null;
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	// save to indicate if a PIQ is up, availability events are sent when the state changes
	private static Map allPiqStatus = new Hashtable();
	
	/**
	 * The superclass constructor must run first because it supplies the username and password that
	 * the security header is built from.
	 */
	public PowerIQAction(RemoteProxyAppliance remoteProxy) throws ApplianceManagerException {
		super(remoteProxy);
		//username token security header passed with every WS call
		securityHeader = new SecurityType(new UsernameTokenType(username, password));
	}
	
	/**
	 * Binds the PowerControl stub to the PowerControlService path under the appliance's protocol,
	 * real IP address and port, and sets both the connection timeout and the call timeout to 15000
	 * ms (15 s).
	 */
	public void initPiqPCWS() throws Exception {
		// Once bound, the stub is reused, so later changes to protocol, address or port are not
		// picked up by this instance.
		if(pcServiceStub != null){return;}
		PowerControlServiceLocator serviceLocator = new PowerControlServiceLocator(); 
		String pcEndPointURL = protocol + "://"+ realIPAddress + ":" + port + "/api/PowerControlService/";
		pcServiceStub = serviceLocator.getsoap(new URL(pcEndPointURL));
		//set timeout
		((Stub)pcServiceStub)._setProperty("axis.connection.timeout", 15000);
		((Stub)pcServiceStub)._setProperty("axis.connection.timeout", 15000);
		((Stub)pcServiceStub).setTimeout(15000);
		if(logger.isDebugEnabled()){logger.debug("PowerIQAction.initPiqPCWS() binding to "+pcEndPointURL);}
	}

	/**
	 * Binds the Job stub to the JobService path in the same way; only the Axis connection timeout
	 * property is set here, not setTimeout.
	 */
	public void initPiqJobWS() throws Exception {
		if(jobServiceStub != null){return;}
		JobServiceLocator jserviceLocator = new JobServiceLocator(); 
		String jobEndPointURL = protocol + "://"+ realIPAddress + ":" + port + "/api/JobService/";
		jobServiceStub = jserviceLocator.getsoap(new URL(jobEndPointURL));
		//set timeout
		((Stub)jobServiceStub)._setProperty("axis.connection.timeout", 15000);
		if(logger.isDebugEnabled()){logger.debug("PowerIQAction.initPiqJobWS() binding to "+jobEndPointURL);}
	}

	/**
	 * Binds the EDM stub used for device lookups, with the same 15 s connection and call timeouts
	 * as the PowerControl stub.
	 */
	public void initPiqEdmWS() throws Exception {
		if(edmServiceStub != null){return;}
		EdmServiceLocator serviceLocator = new EdmServiceLocator(); 
		String edmEndPointURL = protocol + "://"+ realIPAddress + ":" + port + "/api/EdmService/";
		edmServiceStub = serviceLocator.getsoap(new URL(edmEndPointURL));
		//set timeout
		((Stub)edmServiceStub)._setProperty("axis.connection.timeout", 15000);
		((Stub)edmServiceStub)._setProperty("axis.connection.timeout", 15000);
		((Stub)edmServiceStub).setTimeout(15000);
		if(logger.isDebugEnabled()){logger.debug("PowerIQAction.initPiqEdmWS() binding to "+edmEndPointURL);}
	}
	
	/**
	 * Download the PIQ certificate chain into the server trust store
	 */
	public void downloadCertificate(){
		// Delegates to the static version with this appliance's real IP address, port and logger.
		downloadCertificate(realIPAddress, port, logger);
	}
	
	/**
	 * Opens a TLS socket to the host, completes the handshake, and adds each certificate the peer
	 * presents to a Java key store that is then written back to disk. A null logger is allowed;
	 * every log call checks for it first.
	 */
	public static void downloadCertificate(String serverHost, String  serverPort, Logger logger) {
		try {
			// Registers the SunJSSE provider and sets the URL handler package property before the
			// SSL context is created.
			Security.addProvider(Security.getProvider("SunJSSE"));
			System.setProperty("java.protocol.handler.pkgs","sun.net.www.protocol");

			//make SSLSocket and download certificate
			SSLContext ctx = SSLContext.getInstance("TLS");
	    	// The SSLContext is initialised with CCX509TrustManager as its only trust manager, so
	    	// the handshake is checked by that class rather than by the default trust store.
	    	ctx.init(null, new TrustManager[] {new CCX509TrustManager()}, new SecureRandom());
			SSLSocketFactory socketFactory = ctx.getSocketFactory();
			// The port arrives as a string; a value that is not numeric throws
			// NumberFormatException, which the outer catch only logs.
			javax.net.ssl.SSLSocket sslSocket = (javax.net.ssl.SSLSocket) socketFactory.createSocket(serverHost,  Integer.parseInt(serverPort));
	        sslSocket.startHandshake();

	        //edit cert store
	        String storeLocation = System.getProperty("javax.net.ssl.trustStore");
	        // The store path and its password come from the standard javax.net.ssl system
	        // properties, with fixed defaults used when either property is unset.
	        if(storeLocation == null) storeLocation = "/sg/jboss/server/cc/conf/PIQWSTrustStore";
	        String storePass = System.getProperty("javax.net.ssl.trustStorePassword");
	        if(storePass == null) storePass = "<TRUSTSTORE_PASSWORD>";
	        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
	        File keystore = new File(storeLocation);
	        // An existing store file is loaded with the password; if there is no file, load(null,
	        // ...) starts an empty store, which store() later creates on disk.
	        if(keystore.exists()) {
	        	FileInputStream fi = new FileInputStream(storeLocation);
				ks.load(fi, storePass.toCharArray());
				fi.close();
	        }else{
	        	ks.load(null, storePass.toCharArray());
	        }
	        // the certificate of a PowerIQ already stored is not replaced by the one presented now
	        if (ks.containsAlias("PIQ_" + serverHost + "_0")) {
	        	sslSocket.close();
	        	return;
	        }
			// set read timeout
			sslSocket.setSoTimeout(15000);
	        // The peer chain is read from the session set up by the handshake. Certificate i is
	        // saved under alias PIQ_<host>_<i>, so a three-certificate chain from host h becomes
	        // PIQ_h_0, PIQ_h_1 and PIQ_h_2.
	        Certificate[] serverCerts = sslSocket.getSession().getPeerCertificates();
	        for (int i = 0; i < serverCerts.length; i++) {
	        	X509Certificate cert = (X509Certificate) serverCerts[i];
				if(logger != null && logger.isDebugEnabled()) {logger.debug("PowerIQAction.downloadCertificate() save entry for PIQ_" + serverHost + "_" + i);}
				ks.setCertificateEntry("PIQ_" + serverHost + "_" + i, cert);
			}
	        //write the edited cert store back into the file.
	        FileOutputStream fo = new FileOutputStream(storeLocation);
			ks.store(fo, storePass.toCharArray());
			fo.close();
			sslSocket.close();
		} catch (Exception e) {
			// Any failure (handshake, file I/O or a bad password) is swallowed and logged only at
			// debug level, so callers receive no sign that the download failed.
			if(logger != null && logger.isDebugEnabled()) {logger.debug(e.getMessage(), e);}
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.actions.RemoteProxyApplianceAction#getRemoteInterfacePowerState(java.lang.String)
	 */
	public int getRemoteInterfacePowerState(String externalKey) throws ApplianceManagerException{
		// Looks up the device by its external key through the EDM service and returns 1 if it is
		// on and 0 if it is off. It throws when the device or its outlets are not found, when the
		// service reports errors, or when the service cannot be reached.
		if(logger.isDebugEnabled()){logger.debug("PowerIQAction.getRemoteInterfacePowerState("+ externalKey +")"
				+" for PowerIQ "+ ((PowerIQ)appliance).getIpAddress());}
		// 3: not found, 1: on, 0: off
		int result = 3;

		// The result starts at 3 and stays there unless at least one outlet is examined.
		try {
			initPiqEdmWS();
			
			//find the device
	       	QueryConditionType[] conditions = new QueryConditionType[1];
	       	// A single equality condition on externalKey, ordered by name, with a page of 10
	       	// results starting at offset 0.
	       	QueryConditionType queryCondition1 = new QueryConditionType("externalKey", QueryConditionPredicateType.equal, new QueryConditionValueList(new String[]{externalKey}));
	       	conditions[0] = queryCondition1;
	       	    
	       	QueryOrderType orderType = new QueryOrderType("name", QueryOrderTypeDirection.ascending);
	       	QueryOrderList order = new QueryOrderList(new QueryOrderType[]{orderType});

	       	FindEdmEntities findEntity = new FindEdmEntities(EdmEntityNameType.Device, new Query(order, new QueryConditionList(conditions), new QueryPageType(10, 0)));
	       	 
	       	FindEdmEntitiesResponse response = edmServiceStub.findEdmEntities(findEntity, securityHeader);
	       	// A null response returns 3 directly and skips the status update and the not-found
	       	// check made at the end.
	       	if (response == null) {
	       		return result;
	       	}
	       	if(logger.isDebugEnabled()){logger.debug("PowerIQAction.getRemoteInterfacePowerState() result msg="+response.getResult().getMessage());}

	       	// Service-reported errors are joined with ';', so ["a","b"] becomes "a;b". The
	       	// appliance did answer, so it is still recorded as up before the exception is thrown.
	       	String [] err = response.getErrors();
			if (err !=null && err.length>0)
			{
				String errMsg = "";
				for (int i = 0; i < err.length; ++i) {
					if(i>0) errMsg += ";";
					errMsg += err[i];
				}
				if(logger.isDebugEnabled()){logger.debug("PowerIQAction.getRemoteInterfacePowerState(): query power status get error:"+errMsg);}
				processPIQStatus(true);
        		throw new ApplianceManagerException(errMsg);
			}
			
			EdmEntityList entities = response.getEntities();
			if (entities !=null && entities.getDevice() !=null) {
				Device[] devices = entities.getDevice();
				if (devices != null) {
					for (int j=0; j<devices.length; j++) {
						if(logger.isDebugEnabled()){logger.debug("PowerIQAction.getRemoteInterfacePowerState() found device name="+devices[j].getName());}
						Outlet[] outlets = devices[j].getOutlets();
						if (outlets != null) {
							for (int i=0; i<outlets.length; i++) {
								if(logger.isDebugEnabled()){logger.debug("PowerIQAction.getRemoteInterfacePowerState() found outlet name="+outlets[i].getName() + ";status="+outlets[i].getState().getValue());}
								// Within a device, any ON outlet sets 1, and an OFF outlet sets 0
								// only when it is the first one. For outlets [OFF, ON], index 0
								// gives 0 and index 1 gives 1. For [ON, OFF], index 0 gives 1 and
								// the later OFF leaves it unchanged.
								if (outlets[i].getState().equals(PowerStateType.ON)) {
									result = 1;
								} else {
									if (i==0) {
										result = 0;
									}
								}
							}
						}
					}
				}
			}

		} catch(Throwable ex) {
			// ApplianceManagerExceptions raised above already updated the status and pass through
			// unchanged. Any other Throwable marks the appliance as down, and its message text is
			// matched to pick a localized connection-timeout message, a web-services-disabled
			// message (HTTP 403) or the raw message.
			if(ex instanceof ApplianceManagerException) throw (ApplianceManagerException)ex;
			processPIQStatus(false);
			logger.debug("Fail to get PIQ device power status:",ex);
			if(ex.getMessage() != null && (ex.getMessage().indexOf("ConnectException")>=0 || ex.getMessage().indexOf("UnknownHostException")>=0))
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_REMOTEPROXY_CONNECTION_TIMEOUT", new String[] {appliance.getName(), ((PowerIQ)this.appliance).getIpAddress()}));
			else if(ex.getMessage() != null && ex.getMessage().indexOf("(403)Forbidden")>=0)
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_REMOTEPROXY_WS_DISABLED", new String[] {appliance.getName(), ((PowerIQ)this.appliance).getIpAddress()}));
			else 
				throw new ApplianceManagerException(ex.getMessage());
		}
		
		// Reaching this point means the EDM call returned, so the appliance is recorded as up even
		// if the device turns out to be missing.
		processPIQStatus(true);
		
		// A result still at 3 means no device with outlets matched the key, which is reported as a
		// not-found error naming the key and the appliance address.
		if(result==3) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_REMOTEPROXY_OBJECT_NOT_FOUND", new String[] {externalKey, ((PowerIQ)this.appliance).getIpAddress()}));
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.actions.RemoteProxyApplianceAction#setRemoteInterfacePowerState(java.lang.String, com.cydavik.cc.bl.objects.dto.node.PowerControlOperation)
	 */
	public void setRemoteInterfacePowerState(String externalKey, PowerControlOperation operation) throws ApplianceManagerException{ 
		// Both the PowerControl and Job stubs must be bound before the command is sent, because
		// the command's outcome is only known by querying the job it creates.
		if(logger.isDebugEnabled()){logger.debug("PowerIQAction.setRemoteInterfacePowerState(): "+operation.toString() + " PowerIQ " + ((PowerIQ)appliance).getIpAddress() +" IT device with externalKey="+externalKey);}
		try {
			
			initPiqPCWS();
			initPiqJobWS();
			
			Device itDevice = new Device();
			itDevice.setExternalKey(externalKey);
			PowerStateType op=null;
			// Operations are compared by their operation code; anything other than power on or
			// power off is rejected before any web service call is made.
			if(operation.getOperation()==PowerControlOperation.POWER_ON.getOperation())
				op = PowerStateType.ON;
			else if(operation.getOperation()==PowerControlOperation.POWER_OFF.getOperation())
				op = PowerStateType.OFF;
			else
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
				
				
			// The fully qualified name picks the request type, not the PowerControl service
			// interface that is also imported.
			com.cydavik.piq.webservices.types.PowerControl powerControl = new com.cydavik.piq.webservices.types.PowerControl(op);
			// Only the devices slot and the power-control slot of the command are filled, and the
			// device carries nothing but its external key, so the appliance resolves the target
			// itself.
			EdmEntityPowerControlCommand[] pcCommands = {new EdmEntityPowerControlCommand(null, null, null, null, null, new Device[]{itDevice}, null, null, powerControl)};
			EdmEntityPowerControl pc = new EdmEntityPowerControl(pcCommands);
			EdmEntityPowerControlResponse response = null;
			
			response = pcServiceStub.edmEntityPowerControl(pc, securityHeader);
			
			if(logger.isDebugEnabled() && response.getResult()!=null){
				String result = response.getResult().getMessage();
				logger.debug("PowerIQAction.setRemoteInterfacePowerState(): Power control result="+result);
			}
			
			// Errors in the command response are joined the same way as in the lookup, and the
			// appliance counts as up because it replied.
			String [] err = response.getErrors();
			if (err !=null && err.length>0)
			{
				String errMsg = "";
				for (int i = 0; i < err.length; ++i) {
					if(i>0) errMsg += ";";
					errMsg += err[i];
				}
				if(logger.isDebugEnabled()){logger.debug("PowerIQAction.setRemoteInterfacePowerState(): Power control get error:"+errMsg);}
				processPIQStatus(true);
        		throw new ApplianceManagerException(errMsg);
			}

			boolean jobFinished = false;
			// The job id from the command response is wrapped in a Job object that is reused for
			// every status request and for the final message query.
			String jobId = response.getJob().getId();
			com.cydavik.piq.webservices.types.Job aJob = new com.cydavik.piq.webservices.types.Job();
			aJob.setId(jobId);
			GetJob getJob = new GetJob(aJob);
			String result = "";
			// poll the job status up to 60 times, 4 seconds apart
			for (int i = 0; i < 60 && !jobFinished; i++) {
				Thread.currentThread().sleep(4000L);
				GetJobResponse jobResponse = jobServiceStub.getJob(getJob, securityHeader);
				if(logger.isDebugEnabled() && jobResponse.getResult()!=null){
					result = jobResponse.getResult().getMessage();
					logger.debug("PowerIQAction.setRemoteInterfacePowerState(): Query power control job result="+result);
				}
				
				err = jobResponse.getErrors();
				if (err !=null && err.length>0)
				{
					String errMsg = "";
					for (int j = 0; j < err.length; ++j) {
						if(j>0) errMsg += ";";
						errMsg += err[j];
					}
					if(logger.isDebugEnabled()){logger.debug("PowerIQAction.setRemoteInterfacePowerState(): Query power control job get error="+errMsg);}
					processPIQStatus(true);
					throw new ApplianceManagerException(errMsg);
				}
				
				// Only the status COMPLETED (case-insensitive) ends the loop; any other status,
				// including a failed one, keeps polling until the limit is reached.
				String value = jobResponse.getJob().getStatus().getValue();
				if("COMPLETED".equalsIgnoreCase(value)){
					jobFinished = true;
				}
				if(logger.isDebugEnabled()){logger.debug("PowerIQAction.setRemoteInterfacePowerState(): Query Job status "+(i+1) + ": result="+result + ";status="+value);}		
			}
			
			// For a completed job, the job's messages are fetched, and any message for this job id
			// with a level other than DEBUG or INFO turns into an exception carrying the message
			// and its trace.
			if (jobFinished) {
				GetJobMessages jobMsgs = new GetJobMessages();
				jobMsgs.setJob(aJob);
				GetJobMessagesResponse jmResponse = jobServiceStub.getJobMessages(jobMsgs, securityHeader);	
				err = jmResponse.getErrors();
				if (err !=null && err.length>0)
				{
					String errMsg = "";
					for (int i = 0; i < err.length; ++i) {
						if(i>0) errMsg += ";";
						errMsg += err[i];
					}
					if(logger.isDebugEnabled()){logger.debug("PowerIQAction.setRemoteInterfacePowerState(): Query power control job msg get error:"+errMsg);}
					processPIQStatus(true);
					throw new ApplianceManagerException(errMsg);
				}

				JobMessage[] msgList = jmResponse.getJobMessages();
				if (msgList!=null) {
					for (int i=0; i<msgList.length; i++) {
						if(logger.isDebugEnabled()){logger.debug("Query PIQ job messages for jobId="+msgList[i].getJobId()+" "+i+": start="+msgList[i].getStartTime()
							+",end="+msgList[i].getEndTime()+",level="+msgList[i].getLevel()+",msg="+msgList[i].getMessage());}
						if (jobId.equals(msgList[i].getJobId()) && !(JobMessageLevelType.DEBUG.equals(msgList[i].getLevel()) || JobMessageLevelType.INFO.equals(msgList[i].getLevel()))) {
							processPIQStatus(true);
							throw new ApplianceManagerException(msgList[i].getMessage() + ":" + msgList[i].getTrace());
						}
					}
				}
				
			} else {
				//check if the job succeeded from the power state of the It device
				int endStatus = getRemoteInterfacePowerState(externalKey);
				// Success is inferred only when the reading matches the request: ON with 1, or OFF
				// with 0. Any other reading produces a response-timeout error.
				if((op==PowerStateType.ON && endStatus == 1)
					|| (op==PowerStateType.OFF && endStatus == 0)){
					logger.info("Can't get power control job status from PowerIQ within timeout but the power status indicates operation is successfully.");
				}else{
					processPIQStatus(true);
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_REMOTEPROXY_RESPONSE_TIMEOUT"));
				}
			}
			
		} catch(Throwable ex) {
			// As in the lookup, failures already raised keep their message, and any other
			// Throwable marks the appliance down and maps "ConnectException" or
			// "UnknownHostException" in the message to a connection-timeout message; unlike the
			// lookup, there is no 403 case here.
			if(ex instanceof ApplianceManagerException) throw (ApplianceManagerException)ex;
			processPIQStatus(false);
			logger.debug("Failed to power control PIQ device:",ex);
			if(ex.getMessage() != null && (ex.getMessage().indexOf("ConnectException")>=0 || ex.getMessage().indexOf("UnknownHostException")>=0))
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_REMOTEPROXY_CONNECTION_TIMEOUT", new String[] {appliance.getName(), ((PowerIQ)this.appliance).getIpAddress()}));
			else 
				throw new ApplianceManagerException(ex.getMessage());
		}
		
		processPIQStatus(true);
	}

	
	/**
	 * Records the PIQ availability and sends an event when it changes.
	 */
	public void processPIQStatus(boolean isPIQUp) throws ApplianceManagerException {
		// The availability map is static and keyed by the appliance's primary key, so every action
		// instance for the same PowerIQ shares one entry.
		PowerIQPK piqPK = (PowerIQPK)appliance.getPrimaryKey();
		if(logger.isDebugEnabled()){logger.debug("PowerIQAction.processPIQStatus() for PIQ id="+piqPK.getId()+" isUp="+isPIQUp);}
		// No event is sent for the first status seen for a key; after that, an event is sent only
		// when the stored value flips. For example, the sequence true, true, false, false, true
		// sends an unavailable event and then an available event.
		if(allPiqStatus.get(piqPK)!=null){
			if(allPiqStatus.get(piqPK).equals(Boolean.TRUE) && isPIQUp==false){
				logger.info("PowerIQAction.processPIQStatus() PowerIQ id="+piqPK.getId()+" became unavailable.");
				sendAvailabilityEvent(piqPK, false); 
			} else if(allPiqStatus.get(piqPK).equals(Boolean.FALSE) && isPIQUp==true){
				logger.info("PowerIQAction.processPIQStatus() PowerIQ id="+piqPK.getId()+" became available.");
				sendAvailabilityEvent(piqPK, true);
			}
		}
		// The new value is stored after any event is sent, and sendAvailabilityEvent catches its
		// own exceptions, so a failed event does not stop the update.
		allPiqStatus.put(piqPK, new Boolean(isPIQUp));
	}

	/**
	 * @param appliancePk The key of the appliance we are to report the event for
	 * @param available Represents the state of the appliance. Set to true when appliance is available and false when appliance is not reachable 
	 */
	private void sendAvailabilityEvent(AppliancePK appliancePk, boolean available)
	{
		ApplianceEvent event = null;
				
		try {
			CCEvent availabilityEvent;
			if ( available )
			{
				// Both event types carry the appliance name and its real IP address, not the
				// address used in error messages.
				availabilityEvent = new ApplianceAvailableEvent(appliancePk, appliance.getName(), ((PowerIQ)this.appliance).getRealIpAddress());
			}
			else
			{
				availabilityEvent = new ApplianceUnavailableEvent(appliancePk, appliance.getName(), ((PowerIQ)this.appliance).getRealIpAddress());
			}
		
			// Dispatch errors are logged at debug level and are not rethrown, so a status change
			// is never held back by the event processor.
			BeanHelper.getEventProcessor().processEvent(availabilityEvent);
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
		}
		
	}
	
	/**
	 * Rebooting the appliance itself is not available through this action; both reboot variants
	 * always throw.
	 */
	public void reboot(boolean isForced) throws ApplianceManagerException {
		throw new ApplianceManagerException("This operation is not supported");
	}

	public void reboot(String externalKey, boolean isForced) throws ApplianceManagerException {
		throw new ApplianceManagerException("This operation is not supported");		
	}
}
