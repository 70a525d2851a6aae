package com.cydavik.cc.bl.event.objects.cluster;

/**
 * Sent when a peer in waiting mode was detected.
 */
public class ClusterWaitingPeerDetectedEvent extends ClusterEvent {
	private static final long serialVersionUID = -3933130748846507997L;

	private String peerIp;

	/**
	 * The peer address is kept as given; the cluster message is left unset.
	 */
	public ClusterWaitingPeerDetectedEvent(String peerIp) {
		this.peerIp = peerIp;
	}

	public String getPeerIp() {
		return peerIp;
	}
}
