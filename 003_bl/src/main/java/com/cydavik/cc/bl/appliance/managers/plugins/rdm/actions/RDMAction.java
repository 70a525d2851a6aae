/*
 * Drives one remote appliance through a protocol Facade: the constructor picks the access
 * credentials, logs in through init, checks the reported device type and caches the server major
 * version. Most query methods build an XPath, fetch a TreeNode from the DatabaseService, close the
 * facade, then parse the tree with an RDMDataResponse. Change methods such as syncPort, doSync and
 * setDeviceName send TreeNode children through update and treat a zero update count as failure.
 * Management start and stop go through the SystemService, backup, restore and upgrade through a
 * FileService, and buildTree turns the device list into a topology tree. All methods share the
 * facade, the cached info and version, and the address fields used in error messages.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.managers.plugins.SyncReturnStatus;
import com.cydavik.cc.bl.appliance.protocol.Facade;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request.RDMStartManagementRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceAccessResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceInterfaceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceInterfaceTCPIPResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSessionsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSettingsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPowerStripStatusResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance;
import com.cydavik.cc.bl.objects.dto.topology.TopologyPort;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupItem;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.XMLUtil;
import com.cydavik.protocol.csc.CscBadLoginException;
import com.cydavik.protocol.csc.CscSingleUserLoginException;
import com.cydavik.protocol.rdm.DatabaseService;
import com.cydavik.protocol.rdm.Permission;
import com.cydavik.protocol.rdm.PowerService;
import com.cydavik.protocol.rdm.RdmException;
import com.cydavik.protocol.rdm.ServiceInfo;
import com.cydavik.protocol.rdm.Session;
import com.cydavik.protocol.rdm.SessionService;
import com.cydavik.protocol.rdm.SystemService;
import com.cydavik.protocol.rfp.FileService;
import com.cydavik.protocol.rfp.RfpException;
import com.cydavik.protocol.rfp.event.ProgressListener;
import com.cydavik.protocol.util.TreeNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class to be used as the Facade for the functions offered to the
 * RDMApplianceManagementPlugin. One instance of this class is
 * used for each RDM appliance, since per appliance we need an
 * instance of the Facade.
 */
public class RDMAction {
        /**
         * ID used by the primary network interface
         */
        private static final String PRIMARY_NETWORK_INTERFACE_ID="NetworkInterface0";

        /**
         * Id used by the Modem interface
         */
        private static final String MODEM_INTERFACE_ID="Modem";

        /**
         * indicates that all the access methods are allowed
         */
        private static final String ACCESS_ALL="*";

        /**
         * Permission names sent to checkPermissions through getNeededPermissionsForDeviceAddition,
         * which asks for all eight of them.
         */
        protected static final String VIEW_STATUS_PERMISSION = "ViewStatus";

        protected static final String DEVICE_MANAGEMENT_PERMISSION = "DeviceManagement";

        protected static final String RESTART_PERMISSION = "Restart";

        protected static final String USER_MANAGEMENT_PERMISSION = "UserManagement";

        protected static final String DEVICE_ACCESS_PERMISSION = "DeviceAccess";

        protected static final String AUTHENTICATION_PERMISSION = "Authentication";

        protected static final String PERFORMANCE_PERMISSION = "Performance";

        protected static final String DIAGNOSTICS_PERMISSION = "Diagnostics";

        /**
         * Access type strings that a permission can report;
         * isUserHavingDeviceManagementPermissions compares each result against the read-write
         * value.
         */
        protected static final String ACCESS_TYPE_NONE = "none";

        protected static final String ACCESS_TYPE_READ_ONLY = "readonly";

        /** Value for full access. */
        protected static final String ACCESS_TYPE_READ_WRITE = "readwrite";

        /**
         * default RDM port number. If the port number saved in the db is missing
         * or not positive then this value is used.
         */
        protected static final int DEFAULT_RDM_PORT=5000;

        /**
         * Length of the header for RFP messages
         */
        protected static final int RFP_MESSAGE_LENGTH=12;

        /**
         * ID for trCmdRFPMessage messages
         */
        protected static final int TRCMD_RFP_MESSAGE=53;

        /**
         * ID for TR_RFP_REQUEST_START RFP messages
         */
        protected static final int TR_RFP_REQUEST_START=0;

        /**
         * ID for TR_RFP_REQUEST_DATA RFP messages
         */
        protected static final int TR_RFP_REQUEST_DATA=1;

        /**
         * ID for TR_RFP_REQUEST_DONE RFP messages
         */
        protected static final int TR_RFP_REQUEST_DONE=2;

        /**
         * ID for TR_RFP_START RFP messages
         */
        protected static final int TR_RFP_START=1;

        /**
         * ID for TR_RFP_DATA RFP messages
         */
        protected static final int TR_RFP_DATA=2;

        /**
         * ID for TR_RFP_DONE RFP messages
         */
        protected static final int TR_RFP_DONE=3;

        /**
         * ID for TR_RFP_CANCEL RFP messages
         */
        protected static final int TR_RFP_CANCEL=4;

        /**
         * ID for TR_RFP_RESULT RFP messages
         */
        protected static final int TR_RFP_RESULT=5;

        /**
         * ID for packet containing just the Acknowledgment field
         */
        protected static final int TR_PACKET_ACK=24;

        /**
         * Address shown in error messages. syncPort and doSync may overwrite it with its resolved
         * numeric host address before they throw, so later messages show that form.
         */
        protected String ipAddress;

        /**
         * Address the facade logs in to. getRDMAdminAccessPoints also uses it to skip the
         * interface the appliance is already reached through.
         */
        protected String realIPAddress;

        /**
         * Set once in the constructor, from the stored port number or DEFAULT_RDM_PORT.
         */
        protected int tcpPort;

        /**
         * Chosen by the constructor's flag, either the generated access account or the configured
         * one. It is reused by init and getFirmwareVersionFromDevice for every login.
         */
        protected String username;

        /**
         * Never null once the constructor returns, because a missing password is rejected before
         * any connection is tried.
         */
        protected String password;

        /**
         * Device information from the latest login. Both init and getFirmwareVersionFromDevice
         * replace it, and getCSCInfo returns it.
         */
        private CSCInfoResponse info;

        /**
         * Assigned in init from Facade.getInstance(). Most methods close it after their request,
         * so each call depends on the facade serving the next request after a close.
         */
        protected Facade facade;

        /**
         * Persisted appliance this instance serves. It is consulted for the paused state at login,
         * its primary key, its name in messages and its port-rename capability flag.
         */
        private Appliance appliance;

        /**
         * Server major version, read once right after login. It gates the access tag in
         * startManagement and is exposed through getSystemServiceMajorVersion.
         */
        private int version;

        /**
         * Construction logs in immediately, so creating an instance already opens a connection.
         * Any failure surfaces here as IOException or ApplicationException.
         */
        public RDMAction(Appliance rdmAppliance, boolean useGeneratedUserNameAndPassword)
                        throws IOException, ApplicationException {
                this.appliance=rdmAppliance;
                // The casts assume the argument is an RDMAppliance; any other Appliance subtype
                // fails here with a ClassCastException.
                this.ipAddress=((RDMAppliance)rdmAppliance).getIpAddress();
                this.realIPAddress=((RDMAppliance)rdmAppliance).getRealIpAddress();

                // The flag selects which stored credential pair is used. Each branch has its own
                // message key when its password is missing.
                if(useGeneratedUserNameAndPassword==true) {
                        this.username=((RDMAppliance)rdmAppliance).getAccessGeneratedUsername();
                        this.password=((RDMAppliance)rdmAppliance).getAccessGeneratedPassword();

                        // A null password throws before init, so no connection is attempted
                        // without a password.
                        if(this.password==null)
                                throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                                                "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_GENERATED_PASSWORD",
                                                new String[]{ rdmAppliance.getName() }));
                } else {
                        this.username=((RDMAppliance)rdmAppliance).getAccessUsername();
                        this.password=((RDMAppliance)rdmAppliance).getAccessPassword();

                        if(this.password==null)
                                throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                                                "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD",
                                                new String[]{ rdmAppliance.getName() }));
                }

                // The port falls back to DEFAULT_RDM_PORT when the stored value is null or not
                // positive. For example, null or 0 gives 5000, and 5001 gives 5001.
                this.tcpPort=(((RDMAppliance)rdmAppliance).getTcpPortNumber()!=null &&
                                ((RDMAppliance)rdmAppliance).getTcpPortNumber().intValue()>0)?
                                                ((RDMAppliance)rdmAppliance).getTcpPortNumber().intValue():DEFAULT_RDM_PORT;

                // init must run before the version read below, because it is what assigns
                // this.facade.
                try {
                	init();
                }
                catch (IncorrectLoginInformationException ilie) {
                	//If we are using the generated username and password and switch is paused and we receive auth error, then we should not mark
                	//device, we should not start management or anything
                	if ((ilie.getNestedThrowable() instanceof CscBadLoginException) && (useGeneratedUserNameAndPassword == true)) {
                	    CscBadLoginException cscBadLoginException;
                	    if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
                	        cscBadLoginException = new CscBadLoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.CSC_BAD_LOGIN_EXCEPTION_ON_PAUSED_DEVICE", new String[]{appliance.getName()})); 
	                	}
	                	else {
	                	    cscBadLoginException = new CscBadLoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.CSC_BAD_LOGIN_EXCEPTION")); 
	                	}
	                	throw new IncorrectLoginInformationException(cscBadLoginException);
                	}
                	else {
                		throw ilie;
                	}
                }
                // Read after a successful login and cached; later calls to
                // getSystemServiceMajorVersion do not contact the device again.
                this.version = this.facade.getSystemService().getInfo().getServerMajorVersion();
        }

        /**
         * Information about this RDM appliance
         * @return
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public RDMDeviceResponse getRDMAppliance() throws IOException, ApplianceManagerException
        {
            // getRootDeviceXPath selects the device whose BaseDevice attribute is "1". Subclasses
            // can override that path.
            String xPath=getRootDeviceXPath();

            DatabaseService dbService=facade.getDatabaseService();
            // The "*" field and filter arguments with depth 0 follow the pattern used throughout
            // this class for a full fetch of the matched nodes.
            TreeNode result=dbService.get(xPath, "*", "*", 0);
            // The facade is closed as soon as the raw tree arrives. Parsing works only on the
            // returned TreeNode and needs no connection.
            this.facade.close();
            RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(result);
            List devices=dataResponse.getDevices();
            if(devices==null || devices.isEmpty()==true)
            	return null;
            // Only the first parsed device is returned. An empty or null device list gives null
            // rather than an exception.
            return (RDMDeviceResponse)devices.get(0);
        }

        /**
         * Power strips are found by the Type attribute through an overridable XPath. No match
         * gives an empty array, never null.
         */
        public RDMDeviceResponse[] getAttachedPowerStrips() throws IOException, ApplianceManagerException {
        	String xPath=getPowerStripDevicesXPath();

        	DatabaseService dbService=facade.getDatabaseService();
        	TreeNode result=dbService.get(xPath, "*", "*", 0);
        	this.facade.close();

        	RDMDataResponse dataResponse=new RDMDataResponse();
        	dataResponse.parseTreeNode(result);
        	List devices=dataResponse.getDevices();

        	if(devices==null || devices.isEmpty()==true)
            	return new RDMDeviceResponse[0];

        	// The parsed list is copied into a typed array, so callers get a fresh array each
        	// call.
        	return (RDMDeviceResponse[])devices.toArray(new RDMDeviceResponse[devices.size()]);
        }

        /**
         * Combines physical and virtual blade chassis from two queries on the same
         * DatabaseService, which are issued before the single close.
         */
        public RDMDeviceResponse[] getAttachedBladeChassis() throws IOException, ApplianceManagerException {
            String xPath=getBladeChassisDevicesXPath();
            String virtualPath=getVirtualBladeChassisDevicesXPath();

            DatabaseService dbService=this.facade.getDatabaseService();
            TreeNode result=dbService.get(xPath, "*", "*", 0);
            TreeNode virtualResult=dbService.get(virtualPath, "*", "*", 0);
            this.facade.close();

            RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(result);

            RDMDataResponse virtualDataResponse=new RDMDataResponse();
            virtualDataResponse.parseTreeNode(virtualResult);

            List devices=dataResponse.getDevices();
            List virtualDevices=virtualDataResponse.getDevices();

            // The braceless else belongs to the inner if. With no physical chassis, the result is
            // the virtual list, or an empty array when that is empty too.
            if(devices==null || devices.isEmpty()==true)
                if(virtualDevices==null || virtualDevices.isEmpty()==true)
                        return new RDMDeviceResponse[0];
                else
                        return (RDMDeviceResponse[])virtualDevices.toArray(new RDMDeviceResponse[virtualDevices.size()]);

            // Virtual entries are appended after the physical ones, so physical chassis come first
            // in the returned array.
            if(virtualDevices!=null)
                    devices.addAll(virtualDevices);
            return (RDMDeviceResponse[])devices.toArray(new RDMDeviceResponse[devices.size()]);
        }

        /**
         * Get the information on the RDM appliance represented by cydavikDeviceID.
         * @param cydavikDeviceID
         * @return
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public RDMDeviceResponse getRDMAppliance(String cydavikDeviceID) throws IOException, ApplianceManagerException
        {
         // The id is escaped with XMLUtil.escapeData before being put into the quoted attribute
         // predicate.
         String xPath="/System/Device[@id=\"" + XMLUtil.escapeData(cydavikDeviceID) + "\"]";

            DatabaseService dbService=facade.getDatabaseService();
            TreeNode result=dbService.get(xPath, "*", "*", 0);
            this.facade.close();

            RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(result);
            List devices=dataResponse.getDevices();
            if(devices==null || devices.isEmpty()==true)
                    return null;
            return (RDMDeviceResponse)devices.get(0);
        }

        /**
         * Get All the devices connected to this appliance and their ports.
         * @return
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public List getRDMDevicesAndPorts()
        throws IOException, ApplianceManagerException
        {
            // Fetches every device with its nested content. The parsed list is returned as is and
            // may be null when nothing is parsed.
            String xPath="/System/Device";

            DatabaseService dbService=facade.getDatabaseService();
            TreeNode result=dbService.get(xPath, "*", "*", 0);
            this.facade.close();

            RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(result);
            return dataResponse.getDevices();
        }

        /**
         * Get all the ports of the devices known to this appliance
         * @return
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public List getAllPorts()
        throws IOException, ApplianceManagerException
        {
            String xPath="/System/Device/Port";

            DatabaseService dbService=facade.getDatabaseService();
            // Unlike the device queries, this passes "Port" as the second argument and parses the
            // result with getPorts.
            TreeNode result=dbService.get(xPath, "Port", "*", 0);
            this.facade.close();

            RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(result);
            return dataResponse.getPorts();
        }

        /**
         * Retrieve the port information for the RDM appliance which
         * autodetection name is connectionID.
         *
         * @param connectionId : is the autodetection name of the port on
         * 					   : this appliance we are looking for.
         * @return
         * @throws IOException
         * @throws ApplicationException
         */
        public RDMPortResponse getPortByConnectionId(String connectionId)
                throws IOException, ApplicationException {
                // Matches on the Connection attribute of any port under any device. Only the first
                // match is returned, or null when none is parsed.
                String xPath="/System/Device/Port[@Connection=\"" + connectionId + "\"]";

                DatabaseService dbService=facade.getDatabaseService();
                TreeNode result=dbService.get(xPath, "Port", "*", 0);
                this.facade.close();

                RDMDataResponse dataResponse=new RDMDataResponse();
                dataResponse.parseTreeNode(result);
                List ports=dataResponse.getPorts();

                if(ports==null || ports.isEmpty() == true)
                        return null;

                return (RDMPortResponse)ports.get(0);
        }

        /**
         * Get the port information based on the Cydavik port Id
         * @param cydavikPortId
         * @return
         * @throws IOException
         * @throws ApplicationException
         */
        public RDMPortResponse getPort(String cydavikPortId)
                throws IOException, ApplicationException {
                // Looks up one port by its id attribute. syncPort and configureOutletAssociations
                // build on this, and each call closes the facade after its fetch.
                String xPath="/System/Device/Port[@id=\"" + cydavikPortId + "\"]";

                DatabaseService dbService = facade.getDatabaseService();
                TreeNode result = dbService.get(xPath, "Port", "*", 0);
                this.facade.close();

                RDMDataResponse dataResponse = new RDMDataResponse();
                dataResponse.parseTreeNode(result);
                List ports = dataResponse.getPorts();
                if( ports == null || ports.isEmpty() == true )
					return null;

                return (RDMPortResponse)ports.get(0);
        }

        public List getVirtualBladeChassisAssociatedNodes()
        throws IOException, ApplianceManagerException {
            // Reads AssociatedNode children of every device typed VirtualBladeChassis. The list
            // comes from getAssociatedNodes, not getDevices.
            String xPath="/System/Device[@Type=\"VirtualBladeChassis\"]/AssociatedNode";

            DatabaseService dbService=facade.getDatabaseService();
            TreeNode result=dbService.get(xPath, "*", "*", 0);
            this.facade.close();

            RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(result);
            return dataResponse.getAssociatedNodes();
        }

        public List getAssociatedNodesByDeviceId(String cydavikDeviceId)
        throws IOException, ApplianceManagerException{
            // Same as the virtual-chassis query, but limited to the device with the given id
            // attribute.
            String xPath="/System/Device[@id=\"" + cydavikDeviceId + "\"]/AssociatedNode";

            DatabaseService dbService=facade.getDatabaseService();
            TreeNode result=dbService.get(xPath, "*", "*", 0);
            this.facade.close();

            RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(result);
            return dataResponse.getAssociatedNodes();
        }

        /**
         * Returns the CSC info of the current RDM appliance, rarely needed
         * @return
         */
        public CSCInfoResponse getCSCInfo() {
                // Returns the info cached by the latest login and does not query the device.
                return this.info;
        }

        /**
         * Start the managment of this device by the Command Center
         * @param rdmAppliance
         * @param newUserName
         * @param newPassword
         * @throws IOException
         * @throws ApplianceManagerException
         * @return the status telling whether the device was restarted
         */        
        public StartManagementStatus startManagement(RDMAppliance rdmAppliance, String clusterID,
                String ccIPAddress, String ccPortNumber, String eventKey,
                String applianceExpectedHeartbeatTime, String ccHeartbeatTime, 
                String newUserName, String newPassword) throws IOException, ApplianceManagerException {
                // The request object only collects the values; they are read back from it for the
                // startManagement call below.
                RDMStartManagementRequest startManagement = new RDMStartManagementRequest();

                startManagement.setClusterID(clusterID);
                startManagement.setIpAddress(ccIPAddress);
                startManagement.setIpPort(ccPortNumber);
                // The event key is encoded with the platform default charset and then Base64, and
                // the encoded bytes are turned back into a String.
                startManagement.setEventKey(new String(Base64.encode(eventKey.getBytes())));
                startManagement.setUserName(newUserName);
                startManagement.setPassword(newPassword);

                // Dominion SXRDM with system service major version >= 3 and
                // KX2 with major version >= 4 get the access tag in the
                // startManagement command
                boolean sendAllowAccessTag = false;
                // The access tag is sent only to newer firmware: version 3 or above for one
                // appliance subclass, 4 or above for the other. Any other appliance class never
                // sends it.
                if (rdmAppliance instanceof DominionSXRDM )
                    sendAllowAccessTag = 
                         ( getSystemServiceMajorVersion() >= 3 ) ;  
                else if( rdmAppliance instanceof DominionKX2 )
                    sendAllowAccessTag = (getSystemServiceMajorVersion() >= 4 );

                if( sendAllowAccessTag )
                {
	                final String access = rdmAppliance.getAccess();
	                final List accessList = new ArrayList();
			             
	                // The access string becomes a list. "*" gives ["*"]; null or "-" gives one
	                // empty string; a blank string gives an empty list. Otherwise entries split on
	                // ";" are mapped, e.g. "eth;modem" gives [NetworkInterface0, Modem], and
	                // unrecognised entries are dropped.
	                if( ACCESS_ALL.equals( access ) ) 
	                    accessList.add( ACCESS_ALL ); //All
	                else if( access != null && !"-".equals( access ) )
	                {
	            		if( access.trim().length() != 0 )
	            		{
	 	                    // list is semicolon delimited
	 	                    final String[] accesses = access.split( ";" );
	 	                    for( int i = 0; i < accesses.length; i++ ) 
	 	                    {
	 	                        // A ";" is appended to each trimmed entry so it can be compared
	 	                        // with the "eth;" and "modem;" literals.
	 	                        final String currAccess = accesses[i].trim() + ";";
	 	                        if( "eth;".equals( currAccess ) )
	 	                            accessList.add( getPrimaryNetworkInterfaceID() );
	 	                        else if( "modem;".equals( currAccess ) )
	 	                            accessList.add( getModemInterfaceID() );
	 	                    }
	            		}
	                }
	                else {
	                    accessList.add(new String());
	                }
	                startManagement.setAccess(accessList);
                }

                // the heartbeat interval is stored in ms and sent in seconds
                String deviceHeartbeat;
                // The stored interval is in milliseconds and is sent in whole seconds with
                // truncation: 90000 gives "90" and 1500 gives "1". Without a stored value, the
                // caller's expected time is used, then "600".
                final Long dirtyDeviceHeartbeat = rdmAppliance.getHeartbeatInterval();
                if (dirtyDeviceHeartbeat != null) {
                    deviceHeartbeat = new Long(dirtyDeviceHeartbeat / 1000).toString();
                } else {
                    deviceHeartbeat = applianceExpectedHeartbeatTime != null ? applianceExpectedHeartbeatTime : "600";
                }
                startManagement.setHeartbeatTime(deviceHeartbeat);
                startManagement.setTimeout( ccHeartbeatTime );

                final SystemService sysService = this.facade.getSystemService();
                // The server info is read before startManagement, so the restart check below uses
                // the version reported before the command.
                final ServiceInfo info = sysService.getInfo();
                sysService.startManagement(startManagement.getClusterID(), startManagement.getUserName(), startManagement.getPassword(),
                        startManagement.getIpAddress(), startManagement.getIpPort(), startManagement.getHeartbeatTime(), startManagement.getEventKey(),
                        startManagement.getTimeout(), startManagement.getAccess());

                final StartManagementStatus status = new StartManagementStatus();
                // A restart happens only when the subclass hook allows it and the server major
                // version is 1 or lower. The status reports whether a restart was requested.
                final boolean mustRestart = (isMustRestartAfterStartManagement() && info.getServerMajorVersion() <= 1);
                if (mustRestart) {
                	sysService.restart();
                }
                status.setDeviceRestarted(mustRestart);
                
                //If there will be no restart, then close the session at this point to not have it pollute the system
                if (!mustRestart) {
            	    // Without a restart, the current session is closed explicitly. An IOException
            	    // from that close is swallowed, but an ApplianceManagerException from
            	    // closeSession still propagates.
            	    Session session = this.facade.getSessionService().getCurrentSession();
            	    if (session != null && session.getId() != null) {
	            	    try {
	            	    	this.closeSession(session.getId());
	            	    } catch (IOException ex) {
	            	    	//IGNORE IT
	            	    }
            	    }
                }
            	// Both the underlying connections and the facade are closed before returning,
            	// whether or not a restart was sent.
            	this.facade.closeConnections();
            	this.facade.close(true);
                
                return status;
        }
        
        /**
         * Subclass hook combined with the version check in startManagement. This base class always
         * answers true.
         */
        protected boolean isMustRestartAfterStartManagement() {
        	return true;
        }

        /**
         * Subclass hook for stopManagement. As with the start hook, the base answer is true.
         */
        protected boolean isMustRestartAfterStopManagement() {
        	return true;
        }

        /**
         * Stop the management of this device
         * @param holdRestart do not restart the device even if it would be needed
         * @throws IOException
         */
        public StartManagementStatus stopManagement(boolean holdRestart)
        		throws IOException, ApplianceManagerException{
                // The server info is fetched before stopManagement so the restart decision uses
                // the version seen before the command.
                SystemService sysService=this.facade.getSystemService();
                ServiceInfo info = sysService.getInfo();
                try {
                	// A bad-login failure here is converted to IncorrectLoginInformationException,
                	// matching how init reports login problems.
                	sysService.stopManagement();
                }
				catch (CscBadLoginException e) {
					throw new IncorrectLoginInformationException(e);
				}
                boolean restarted = false;
                // The restart is skipped when holdRestart is set, when the hook returns false, or
                // when the server major version is above 1.
                if (!holdRestart && (this.isMustRestartAfterStopManagement() && info.getServerMajorVersion() <= 1)){
                	restarted = true;
                	sysService.restart();
                }
				// Only the connections are closed here. Unlike startManagement, there is no
				// facade.close(true).
				this.facade.closeConnections();

				StartManagementStatus status = new StartManagementStatus();
				status.setDeviceRestarted(restarted);
				
				return status;
        }

        /**
         * Reset this RDM, implies an immediate reboot
         * @param rdmAppliance
         * @throws IOException
         */
        public void resetAppliance(RDMAppliance rdmAppliance)
                throws IOException {
                // The restart is sent straight away and the facade is closed. The appliance
                // argument is not consulted.
                SystemService sysService=this.facade.getSystemService();
                sysService.restart();
                this.facade.close();
        }

        /**
         * Get the topology view of this appliance.
         * @param rdmAppliance
         * @return
         * @throws ApplianceManagerException
         * @throws IOException
         */
        public TopologyView getTopologyView(RDMAppliance rdmAppliance)
                throws IOException, ApplianceManagerException {
                String xPath="/System/Device";

                DatabaseService dbService=facade.getDatabaseService();
                // The field argument asks for both Device and Port content, which buildTree needs
                // to link ports to devices.
                TreeNode result=dbService.get(xPath, "Device, Port", "*", 0);
                this.facade.close();

                RDMDataResponse dataResponse=new RDMDataResponse();
                dataResponse.parseTreeNode(result);
                List devices=dataResponse.getDevices();
                // Both branches end in buildTree. Passing null for an empty result makes it build
                // an empty synthetic root.
                if(devices==null || devices.isEmpty()==true) {
                        return buildTree(rdmAppliance, null);
                }

                return buildTree(rdmAppliance, devices);
        }

        /**
         * Open a new session to this RDM provided the password and user name
         * @param resourceUsed
         * @param user
         * @return
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public RDMSessionOpenResponse createSession(String resourceUsed, String user)
                throws IOException, ApplianceManagerException {
                SessionService sessionService=facade.getSessionService();
                Session session=null;
                // The session is opened for the given resource and user. The facade is closed
                // before the result is checked.
                session=sessionService.openSession(resourceUsed, user);
                this.facade.close();

                // A null session is reported with the appliance address. The first message
                // argument is always an empty string.
                if(session==null) {
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_CREATE_RDM_SESSION_ON_IP_ADDRESS",
                                        new String[]{ "", this.ipAddress }));
                }

                RDMSessionOpenResponse openResponse=new RDMSessionOpenResponse();
                openResponse.setSessionID(session.getId());
                // The session key is copied only when both the key and its encoded form are
                // present; otherwise the response carries no key.
                if(session.getKey()!=null) {
                        if(session.getKey().getEncoded()!=null)
                                openResponse.setSessionKey(session.getKey().getEncoded());
                }
                InetAddress address=session.getInetAddress();
                // The address is reported as a numeric string, or null when the session has none.
                openResponse.setIpAddress((address!=null)?address.getHostAddress():null);
                final int port = session.getPort();
                // A non-positive port is reported as null instead of a number.
                openResponse.setIpPort((port>0 && port<655535)?new Integer(port):null);

                return openResponse;
        }

        /**
         * Close an existing session to this RDM provided the session ID
         * @param sessionID
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public void closeSession(String sessionID)
                throws IOException, ApplianceManagerException {
                SessionService sessionService=facade.getSessionService();
                // A false result throws, and in that case the facade.close below is not reached.
                if(sessionService.closeSession(sessionID)==false) {
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_CLOSE_RDM_SESSION_ON_IP_ADDRESS",
                                        new String[]{ "", this.ipAddress }));
                }
                this.facade.close();
        }

        /**
         * Set the power for the port identified by the Cydavik port id.
         * @param cydavikPortId
         * @param operation
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public void setPower(String cydavikPortId, PowerControlOperation operation)
                throws IOException, ApplianceManagerException {
                // Each known operation maps to one PowerService call. A false return is turned
                // into an ApplianceManagerException naming the port and the appliance address.
                if(PowerControlOperation.POWER_ON.equals(operation))
                {
                        PowerService powerService=facade.getPowerService();
                        if(powerService.powerOn(cydavikPortId)==false) {
                                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SETTING_POWER_TO_ON_FOR_RDM_PORT_ON_IP_ADDRESS",
                                                new String[]{ "", cydavikPortId, this.ipAddress }));
                        }
                } else if(PowerControlOperation.POWER_OFF.equals(operation)) {
                        PowerService powerService=facade.getPowerService();
                        if(powerService.powerOff(cydavikPortId)==false) {
                                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SETTING_POWER_TO_OFF_FOR_RDM_PORT_ON_IP_ADDRESS",
                                                new String[]{ "", cydavikPortId, this.ipAddress }));
                        }
                } else if(PowerControlOperation.POWER_CYCLE.equals(operation)) {
                		PowerService powerService=facade.getPowerService();
                		if(powerService.powerCycle(cydavikPortId)==false)
                				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SETTING_POWER_TO_ON_FOR_RDM_PORT_ON_IP_ADDRESS",
                							new String[]{ "", cydavikPortId, this.ipAddress }));
                } else {
                        // Any other operation value is reported by its numeric code in the
                        // exception message.
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNKNOWN_POWER_STATUS",
                                        new String[]{ Integer.toString(operation.getOperation()) }));
                }
        }

        /**
         * Perform a backup of the RDM configuration. If a file is supplied, the files
         * named by metaFileName are downloaded from the RDM into it.
         * @return the backup item describing the configuration backup
         * @param file
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public ApplianceBackupItem getBackupConfig(
                        ApplianceBackupPK applianceBackupPK,
                        String [] metaFileName,
                        File file) throws IOException, ApplianceManagerException {
            // With a null file nothing is downloaded, but a backup item is still built and
            // returned.
            if( file != null ) {
                final FileOutputStream configFile =  new FileOutputStream( file);
                try {
                	// the file names are sent XML escaped
                	final String[] xmlFileName = new String[metaFileName.length];
                	for (int i = 0; i < xmlFileName.length; i++) {
                	    xmlFileName[i] = XMLUtil.escapeData(metaFileName[i]);
                	}
                    backupRFPConfFile( configFile, xmlFileName );
                } catch( RfpException ex ) {
                    // RFP failures become IOExceptions. Angle brackets in the device message are
                    // replaced by entities before being put into the localized text.
                    throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.BACKUP_FAILED",
                                    new Object[]{ ex.getMessage().replace( "<", "&lt;" ).replace( ">", "&gt;" ) }));
                } finally {
                    // backupRFPConfFile also closes the stream. This close covers exits before
                    // that method runs, for example when the escaping loop throws, and its
                    // IOException is ignored.
                    try { configFile.close(); } catch( IOException ex2 ) {} //NOPMD IGNORE IT
                }
            }

            final ApplianceBackupItem item = new ApplianceBackupItem();
            item.setApplianceBackupPK( applianceBackupPK );
            // Every item gets the same fixed configuration name. Only the primary key varies
            // between backups.
            item.setConfigurationName( "Configuration Backup" );
            return item;
         }

        /**
         * Restore the configuration of this RDM from the given file.
         * @param file
         * @param backupOptions options to be sent to the RDM
         * when performing the restore
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public void setBackupConfig(
                        File file,
                        Map backupOptions) throws IOException, ApplianceManagerException {
        	if (file != null) {
        		// A file longer than Integer.MAX_VALUE bytes is rejected before any connection to
        		// the file service is opened.
        		if( file.length() > Integer.MAX_VALUE ) throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_BACKUP_FILE_IS_TOO_LONG"));
            	try {
                    // Restores pass no progress listener. Only upgradeAppliance supplies one.
                    restoreRFPConfFile(file, backupOptions, null);
            	} catch( RfpException ex ) {
                    throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.RESTORE_FAILED",
                                    new Object[]{ ex.getMessage() }));
                }
            }
        }

        /**
         * Same restore by file name. This variant has no size check because no File object is
         * inspected here.
         */
        public void setBackupConfig(
                String fileName,
                Map backupOptions) throws IOException, ApplianceManagerException {
            if ( fileName != null ) {
                try {
                    restoreRFPConfFile(fileName, backupOptions, null);
                } catch( RfpException ex ) {
                    throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.RESTORE_FAILED",
                                    new Object[]{ ex.getMessage() }));
                }
            }
        }

        /**
         * Upgrade the RDM.
         * @param fileName the firmware file to upload
         * @param progressListener optional listener for the upload progress
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public void upgradeAppliance(
                String fileName,
                ProgressListener progressListener) throws IOException, ApplianceManagerException {
            if ( fileName != null ) {
                try {
                    // An upgrade is a file upload without options. The caller's listener, if any,
                    // is attached by restoreRFPConfFile.
                    restoreRFPConfFile(fileName, null, progressListener);
                } catch( RfpException ex ) {
                    throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.UPGRADE_FAILED",
                                    new Object[]{ ex.getMessage() }));
                }
            }
        }

        private void init() throws IOException, ApplianceManagerException {
        	// Each instance gets its facade here, so init must run before any other facade use in
        	// this class.
        	this.facade=Facade.getInstance();

        	try {
        		// A paused appliance, one whose management-stopped flag is true, logs in with the
        		// extra true argument; a null or false flag uses the plain login.
        		if (this.appliance.getIsManagementStoped() != null && this.appliance.getIsManagementStoped().booleanValue() == true) {
                	this.facade.login(this.username, this.password, this.realIPAddress, this.tcpPort, getSocketConnectTimeout(), getSocketSoTimeout(), true);        			
        		}
        		else {
                	this.facade.login(this.username, this.password, this.realIPAddress, this.tcpPort, getSocketConnectTimeout(), getSocketSoTimeout());
        		}
        	}
        	catch(CscSingleUserLoginException csule) {
        	    // Connections are closed before rethrowing, so a rejected login leaves no open
        	    // connection. The single-user case gets its own message naming the user.
        	    facade.closeConnections();
        	    CscSingleUserLoginException cscSingleUserLoginException = new CscSingleUserLoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.CSC_SINGLE_USER_LOGIN_EXCEPTION",new String[]{ this.username }));
        	    throw new IncorrectLoginInformationException(cscSingleUserLoginException);        	 
        	}        	
            catch (CscBadLoginException e) {
            	this.facade.closeConnections();
				throw new IncorrectLoginInformationException(e);
			}

            // Device info is captured right after login and is needed by the type check that
            // follows.
            this.info = new CSCInfoResponse(this.facade.getDeviceInfo(), null);

            try {

                if (info.getDevice() == null)
                	throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceTypeValidator.EXCEPTION_NOT_RDM_APPLIANCE"));

            	// The reported device must match the stored appliance. The checker throws on a
            	// mismatch.
            	RdmDeviceTypeChecker.getInstance().verifyResponse(info.getDevice(), this.appliance);
           	}
            catch (Exception ex) {
                this.facade.closeConnections();
            	throw ex instanceof ApplianceManagerException ? (ApplianceManagerException) ex : new ApplianceManagerException(ex);
           	}

        }
        
        /**
         * Get the firmware version directly from the appliance
         * @return version or null if the device reports none
         * @throws IOException
         */
        public String getFirmwareVersionFromDevice() throws IOException {
        	// Uses a Facade held in a local variable instead of this.facade, and always logs in
        	// with the extra true argument used for paused appliances. It also replaces the cached
        	// info.
        	Facade f = Facade.getInstance();
        	f.login(this.username, this.password, this.realIPAddress, this.tcpPort, getSocketConnectTimeout(), getSocketSoTimeout(), true);
            this.info = new CSCInfoResponse(f.getDeviceInfo(), null);
            f.close(true);
            // Returns null when the login produced no device information.
            if (info != null && info.getDevice() != null) {
            	return info.getDevice().getVersion();
            }
            return null;
        }

        public void destroy() {
                // Closes the facade. finalize calls this too.
                this.facade.close();
        }

        public void closeConnections() {
        	// Closes only the underlying connections of the facade.
        	this.facade.closeConnections();
        }

        /**
         * Utility function to transform an IPv4 address in dotted decimal notation
         * to an integer
         * @param s
         * @return
         */
        public static int ipToInt(String s)
                throws NumberFormatException, ApplianceManagerException {
                int start=0;
                int result=0;

                // An empty string is rejected at the end. A non-numeric segment throws
                // NumberFormatException from parseInt rather than an ApplianceManagerException.
                if (s.length() > 0) {
                    for (int i=0; i<4; i++) {
                    		final int dot=s.indexOf('.', start);
                            // Exactly four segments are needed. "1.2.3" fails when no dot is found
                            // for the third segment, and "1.2.3.4.5" fails when a dot still
                            // follows the fourth.
                            if ((dot == -1) && (i < 3) || ((dot != -1) && (i == 3)))
									throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_INVALID_IP_ADDRESS"));

                            final String segment;
                            if (dot == -1) segment = s.substring(start);
                            else {
                                segment = s.substring(start, dot);
                                start = dot + 1;
                            }
                            final int part = Integer.parseInt(segment, 10);
                            // Each segment must lie in 0..255, so "256" or "-1" is rejected.
                            if (part < 0 || part > 255)
                            	throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_INVALID_IP_ADDRESS"));

                            result = result*256+part;
                    }
                    return result;
                }
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_INVALID_IP_ADDRESS"));
        }

        /**
         * Utility function to transform an integer to an IPv4 address in dotted decimal notation
         * @param ipAddress
         * @return
         */
        public static String intToIp(int ipAddress) throws NumberFormatException
        {
                return (((ipAddress>>>24)&0xFF) + "." +
                                ((ipAddress>>>16)&0xFF) + "." +
                                ((ipAddress>>>8)&0xFF) + "." +
                                (ipAddress&0xFF));
        }

        @Override
        protected void finalize() throws Throwable {
                // When the object is finalized, destroy closes the facade before the superclass
                // finalizer runs.
                this.destroy();
                super.finalize();
        }

        /**
         * Runs in three passes. First, every device with an id becomes a TopologyAppliance and its
         * ports become children. Second, each port that has a Connection is swapped in its parent
         * for the connected device, which leaves the top level. Third, a single remaining
         * top-level device becomes the root. For example, with A's port P1 connected to B, B
         * replaces P1 under A and A is the root.
         */
        protected TopologyView buildTree(RDMAppliance rdmAppliance, List devices) {
                Iterator iterator=(devices!=null)?devices.iterator():new ArrayList().iterator();
                /* the pairs are deviceId->TopologyAppliance */
                TreeMap deviceIdToTopologyAppliance = new TreeMap();
                /* the pairs are portId->TopologyPort */
                TreeMap portIdToTopologyPort = new TreeMap();
                /* the pairs are portId (which are populate the device mo) -> deviceId (which are populate (connection attr) the port mo) */
                TreeMap portIdToDeviceId = new TreeMap();
                // The TreeMaps key on ids, so later passes walk them in sorted id order. A
                // repeated id overwrites the earlier entry.
                while(iterator.hasNext()==true) {
                        RDMDeviceResponse device=(RDMDeviceResponse)iterator.next();
                        // A device without an id is skipped together with all of its ports.
                        if(device.getId()==null)
                                continue;

                        TopologyAppliance appliance=new TopologyAppliance();
                        appliance.setCydavikId(device.getId());
                        appliance.setName(device.getName());
                        if(device.getType()!=null) {
                                // Known type names are matched ignoring case and replaced by fixed
                                // display labels. Any other name, or a null type, becomes
                                // "Unknown".
                                if(device.getType().equalsIgnoreCase("IP-Reach")==true) appliance.setType("IP-Reach");
                                else if(device.getType().equalsIgnoreCase("Paragon")==true) appliance.setType("Paragon");
                                else if(device.getType().equalsIgnoreCase("KVMSwith")==true) appliance.setType("KVMSwith");
                                else if(device.getType().equalsIgnoreCase("SX")==true) appliance.setType("Dominon SX");
                                else if(device.getType().equalsIgnoreCase("KX")==true) appliance.setType("Dominon KX");
                                else if(device.getType().equalsIgnoreCase("KX101")==true) appliance.setType("Dominon KX101");
                                else if(device.getType().equalsIgnoreCase("KSX")==true) appliance.setType("Dominon KSX");
                                else if(device.getType().equalsIgnoreCase("KSX2")==true) appliance.setType("Dominon KSX2");
                                else if(device.getType().equalsIgnoreCase("KX2")==true) appliance.setType("Dominon KX2");
                                else if(device.getType().equalsIgnoreCase("KX2_101")==true) appliance.setType("Dominon KX2-101");
                                else appliance.setType("Unknown");
                        } else
                                appliance.setType("Unknown");

                        deviceIdToTopologyAppliance.put(device.getId(), appliance);
                        List ports=device.getPorts();
                        if(ports!=null) {
                                Iterator portIterator=ports.iterator();
                                while(portIterator.hasNext()==true) {
                                        RDMPortResponse port=(RDMPortResponse)portIterator.next();
                                        if(port.getId()==null)
                                                continue;

                                        TopologyPort topologyPort=new TopologyPort();
                                        topologyPort.setCydavikId(port.getId());
                                        // A null or blank port name is replaced by a localized
                                        // placeholder, so every topology port has a name.
                                        String portName = ((port.getName()!=null && port.getName().trim().length()>0)?
                                                        port.getName():
                                                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL"));
                                        topologyPort.setName(portName);
                                        // The port class maps KVM, Serial and Outlet, ignoring
                                        // case; anything else becomes "Unknown".
                                        if(port.getClazz()!=null) {
                                                if(port.getClazz().equalsIgnoreCase("KVM")==true) topologyPort.setType("KVM");
                                                else if(port.getClazz().equalsIgnoreCase("Serial")==true) topologyPort.setType("Serial");
                                                else if(port.getClazz().equalsIgnoreCase("Outlet")==true) topologyPort.setType("Outlet");
                                                else topologyPort.setType("Unknown");
                                        } else
                                                topologyPort.setType("Unknown");

                                        portIdToTopologyPort.put(port.getId(), topologyPort);
                                        appliance.addChildren(topologyPort);

                                        String connectedToDevice=port.getConnection();
                                        // Only ports with a Connection value are recorded for
                                        // linking in the second pass.
                                        if(connectedToDevice!=null)
                                                portIdToDeviceId.put(port.getId(), connectedToDevice);
                                }
                        }
                }

                /* create the appliance tree */
                Set mapping=portIdToDeviceId.entrySet();
                Iterator mappingIterator=mapping.iterator();
                while(mappingIterator.hasNext()==true) {
                        Map.Entry entry=(Map.Entry)mappingIterator.next();
                        // Each recorded port id was put into both maps in the first pass, so the
                        // lookup finds the port. The target device may be missing when the
                        // connection names an unknown device id.
                        TopologyPort port=(TopologyPort)portIdToTopologyPort.get(entry.getKey());
                        TopologyAppliance appliance=(TopologyAppliance)deviceIdToTopologyAppliance.get(entry.getValue());
                        TopologyAppliance parent=port.getParent();
                        // parent could be null when new devices are added into the network that haven't been claimed by Command Center yet.
                        if ( parent != null ) {
	                        // The connecting port is removed even when no device matches, so a
	                        // dangling connection just drops that port from the tree.
	                        parent.removeChildren(port);
	                        if(appliance!=null)
	                                parent.addChildren(appliance);
                        }
                        // The connected device is taken off the top level whether or not it was
                        // attached somewhere, so only unconnected devices remain as roots.
                        deviceIdToTopologyAppliance.remove(entry.getValue());
                }

                Collection children=deviceIdToTopologyAppliance.values();
                List child=new ArrayList();
                child.addAll(children);
                // A single top-level device becomes the root. Zero or several trigger the
                // synthetic root below.
                if(child.size()==1) {
                        /* one root exists (the device identified by rdmAppliance) */
                        return new TopologyView((TopologyAppliance)child.get(0));
                }

                // The synthetic root takes the stored appliance's id and name, and its type comes
                // from the overridable getTopologyType.
                TopologyAppliance root=new TopologyAppliance();
                root.setId(((AppliancePK)rdmAppliance.getPrimaryKey()).getId());
                root.setName(rdmAppliance.getName());
                root.setType(getTopologyType());
                root.setChildren(child);

                return new TopologyView(root);
        }

        /**
         * Get power strip status for all the outlets of a given device
         * @param powerStrip
         * @param ports
         * @return
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public PowerStripStatus getPowerStripStatus(PowerStrip powerStrip, Collection ports)
                throws IOException, ApplianceManagerException {
                // Fetches every outlet port of every device. The facade is closed before parsing,
                // as in the other queries.
                String xPath="/System/Device/Port[@Class=\"Outlet\"]";

                DatabaseService dbService=facade.getDatabaseService();
                TreeNode result=dbService.get(xPath, "Port", "*", 0);
                this.facade.close();

                PowerStripStatus status=new PowerStripStatus();

                RDMDataResponse dataResponse=new RDMDataResponse();
                dataResponse.parseTreeNode(result);
                List cydavikPorts=dataResponse.getPorts();

                /* update the status for the outlet */
                if(cydavikPorts!=null && cydavikPorts.isEmpty()==false) {
                        ArrayList outletsStatus = new ArrayList();
                        Iterator portsIterator = cydavikPorts.iterator();
                        // Only outlets that are known locally, matched by cydavik port id, receive
                        // a status.
                        Hashtable cydavikPortIdToOutletPortPK = getCydavikPortIdToOutletPortPK( ports );
                        while( portsIterator.hasNext() ) {
                                RDMPortResponse rdmPortResponse = (RDMPortResponse)portsIterator.next();
                                OutletPortPK outletPK = (OutletPortPK)cydavikPortIdToOutletPortPK.get( rdmPortResponse.getId() );
                                if( outletPK == null ) continue;

                                // Status "1" is on and "0" is off; any other or missing value
                                // leaves the outlet out of the list.
                                if( rdmPortResponse.getStatus() != null && rdmPortResponse.getStatus().equals( "1" ) ) {
                                    OutletStatus outletStatus = new OutletStatus( outletPK, Boolean.TRUE );
                                outletsStatus.add( outletStatus );
                                } else if( rdmPortResponse.getStatus() != null && rdmPortResponse.getStatus().equals( "0" ) ) {
                                    OutletStatus outletStatus = new OutletStatus( outletPK, Boolean.FALSE );
                                        outletsStatus.add( outletStatus );
                                }
                        }
                        // The outlet list is set only when the device returned outlet ports, even
                        // if no outlet matched.
                        status.setColOutletStatus( outletsStatus );
                }


                // Live power readings are fetched only for a non-null, non-external power strip.
                if(powerStrip!=null && powerStrip.isExternal()==false) {
                        PowerService powerService=facade.getPowerService();
                        try {
                                result=powerService.powerStripStatus(powerStrip.getDeviceID());
                        } catch( Exception ex ) {
                                // If the power-strip query fails, the status keeps any outlet
                                // states already set and reports a localized N/A string instead of
                                // readings.
                                status.setFullSystemStatusString(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.N_A"));
                                return status;
                        }
                        RDMPowerStripStatusResponse statusResponse=new RDMPowerStripStatusResponse();
                        statusResponse.parseTreeNode(result);

                        status.setApparentPower(statusResponse.getApparentPower());
                        status.setAveragePower(statusResponse.getAveragePower());
                        status.setCircuitBreaker(statusResponse.getOutletCircuitBreaker());
                        status.setInternalTemp(statusResponse.getInternalTemprature());
                        status.setMaxDetected(statusResponse.getMaximumDetected());
                        status.setTrueRMSCurrent(statusResponse.getTrueRMSCurrent());
                        status.setTrueRMSVoltage(statusResponse.getTrueRMSVoltage());

                        // The unit id and the full string form of the response are set only after
                        // a successful query.
                        status.setUnitId(powerStrip.getDeviceID());
                        /* the full status in string format to be used a attribute field for up-linkage to the outlet */
                        status.setFullSystemStatusString(statusResponse.toString());
                }

                return status;
        }

        /**
         * Sets the friendly name of the given Port
         * @param port
         * @throws IOException
         * @throws ApplicationException
         */
        public void setPortName(Port port)
                throws IOException, ApplicationException {
                // syncPort does all the work; this method does not close the facade itself.
                DatabaseService dbService=facade.getDatabaseService();
                syncPort(dbService, port);
        }

        /**
         * Builds a lookup from port id to local primary key, keeping only OutletPort instances
         * that have a port id. A null collection gives an empty table.
         */
        protected Hashtable getCydavikPortIdToOutletPortPK( Collection ports ) {
            Hashtable result = new Hashtable();

            if( ports == null ) return result;

            Iterator iterator = ports.iterator();
            while( iterator.hasNext() ) {
                Port port = (Port)iterator.next();
                // Non-outlet ports and outlets without a cydavik id are skipped.
                if( !( port instanceof OutletPort ) ) continue;

                String cydavikPortId = port.getCydavikPortId();
                if( cydavikPortId == null ) continue;

                // For a repeated port id, the last port in the collection wins.
                result.put( cydavikPortId, port.getPrimaryKey() );
            }

            return result;
        }

        /**
         * Backup the global settings of this appliance
         * @param fileOutputStream
         * @param xmlFileName
         * @throws IOException
         * @throws ApplianceManagerException
         */
        protected void backupRFPConfFile(OutputStream fileOutputStream, String[] xmlFileName)
                throws IOException, ApplianceManagerException {
                // The file service uses the longer file-send read timeout, 10 minutes by default,
                // instead of the 2-minute default.
                FileService fileService=this.facade.getFileService(getSocketConnectTimeout(), getSocketFileSendSoTimeout());
                try
                {
                        /* do the backup */
                        byte[] bytes=fileService.download(xmlFileName);
                        fileOutputStream.write(bytes);
                        fileOutputStream.flush();
                } finally {
                    // The caller's stream and the file service are both closed, even when the
                    // download or write fails.
                    fileOutputStream.close();
                    fileService.close();
                }
        }

        /**
         * Restore the global settings of this appliance
         * @param file
         * @param backupOptions
         * @param progressListener
         * @throws IOException
         * @throws ApplianceManagerException
         */
        protected void restoreRFPConfFile(File file, Map backupOptions, ProgressListener progressListener)
                throws IOException, ApplianceManagerException {
                FileService fileService=this.facade.getFileService(getSocketConnectTimeout(), getSocketFileSendSoTimeout());
                try {
                	// The listener must be registered before upload starts, or no progress would
                	// be reported.
                	if( progressListener != null ) fileService.addProgressListener( progressListener );
                    fileService.upload(file, backupOptions);

                } finally {
                    fileService.close();
                }
        }

        /**
         * Same as the File variant but uploads by name. Callers in this class pass either backup
         * options or a progress listener.
         */
        protected void restoreRFPConfFile(String fileName, Map backupOptions, ProgressListener progressListener)
                throws IOException, ApplianceManagerException {
                FileService fileService=this.facade.getFileService(getSocketConnectTimeout(), getSocketFileSendSoTimeout());
                try {
                	if( progressListener != null ) fileService.addProgressListener( progressListener );
                    fileService.upload(fileName, backupOptions);
                } finally {
                    fileService.close();
                }
        }

        /**
         * Callers send only the children of this wrapper, so the update carries a single Name
         * element.
         */
        protected TreeNode getNewPortNameTreeNode(String newPortname) {
                TreeNode node=new TreeNode("Data");
                TreeNode child=new TreeNode("Name");
                child.setText(newPortname);
                node.appendChild(child);
                return node;
        }

        protected void syncPort(DatabaseService dbService, Port port)
                throws IOException, ApplicationException {
                String portName=port.getPortName();
                String portId=port.getCydavikPortId();
                // A blank local name or port id makes the sync a silent no-op for that port.
                if( portName==null || portName.trim().length()==0 ) return;
                if( portId==null || portId.trim().length()==0 ) return;

                // The device must know the port. An unknown port id throws, naming the appliance
                // address.
                RDMPortResponse portResponse=getPort(port.getCydavikPortId());
                if( portResponse==null ) {
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_PORT_ON_IP_ADDRESS",
                                        new String[]{ this.ipAddress }));
                }
                // No update is sent when the device name, trimmed, already equals the local name.
                // For example, a device name of "Srv1 " matches a local "Srv1".
                if( portResponse.getName()!=null && portResponse.getName().trim().equals(port.getPortName()) ) return;

                String xPath="/System/Device/Port[@id=" + port.getCydavikPortId() + "]";

                int updateCount=0;
                try {
                        updateCount=dbService.update(xPath, getNewPortNameTreeNode(portName).getChilds());
                } catch (RdmException e) {
                    String errorCode = e.getErrorCode();
                    // That specific device error code is reported as a parameter-change refusal,
                    // but only when the appliance does not allow renaming ports with nothing
                    // attached. Any other update failure gets the generic sync message.
                    if( "-20469".equals(errorCode) &&
                                    ((RDMAppliance)this.appliance).isPortNameChangeableWithNoCimAttached()==false ) {
                            throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_CANNOT_CHANGE_PORT_PARAMETERS"));
                    } else {
                        try{
                                // The address field is replaced by its resolved numeric form for
                                // the message, and that change persists for later messages.
                                // Resolution failures are ignored.
                                this.ipAddress=InetAddress.getByName(this.ipAddress).getHostAddress();
                        } catch(Exception ex) {
                            /* nothing to be done if exception occurs */
                        }
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SYNCH_RDM_APPLIANCE_ON_IP_ADDRESS",
                                        new String[]{ this.ipAddress }));
                    }
                }
                // Zero updated nodes counts as failure, even without an exception.
                if(updateCount==0) {
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_PORT_ON_IP_ADDRESS",
                                        new String[]{ this.ipAddress }));
                }
        }

        /**
         * Function to synchronize the RDMAppliance and RDMPort information that is sent to command center
         * by the client. The information includes the device name and port names or the network
         * information.
         * @param rdmAppliance
         * @param ports
         * @return
         * @throws IOException
         * @throws ApplianceManagerException
         * @throws ApplicationException
         */
        public SyncReturnStatus doSync(RDMAppliance rdmAppliance, Port []ports) throws IOException,
                ApplianceManagerException, ApplicationException {
                // With nothing to sync, null is returned without touching the facade.
                if (rdmAppliance == null && ports == null) return null;

                DatabaseService dbService=this.facade.getDatabaseService();

                try
                {
                        /* synch ports first */
                        if(ports!=null) {
                                int index=0;
                                while(index<ports.length) {
                                        Port port=ports[index];
                                        syncPort(dbService, port);
                                        index++;
                                }
                        }
                        // A ports-only sync returns null instead of a status.
                        if(rdmAppliance==null)
                                return null;

                        /* synch device name and network setting */
                        String oldIpAddres = rdmAppliance.getRealIpAddress();
                        String newIPAddress = rdmAppliance.getRealNewIPAddress();
                        String defaultGateway = rdmAppliance.getDefaultGateway();
                        String subnetMask = rdmAppliance.getSubnetMask();
                        String name=rdmAppliance.getName();

                        // Values are trimmed, and blank values become null so they count as "no
                        // change" in the checks below.
                        if (newIPAddress != null )
                            newIPAddress = newIPAddress.trim();
                        if (newIPAddress != null ) {
                            if ( newIPAddress.length() == 0 )
                                newIPAddress = null;
                        }
                        if (oldIpAddres != null) {
                                oldIpAddres = oldIpAddres.trim();
                        }
                        if (defaultGateway != null ) {
                            defaultGateway = defaultGateway.trim();
                            if ( defaultGateway.length() == 0 )
                                defaultGateway = null;
                        }
                        if (subnetMask != null ) {
                            subnetMask = subnetMask.trim();
                            if ( subnetMask.length() == 0 )
                                subnetMask = null;
                        }

                        /* check that the network settings are actually different */
                        final RDMDeviceResponse rootDevice=getRDMAppliance();

                        // The device is renamed only when a name is given and differs from the
                        // device's. The missing-device check comes after, so a rename is never
                        // tried on a null root device.
                        if(rootDevice!=null && name!=null && name.equals(rootDevice.getName())==false)
                            setDeviceName(name); // this name is on the / system / device stuff, not the devicesettings / application stuff
                        if(rootDevice==null)
                                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS",
                                                new String[]{ rdmAppliance.getIpAddress() }));

                        final RDMDeviceSettingsResponse deviceSettings=rootDevice.getRdmDeviceSettings();
                        if(deviceSettings!=null) {
                                final RDMDeviceAccessResponse deviceAccess=deviceSettings.getRdmDeviceAccess();
                                if(deviceAccess!=null) {
                                        final List list=deviceAccess.getRdmDeviceInterface();
                                        if(list!=null && list.isEmpty()==false) {
                                                final Iterator iterator=list.iterator();
                                                while(iterator.hasNext()==true) {
                                                        final RDMDeviceInterfaceResponse deviceInterface=(RDMDeviceInterfaceResponse)iterator.next();
                                                        // Only the primary interface is compared. A mask or
                                                        // gateway equal to the trimmed device value becomes
                                                        // null, so an unchanged value does not by itself
                                                        // trigger a network write.
                                                        if(deviceInterface.getId()!=null &&
                                                                        deviceInterface.getId().equals(getPrimaryNetworkInterfaceID())==true) {
                                                                final RDMDeviceInterfaceTCPIPResponse deviceTcpIP=deviceInterface.getRdmDeviceInterfaceTCPIP();
                                                                if(deviceTcpIP!=null) {
                                                                    if ( subnetMask != null && deviceTcpIP.getSubnetMask()!=null &&
                                                                            subnetMask.equals( deviceTcpIP.getSubnetMask().trim() ) ) {
                                                                        subnetMask = null;
                                                                    }

                                                                    if ( defaultGateway != null && deviceTcpIP.getGateway()!=null &&
                                                                            defaultGateway.equals(deviceTcpIP.getGateway().trim() ) ) {
                                                                        defaultGateway = null;
                                                                    }
                                                                }
                                                                break;
                                                        }
                                                }
                                        }
                                }
                        }

                        boolean mustResetAppliance = false;
                        boolean mustStartManagement = false;

                        /* a new TCP port requires a restart of the appliance */
                        Integer newPort = rdmAppliance.getNewTcpPortNumber();
                        // A new TCP port is written as IPPort under the overridable application
                        // settings path and always requires a reset.
                        if ( newPort != null ) {

                            mustResetAppliance = true;
                            int port = newPort;
                            String xPath = getRDMDeviceSettingsIPPortParentNodeXPath();
                            TreeNode node=new TreeNode("Data");
                            TreeNode child = new TreeNode("IPPort");
                            child.setText(String.valueOf(port));
                            node.appendChild(child);

                            int updateCount=0;
                            try {
                                updateCount=dbService.update(xPath, node.getChilds());
                            } catch( RdmException ex ) {
                                // On an update failure, the cached appliance entry is deleted
                                // before the error is thrown.
                                BeanHelper.getApplianceCacheMBean().deleteAppliance( (AppliancePK)rdmAppliance.getPrimaryKey() );
                                try{
                                        this.ipAddress=InetAddress.getByName(this.ipAddress).getHostAddress();
                                } catch(Exception ex2) {
                                    /* nothing to be done */
                                }
                                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SYNCH_RDM_APPLIANCE_ON_IP_ADDRESS",
                                                new String[]{ this.ipAddress }));
                            }
                            if(updateCount==0) {
                                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_NETWORK_ON_IP_ADDRESS",
                                                new String[]{ this.ipAddress }));
                            }
                        }

                        /* changed network settings are written with static ip and require a restart of the appliance */
                        if ( subnetMask != null || defaultGateway != null || (newIPAddress!=null && !newIPAddress.equals(oldIpAddres)) ) {

                        	mustResetAppliance = true;
                            String xPath = getRootDeviceXPath() + "/DeviceSettings/DeviceAccess/Interface[@id=\"" + getPrimaryNetworkInterfaceID() + "\"]/TCPIP";
                            TreeNode node=new TreeNode("Data");

                            // DHCP is always set to "0", so any network change switches the
                            // interface to static addressing.
                            final TreeNode child = new TreeNode("DHCP");
                            child.setText("0");
                            node.appendChild(child);

                            if ( newIPAddress != null ) {
                                TreeNode child1 = new TreeNode("IPAddress");
                                child1.setText(XMLUtil.escapeData(newIPAddress));
                                node.appendChild(child1);
                            }
                            if ( subnetMask != null ) {
                                TreeNode child1 = new TreeNode("SubnetMask");
                                child1.setText(XMLUtil.escapeData(subnetMask));
                                node.appendChild(child1);
                            }
                            if ( defaultGateway != null ) {
                                TreeNode child1 = new TreeNode("Gateway");
                                child1.setText(XMLUtil.escapeData(defaultGateway));
                                node.appendChild(child1);
                            }

                            int updateCount=0;
                            try {
                                updateCount=dbService.update(xPath, node.getChilds());
                            } catch( RdmException ex ) {
                                BeanHelper.getApplianceCacheMBean().deleteAppliance( (AppliancePK)rdmAppliance.getPrimaryKey() );
                                try{
                                        this.ipAddress=InetAddress.getByName(this.ipAddress).getHostAddress();
                                } catch(Exception ex2) {
                                    /* nothing to be done */
                                }
                                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SYNCH_RDM_APPLIANCE_ON_IP_ADDRESS",
                                                new String[]{ this.ipAddress }));
                            }
                            if(updateCount==0) {
                                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_NETWORK_ON_IP_ADDRESS",
                                                new String[]{ this.ipAddress }));
                            }
                        }

                        // a changed heartbeat or access needs a new start management to keep them the same in the command center and in the device
                        mustStartManagement = (rdmAppliance.getNewHeartbeatInterval() != null || rdmAppliance.getNewAccess() != null);

                        // The returned flags only describe what the caller must do next; this
                        // method neither resets nor restarts management itself.
                        SyncReturnStatus returnStatus = new SyncReturnStatus();
                        returnStatus.setMustReset(mustResetAppliance);
                        returnStatus.setMustStartManagement(mustStartManagement);
                        
                        return returnStatus;
                } finally {
                    /* close the opened connection session */
                    this.facade.close();
                }
        }

        /**
         * Utility method to set the name of a device connected to fRDM appliance
         * @param deviceId
         * @param name
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public void setDeviceName(String deviceId, String name)
                throws IOException, ApplianceManagerException {
                // A null id or name is a no-op. Only the name is escaped; the device id goes into
                // the XPath as given.
                if(deviceId==null || name==null)
                        return;

                DatabaseService dbService=this.facade.getDatabaseService();
                String xPath="/System/Device[@id=\"" + deviceId + "\"]";
                TreeNode nameNode=new TreeNode("Name");
                nameNode.setText(XMLUtil.escapeData(name));
                // Unlike the other updates, this sends the Name node itself rather than the
                // children of a wrapper. The facade is not closed here.
                int updateCount=dbService.update(xPath, nameNode);
                if(updateCount==0) {
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_NAME_ON_IP_ADDRESS",
                                        new String[]{ name, this.ipAddress }));
                }
        }

        /**
         * Utility method to set the name of the RDM appliance
         * @param name
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public void setDeviceName(String name)
                throws IOException, ApplianceManagerException {
                if(name==null)
                        return;

                DatabaseService dbService=this.facade.getDatabaseService();

                // The name is written twice: first on the root device node, then under
                // DeviceSettings/DeviceAccess. Each step has its own failure messages.
                String xPath=getRootDeviceXPath();
                TreeNode node=new TreeNode("Data");
                TreeNode child=new TreeNode("Name");
                child.setText(XMLUtil.escapeData(name));
                node.appendChild(child);
                int updateCount=0;
                try {
                        updateCount=dbService.update(xPath, node.getChilds());
                } catch( RdmException ex ) {
                    // The device message is wrapped in double quotes before being put into the
                    // localized text.
                    StringBuffer sb = new StringBuffer(ex.getMessage().length()+2);
                    sb.append("\"").append(ex.getMessage()).append("\"");
                    throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SET_RDM_APPLIANCE_NAME_ON_IP_ADDRESS",
                                    new String[]{ sb.toString(), this.ipAddress }));
                }
                if(updateCount==0) {
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_NAME_ON_IP_ADDRESS",
                                        new String[]{ name, this.ipAddress }));
                }

                xPath=getRootDeviceXPath() + "/DeviceSettings/DeviceAccess";
                node=new TreeNode("Data");
                child=new TreeNode("Name");
                child.setText(XMLUtil.escapeData(name));
                node.appendChild(child);
                updateCount=0;
                try {
                        updateCount=dbService.update(xPath, node.getChilds());
                } catch( RdmException ex ) {
                    StringBuffer sb = new StringBuffer(ex.getMessage().length()+2);
                    sb.append("\"").append(ex.getMessage()).append("\"");
                    throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SET_RDM_APPLIANCE_DEVICE_ACCESS_NAME_ON_IP_ADDRESS",
                                    new String[]{ sb.toString(), this.ipAddress }));
                }
                if(updateCount==0) {
                        throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_DEVICE_ACCESS_NAME_ON_IP_ADDRESS",
                                        new String[]{ name, this.ipAddress }));
                }

                // The facade is closed only after both updates succeed.
                this.facade.close();
        }

        /**  By default the soTimeout is set to 2 minutes. */
        protected int getSocketSoTimeout() { return 120000; }

        /** By default the soTimeout for file send is 10 minutes. */
        protected int getSocketFileSendSoTimeout() { return 600000; }

        /** By default the connect timeout is 30 seconds. */
        protected int getSocketConnectTimeout() { return 30000; }

        /**
         * Type label of the synthetic root in buildTree. Subclasses override it.
         */
        protected String getTopologyType() { return "Unknown"; }

        /**
         * Parent node of the IPPort element that doSync updates for a new TCP port.
         */
        protected String getRDMDeviceSettingsIPPortParentNodeXPath() { return getRootDeviceXPath() + "/DeviceSettings/Application/IP-Reach"; }

        /**
         * No UDP port path by default. Nothing shown in this class calls it.
         */
        protected String getRDMDeviceSettingsUDPPortParentNodeXPath() { return null; }

        /**
         * Returns the RDMAdminAccessPoints
         * @param portTypePK just to be used when constructing the ApplianceAccessPoint. The ApplianceAccessPoint
         * is bounded to this PK.
         * @return
         * @throws IOException
         * @throws ApplianceManagerException
         */
        public Collection getRDMAdminAccessPoints(PortTypePK portTypePK) throws IOException, ApplianceManagerException {
            // A device yields an access point only when it has both an interface address other
            // than realIPAddress and a serial port of type VT100Admin.
            String xPath="/System/Device";

            DatabaseService dbService=this.facade.getDatabaseService();
            TreeNode treeNode = dbService.get( xPath, "*", "*", 0 );
            this.facade.close();

            final RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(treeNode);
            final List devices=dataResponse.getDevices();
            final ArrayList result = new ArrayList();

            // A null device list gives an empty collection.
            if( devices == null ) return result;

            Iterator iterator = devices.iterator();
            while( iterator.hasNext() ) {
                final RDMDeviceResponse deviceResponse = (RDMDeviceResponse)iterator.next();
                final RDMDeviceSettingsResponse deviceSettingsResponse = deviceResponse.getRdmDeviceSettings();
                String deviceIPAddress = null;
                String deviceResourceUsed = null;
                String adminPortStatus = null;
                String deviceStatus = deviceResponse.getStatus();

                //To get the IP of the RDMAppliance
                if( deviceSettingsResponse != null ) {
                    final RDMDeviceAccessResponse rdmDeviceAccess = deviceSettingsResponse.getRdmDeviceAccess();
                    if( rdmDeviceAccess != null ) {
                        final List rdmDeviceInterfaces = rdmDeviceAccess.getRdmDeviceInterface();
                        if( rdmDeviceInterfaces != null ) {
                            Iterator rdmDeviceInterfacesIterator = rdmDeviceInterfaces.iterator();
                            while( rdmDeviceInterfacesIterator.hasNext() ) {
                                final RDMDeviceInterfaceResponse interfaceResponce = (RDMDeviceInterfaceResponse)rdmDeviceInterfacesIterator.next();
                                final RDMDeviceInterfaceTCPIPResponse interfaceTCPIPResponse = interfaceResponce.getRdmDeviceInterfaceTCPIP();
                                if( interfaceTCPIPResponse == null || interfaceTCPIPResponse.getIpAddress() == null ) continue;

                                // The address used for login is skipped, and the first other
                                // interface address is taken.
                                if( interfaceTCPIPResponse.getIpAddress().equals( this.realIPAddress ) ) continue;
                                deviceIPAddress = interfaceTCPIPResponse.getIpAddress();
                                break;
                            }
                        }
                    }
                }
                //To get the admin serial port number
                List ports = deviceResponse.getPorts();
                if( ports != null ) {
                    Iterator portIterator = ports.iterator();
                    while( portIterator.hasNext() ) {
                        RDMPortResponse portResponse = (RDMPortResponse)portIterator.next();
                        // The first port that has an id, class Serial and type VT100Admin (both
                        // matched ignoring case) supplies the resource id and admin status.
                        if( portResponse.getId() != null )
                            if( portResponse.getClazz() != null && portResponse.getClazz().equalsIgnoreCase("Serial") )
                                if( portResponse.getType() != null && portResponse.getType().equalsIgnoreCase("VT100Admin") ) {
                                    deviceResourceUsed = portResponse.getId();
                                    adminPortStatus = portResponse.getStatus();
                                    break;
                                }
                    }
                }

                //Create the appliance access point
                if( deviceIPAddress != null && deviceResourceUsed != null ) {
                        final ApplianceAccessPoint point = new ApplianceAccessPoint();

                        // Every access point is bound to this instance's appliance key and to the
                        // port type key the caller passed in.
                        point.setAppliancePK( (AppliancePK)this.appliance.getPrimaryKey() );
                        point.setIpAddress( deviceIPAddress );

                        String name = deviceResponse.getName();
                        if( name != null ) name = name.trim();
                        // A blank or missing device name falls back to the chosen interface
                        // address.
                        if (name == null || name.length() == 0) name = deviceIPAddress;

                        point.setName( name );
                        point.setResourceUsed( deviceResourceUsed );
                        point.setPortTypePK( portTypePK );
                        // Status is "0" when either the admin port or the device reports "0" after
                        // trimming; in every other case it is "1".
                        if( (adminPortStatus != null && adminPortStatus.trim().equals("0")) ||
                                (deviceStatus != null && deviceStatus.trim().equals("0")) ) point.setStatus("0");
                        else point.setStatus("1");

                        result.add( point );
                }
            }

            return result;
        }

        /**
         * Overridable XPath for attached power strips, selected by the Type attribute.
         */
        protected String getPowerStripDevicesXPath() {
        	return "/System/Device[@Type=\"PowerStrip\"]";
        }

        /**
         * Overridable XPath for physical blade chassis, used together with the virtual one in
         * getAttachedBladeChassis.
         */
        protected String getBladeChassisDevicesXPath() {
            return "/System/Device[@Type=\"BladeChassis\"]";
        }

        protected String getVirtualBladeChassisDevicesXPath() {
            return "/System/Device[@Type=\"VirtualBladeChassis\"]";
        }

        /**
         * Overridable root-device path used by getRDMAppliance, setDeviceName, doSync and the
         * IPPort path.
         */
        protected String getRootDeviceXPath() {
            return "/System/Device[@BaseDevice=\"1\"]";
        }

        public void configureOutletAssociations( Port port, OutletPort outlet )
        throws IOException, ApplicationException {
            // Each getPort call closes the facade after its fetch. The outlet's current
            // association and the new port are compared by port id.
            RDMPortResponse rdmOutlet = getPort(outlet.getCydavikPortId());
            RDMPortResponse rdmPort = null;

            if ( port != null ) {
                rdmPort = getPort(port.getCydavikPortId());
            }
            // we don't have a meaningful associatedPort and we don't have
			// an associated port on the Outlet - no need to do anything
			if ( rdmOutlet.getAssociatedPort() == null && rdmPort == null ) return;

			// the Outlet is already associated with the specified Port - we're done
            if ( rdmOutlet.getAssociatedPort() != null && rdmPort != null ) {
                // The outlet is already attached to the requested port, so nothing is sent.
                if ( rdmOutlet.getAssociatedPort().equals(rdmPort.getId()) ) {
                    return;
                }
            }

            // the outlet is associated to a port and it needs to be removed from that association
            // before being added to the new one.
            if( rdmPort == null || !rdmPort.getId().equals(rdmOutlet.getAssociatedPort()) ) {
                if( rdmOutlet.getAssociatedPort() != null ) {
                	RDMPortResponse rdmAssociatedPort = getPort(rdmOutlet.getAssociatedPort());
                	if ( rdmAssociatedPort != null ) {
                        Collection outlets = rdmAssociatedPort.getAssociatedOutlets();
                        if( outlets != null ) outlets.remove( outlet.getCydavikPortId() );
                        // if we just removed the last outlet from this collection then it will
                        // be empty, so we will pass it along as null in the association below
                        if ( outlets != null && outlets.isEmpty() ) {
                        	outlets = null;
                        }

                        PowerService powerService = facade.getPowerService();
                        if( outlets != null ) {
                            powerService.associate( rdmAssociatedPort.getId(), (String[])outlets.toArray(new String[0]) );
                        } else {
                            powerService.associate( rdmAssociatedPort.getId(), null );
                        }
                	}
                }
            }
            // we did not want to disconnect from the associated port
			// add connection to new port
            if( rdmPort != null ) {
                PowerService powerService = facade.getPowerService();
                Collection c = rdmPort.getAssociatedOutlets();
                c.add( outlet.getCydavikPortId() );
                powerService.associate( port.getCydavikPortId(), (String[])c.toArray( new String[0] ) );
            }
        }

        /**
         * Get the dominion rdmdevice's system service major version.
         * @return
         */
        public int getSystemServiceMajorVersion() {
                // Cached at construction; no device round trip.
                return this.version;
        }

        /**
         * Get the ID used by the primary network interface
         * @return
         */
        public String getPrimaryNetworkInterfaceID() {
                // Interface id used to map "eth" access entries and to find the primary interface
                // in doSync.
                return PRIMARY_NETWORK_INTERFACE_ID;
        }

        /**
         * Interface id used to map "modem" access entries in startManagement.
         */
        public String getModemInterfaceID() {
                return MODEM_INTERFACE_ID;
        }

        /**
         * @return the sessions currently known to the device
         */
        public RDMDeviceSessionsResponse getSessions() throws IOException {
            // The facade is closed in finally, so a failed fetch still closes it. Parsing happens
            // only after a successful fetch.
            String xPath="/System/Sessions";
            TreeNode treeNode = null;
            try {
                DatabaseService dbService=this.facade.getDatabaseService();
                treeNode = dbService.get( xPath, "*", "*", 0 );
            } finally
            {
                this.facade.close();
            }
            final RDMDeviceSessionsResponse resp = new RDMDeviceSessionsResponse();
            resp.parseTreeNode(treeNode);
            return resp;
        }

        /**
         * Asks for all eight permission names, using the spi Permission class.
         */
        protected Permission[] getNeededPermissionsForDeviceAddition() {
        	return new Permission[] {
                new com.cydavik.protocol.rdm.spi.Permission(AUTHENTICATION_PERMISSION),
                new com.cydavik.protocol.rdm.spi.Permission(DEVICE_ACCESS_PERMISSION),
                new com.cydavik.protocol.rdm.spi.Permission(DEVICE_MANAGEMENT_PERMISSION),
                new com.cydavik.protocol.rdm.spi.Permission(DIAGNOSTICS_PERMISSION),
                new com.cydavik.protocol.rdm.spi.Permission(PERFORMANCE_PERMISSION),
                new com.cydavik.protocol.rdm.spi.Permission(RESTART_PERMISSION),
                new com.cydavik.protocol.rdm.spi.Permission(USER_MANAGEMENT_PERMISSION),
                new com.cydavik.protocol.rdm.spi.Permission(VIEW_STATUS_PERMISSION)
        	};
        }

        /**
         * Tests if the user has device management permissions for the RDM appliance
         * @return true if user has management permissions of false otherwise
         */
        public boolean isUserHavingDeviceManagementPermissions() throws Exception {
            SessionService session=facade.getSessionService();
            com.cydavik.protocol.rdm.Permission[] permissions = session.checkPermissions(getNeededPermissionsForDeviceAddition());
            // Every returned permission must be read-write. An empty result array yields true.
            // This method does not close the facade.
            for(int index=0; index<permissions.length; index++) {
                if(ACCESS_TYPE_READ_WRITE.equals(permissions[index].getAccessType())==false)
                        return false;
            }
            return true;
        }

        /**
         * Get the port information based on the port path Id
         * @param pathId
         * @return
         * @throws IOException
         */

        public RDMPortResponse getPortByPathId(String pathId)
        throws IOException {
            // Selects ports that have a Path child with the given id. Anything other than exactly
            // one match gives null.
            String xPath="/System/Device/Port[Path[@id=\"" + pathId + "\"]]";
            TreeNode node = null;
            try {
                DatabaseService dbService=facade.getDatabaseService();
                node=dbService.get(xPath, "*", "*", 0);
            }
            finally {
                facade.close();
            }
            RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(node);
            List ports=dataResponse.getPorts();
            if((ports==null) || (ports.size()!=1)) {
                return null;
            }

            return (RDMPortResponse)ports.get(0);
        }


        /**
         * Search the database for a port having the updated id
         * @param oldId
         * @return
         * @throws IOException
         */
        public String getNewPortId(String oldId)
        throws IOException {
            DatabaseService dbService=facade.getDatabaseService();
            String newId;
            try {
                // A device-side lookup failure becomes null instead of an exception.
                newId=dbService.getUpdatedPortId(oldId);
            } catch (RdmException e) {
                newId=null;
            }
            this.facade.close();
            return newId;
        }
        
        public List getPowerSupplies() throws IOException, ApplianceManagerException
        {
            // The root-device path is written out here instead of calling getRootDeviceXPath, so
            // subclass overrides of that method do not change it.
            String xPath="/System/Device[@BaseDevice=\"1\"]/DeviceSettings/Power/PowerSupply";

            DatabaseService dbService=facade.getDatabaseService();
            TreeNode result=dbService.get(xPath, "*", "*", 0);
            this.facade.close();

            RDMDataResponse dataResponse=new RDMDataResponse();
            dataResponse.parseTreeNode(result);
            // Parsed power supply entries come from getPowers rather than the device or port
            // lists.
            return dataResponse.getPowers();
        }
        
        /**
         * Configure the given port as a power port through the power service
         * @param portName
         * @param cydavikPortId
         * @param pduProductCode
         * @throws IOException
         */
        public void setPowerPort(String portName, String cydavikPortId, String pduProductCode) throws IOException {
        	// The facade is closed in finally, whether the power-port call succeeds or throws.
        	try {
        		PowerService powerService=facade.getPowerService();
        		powerService.setPowerPort(portName, cydavikPortId, pduProductCode);
        	}
        	finally {
		        this.facade.close();        		
        	}
        }
        
        public String getConnectionCipher(){
        	// Reports the cipher of the facade's current connection.
        	return facade.getConnectionCipher();
        }
}
