package com.cydavik.cc.bl.appliance.managers.plugins.rdm;

import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSessionsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSettingsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionInfoResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMUserInfoResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelector;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.paragon.Ghostable;
import com.cydavik.cc.bl.util.BeanHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class RDMApplianceManagementPlugin extends
		AbstractApplianceManagementPlugin {

	// Selects the connections of an appliance that belong to a session id
	private class ConSelector implements CCConnectionSelector {
		public ConSelector(AppliancePK appPK, String sessionId) {
			appliancePk = appPK;
			this.sessionId = sessionId;
		}

		public boolean match(CCConnection connection, Map conAttr) {
			Object conApp = connection.getAppliance();
			if (null == conApp) {
				return false;
			}
			// This cast assumes every connection's appliance is an Appliance with an AppliancePK
			// key; anything else throws ClassCastException.
			AppliancePK app = (AppliancePK) ((Appliance) conApp).getPrimaryKey();
			if (!appliancePk.equals(app)) {
				return false;
			}

			// The return value is discarded; the session id is compared only against the attribute
			// map passed in.
			connection.getParameter("SessionID");
			String sess = null;
			if (null != conAttr) {
				sess = (String) conAttr.get("SessionID");
			}
			// A null or missing attribute map, or one without "SessionID", never matches.
			if (null == sess) {
				return false;
			}
			return sess.toString().equals(sessionId);
		}

		private static final long serialVersionUID = 2400178083095109955L;
		private AppliancePK appliancePk;
		private String sessionId;
	}

	/**
	 * Get a list of sessions from a RDM appliance
	 */
	@Override
	public List getApplianceSessions(final AppliancePK appliancePK) throws Exception {
		final RDMAppliance rdmAppliance = (RDMAppliance) getAppliance(appliancePK);
		RDMAction action = null;
		List ret = null;
		boolean isResourceExist = true;

		final ConnectionManager conManager = BeanHelper.getConnectionManager();

		try {
			action = createAction(rdmAppliance, true);
			RDMDeviceSessionsResponse resp = action.getSessions();
			// A null response returns null rather than an empty list, so callers must check for
			// both.
			if (resp == null) {
				return null;
			}
			ret = new ArrayList();
			getDevicePresentedCcUsername(rdmAppliance);
			Iterator it = resp.getSessions().iterator();
			while (it.hasNext()) {
				final RDMSessionInfoResponse aSession = (RDMSessionInfoResponse) it.next();
				// The flag is reset on every session so an earlier blank resource does not carry
				// over.
				isResourceExist = true;
				if (aSession == null) {
					continue;
				}
				final ApplianceSessionInfo aSessionInfo = new ApplianceSessionInfo();
				aSessionInfo.setSessionId(aSession.getSessionId());
				aSessionInfo.setLoginTime(aSession.getLoginTime());

				final String resource = aSession.getResource();
				final RDMUserInfoResponse userInfo = aSession.getUser();
				String userName = (userInfo != null) ? userInfo.getName() : null;
				userName = (userName != null) ? userName.trim() : null;

				// For DominionKX2, KSX, KSX2, KX2_101 and KX appliances, a null or whitespace-only
				// resource marks the session as having no resource. Other models never set this
				// flag.
				if ((appliancePK instanceof DominionKX2PK
						|| appliancePK instanceof DominionKSXPK
						|| appliancePK instanceof DominionKSX2PK
						|| appliancePK instanceof DominionKX2_101PK
						|| appliancePK instanceof DominionKXPK)
						&& (resource == null || resource.trim().length() == 0)) {
					isResourceExist = false;
				}
				final CCConnectionSelector selector = new ConSelector(appliancePK,
						aSessionInfo.getSessionId());
				final Collection connections = conManager.getConnections(selector);
				// A device session with no matching connection is listed only for SX appliances,
				// and only when its user id differs from the stored generated username. For every
				// other model such sessions are skipped.
				if (connections.size() == 0) {
					// for sx devices the access generated username is used to
					// communicate only, so its sessions are not listed
					if ((appliancePK instanceof DominionSXRDMPK
							|| appliancePK instanceof DominionSXPK)
							&& rdmAppliance.getAccessGeneratedUsername() != null
							&& !rdmAppliance.getAccessGeneratedUsername().equals(
									userInfo != null ? userInfo.getUserId() : null)) {
						aSessionInfo.setResource(resource);
						aSessionInfo.setUserName(userName);
						ret.add(aSessionInfo);
					}
					continue;
				}

				// Only the first matching connection is used; with several connections for one
				// session, the remote user and port come from whichever the collection yields
				// first.
				final CCConnection connection = (CCConnection) connections.iterator().next();
				if (connection.getLoginID() != null
						&& connection.getLoginID().getUsername() != null) {
					aSessionInfo.setRemoteUserName(connection.getLoginID().getUsername());
				} else {
					aSessionInfo.setRemoteUserName("");
				}
				if (connection.getPort() != null
						&& connection.getPort().getPortName() != null) {
					// A KX-family session with a blank resource that still has a connection bound
					// to a named port is dropped from the list. With no named port the session is
					// kept and gets an empty port name.
					if (!isResourceExist) {
						continue;
					}
					aSessionInfo.setPortName(connection.getPort().getPortName());
				} else {
					aSessionInfo.setPortName("");
				}

				aSessionInfo.setResource(resource);
				aSessionInfo.setUserName(userName);
				ret.add(aSessionInfo);
			}
		} finally {
			if (action != null) {
				action.destroy();
			}
		}

		return ret;
	}

	/**
	 * Close sessions of a RDM appliance
	 */
	@Override
	public List closeApplianceSessions(final AppliancePK appliancePk,
			final List sessionIDs) throws Exception {
		final RDMAppliance rdmAppliance = (RDMAppliance) getAppliance(appliancePk);
		RDMAction action = null;
		// The result starts as a copy of every requested id, and an id is removed once its close
		// succeeds. What remains are the ids that were not closed, including null and blank ids,
		// which are skipped. For example, closing ["a", "", "b"] where "b" fails returns ["",
		// "b"].
		final List ret = new ArrayList(sessionIDs);
		try {
			action = createAction(rdmAppliance, true);
			// Each element is cast to String; a non-String element throws ClassCastException and
			// stops the loop.
			for (Object element : sessionIDs) {
				final String aSessionId = (String) element;
				if (null == aSessionId || 0 == aSessionId.trim().length()) {
					continue;
				}
				// close session in appliance
				try {
					action.closeSession(aSessionId);
				} catch (final Exception applianceSessionException) {
					// A failure on one session is swallowed so that the remaining sessions are
					// still attempted.
					continue;
				}
				// success
				ret.remove(aSessionId);
			}
		} finally {
			if (action != null) {
				action.destroy();
			}
		}

		return ret;
	}

	/**
	 * Reads name, type, model and version of the device
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Map getApplianceInfo(final Appliance appliance) throws Exception {
		final RDMAppliance rdmAppliance = (RDMAppliance) appliance;
		RDMAction action = null;
		try {
			action = createAction(rdmAppliance, false);
			final CSCInfoResponse info = action.getCSCInfo();
			final CSCInfoDeviceResponse device = info.getDevice();
			final Map generalFW = new HashMap();
			generalFW.put("DI_NAME", device.getName());
			generalFW.put("DI_TYPE", device.getType());
			generalFW.put("DI_MODEL", device.getModel());
			generalFW.put("DI_VERSION", device.getVersion());
			return generalFW;
		} finally {
			if (action != null) {
				// Connections are closed here before destroy, unlike in the other methods, which
				// call destroy only.
				action.closeConnections();
				action.destroy();
			}
		}
	}

	/**
	 * Verify if user name or/and password are valid
	 */
	@Override
	public String checkLogin(final Appliance appliance, final String user,
			final char[] pass, final boolean useGeneratedLogin) throws Exception {

		final RDMAppliance rdmAppliance = (RDMAppliance) appliance;
		RDMAction action = null;

		// The credentials are written onto the appliance object before the login attempt, so they
		// remain set even if the login fails. A null user or password leaves the stored value
		// unchanged.
		if (null != user) {
			if (useGeneratedLogin) {
				rdmAppliance.setAccessGeneratedUsername(user);
			} else {
				rdmAppliance.setAccessUsername(user);
			}
		}

		if (null != pass) {
			if (useGeneratedLogin) {
				rdmAppliance.setAccessGeneratedPassword(new String(pass));
			} else {
				rdmAppliance.setAccessPassword(new String(pass));
			}
		}

		try {
			action = createAction(rdmAppliance, useGeneratedLogin);
			// A successful login is shown by returning the device name; a failed login surfaces as
			// an exception from the action.
			return action.getCSCInfo().getDevice().getName();
		} finally {
			if (action != null) {
				action.destroy();
			}
		}
	}

	/**
	 * Update appliance name for RDM based appliances
	 */
	@Override
	public void updateChildApplianceName(final AppliancePK appliancePk,
			final String applianceId, final String name) throws Exception {
		RDMAction action = null;

		final Appliance appliance = getManager().getAppliance(
				getCommandExecutorContext(), appliancePk);

		try {
			action = createAction(appliance, true);
			action.setDeviceName(applianceId, name);
		} finally {
			if (action != null) {
				action.destroy();
			}
		}
	}

	// Verify and update ghosting mode for paragon
	protected boolean setParagonGhostingMode(final Paragon paragon,
			final RDMDeviceSettingsResponse deviceSettingsResponse) {
		// nothing to do

		return false;
	}

	// Verify and updating ghosting state for ghostable port
	protected boolean setPortGhost(final Ghostable ghostable,
			final RDMPortResponse portResponse) {
		// nothing to do
		return false;
	}

	@SuppressWarnings("rawtypes")
	public void configureOutletAssociations(final RDMAction rdmAction,
			final Port port, final OutletPort outlet)
			throws ApplicationException, IOException {
		rdmAction.configureOutletAssociations(port, outlet);
	}

	private String findSSLEncryption(final RDMAction action) {
		// initially set encryption to what's provided from getCSCInfo
		String encryption = action.getCSCInfo().getDevice().getEncryption();

		// Find ssl encryption value
		if (encryption.equals("SSL")) {
			// finds ssl cipher e.g (AES128/256, TLS,SSL)
			final String cipher = getConnectionCipher(action);
			// An empty cipher leaves the value as plain "SSL"; otherwise the cipher is appended,
			// e.g. "SSL/AES128".
			if (!cipher.equals("")) {
				encryption += "/" + cipher;
			}
		}

		return encryption;
	}

	private String findRDMEncryption(String rdm_encryption, String rdm_data_stream,
			final RDMAction action) {
		String encryption;

		// A null setting, or one containing "AUTO", falls back to the encryption the device
		// reports.
		if ((rdm_encryption != null && rdm_encryption.contains("AUTO"))
				|| rdm_encryption == null) {
			encryption = findSSLEncryption(action);
		} else {
			encryption = rdm_encryption;
		}

		// add data stream info
		if (rdm_data_stream != null) {
			// determine encryption mode
			if (rdm_data_stream.equalsIgnoreCase("ON")) {
				encryption += " (All Datastreams)";
			} else {
				encryption += " (Management Only)";
			}
		}

		return encryption;
	}
}
