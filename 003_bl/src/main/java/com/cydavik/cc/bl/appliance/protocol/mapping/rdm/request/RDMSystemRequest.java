package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * The System element groups the system operations on the RDM: restart and
 * starting or stopping management.
 */
public class RDMSystemRequest implements RDMProtocolRequest{

	private static final long serialVersionUID = -6791841753003480876L;

	/**
	 * Restart, start and stop are separate optional children. Setting several of them at once is
	 * not prevented here.
	 */
	protected RDMRestartRequest restartRequest;
	
	protected RDMStartManagementRequest startManagementRequest;
	
	protected RDMStopManagementRequest stopManagementRequest;

	/**
	 * @return Returns the restartRequest.
	 */
	public RDMRestartRequest getRestartRequest() {
		return restartRequest;
	}

	/**
	 * @return Returns the startManagementRequest.
	 */
	public RDMStartManagementRequest getStartManagementRequest() {
		return startManagementRequest;
	}

	/**
	 * @param restartRequest The restartRequest to set.
	 */
	public void setRestartRequest(RDMRestartRequest restartRequest) {
		this.restartRequest = restartRequest;
	}

	/**
	 * @param startManagementRequest The startManagementRequest to set.
	 */
	public void setStartManagementRequest(
			RDMStartManagementRequest startManagementRequest) {
		this.startManagementRequest = startManagementRequest;
	}

	/**
	 * @return Returns the stopManagementRequest.
	 */
	public RDMStopManagementRequest getStopManagementRequest() {
		return stopManagementRequest;
	}

	/**
	 * @param stopManagementRequest The stopManagementRequest to set.
	 */
	public void setStopManagementRequest(
			RDMStopManagementRequest stopManagementRequest) {
		this.stopManagementRequest = stopManagementRequest;
	}
}
