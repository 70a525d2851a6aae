/*
 * Answers web service calls about managed targets. It lists the in-band and out-of-band access
 * methods a user may use for a target, looked up by IP address, by port name, by device plus port
 * name, or by port ID. It also builds URLs for the applet page and for a port connection, hands
 * discovered targets to the NOC manager, and lists every target a user may view or control.
 * setSessionContext must run before any business method, because it fills the logger, the
 * session-timeout controller, the cluster state and the allowed web service port that the other
 * methods read. Four public methods first gate the call on the arrival port and the cluster mode;
 * the manager lookups come from BeanHelper, and failures are reported as TargetManagementException
 * with a code string.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.EmptyPortsCollectionException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.EmptyServicesCollectionException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.InvalidIpAddressException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.UnsupportedServicesException;
import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;
import com.cydavik.cc.bl.webservice.common.util.IPUtils;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveSessionsTimeoutController;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController;
import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;
import com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData;
import com.cydavik.cc.bl.webservice.service.target.objects.TargetData;
import com.cydavik.cc.bl.webservice.service.target.objects.URLObject;
import com.cydavik.cc.bl.webservice.service.util.ApplicationNameConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * All instance state is set once in setSessionContext and only read afterwards, so no business
 * method changes a field.
 */
public class TargetManagementServiceBean implements SessionBean,
        TargetManagementService {

    /**
     * Fixed serialization ID; if it changes, instances serialized under the old value can no
     * longer be read back.
     */
    private static final long serialVersionUID = 3256437006371404083L;


    /*
     * Logger
     */
    protected Logger logger;

    /*
     * Active sessions timeout controller related fields.
     */
    private ActiveSessionsTimeoutController asController;

    /*
     * Session context
     */
    private SessionContext sessionCtx;

    /*
     * Web service port
     */
    private Integer wsPort;

    /*
     * cluster state object
     */
    private ClusterState clusterState;

    public void ejbCreate() throws CreateException {
        // not used at this moment
    }

    /**
     * Container callback that runs before any business method and fills every field the other
     * methods read. If the WS_PORT lookup fails it is wrapped in EJBException, and a missing or
     * non-numeric value makes new Integer throw NumberFormatException. Either way the method ends
     * with an exception and wsPort stays null.
     */
    public void setSessionContext(SessionContext arg0) {
        logger = LoggerFactory
                .getLogger(TargetManagementServiceBean.class);
        // Kept so each business method can read the SOAP message context and, in
        // processDiscoveredTarget, the caller's address.
        this.sessionCtx = arg0;

        // Retrieve the controller object for handling the timeouts for the
        // active user sessions
        ActiveUsersController auController = new ActiveUsersController();
        // Shared timeout controller; getPortConnectionURL uses it to check for an active session
        // and reset its timeout.
        this.asController = auController.getActiveSessionsTimeoutController();
        // Each gated method reads this object's getMode() to accept or refuse the call.
        clusterState = BeanHelper.getClusterState();
        try {
            ConfigManager configManager = BeanHelper.getConfigManager();
            // Parsed once, here; every gated method compares the request's local port with this
            // number.
            wsPort = new Integer(configManager
                    .getProperty("WS_PORT"));
        } catch (ConfigManagerException cme) {
            throw new EJBException(cme);
        }
    }

    public void ejbRemove() {
        // not used at this moment
    }

    public void ejbActivate() {
        // not used at this moment
    }

    public void ejbPassivate() {
        // not used at this moment
    }

    /**
     * Builds an "inband" AccessMethod for every in-band and in-band KVM interface whose
     * hostAddress equals targetIP. It then builds an "outband" one for every out-of-band interface
     * of the node taken from the first such interface. The user's permission is checked once, on
     * that node, and the one flag is copied into every returned method. Returns an empty array
     * when no interface carries the address.
     */
    public AccessMethod[] getAccessMethodsForTarget(String targetIP,
            String username) throws RemoteException, TargetManagementException {

        // retrieve message context
        MessageContext messageCtx = this.sessionCtx.getMessageContext();

        // With no message context, neither the port gate nor the cluster-mode check runs and the
        // lookup goes ahead directly.
        if (messageCtx != null) {

            // retrieve http servlet request
            HttpServletRequest httpRequest = ((HttpServletRequest) messageCtx
                    .getProperty("transport.http.servletRequest"));

            // check port
            if (logger.isEnabledFor(Level.DEBUG))
                logger
                        .debug("(1/2) TargetManagementServiceBean::getAccessMethodsForTarget: Port requested: "
                                + httpRequest.getLocalPort());
            if (logger.isEnabledFor(Level.DEBUG))
                logger
                        .debug("(2/2) TargetManagementServiceBean::getAccessMethodsForTarget: Port allowed: "
                                + wsPort);
            // Compares the server-side port the request arrived on, not the client's port, with
            // WS_PORT. A mismatch ends the call with a bare RemoteException that carries no
            // message.
            if (httpRequest.getLocalPort() != wsPort.intValue()) {
                if (logger.isEnabledFor(Level.DEBUG))
                    logger
                            .debug("(1/1) TargetManagementServiceBean::getAccessMethodsForTarget:ERROR: Access denied. Port requested does not match port allowed.");
                throw new RemoteException();
            }
            // check allowable states
            if (!clusterState.getMode().equals("CLUSTER_MODE_STANDALONE")
                    && !clusterState.getMode().equals("CLUSTER_MODE_PRIMARY")) {
                if (logger.isEnabledFor(Level.DEBUG))
                    logger
                            .debug("(1/1) AAServiceBean::getAccessMethodsForTarget:ERROR: The cluster is in "
                                    + clusterState.getMode()
                                    + " state and can not be used at the moment.");
                // Only CLUSTER_MODE_STANDALONE and CLUSTER_MODE_PRIMARY pass. Any other mode ends
                // the call with CLUSTER_IN_WRONG_STATE and a localized message, before any lookup.
                throw new TargetManagementException(
                        "CLUSTER_IN_WRONG_STATE",
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }

        // Collects methods in insertion order: in-band entries first, then out-of-band entries.
        Collection accessMethods = new java.util.ArrayList();
        try {

            try {
                // Only checks that the string resolves; the result is discarded and targetIP,
                // exactly as given, is the value matched against hostAddress. A literal IP
                // resolves without a DNS query, while a host name may cause one.
                InetAddress.getByName(targetIP);
            } catch (UnknownHostException uhe) {
                // Thrown inside the outer try, so the first catch rethrows it unchanged rather
                // than wrapping it as UNABLE_TO_GET_METHODS.
                throw new TargetManagementException("INVALID_IP_ADDRESS", null);
            }

            NodeManager nodeManager = BeanHelper.getNodeManager();
            NodeSecurityManager nodeSecurityManager = BeanHelper
                    .getNodeSecurityManager();
            Collection interfacesForIP = nodeManager.getInterfacesByProperty(
                    "hostAddress", targetIP);
            // With no match, the method returns before any permission or out-of-band lookup takes
            // place.
            if ((interfacesForIP == null) || interfacesForIP.isEmpty()) {
                return new AccessMethod[0];
            }

            // securityChecked makes the two permission queries run at most once. The authorization
            // flag starts true and turns false only when the user has neither permission on the
            // checked node.
            boolean securityChecked = false;
            boolean isUserAuthorizedForAccess = true;
            // Set from the first in-band or in-band KVM interface and later used to fetch the
            // node's out-of-band interfaces; it stays null if no interface of those two kinds
            // matched.
            NodePK nodePK = null;

            // We obtain all the inband and inband KVM interfaces associated
            // with the IP address
            for (Iterator it = interfacesForIP.iterator(); it.hasNext();) {
				Interface nodeInterface = (Interface) it.next();
				// Interfaces of any other type that share the address are ignored in this loop.
				if (nodeInterface instanceof InBandInterface
						|| nodeInterface instanceof InBandKVMInterface) {
					// Both in-band kinds are read through ApplicationInterface for their key,
					// name, node and application.
					ApplicationInterface inBandInterface = (ApplicationInterface) nodeInterface;
					InterfacePK interfacePK = (InterfacePK) inBandInterface
							.getPrimaryKey();
					String interfaceName = inBandInterface
							.getInterfaceName();
					
					// Only the first matching interface's node is checked, and its result is
					// applied to every method returned by this call.
					if (!securityChecked) {
						nodePK = inBandInterface.getNodePK();
						boolean viewPermission = nodeSecurityManager
								.isUserHavingViewPermissionOnNode(username,
										nodePK);
						boolean controlPermission = nodeSecurityManager
								.isUserHavingControlPermissionOnNode(username,
										nodePK);
						// Either permission is enough. For example, view true and control false
						// keeps the flag true, and only false and false clears it.
						if (!viewPermission && !controlPermission) {
							isUserAuthorizedForAccess = false;
						}
						securityChecked = true;
					}
				
					String applicationID = null;
					ApplicationPK applicationPk = inBandInterface.getApplicationPK();
					
					// An in-band interface without an assigned application gets ID "0". Unlike the
					// out-of-band branch, no auto-detection is tried here.
					if(applicationPk != null) {
						applicationID = inBandInterface.getApplicationPK().getId().toString();
					} else {
						applicationID = "0";
					}
					
					// The display name is looked up from the ID string, so "0" also goes through
					// ApplicationNameConstants.
					String applicationName = ApplicationNameConstants
							.getApplicationName(applicationID);

					AccessMethod accessMethod = new AccessMethod();
					accessMethod.setApplicationId(applicationID);
					accessMethod.setMethodName(applicationName);
					accessMethod.setMethodType("inband");
					accessMethod.setPortName(interfaceName);
					// PortId holds the interface's primary-key ID and PortName holds the interface
					// name, not an appliance port's values.
					accessMethod.setPortId(interfacePK.getId().toString());
					accessMethod
							.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
					accessMethods.add(accessMethod);
				}// end of inband and inband KVM interfaces check
			}// end of for loop of getting all interfaces

			// The out of band interfaces are handled separately: get all out
			// of band interfaces of the node and auto detect the application
			// of those that have none assigned.

			Collection interfacesForNode = nodeManager
					.getInterfacesForNode(nodePK);

			// In-band interfaces of the node are skipped here, so the only in-band entries in the
			// result are those whose address matched targetIP.
			for (Iterator it = interfacesForNode.iterator(); it.hasNext();) {
				Interface nodeInterface = (Interface) it.next();
				// We will make sure if this is an outofband interface
				if (nodeInterface instanceof OutOfBandInterface) {
					OutOfBandInterface outOfBandInterface = (OutOfBandInterface) nodeInterface;
					InterfacePK interfacePK = (InterfacePK) outOfBandInterface
							.getPrimaryKey();
					String interfaceName = outOfBandInterface
							.getInterfaceName();
					ApplicationPK applicationPK = outOfBandInterface
							.getApplicationPK();


                    // With no assigned application, auto-detection is tried from the interface's
                    // port. If that also yields null, the ID falls back to "0".
                    if (applicationPK == null)
                    {
                        // no assigned application to the port. Lets try to auto detect it.

                        applicationPK = getAutodetectedApplication ( outOfBandInterface.getPortPK() );
                    }

                    // Example: an application key with ID 7 gives "7", and a null key gives "0".
                    String applicationID = applicationPK != null ? applicationPK.getId().toString() : "0";

					String applicationName = ApplicationNameConstants
							.getApplicationName(applicationID);

					AccessMethod accessMethod = new AccessMethod();
					accessMethod.setApplicationId(applicationID);
					accessMethod.setMethodName(applicationName);
					accessMethod.setMethodType("outband");
					accessMethod.setPortName(interfaceName);
					accessMethod.setPortId(interfacePK.getId().toString());
					accessMethod
							.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
					accessMethods.add(accessMethod);
				}
			} // end of for loop for out of band accessmethods finished check.
            // Copies the collection into an array of the same size, keeping the order: in-band
            // methods first, then out-of-band ones.
            AccessMethod[] accessMethodFinal = new AccessMethod[accessMethods
                    .size()];
            int counter = 0;
            for (Iterator accessIterator = accessMethods.iterator(); accessIterator
                    .hasNext();) {
                accessMethodFinal[counter] = (AccessMethod) accessIterator
                        .next();
                counter++;
            }
            return accessMethodFinal;

        } catch (TargetManagementException tme) {
			// Do not mask exception here..
			tme.printStackTrace();
			// Rethrown as is so codes such as INVALID_IP_ADDRESS reach the caller; the stack trace
			// goes to standard error first.
			throw tme;
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception, including runtime ones from the managers, becomes
			// UNABLE_TO_GET_METHODS with the original message, which may be null.
			throw new TargetManagementException("UNABLE_TO_GET_METHODS", e
					.getMessage());
		}
	}

	/**
	 * Asks the appliance manager to load the port and auto-detect its application. Any exception
	 * from either step is printed and swallowed, and null is returned, which callers map to
	 * application ID "0".
	 */
	private ApplicationPK getAutodetectedApplication(PortPK portPK) {
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		ApplicationPK applicationPK = null;
        try {
            Port port = applianceManager.getPort( null, portPK);
            applicationPK = applianceManager.getAutoDetectApplicationPK( port , null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return applicationPK;
    }


    /**
     * Finds the ports named portName and keeps those whose appliance name equals deviceName
     * exactly: the match is case-sensitive and a null appliance name never matches. Exactly one
     * match is required, and that port's out-of-band interface becomes the only AccessMethod. Zero
     * ports, zero matches or no interface on the port give an empty array. Unlike
     * getAccessMethodsForTarget, no port or cluster-mode gate runs.
     */
    public AccessMethod[] getAccessMethodsForTargetByDeviceAndPortName(
            String deviceName, String portName, String username)
            throws RemoteException, TargetManagementException {

        try {
            ApplianceManager applianceManager = BeanHelper
                    .getApplianceManager();
            Collection portIDs = applianceManager.getPortIDsByPortProperty(
                    "portName", portName);

            // no ports with the target port name
            if (portIDs.size() < 1) {
                // return empty array
                return new AccessMethod[0];
            }

            // Holds the IDs of the ports whose appliance matches; its size decides between an
            // empty result, an error and a single method.
            Collection matchingPortIDs = new java.util.ArrayList();
            for (Iterator it = portIDs.iterator(); it.hasNext();) {
                Integer portID = (java.lang.Integer) it.next();
                PortPK portPK = applianceManager.getPortPK(portID);
                // Each candidate costs one port lookup and one appliance lookup; a failure in
                // either is wrapped as UNABLE_TO_GET_METHODS.
                Port port = applianceManager.getPort( null, portPK);
                Appliance appliance = applianceManager.getAppliance( null, port.getAppliancePK());
                // Example: ports named "COM1" on appliances "A" and "B" with deviceName "B" keep
                // only the port on "B".
                if (appliance.getName() != null
                        && appliance.getName().equals(deviceName)) {
                    // the current is with the appliance we are looking for
                    matchingPortIDs.add(portID);
                }
            }

            // no ports with the target appliance name
            if (matchingPortIDs.size() < 1) {
                // return empty array
                return new AccessMethod[0];
            }

            // Two ports with the same name on one device are reported as an error; the method
            // never picks one of them.
            if (matchingPortIDs.size() > 1) {
                // there was more than one port with the specified port name for
                // the specified device name

                // it is an error. the same port name should not be found on the
                // same device

                throw new TargetManagementException(
                        "MORE_PORTS_FOUND_FOR_PORT_NAME",
                        "More than one port with the specified name was found for the specified device.");
            }

            Integer portID = (Integer) matchingPortIDs.iterator().next();

            // An IllegalStateException from this helper, raised when several interfaces share the
            // port, is wrapped as UNABLE_TO_GET_METHODS by the generic catch.
            AccessMethod accessMethod = getAccessMethodForPort(username,
                    portID);
            if (accessMethod == null) {
                // return empty array
                return new AccessMethod[0];
            }
            AccessMethod[] accessMethods = new AccessMethod[1];
            accessMethods[0] = accessMethod;

            return accessMethods;
        } catch (TargetManagementException tme) {
			tme.printStackTrace();
			throw tme;
		} catch (Exception e) {
			e.printStackTrace();
			throw new TargetManagementException("UNABLE_TO_GET_METHODS", e
					.getMessage());
		}
	}

	/**
	 * Same as the device-and-port-name lookup but without the device filter. The port name must
	 * therefore be unique across all appliances: "COM1" existing on two appliances gives
	 * MORE_PORTS_FOUND_FOR_PORT_NAME.
	 */
	public AccessMethod[] getAccessMethodsForTargetByPortName(String portName,
			String username) throws RemoteException, TargetManagementException {

		try {
			ApplianceManager applianceManager = BeanHelper
					.getApplianceManager();
			Collection portIDs = applianceManager.getPortIDsByPortProperty(
					"portName", portName);

			// no ports with the target port name
			if (portIDs.size() < 1) {
				// return empty array
				return new AccessMethod[0];
			}

			// Checked before any interface lookup, so no partial result is returned when the name
			// is ambiguous.
			if (portIDs.size() > 1) {
				// there was more than one port with the specified port name,
				// so it is an error

				throw new TargetManagementException(
						"MORE_PORTS_FOUND_FOR_PORT_NAME",
						"More than one port with the specified name was found.");
			}

			// Exactly one ID remains at this point, so the first element from the iterator is the
			// port.
			Integer portID = (Integer) portIDs.iterator().next();

			AccessMethod accessMethod = getAccessMethodForPort(username,
					portID);
			if (accessMethod == null) {
				// return empty array
				return new AccessMethod[0];
			}
			AccessMethod[] accessMethods = new AccessMethod[1];
			accessMethods[0] = accessMethod;

			return accessMethods;
		} catch (TargetManagementException tme) {
			tme.printStackTrace();
			throw tme;
		} catch (Exception e) {
			e.printStackTrace();
			throw new TargetManagementException("UNABLE_TO_GET_METHODS", e
					.getMessage());
		}
	}

	/**
	 * Looks the port up by its port ID property instead of its name, with the same rules: none
	 * gives an empty array, several give an error, and exactly one is resolved through
	 * getAccessMethodForPort.
	 */
	public AccessMethod[] getAccessMethodsForTargetByCydavikPortID(
			String cydavikPortID, String username) throws RemoteException,
			TargetManagementException {


		try {
			ApplianceManager applianceManager = BeanHelper
					.getApplianceManager();
			// The ID is matched as the string passed in, against the port property named in the
			// call.
			Collection portIDs = applianceManager.getPortIDsByPortProperty(
					"cydavikPortId", cydavikPortID);

			// no ports with the target cydavik port id
			if (portIDs.size() < 1) {
				// return empty array
				return new AccessMethod[0];
			}

			// Several ports sharing the ID are an error with their own code,
			// MORE_PORTS_FOUND_FOR_PORT_ID_NAMED_IN_CALL.
			if (portIDs.size() > 1) {
				// there was more than one port with the specified cydavik
				// port id, so it is an error
				throw new TargetManagementException(
						"MORE_PORTS_FOUND_FOR_CYDAVIK_PORT_ID",
						"More than one port with the specified cydavikPortID was found.");
			}

			Integer portID = (Integer) portIDs.iterator().next();

			AccessMethod accessMethod = getAccessMethodForPort(username,
					portID);
			if (accessMethod == null) {
				// return empty array
				return new AccessMethod[0];
			}
			AccessMethod[] accessMethods = new AccessMethod[1];
			accessMethods[0] = accessMethod;

			return accessMethods;
		} catch (TargetManagementException tme) {
			tme.printStackTrace();
			throw tme;
		} catch (Exception e) {
			e.printStackTrace();
			throw new TargetManagementException("UNABLE_TO_GET_METHODS", e
					.getMessage());
		}
	}

	/*
	 * Method returns an AccessMethod object for the out of band interface
	 * using the port, flagged with whether the user has view or control
	 * permission on the node, and null if no interface uses the port
	 */
	private AccessMethod getAccessMethodForPort(String username,
			Integer portID) throws Exception {
		// The node manager is fetched per call, like the other managers in this bean.
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// Interfaces are matched on the port key's ID, converted to a string; for example, port ID
		// 42 is matched as "42".
		Collection interfaces = nodeManager.getInterfacesByProperty(
				"portPK.id", portID.toString());
		if ((interfaces == null) || interfaces.isEmpty()) {
			return null;
		}
		// Raised as an unchecked exception. The public callers catch it in their generic handler
		// and report it as UNABLE_TO_GET_METHODS.
		if (interfaces.size() > 1) {
			// according to our business logic this should not be possible. More
			// than one interface for a node can not use the same port
			throw new IllegalStateException(
					"More than one interface associated with the port with id "
							+ portID + " were found");
		}
		// The one interface is cast to OutOfBandInterface; any other kind would throw
		// ClassCastException, which the callers also wrap.
		OutOfBandInterface outOfBandInterface = (OutOfBandInterface) interfaces
				.iterator().next();
		NodeSecurityManager nodeSecurityManager = BeanHelper
				.getNodeSecurityManager();
		boolean isUserAuthorizedForAccess = true;
		// Permissions are checked on the node that owns this interface, with the same
		// view-or-control rule as getAccessMethodsForTarget.
		boolean viewPermission = nodeSecurityManager
				.isUserHavingViewPermissionOnNode(username, outOfBandInterface
						.getNodePK());
		boolean controlPermission = nodeSecurityManager
				.isUserHavingControlPermissionOnNode(username,
						outOfBandInterface.getNodePK());
		if (!viewPermission && !controlPermission) {
			isUserAuthorizedForAccess = false;
		}

        ApplicationPK applicationPK = outOfBandInterface.getApplicationPK();
        
        // Uses the same auto-detection as getAccessMethodsForTarget, so both paths report the same
        // application for an unassigned port.
        if (applicationPK == null) {
            applicationPK = getAutodetectedApplication(outOfBandInterface.getPortPK() );
        }
        
        String applicationID = applicationPK != null ? applicationPK.getId().toString() : "0";
        String applicationName = ApplicationNameConstants
                .getApplicationName(applicationID);
        InterfacePK interfacePK = (InterfacePK) outOfBandInterface
                .getPrimaryKey();
        AccessMethod accessMethod = new AccessMethod();
        accessMethod.setApplicationId(applicationID);
        accessMethod.setMethodName(applicationName);
        accessMethod.setMethodType("outband");
        accessMethod.setPortName(outOfBandInterface.getInterfaceName());
        // As elsewhere, the port ID returned is the interface's key ID, not the appliance port's
        // ID.
        accessMethod.setPortId(interfacePK.getId().toString());
        accessMethod.setUserAuthorizedForMethod(isUserAuthorizedForAccess);
        return accessMethod;
    }

    /**
     * Builds a URL to the web application's frame page with sessionID as the "sessionID" token.
     * Protocol and port come only from SECURE_CONFIGURATION, and no host is set here. The session
     * ID is neither validated nor refreshed in this method.
     */
    public URLObject getCCSGAppletURL(String sessionID)
            throws RemoteException, TargetManagementException {

        // retrieve message context
        MessageContext messageCtx = this.sessionCtx.getMessageContext();

        if (messageCtx != null) {

            // retrieve http servlet request
            HttpServletRequest httpRequest = ((HttpServletRequest) messageCtx
                    .getProperty("transport.http.servletRequest"));

            // check port
            if (logger.isEnabledFor(Level.DEBUG))
                logger
                        .debug("(1/2) TargetManagementServiceBean::getAccessMethodsForTarget: Port requested: "
                                + httpRequest.getLocalPort());
            if (logger.isEnabledFor(Level.DEBUG))
                logger
                        .debug("(2/2) TargetManagementServiceBean::getAccessMethodsForTarget: Port allowed: "
                                + wsPort);
            // Same arrival-port gate as getAccessMethodsForTarget: a mismatch gives a bare
            // RemoteException.
            if (httpRequest.getLocalPort() != wsPort.intValue()) {
                if (logger.isEnabledFor(Level.DEBUG))
                    logger
                            .debug("(1/1) TargetManagementServiceBean::getAccessMethodsForTarget:ERROR: Access denied. Port requested does not match port allowed.");
                throw new RemoteException();
            }
            // check allowable states
            if (!clusterState.getMode().equals("CLUSTER_MODE_STANDALONE")
                    && !clusterState.getMode().equals("CLUSTER_MODE_PRIMARY")) {
                if (logger.isEnabledFor(Level.DEBUG))
                    logger
                            .debug("(1/1) AAServiceBean::getCCSGAppletURL:ERROR: The cluster is in "
                                    + clusterState.getMode()
                                    + " state and can not be used at the moment.");
                // Same cluster-mode rule: only standalone or primary mode lets the URL be built.
                throw new TargetManagementException(
                        "CLUSTER_IN_WRONG_STATE",
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }

        // The gate above sits outside this try, so its exceptions reach the caller directly and
        // are never turned into UNABLE_TO_GET_URL.
        try {
            URLObject url = new URLObject();

            ConfigManager configManager = BeanHelper.getConfigManager();
            // Boolean.valueOf is true only for "true" in any letter case; any other value,
            // including null, selects plain http.
            boolean ssl = Boolean.valueOf(
                    configManager
                            .getProperty("SECURE_CONFIGURATION"))
                    .booleanValue();

            // Example: SECURE_CONFIGURATION "TRUE" gives https on 443, and "yes" gives http on 80.
            if (ssl) {
                url.setProtocol("https");
                url.setPort("443");
            } else {
                url.setProtocol("http");
                url.setPort("80");
            }

            url.setPath("/CommandCenterWeb/index_frames.jsp");
            url.setTokenKey("sessionID");
            url.setTokenValue(sessionID);

            return url;

        } catch (ConfigManagerException cme) {
            // Only a configuration failure is translated here; other runtime exceptions leave the
            // method unchanged.
            throw new TargetManagementException("UNABLE_TO_GET_URL", cme
                    .getMessage());
        }
    }

    /*
     * The path of the returned URL is the bookmark URL of the interface,
     * marked as a web service login.
     */
    public URLObject getPortConnectionURL(String sessionID, String ipAddress,
            String interfaceId, String accessApplicationId)
            throws RemoteException, TargetManagementException {


        // retrieve message context
        MessageContext messageCtx = this.sessionCtx.getMessageContext();

        // Same arrival-port and cluster-mode gate as the other gated methods, skipped when there
        // is no message context.
        if (messageCtx != null) {

            // retrieve http servlet request
            HttpServletRequest httpRequest = ((HttpServletRequest) messageCtx
                    .getProperty("transport.http.servletRequest"));

            // check port
            if (logger.isEnabledFor(Level.DEBUG))
                logger
                        .debug("(1/2) TargetManagementServiceBean::getAccessMethodsForTarget: Port requested: "
                                + httpRequest.getLocalPort());
            if (logger.isEnabledFor(Level.DEBUG))
                logger
                        .debug("(2/2) TargetManagementServiceBean::getAccessMethodsForTarget: Port allowed: "
                                + wsPort);
            if (httpRequest.getLocalPort() != wsPort.intValue()) {
                if (logger.isEnabledFor(Level.DEBUG))
                    logger
                            .debug("(1/1) TargetManagementServiceBean::getAccessMethodsForTarget:ERROR: Access denied. Port requested does not match port allowed.");
                throw new RemoteException();
            }
            // check allowable states
            if (!clusterState.getMode().equals("CLUSTER_MODE_STANDALONE")
                    && !clusterState.getMode().equals("CLUSTER_MODE_PRIMARY")) {
                if (logger.isEnabledFor(Level.DEBUG))
                    logger
                            .debug("(1/1) AAServiceBean::getPortConnectionURL:ERROR: The cluster is in "
                                    + clusterState.getMode()
                                    + " state and can not be used at the moment.");
                throw new TargetManagementException(
                        "CLUSTER_IN_WRONG_STATE",
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }

        try {
            // Resets the timeout only for a known active session. A null or unknown sessionID is
            // not rejected and is still placed in the URL.
            if (sessionID != null && asController.isActiveSession(sessionID)) {
                asController.resetSessionTimeout(sessionID);
            }
            try {
                // An address that does not resolve ends the call with INVALID_IP_ADDRESS before
                // any interface lookup.
                InetAddress.getByName(ipAddress);
            } catch (UnknownHostException uhe) {
                throw new TargetManagementException("INVALID_IP_ADDRESS", null);
            }
            NodeManager nodeManager = BeanHelper.getNodeManager();
            InterfacePK interfacePK = null;
            try {
                // A non-numeric interfaceId fails in new Integer and, like a failed key lookup, is
                // reported as INVALID_PORT with the cause's message.
                interfacePK = nodeManager.getInterfacePK(new Integer(
                        interfaceId));
            } catch (Exception e) {
                throw new TargetManagementException("INVALID_PORT", e
                        .getMessage());
            }

            URLObject url = new URLObject();
            ConfigManager configManager = BeanHelper.getConfigManager();
            boolean ssl = Boolean.valueOf(
                    configManager
                            .getProperty("SECURE_CONFIGURATION"))
                    .booleanValue();
            // Protocol and port follow the same SECURE_CONFIGURATION rule as getCCSGAppletURL.
            if (ssl) {
                url.setProtocol("https");
                url.setPort("443");
            } else {
                url.setProtocol("http");
                url.setPort("80");
            }

            // The path starts as the interface's bookmark URL from the node manager. A null
            // bookmark makes the StringBuffer constructor throw NullPointerException, which ends
            // as UNABLE_TO_GET_URL.
            StringBuffer path = new StringBuffer(nodeManager
            		.getInterfaceBookmarkURL(null, interfacePK));
            
			// Appended with a leading "&" onto whatever the bookmark holds; for example, "/p?id=5"
			// becomes "/p?id=5&userLoginType=ws".
			path.append("&userLoginType=ws"); 
			url.setPath(path.toString());

            url.setTokenKey("sessionID");
            url.setTokenValue(sessionID);

            return url;

		} catch (TargetManagementException tme) {
			// Codes set above, such as INVALID_IP_ADDRESS and INVALID_PORT, pass through without
			// being wrapped.
			throw tme;
		} catch (Exception e) {
			e.printStackTrace();
			throw new TargetManagementException("UNABLE_TO_GET_URL", e
					.getMessage());
		}
	}

	/**
	 * Hands the discovered target and the caller's remote IP to the NOC manager, then asks the
	 * appliance security manager to refresh its cache. Returns true on success. On failure it logs
	 * the error and throws a TargetManagementException whose code is chosen from the exception
	 * wrapped in an EJBException.
	 */
	public boolean processDiscoveredTarget(TargetDevice properties)
			throws RemoteException, TargetManagementException {


		// retrieve message context
		MessageContext messageCtx = this.sessionCtx.getMessageContext();

        if (messageCtx != null) {

            // retrieve http servlet request
            HttpServletRequest httpRequest = ((HttpServletRequest) messageCtx
                    .getProperty("transport.http.servletRequest"));

            // check port
            if (logger.isEnabledFor(Level.DEBUG))
                logger
                        .debug("(1/2) TargetManagementServiceBean::getAccessMethodsForTarget: Port requested: "
                                + httpRequest.getLocalPort());
            if (logger.isEnabledFor(Level.DEBUG))
                logger
                        .debug("(2/2) TargetManagementServiceBean::getAccessMethodsForTarget: Port allowed: "
                                + wsPort);
            // Same arrival-port gate: a request on any other local port is refused before the NOC
            // manager is called.
            if (httpRequest.getLocalPort() != wsPort.intValue()) {
				if (logger.isEnabledFor(Level.DEBUG))
					logger
							.debug("(1/1) TargetManagementServiceBean::getAccessMethodsForTarget:ERROR: Access denied. Port requested does not match port allowed.");
				throw new RemoteException();
			}
			// check allowable states
			if (!clusterState.getMode().equals("CLUSTER_MODE_STANDALONE")
					&& !clusterState.getMode().equals("CLUSTER_MODE_PRIMARY")) {
				if (logger.isEnabledFor(Level.DEBUG))
					logger
							.debug("(1/1) AAServiceBean::processDiscoveredTarget:ERROR: The cluster is in "
									+ clusterState.getMode()
									+ " state and can not be used at the moment.");
				throw new TargetManagementException(
						"CLUSTER_IN_WRONG_STATE",
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
			}
		}

        // Read before the try, so a failure here is not translated into a target-processing code.
        String nocIP = IPUtils.getRemoteIP(sessionCtx);
        try {
            // Any exception from processing, checked or not, reaches the catch below, which picks
            // the error code.
            BeanHelper.getNOCManager().processDiscoveredTarget(properties, nocIP);

            // Update the appliance security cache
            try {
            	ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
            	// Runs only after processing succeeded. A failure here is only logged and the
            	// method still returns true.
            	asm.fireAppliaceSecurityCacheUpdate();
            }
            catch(ApplianceSecurityException e) {
            	if(logger.isEnabledFor(Level.ERROR)) {
            		logger.error("Failed to refresh appliance or popt groups while synchronizing target with CC-NOC");
            	}
            }

            return true;
		} catch (Exception e) {
			// The logged message prefers the wrapped cause's message when the exception is an
			// EJBException that has one, and otherwise uses the exception's own message.
			if (logger.isEnabledFor(Level.ERROR)) {
                logger
                        .error(CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_SYNCHRONIZATION_FAILED",
                                        new Object[] {
                                                properties.getIpAddress(),
                                                nocIP,
                                                (e instanceof EJBException) && (((EJBException)e).getCausedByException() != null) ?
                                                        ((EJBException)e).getCausedByException().getMessage() : e.getMessage() }));
            }
            // no causedByException
            if (!(e instanceof EJBException)) {
                // A plain exception with no EJB wrapper always maps to UNABLE_TO_PROCESS_TARGET.
                throw new TargetManagementException(
                        "UNABLE_TO_PROCESS_TARGET", e.getMessage());
            }

            // Unwraps the container's exception to reach the manager's own exception type.
            EJBException eje = (EJBException) e;
            Throwable innerException = eje.getCausedByException();

            // An EJBException without a cause keeps its own message under
            // UNABLE_TO_PROCESS_TARGET.
            if (innerException == null) {
                throw new TargetManagementException(
                        "UNABLE_TO_PROCESS_TARGET", e.getMessage());
            }

            // Each known cause type gets its own code. For example, a wrapped
            // InvalidIpAddressException becomes INVALID_IP_ADDRESS with the cause's message.
            if (innerException instanceof InvalidIpAddressException) {
                throw new TargetManagementException("INVALID_IP_ADDRESS",
                        innerException.getMessage());
            } else if (innerException instanceof EmptyServicesCollectionException) {
                throw new TargetManagementException(
                        "EMPTY_SERVICES_COLLECTION", innerException
                                .getMessage());
            } else if (innerException instanceof UnsupportedServicesException) {
                throw new TargetManagementException("UNSUPPORTED_SERVICES",
                        innerException.getMessage());
            } else if (innerException instanceof EmptyPortsCollectionException) {
                throw new TargetManagementException("EMPTY_PORTS_COLLECTION",
                        innerException.getMessage());
            } else {
                // Any cause type not listed above falls back to UNABLE_TO_PROCESS_TARGET.
                throw new TargetManagementException(
                        "UNABLE_TO_PROCESS_TARGET", innerException.getMessage());
            }
        }
    }

	/**
	 * Lists every node the user may view or control as TargetData, holding the node's name and one
	 * InterfaceData per in-band, in-band KVM or out-of-band interface. In-band entries carry an IP
	 * and a host name; out-of-band entries carry a port name, a port ID and a device name. No gate
	 * runs here, and only appliance lookup failures are caught, so other manager exceptions leave
	 * the method unchanged.
	 */
	public TargetData[] getTargetsForUser(String username)
			throws RemoteException, TargetManagementException {

		// 0.Initialize
		NodeManager nodeManager = BeanHelper.getNodeManager();
		NodeSecurityManager nodeSecurityManager = BeanHelper
				.getNodeSecurityManager();
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();

		// 1. Get all nodes for the CC-SG
		Collection nodes = nodeManager.getAllNodes();
		// With no nodes, an empty array is returned before any permission query.
		if ((nodes == null) || nodes.isEmpty()) {
			return new TargetData[0];
		} else {
			List targetsData = new ArrayList();
			// 2. For each node
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				Node node = (Node) it.next();
				NodePK nodePK = (NodePK) node.getPrimaryKey();
				// 3. Check if user has permissions for the node
				boolean viewPermission = nodeSecurityManager
						.isUserHavingViewPermissionOnNode(username, nodePK);
				boolean controlPermission = nodeSecurityManager
						.isUserHavingControlPermissionOnNode(username, nodePK);
				// Nodes for which the user has neither permission are left out entirely rather
				// than returned with a flag.
				if (viewPermission || controlPermission) {
					// 4. User has view or control permission for the node. Add
					// TargetData object.
					TargetData targetData = new TargetData();
					targetData.setName(node.getName());
					// 5. Go through the interfaces of type ApplicationInterface
					// and generate InterfaceData objects
					List interfacesData = new ArrayList();
					Collection interfaces = nodeManager
							.getInterfacesForNode(nodePK);
                    // A null interface collection still yields the target, with an empty interface
                    // array.
                    if (interfaces != null) {
                        for (Iterator interfacesIt = interfaces.iterator(); interfacesIt
                                .hasNext();) {
                            Interface nodeInterface = (Interface) interfacesIt
                                    .next();
                            if (nodeInterface instanceof InBandInterface) {
                                InBandInterface inBandInterface = (InBandInterface) nodeInterface;
                                String ip = inBandInterface.getHostAddress();
                                InterfaceData interfaceData = new InterfaceData();
                                try {
                                    interfaceData.setIp(InetAddress.getByName(ip)
                                            .getHostAddress());
                                    interfaceData.setHostname(InetAddress.getByName(
                                            ip).getHostName());
                                } catch (UnknownHostException uhe) {
                                    // there is a problem resolving the name...
                                    interfaceData.setIp(ip);
                                    // When the name cannot be resolved, both fields hold the
                                    // stored string unchanged.
                                    interfaceData.setHostname(ip);
                                    logger
                                            .debug("Problems looking up the address "
                                                    + ip + ". Using it as it is.");
                                }
                                interfacesData.add(interfaceData);
                            } else if (nodeInterface instanceof InBandKVMInterface) {
                                // Handled exactly like a plain in-band interface: the address is
                                // resolved, with the stored string as fallback.
                                com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface inBandKVMInterface = (com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface) nodeInterface;
                                String ip = inBandKVMInterface.getHostAddress();
                                InterfaceData interfaceData = new InterfaceData();
                                try {
                                    interfaceData.setIp(InetAddress.getByName(ip)
                                            .getHostAddress());
                                    interfaceData.setHostname(InetAddress.getByName(
                                            ip).getHostName());
                                } catch (UnknownHostException uhe) {
                                    // there is a problem resolving the name...
                                    interfaceData.setIp(ip);
                                    interfaceData.setHostname(ip);
                                    logger
                                            .debug("Problems looking up the address "
                                                    + ip + ". Using it as it is.");
                                }
                                interfacesData.add(interfaceData);
                            } else if (nodeInterface instanceof OutOfBandInterface) {
                                OutOfBandInterface outOfBandInterface = (OutOfBandInterface) nodeInterface;
                                PortPK portPK = outOfBandInterface.getPortPK();
                                // When the port or appliance lookup fails, this interface is left
                                // out after a debug log; interfaces of any other type are skipped
                                // without a log.
                                try {
                                    InterfaceData interfaceData = new InterfaceData();
                                    Port port = applianceManager.getPort( null, portPK);
                                    Appliance appliance = applianceManager
                                            .getAppliance( null, port.getAppliancePK());

                                    interfaceData.setPortName(port.getPortName());
                                    interfaceData.setCydavikPortID(port
                                            .getCydavikPortId());
                                    interfaceData.setDeviceName(appliance.getName());
                                    interfacesData.add(interfaceData);
                                } catch (ApplianceManagerException ame) {
                                    // problems with the port pk
                                    logger
                                            .debug("Problems getting data for port with pk "
                                                    + portPK.getId());
                                }
                            }
                        }
                    }
                    // Copies the list into an array in the same order the node manager returned
                    // the interfaces.
                    InterfaceData[] interfacesDataArray = new InterfaceData[interfacesData
                            .size()];
                    for (int i = 0; i < interfacesDataArray.length; i++) {
                        interfacesDataArray[i] = (InterfaceData) interfacesData
                                .get(i);
                    }
                    targetData.setInterfacesData(interfacesDataArray);
                    targetsData.add(targetData);
                }
            }
            // create array of targets
            TargetData[] targetsDataArray = new TargetData[targetsData.size()];
            // The target order follows the order of getAllNodes, restricted to the nodes the user
            // may access.
            for (int i = 0; i < targetsDataArray.length; i++) {
                targetsDataArray[i] = (TargetData) targetsData.get(i);
            }
            return targetsDataArray;
        }
    }
}
