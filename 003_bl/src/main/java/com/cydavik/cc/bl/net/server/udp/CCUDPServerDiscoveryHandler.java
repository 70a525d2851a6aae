/*
 * Answers discovery datagrams: a packet whose 4-byte length prefix matches its size and which
 * decodes as a CCDiscoveryRequest gets back a CCDiscoveryResponse describing this node. The reply
 * is filled from ConfigManager (type, model, version, hostname, bound addresses) and
 * ClusterConfiguration (mode, cluster name, entry points, backup entry points, neighborhood name).
 * It is sent on the same socket to the sender's address and port. Each field lookup has its own
 * try block, so a missing property leaves only that field unset; any other failure drops the reply
 * and is logged at WARN.
 */
package com.cydavik.cc.bl.net.server.udp;

import com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream;
import com.cydavik.cc.bl.appliance.protocol.io.XMLObjectOutputStream;
import com.cydavik.cc.bl.appliance.protocol.mapping.cc.request.CCDiscoveryRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.cc.response.CCDiscoveryResponse;
import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;

import org.apache.log4j.Level;

public class CCUDPServerDiscoveryHandler extends CCUDPServer {

	@Override
	protected void processPacket(DatagramSocket socket, DatagramPacket packet) {
		String dataAsString = new String(packet.getData(), 0, packet.getLength());
		InetAddress clientAddress = packet.getAddress();
		int clientPort = packet.getPort();

		if (logger.isDebugEnabled()) {
			log(logger, Level.DEBUG, "Received discovery packet: " + dataAsString + " from address: " + clientAddress.getHostAddress() + " port: " + clientPort);
		}

		try {
			// A packet shorter than 4 bytes makes readInt throw EOFException, which the outer
			// catch logs.
			DataInputStream eventData = new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));

			int length = eventData.readInt();

			// if the length prefix does not match the data length -> malformed packet
			// if the length is not greater than 5 bytes -> malformed packet
			if (((length - 5) <= 0) || (length != packet.getLength())) {
				return;
			}

			// A new stream starts again at offset 0, so the XML decoder reads the prefix itself
			// rather than relying on eventData's position.
			XMLObjectInputStream in = new XMLObjectInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()), false);
			Object request = in.readObject();

			if (!(request instanceof CCDiscoveryRequest)) {
				return;
			}

			CCDiscoveryResponse response = new CCDiscoveryResponse();

			ConfigManager configManager = this.getConfigManager();

			try {
				response.setType(configManager.getProperty("CC_TYPE"));
			} catch (ConfigManagerException e) {
			}
			response.setModel(configManager.getCcModel());
			try {
				response.setVersion(configManager.getProperty("CC_VERSION"));
			} catch (ConfigManagerException e) {
			}

			try {
				NetworkConfiguration networkConfiguration = configManager
						.getNetworkConfiguration();
				String ccName = networkConfiguration.getHostname();
				if(networkConfiguration.getHostname() != null) {
					if(ccName.endsWith(networkConfiguration.getSuffix())) {
						// Strips the suffix and the one character before it. For example,
						// "cc1.lab.local" with suffix "lab.local" gives 13 - 9 - 1 = 3, so the
						// name becomes "cc1". A hostname not ending in the suffix is sent
						// unchanged.
						ccName = ccName.substring(0, ccName.length() - networkConfiguration.getSuffix().length() -1);
					}
				}
				response.setName(ccName);
			} catch (ConfigManagerException e) {
			}

			ClusterConfiguration clusterConf = this.getClusterConfiguration();
			try {
				response.setCcMode(clusterConf.getClusterState().getMode());
			} catch (javax.ejb.EJBException e) {
			}
			try {
				response.setClusterName(clusterConf.getClusterState().getClusterName());
			} catch (javax.ejb.EJBException e) {
			}
			try {
				response.setEntryPoints(clusterConf.getEntryPoints());
			} catch (javax.ejb.EJBException e) {
			}
			try {
				ClusterNetworkEntryPoints backupEntryPoints = clusterConf.getClusterState().getBackupEntryPoints();

				String primaryIP = null;
				try {
					primaryIP = configManager.getProperty("cluster.remote.public.ip");
				} catch (ConfigManagerException e) {
				}

				// A configured remote public IP fills in the backup public IP only when none is
				// known, creating the backup entry points if they are absent; an existing public
				// IP is kept.
				if (primaryIP != null && primaryIP.length() > 0) {
					if (backupEntryPoints == null) {
						backupEntryPoints = new ClusterNetworkEntryPoints(false, InetAddress.getByName(primaryIP), null);
					} else if (backupEntryPoints.getPublicIp() == null) {
						backupEntryPoints.setPublicIp(InetAddress.getByName(primaryIP));
					}
				}
				response.setBackupEntryPoints(backupEntryPoints);
			} catch (javax.ejb.EJBException e) {
			}
			
			response.setAdapterAddresses(getBindAddresses());

			String name = clusterConf.getNeighborhoodProperty("neighborhood.name");
			if (name != null && name.length() > 0) {
				response.setNeighborhoodName(name);
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLObjectOutputStream xmlOut = new XMLObjectOutputStream(out);
			xmlOut.writeObject(response);

			byte[] bytes = out.toByteArray();
			socket.send(new DatagramPacket(bytes, bytes.length, clientAddress, clientPort));
			if (logger.isDebugEnabled()) {
				// Skips the first 4 bytes of the encoded reply so the log shows only the text
				// after them.
				log(logger, Level.DEBUG, "Sent discovery reply: "
						+ new String(bytes, 4, bytes.length - 4)
						+ " to address: " + clientAddress + " port: "
						+ clientPort);
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN)) {
				log(logger, Level.WARN, e);
			}
		}
	}

	/**
	 * First, retrieves the primary address, then the dual, if exists. 
	 */
	private List getBindAddresses() {
		NetworkConfiguration netConfig = null;
		try {
			netConfig = getConfigManager().getNetworkConfiguration();
		} catch (Exception e) {
			logger.warn(e);
			return null;
		}
		
		List addresses = new ArrayList();
		
		String address = netConfig.getPrimaryIP();
		if (address != null) {
			addresses.add(address);
		}	
		
		if ("dual".equals(netConfig.getMode())) {
			address = netConfig.getDualIP();
			if (address != null) {
				addresses.add(address);
			}			
		}
		
		return addresses;
	}

	protected synchronized ConfigManager getConfigManager() {
		return BeanHelper.getConfigManager();
	}

	protected synchronized ClusterConfiguration getClusterConfiguration() {
		return BeanHelper.getClusterConfiguration();
	}
}
