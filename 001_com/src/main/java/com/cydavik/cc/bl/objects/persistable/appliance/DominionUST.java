/*
 * Models a user station appliance reached over the network: its current and pending IP addresses,
 * alternate addresses, port, credentials, heartbeat intervals and hardware details. Host names are
 * resolved to addresses lazily and cached in transient fields. Setting the current or pending
 * address clears the matching cache, so the next read resolves again. copyValuesFrom merges
 * another station's fields while honouring copyNulls. equals compares the parent's view plus
 * address, credentials, name and description.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.util.IPv6Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class DominionUST extends Appliance implements NetworkManageable {

	private static final long serialVersionUID = -6768511677013670909L;

	public static final String deviceTypeName = "Dominion User Station";

	private String ipAddress;
	private String newIPAddress;
	private String altIPAddress;
	/**
	 * Starts as true, and isIPV6Supported reports null as false.
	 */
	private Boolean isIPV6Supported = true;
	private String newAltIPAddress;

	/**
	 * Defaults to 8443 and also serves as the UDP port.
	 */
	private Integer tcpPortNumber = 8443;
	private Integer newTcpPortNumber;
	/**
	 * Caches for resolved addresses. They are transient, so they are left out of the serialized
	 * form and rebuilt on demand.
	 */
	private transient String realIPAddress, realNewIPAddress;
	private String accessUsername;
	private String accessPassword;
	private Long heartbeatInterval;
	private Long newHeartbeatInterval;

	private String model;
	private String serialNumber;
	private String productCode;

	public String getAccessPassword() {
		return accessPassword;
	}

	public String getAccessUsername() {
		return accessUsername;
	}

	@Override
	public String getIpAddress() {
		return ipAddress;
	}

	@Override
	public String getRealIpAddress() {
		// Resolves once and caches the result. An unknown host falls back to the stored text, so
		// an unresolvable name "ust-a" is returned as "ust-a" itself. With no stored address the
		// result is null.
		if(realIPAddress == null && ipAddress != null) {
			try {
				realIPAddress = InetAddress.getByName(ipAddress).getHostAddress();
			}
			catch (UnknownHostException ex) {
				realIPAddress = ipAddress;
			}
		}
		return realIPAddress;
	}

	/**
	 * Returns the resolved new IP address, or the new address itself if it cannot be resolved.
	 */
	@Override
	public String getRealNewIPAddress() {
		if ((realNewIPAddress == null) && (newIPAddress != null)) {
			try {
				realNewIPAddress = InetAddress.getByName(newIPAddress).getHostAddress();
			} catch (UnknownHostException e) {
				realNewIPAddress = newIPAddress;
			}
		}
		return realNewIPAddress;
	}

	@Override
	public List<String> getRealIpAddressList() {
		String addr = getRealIpAddress();
		// Wraps the single resolved address, or returns null when none exists. The list is fixed
		// size.
		return addr != null ? Arrays.asList(addr) : null;
	}
	
	/**
	 * The body is empty because the list is always derived from getRealIpAddress, so values passed
	 * here are dropped.
	 */
	public void setRealIpAddressList(List<String> realIPAddrList) {
	}
	
	@Override
	public Integer getTcpPortNumber() {
		return tcpPortNumber;
	}

	@Override
	public Integer getUdpPortNumber() {
		// Reports the TCP port, since there is no separate UDP port field.
		return tcpPortNumber;
	}

	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

	public void setAccessUsername(String accessUsername) {
		this.accessUsername = accessUsername;
	}

	public void setIpAddress(String ipAddress) {
		// The address is stored in uncompressed IPv6 form, and the resolved cache is cleared so
		// getRealIpAddress looks it up again.
		this.ipAddress = IPv6Utils.uncompress(ipAddress);
		this.realIPAddress = null;
	}

	public void setTcpPortNumber(Integer tcpPortNumber) {
		this.tcpPortNumber = tcpPortNumber;
	}

	@Override
	public String getNewIPAddress() {
		return newIPAddress;
	}

	public void setNewIPAddress(String newIPAddress) {
		// Works like setIpAddress, but for the pending address and its cache.
		this.newIPAddress = IPv6Utils.uncompress(newIPAddress);
		this.realNewIPAddress = null;
	}

	@Override
	public Integer getNewTcpPortNumber() {
		return newTcpPortNumber;
	}

	public void setNewTcpPortNumber(Integer portNumber) {
		this.newTcpPortNumber = portNumber;
	}

	public Long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(Long heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}
	
	public Long getNewHeartbeatInterval() {
		return newHeartbeatInterval;
	}
	
	public void setNewHeartbeatInterval(Long newHeartbeatInterval) {
		this.newHeartbeatInterval = newHeartbeatInterval;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// The parent copies its fields for any Appliance source; the fields below are copied only
		// when the source is a DominionUST.
		if((object != null) && (object instanceof Appliance))
			super.copyValuesFrom(object, copyNulls);
		if(!(object instanceof DominionUST))
			return;
		
		// Each field is overwritten when the source value is non-null or copyNulls is true.
		if((((DominionUST)object).accessUsername != null) || copyNulls)
			this.accessUsername = ((DominionUST)object).accessUsername;
		if((((DominionUST)object).accessPassword != null) || copyNulls)
			this.accessPassword = ((DominionUST)object).accessPassword;
		if((((DominionUST)object).ipAddress != null) || copyNulls)
			this.ipAddress = ((DominionUST)object).ipAddress;
		if((((DominionUST)object).newIPAddress != null) || copyNulls)
			this.newIPAddress = ((DominionUST)object).newIPAddress;
		if((((DominionUST)object).newAltIPAddress != null) || copyNulls)
			this.newAltIPAddress = ((DominionUST)object).newAltIPAddress;
		if((((DominionUST)object).altIPAddress != null) || copyNulls)
			this.altIPAddress = ((DominionUST)object).altIPAddress;
		if((((DominionUST)object).isIPV6Supported != null) || copyNulls)
			this.isIPV6Supported = ((DominionUST)object).isIPV6Supported;
		if((((DominionUST)object).tcpPortNumber != null) || copyNulls)
			this.tcpPortNumber = ((DominionUST)object).tcpPortNumber;
		if((((DominionUST)object).newTcpPortNumber != null) || copyNulls)
			this.newTcpPortNumber = ((DominionUST)object).newTcpPortNumber;
		if((((DominionUST)object).heartbeatInterval != null) || copyNulls)
			this.heartbeatInterval = ((DominionUST)object).heartbeatInterval;
		if((((DominionUST)object).newHeartbeatInterval != null) || copyNulls)
			this.newHeartbeatInterval = ((DominionUST)object).newHeartbeatInterval;
		// firmwareVersion is inherited and copied by the same rule.
		if((((DominionUST)object).firmwareVersion != null) || copyNulls)
			this.firmwareVersion = ((DominionUST)object).firmwareVersion;
		if((((DominionUST)object).model != null) || copyNulls)
			this.model = ((DominionUST)object).model;
		if((((DominionUST)object).productCode != null) || copyNulls)
			this.productCode = ((DominionUST)object).productCode;
		if((((DominionUST)object).serialNumber != null) || copyNulls)
			this.serialNumber = ((DominionUST)object).serialNumber;
		if((((DominionUST)object).realIPAddress != null) || copyNulls || (((DominionUST)object).ipAddress != null))
			this.realIPAddress = ((DominionUST)object).realIPAddress;
		if((((DominionUST)object).realNewIPAddress != null) || copyNulls || (((DominionUST)object).newIPAddress != null))
			this.realNewIPAddress = ((DominionUST)object).realNewIPAddress;
	}

	@Override
	public boolean equals(Object obj) {
		// The parent's comparison must pass first. The station then also needs equal address,
		// credentials, name and description, with null matching null via Objects.equals.
		if (!super.equals(obj))
			return false;

		if (!(obj instanceof DominionUST))
			return false;

		DominionUST u = (DominionUST) obj;
		if (!Objects.equals(ipAddress, u.ipAddress))
			return false;
		if (!Objects.equals(accessUsername, u.accessUsername))
			return false;
		if (!Objects.equals(accessPassword, u.accessPassword))
			return false;
		if (!Objects.equals(getName(), u.getName()))
			return false;
		if (!Objects.equals(getDescription(), u.getDescription()))
			return false;

		return true;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Setting of the real address.
	 */
	public void setRealIPAddress(String realIPAddress) {
		// Sets the cache directly, so getRealIpAddress returns this value without a lookup. Null
		// makes the next call resolve again.
		this.realIPAddress = realIPAddress;
	}

	@Override
	public String getAltIPAddress() {
		return altIPAddress;
	}

	public void setAltIPAddress(String altIPAddress) {
		// Stored uncompressed like the main address, but no cache exists for alternate addresses,
		// so nothing is cleared.
		this.altIPAddress = IPv6Utils.uncompress(altIPAddress);
	}

	@Override
	public String getNewAltIPAddress() {
		return newAltIPAddress;
	}

	public void setNewAltIPAddress(String newAltipa) {
		this.newAltIPAddress = IPv6Utils.uncompress(newAltipa);
	}

	@Override
	public boolean isIPV6Supported() {
		// Null counts as not supported.
		return (isIPV6Supported == null)? false : isIPV6Supported;
	}

	public void setIPV6Supported(boolean supported) {
		isIPV6Supported = supported;

	}

}
