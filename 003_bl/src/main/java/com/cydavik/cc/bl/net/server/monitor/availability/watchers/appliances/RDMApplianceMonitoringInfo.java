package com.cydavik.cc.bl.net.server.monitor.availability.watchers.appliances;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.HeartbeatDefaults;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceUnavailableException;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.TimingStrategy;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.discovery.CSCDiscoveryListener;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.discovery.CSCDiscoveryThread;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.ApplianceMonitoringEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RDMAppliancePK;
import com.cydavik.cc.bl.util.RC4;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;

import org.apache.log4j.Level;

/**
 * Class contains monitoring information (HB, IP, retries, etc.) for one CSC
 * Appliance
 */
public class RDMApplianceMonitoringInfo implements CSCDiscoveryListener {
	
	private static final String HB_UDP_MESSAGE = "<CSC_Heartbeat/>";
	
	// 10 sec
	private static final int HB_SOCKET_TIMEOUT = 10000; 
	
	private static final int DEFAULT_APPLIANCES_PORT = 5000;
	private static final int INT_SIZE = 5;
	
	// primary key
	private RDMAppliancePK appliancePk;
	
	// ip adress
	private InetAddress ipAddress;
	
	// CSC port number
	private int portNumber;
	
	// retry counter
	private long retryCount;
	
	// HB interval
	private long heartbeatInterval;
	
	// Discovery thread
	private Thread discoveryThread;
	
	// time of last HB delivery
	private long lastTimeOfPacketDelivery;
	
	// last time we have sent a new HB
	private long lastHeartbeatSentTime;
	
	// time out checking strategies
	private TimingStrategy cchbTimingStrategy; 
	private TimingStrategy applCheckTimingStrategy; 
	
	// avaialble or not?
	private boolean available;
	
	// paused or not?
	private boolean paused;

	private String applianceType;
	private String applianceName;

	
	private final LogUtil log = MonitorLog.getInstance(RDMApplianceMonitoringInfo.class);
	
	/**
	 * Constructs RDMApplianceMonitoringInfo from the persistent object
	 */
	public RDMApplianceMonitoringInfo(RDMAppliance appliance)
		throws UnknownHostException {
		
		this.appliancePk = (RDMAppliancePK) appliance.getPrimaryKey();
		
		String address = appliance.getRealIpAddress();
		// A missing address is rejected before any lookup is made.
		if (address == null || address.length() == 0) {
			throw new UnknownHostException();
		}
		
		this.ipAddress = InetAddress.getByName(address);
		
		// UDP port first, then TCP, then the fixed default.
		Integer port = appliance.getUdpPortNumber();
		if (port == null) {
			port = appliance.getTcpPortNumber();
		}

		if (port == null) {
		    this.portNumber = DEFAULT_APPLIANCES_PORT;
		} else {
		    this.portNumber = port.intValue(); 
		} 
		
		Long hbIntAsLong = appliance.getHeartbeatInterval();
		this.heartbeatInterval = hbIntAsLong == null ? 
				HeartbeatDefaults.getDefaultApplianceHeartbeat(this.appliancePk) 
				: hbIntAsLong.longValue();
		
		// verify that hb interval is in the range. If not - use default
		if (
			this.heartbeatInterval < HeartbeatDefaults.getMinAppliancesHeartbeat()
			|| this.heartbeatInterval > HeartbeatDefaults.getMaxAppliancesHeartbeat()) {
			
			this.heartbeatInterval = 
				HeartbeatDefaults.getDefaultApplianceHeartbeat(this.appliancePk);
		}
		
		this.applianceName = appliance.getName();
		
		// Keeps only the simple name of the runtime class, e.g. "a.b.RDMAppliance" becomes
		// "RDMAppliance".
		String applianceClassName = appliance.getClass().getName();
		int lastPointPosition = applianceClassName.lastIndexOf('.');
		this.applianceType = lastPointPosition == -1 ? applianceClassName :
			applianceClassName.substring(lastPointPosition + 1);
		
		// create timings strategies
		this.cchbTimingStrategy = new CCHeartbeatTimingStrategy(this);
		this.applCheckTimingStrategy = new ApplianceCheckTimingStrategy(this);
		
		// Counting starts from construction time, so the first check does not see a huge gap since
		// the epoch.
		this.lastTimeOfPacketDelivery = System.currentTimeMillis();
		this.lastHeartbeatSentTime = 0;

		this.available = true;
		// A null stop flag means not paused.
		this.paused = Boolean.TRUE.equals(appliance.getIsManagementStoped());
	}
	
	/**
	 * Sends a heartbeat when it is due and checks if appliance is available
	 * based on HB delivery history.
	 *
	 * @param timestamp - time at which the check was made
	 * @throws IOException - if the heartbeat cannot be sent
	 * @throws ApplianceUnavailableException - if we cannot connect to Appl. in reasonable time.
	 */
	public synchronized void check(long timestamp) 
		throws IOException, ApplianceUnavailableException {
		// it is time to send new hb
		if (timestamp >= this.cchbTimingStrategy.getNextCheckTime()) {
			try {
				if (!this.paused) {
					sendHeartbeat();
				}
			} finally {
				// Set in finally so the attempt is recorded even when paused or when the send
				// throws.
				this.lastHeartbeatSentTime = System.currentTimeMillis();
			}
		}
		
		if (timestamp >= this.applCheckTimingStrategy.getNextCheckTime()) {
			ApplianceUnavailableException exGlob = null;
			try {
				checkAppliance();
			} catch (ApplianceUnavailableException ex) {
				exGlob = ex;
			}
			
			if (exGlob != null) { 
				throw exGlob;
			}
		}

	}
	
	/**
	 * Receive CSC HB
	 * 
	 */
	public void receivePacket(long timestamp) {
	    // resume heartbeats to an appliance that was unavailable
		if (!this.available && !this.paused) {
		    try {
                sendHeartbeat();
            } catch (IOException e) {
            	// heartbeat failed; appliance stays unavailable
            	return;
            }
		}
	    
		// make appliance available
		this.available = true;
		// Set the last packet delivery to the receive time
		this.lastTimeOfPacketDelivery = timestamp;
		// reset retry counter
		this.retryCount = 0;
	}
	
	private void checkAppliance() throws ApplianceUnavailableException {
		if (LogUtil.LU_SLOG_DEBUG) {
			LogUtil.slog(this, "Checking device with ip = " + this.ipAddress);
			LogUtil.slog(this, "Time from last packet = " + (System.currentTimeMillis() - this.lastTimeOfPacketDelivery));
		}
		
		long timestamp = System.currentTimeMillis();
		// get retry count
		int defRetryCount = HeartbeatDefaults.getRetryCount();
		
		// calculate slot time
		long currentCheckTime = 
			this.retryCount * this.heartbeatInterval + this.lastTimeOfPacketDelivery;
		
		// if time expired then we have missed the HB
		if (timestamp - currentCheckTime > this.heartbeatInterval) {
			// retryCount counts missed intervals since the last packet. With an interval of 30000
			// ms and the last packet at T, the first miss counts after T+30000, the next after
			// T+60000, and so on.
			this.retryCount++;
			
			// The counter keeps growing while unavailable or paused, but no discovery is started
			// and nothing is thrown.
			if (!this.available || this.paused) {
				// appliance is already unavailable or paused
				return;
			}
			
			// Equality, not >=, so the exception is thrown once per outage. Afterwards available
			// is false and the check above returns early.
			if (this.retryCount == defRetryCount) {
				// we reached our limit => appliance is unreachable
				this.available = false;
				this.log.info(MonitorLog.MSG_APPLIANCE_UNAVAILABLE, new Object[]{getIPAddress()});
				
				throw new ApplianceUnavailableException();
			}
			// Below the limit, every missed interval asks for discovery. A running discovery
			// thread makes this a no-op.
			startDiscoveryThread();
		}
	}
	
	private void sendHeartbeat() throws IOException {
		if (LogUtil.LU_SLOG_DEBUG) {
		    LogUtil.slog(this, "Sending heartbeat to device with ip = " + this.ipAddress);
		    LogUtil.slog(this, "Time from last heartbeat = " + (System.currentTimeMillis() - this.lastHeartbeatSentTime));
		}
		try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Frame layout: a 4-byte length, the message bytes, then one zero byte. The length
            // counts the whole frame. The 16-character message gives 5 + 16 = 21, which equals 4 +
            // 16 + 1 bytes.
            out.writeInt(INT_SIZE + HB_UDP_MESSAGE.length());
            out.writeBytes(HB_UDP_MESSAGE);
            out.writeByte(0);
            out.flush(); 
                
            byte[] bytesToSend = bytes.toByteArray();
            byte[] secretKey = "EVENT_ENC".getBytes();
            RC4 rc4 = new RC4( secretKey, secretKey.length );
    		byte[] encBytesToSend = new byte[bytesToSend.length]; 
    		// The whole frame, including the length field, is encrypted. A new cipher object is
    		// built for every heartbeat, so no cipher state carries over between packets.
    		rc4.rc4( bytesToSend, encBytesToSend, bytesToSend.length );
    		bytesToSend = encBytesToSend;
                
            DatagramSocket socket = new DatagramSocket();
            socket.setSoTimeout(HB_SOCKET_TIMEOUT);
            
            try {
                // The packet below names the same address and port. After connect, a send to any
                // other destination is rejected.
                socket.connect(this.ipAddress, this.portNumber);
                DatagramPacket packet = new DatagramPacket(
                        bytesToSend, 
                        bytesToSend.length, 
                        this.ipAddress, 
                        this.portNumber);
                socket.send(packet);
            } finally {
                if (socket != null)
                    socket.close();
            } 

            if (this.log.isEnabledFor(Level.DEBUG)){
            	this.log.debug(MonitorLog.MSG_SENDING_HEARTBEAT, 
            			new Object[]{this.ipAddress.toString() + ":" + this.portNumber});
            }
		} catch (IOException ex) {
			this.log.info(MonitorLog.ERR_CANNOT_SEND_HB, ex, new Object[]{getIPAddress()});
			// Only the first failure while available marks the appliance unavailable and
			// propagates. Later failures while unavailable are only logged.
			if (this.available) {
				// set appliance as unavailable
				setApplianceUnavailable();
				throw ex;
			}
		}
	}
	
	// CSC Discovery Listener implementation
	public void discoveryReply(DiscoveryAppliance appliance, Throwable ex) {
	    // set the discovery thread to null to allow creation of the new thread by
	    // checkAppliance method
	    this.discoveryThread = null;
	    
	    // Only a null appliance counts as failure; the throwable is not inspected. The thread
	    // reference was already cleared, so the next missed interval can start a new discovery.
	    if (appliance == null) {
            // discovery failed: notify the dispatcher that the appliance is unavailable
            MonitoringEvent event = new ApplianceMonitoringEvent(this.appliancePk, ApplianceMonitoringEvent.APPLIANCE_CSC_DISCOVERY_FAILURE);
            MonitoringEventsDispatcher dispatcher = MonitoringEventsDispatcher.getInstance();
            try {
                // A dispatch failure is only logged, so discovery handling goes on.
                dispatcher.sendMonitoringEvent(event);
            } catch (Exception e) {
            	this.log.warn(e);
            }
            if (LogUtil.LU_SLOG_DEBUG) {
                LogUtil.slog(this, "Discovery thread failed for appliance with ip = " + this.ipAddress);
            }
            if (this.log.isEnabledFor(Level.DEBUG)) {
            	this.log.debug(MonitorLog.MSG_CSC_DISCOVERY_FAILED, new Object[]{this.appliancePk.getId(), this.ipAddress.toString()});
            }
            
            
            return;
	    } 
	    if (LogUtil.LU_SLOG_DEBUG) {
	        LogUtil.slog(this, "Discovery thread succeed for appliance with ip = " + this.ipAddress);
	    }
        if (this.log.isEnabledFor(Level.DEBUG)) {
        	this.log.debug(MonitorLog.MSG_CSC_DISCOVERY_SUCCESS, new Object[]{this.appliancePk.getId(), this.ipAddress.toString()});
        }
        
	    // Received the HB => update monitoring info for appliance
	    if(!isApplianceAvailable()) {
	        // If appliance was unavailable before, then notify monitor that it is available now
            MonitoringEvent event = new ApplianceMonitoringEvent(this.appliancePk, ApplianceMonitoringEvent.APPLIANCE_CSC_DISCOVERY_SUCCESS);
            MonitoringEventsDispatcher dispatcher = MonitoringEventsDispatcher.getInstance();
            try {
                dispatcher.sendMonitoringEvent(event);
            } catch (Exception e) {
            	this.log.warn(e);
            }
	    }
	    
	    // Must come after the availability test. It sets available to true, and calling it first
	    // would suppress the success event.
	    this.receivePacket(System.currentTimeMillis());
	}

	private void startDiscoveryThread() {
		if (LogUtil.LU_SLOG_DEBUG) {
	        LogUtil.slog(this, "Starting discovery thread for appliance with ip=" + this.ipAddress);
		}
        
		// if thread is already running then DO NOTHING
		if (this.discoveryThread != null) {
		    return;
		}
		
		// Stored before start so that a later missed interval sees the running thread and does not
		// start a second one.
		this.discoveryThread = new CSCDiscoveryThread(this, this.ipAddress, this.portNumber);
		this.discoveryThread.setDaemon(true);
		this.discoveryThread.setPriority(Thread.MIN_PRIORITY);
		this.discoveryThread.start();
	}
	
	// ******************************************* //
	// Implementation of service methods and setters
	// ******************************************* //

	/**
	 * @return the next check time (min from heartbeat or appl. check tasks)
	 */
	public long getNextCheckTime() {
		long nextCheckTime = this.applCheckTimingStrategy.getNextCheckTime();
		long nextHeartbeatTime = this.cchbTimingStrategy.getNextCheckTime();
		// The earlier of the two due times; the caller needs to wake for whichever task comes
		// first.
		return nextHeartbeatTime < nextCheckTime ? nextHeartbeatTime : nextCheckTime;
	}
	
	/**
	 * @return true if the appliance is available
	 */
	public boolean isApplianceAvailable() {
		return this.available;
	}

	/**
	 * @return true if management is paused
	 */
	public boolean isManagementPaused() {
		return this.paused;
	}
	
	/**
	 * Pause / Unpause readings from appliance. On resume the heartbeat
	 * and retry state is reset.
	 */
	public void setManagementPaused(boolean value) {

		// On resume only: the delivery time restarts from now, so intervals missed while paused
		// are not counted as retries.
		if (this.paused == true && value == false) {
			// appliance is resumed
			this.lastHeartbeatSentTime = 0;
			this.lastTimeOfPacketDelivery = System.currentTimeMillis();
			this.retryCount = 0;
		}
		this.paused = value;

	}

	/**
	 * @return HB interval
	 */
	public long getHeartbeatInterval() {
		return this.heartbeatInterval;
	}
	
	/**
	 * 
	 * @return last time when the latest CSC packet has been delivered
	 */
	public long getLastTimeOfPacketDelivery() {
		return this.lastTimeOfPacketDelivery;
	}
	
	/**
	 * 
	 * @return last time when a HB has been sent
	 */
	public long getLastHeartbeatSentTime() {
		return this.lastHeartbeatSentTime;
	}
	
	/**
	 * @return the IP address as the string.
	 */
	public String getIPAddress() {
		return this.ipAddress.getHostAddress();
	}
	
	/**
	 * Sets a new address for appliance
	 * 
	 * @param address - new address
	 */
	public void setNewAddress(InetAddress address) {
	    this.ipAddress = address;
	}
	
	/**
	 * Marks appliance as unavailable. It will be restored after next HB
	 */
	public void setApplianceUnavailable() {
		this.available = false;
	}
	
	/**
	 * @return primary key of appliance
	 */
	public RDMAppliancePK getAppliancePK() {
		return this.appliancePk;
	}
	
	/**
	 * @return retry count : will normally return 0, if HB is being received continuously
	 *                       will increase if HB is not received, is reset to 0 when HB is
	 *                       regained
	 */	
	public long getRetryCount() {
		return this.retryCount;
	}

    public String getApplianceName() {
        return this.applianceName;
    }

    public String getApplianceType() {
        return this.applianceType;
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof RDMApplianceMonitoringInfo)) {
            return false;
        }
        
        return ((RDMApplianceMonitoringInfo)o).appliancePk.equals(this.appliancePk);
    }
    
    public int hashCode() {
        return this.appliancePk.hashCode(); 
    }
    
    
    /**
     * This class is used to sort by next check time, 
     * but "equals" uses Primary Key
     */
    private static class InfoComparator implements Comparator {
        private static InfoComparator instance;
        
        /**
         * Compare timings of the appliances 
         */
        public int compare(Object o1, Object o2) {
            // Same primary key compares as 0, consistent with equals. Different appliances are
            // ordered by next check time, then by id, so two appliances never compare as equal.
            // The result depends on mutable times, so an entry kept in a sorted collection must be
            // removed before its times change.
            if (o1.equals(o2)) {
                // appliances are equal - return zero
                return 0;
            }
            
            // compare next time that needs to check for 2 appliances
            RDMApplianceMonitoringInfo i1 = (RDMApplianceMonitoringInfo) o1;
            RDMApplianceMonitoringInfo i2 = (RDMApplianceMonitoringInfo) o2;
            
            long t1 = i1.getNextCheckTime();
            long t2 = i2.getNextCheckTime();
            if (t1 < t2) {
                return -1;
            }
            if (t1 > t2) {
                return 1;
            }
            
            // times are same, then compare by appliance id
            return i1.appliancePk.getId().compareTo(i2.appliancePk.getId());
        }
        
        /**
         * @return the instance of the comparator
         */
        public static Comparator getInstance() {
            if (instance == null) {
                instance = new InfoComparator();
            }
            
            return instance;
        }
    }
    
    public static Comparator getComparator() {
        return InfoComparator.getInstance();
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("AAInfo:\n").append("PK: ").append(this.appliancePk);
        buf.append("\nIP: ").append(this.ipAddress);
        buf.append("\nHB: ").append(this.heartbeatInterval);
        buf.append("\nAvailable: ").append(this.available);
        return buf.toString();
    }
}
