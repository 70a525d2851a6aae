/*
 * Tracks whether one RDM appliance is reachable. It sends the appliance RC4-encrypted UDP
 * heartbeats and measures how long it has been since a packet last arrived from it. Callers drive
 * it through check with the current time: the two timing strategies decide when a heartbeat is due
 * and when the silence timeout is evaluated. getNextCheckTime, together with the shared
 * comparator, orders many instances by their next due time. Incoming packets and successful
 * discovery replies reset the retry counter through receivePacket. After a missed interval, one
 * background discovery thread probes the appliance; at the retry limit, the appliance is marked
 * unavailable and check throws ApplianceUnavailableException.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.HeartbeatDefaults;
import com.cydavik.cc.bl.net.server.monitor.InternalApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.InternalApplianceEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceUnavailableException;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.discovery.CSCDiscoveryListener;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.discovery.CSCDiscoveryThread;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.timing.ApplianceCheckTimingStrategy;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.timing.CCHeartbeatTimingStrategy;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.timing.TimingStrategy;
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
 * Acts as its own discovery listener, so the discovery thread it starts reports back through
 * discoveryReply.
 */
public class RDMApplianceMonitoringInfo implements CSCDiscoveryListener {
	
	private static final String HB_UDP_MESSAGE    = "<CSC_Heartbeat/>";
	
        
	private static final int HB_SOCKET_TIMEOUT    = 10 * 1000; //10 seconds               
	private static final int DEFAULT_APPLIANCES_PORT = 5000;

	private static final int INT_SIZE = 5;
	
	private RDMAppliancePK appliancePk;
	private InetAddress ipAddress;
        private int portNumber;
	/**
	 * Number of heartbeat intervals already counted since the last packet arrived; it drives both
	 * the next timeout deadline and the unavailable decision.
	 */
	private long retryCount;
	private long heartbeatInterval;
	/**
	 * Non-null only while a discovery probe is running; discoveryReply clears it so a later
	 * timeout can start a new one.
	 */
	private Thread discoveryThread;
	/**
	 * Starts at construction time, so the first silence timeout is measured from when monitoring
	 * began.
	 */
	private long lastTimeOfPacketDelivery;
	private long lastHeartbeatSentTime;
	private TimingStrategy cchbTimingStrategy;
	private TimingStrategy applCheckTimingStrategy;
	private boolean available;	
	private boolean paused;
	private String applianceType;
	private String applianceName;
	
	private final LogUtil log = MonitorLog.getInstance(RDMApplianceMonitoringInfo.class);
	
	/**
	 * The port falls back from the UDP port to the TCP port, then to 5000. A heartbeat interval
	 * outside the min/max bounds is replaced by the per-appliance default. A missing or empty
	 * address fails at once with UnknownHostException.
	 */
	public RDMApplianceMonitoringInfo(RDMAppliance appliance) throws UnknownHostException {		
		this.appliancePk = (RDMAppliancePK) appliance.getPrimaryKey();
		String address = appliance.getRealIpAddress();
		if( address == null || address.length() == 0)
			throw new UnknownHostException();
		this.ipAddress = InetAddress.getByName(address);
		Integer port = appliance.getUdpPortNumber();
		if(  port == null) {
			port = appliance.getTcpPortNumber(); 
		}
		
		if( port == null)
		{
		        this.portNumber = DEFAULT_APPLIANCES_PORT;
		}else {
            	        this.portNumber = port;
		}
		Long hbIntAsLong = appliance.getHeartbeatInterval();
		this.heartbeatInterval = hbIntAsLong == null ? HeartbeatDefaults.getDefaultApplianceHeartbeat( this.appliancePk ) : hbIntAsLong.longValue();
		if( this.heartbeatInterval < HeartbeatDefaults.getMinAppliancesHeartbeat() || this.heartbeatInterval > HeartbeatDefaults.getMaxAppliancesHeartbeat())
			this.heartbeatInterval = HeartbeatDefaults.getDefaultApplianceHeartbeat( this.appliancePk );
		this.applianceName = appliance.getName();
		String applianceClassName = appliance.getClass().getName();
		int lastPointPosition = applianceClassName.lastIndexOf('.');
		// Keeps only the simple class name, e.g. "a.b.RDMAppliance" becomes "RDMAppliance". The
		// runtime class is used, so a subclass reports its own name.
		this.applianceType = lastPointPosition == -1 ? applianceClassName : applianceClassName.substring(lastPointPosition + 1);
		
		this.cchbTimingStrategy = new CCHeartbeatTimingStrategy(this);
		this.applCheckTimingStrategy = new ApplianceCheckTimingStrategy(this);
				
		this.lastTimeOfPacketDelivery = System.currentTimeMillis();
		this.lastHeartbeatSentTime    = 0l;     
		this.available = true;
		// A null stopped flag counts as not paused.
		this.paused = Boolean.TRUE.equals(appliance.getIsManagementStoped());
		
	}
	
	/**
	 * Sends a heartbeat first, then evaluates the timeout. If the heartbeat send fails while the
	 * appliance is still available, the IOException propagates and the timeout check is skipped
	 * for this call.
	 */
	public synchronized void check(long timestamp) throws IOException, ApplianceUnavailableException {
		
		if( timestamp >= cchbTimingStrategy.getTime()) {
			
			try {
				if( !this.paused ) {
					this.sendHeartbeat();
				}
			} finally {
				// Updated even when paused or when the send fails, so the heartbeat schedule
				// advances regardless.
				this.lastHeartbeatSentTime = System.currentTimeMillis();
			}
			
		}
		if( timestamp >= applCheckTimingStrategy.getTime()) {
			
			ApplianceUnavailableException exGlob = null;
			
			try {
				this.checkAppliance();
			} catch( ApplianceUnavailableException ex ) {
				exGlob = ex;
			}
			
			if( exGlob != null )
				throw exGlob;
		} 
	}
		
	/**
	 * When a packet arrives from an appliance currently marked unavailable (and not paused), a
	 * heartbeat is sent before the state is reset to available with zero retries.
	 */
	public void receivePacket(long timestamp ) {

		if (!this.available && !this.paused) {
			try {
				this.sendHeartbeat();
			} catch (IOException ex) {		
				// eat exception
				return;
			}
		}
		
		this.available = true;
		this.lastTimeOfPacketDelivery = timestamp;
		this.retryCount = 0l;
	}
	
	/**
	 * Computes the deadline as retryCount intervals past the last packet and acts only once more
	 * than one further interval has passed. Example with a 30000 ms interval and a retry limit of
	 * 3: no action until 30 s of silence; past that, retryCount becomes 1 and discovery starts.
	 * Past 60 s it becomes 2, and past 90 s it reaches 3, so the appliance is marked unavailable
	 * and the exception is thrown.
	 */
	private void checkAppliance() throws ApplianceUnavailableException {
		if (LogUtil.LU_SLOG_DEBUG) {
			LogUtil.slog(this, "Checking device with ip = " + this.ipAddress);
			LogUtil.slog(this,
					"Time from last packet = "
							+ (System.currentTimeMillis() - this.lastTimeOfPacketDelivery));
		}
		long timestamp = System.currentTimeMillis();
		int defRetryCount = HeartbeatDefaults.getRetryCount();
		long currentCheckTime = this.retryCount * this.heartbeatInterval + this.lastTimeOfPacketDelivery;
		if ((timestamp - currentCheckTime) <= this.heartbeatInterval) {
			return;
		}
		this.retryCount++;
		// While unavailable or paused, the counter still grows but no discovery or exception
		// happens.
		if (this.available && !this.paused) {
			// Exact equality means the exception is thrown once, on the transition, not on every
			// later check.
			if (this.retryCount == defRetryCount) {
                this.available = false;
				this.log.info(
						MonitorLog.MSG_APPLIANCE_UNAVAILABLE,
						new Object[] { this.getIPAddress() });
				throw new ApplianceUnavailableException();
			} else {
				this.startDiscoveryThread();
				return;
			}
		}
	}		
	
	// Heartbeat packet: total length (4-byte int, counting the length field
	// and the trailing zero byte), the heartbeat message, a zero byte;
	// the whole packet is RC4-encrypted and sent over UDP.
	private void sendHeartbeat() throws IOException
	{
		if (LogUtil.LU_SLOG_DEBUG) {
			LogUtil.slog(this, "Sending heartbeat to device with ip = "
							+ this.ipAddress);
			LogUtil.slog(this, "Time from last heartbeat = "
							+ (System.currentTimeMillis() - this.lastHeartbeatSentTime));
		}
		
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);							
			// The length field counts itself plus the zero byte: 5 + 16 message characters gives
			// 21, which matches the 21-byte packet.
			out.writeInt(INT_SIZE+HB_UDP_MESSAGE.length());			
			out.writeBytes(HB_UDP_MESSAGE);
			
			out.writeByte(0x00);	    	        					
			out.flush();	    	        								
			
			byte[] bytesToSend = bytes.toByteArray();
			
			byte[] secretKey = "<RC4_KEY>".getBytes();
			RC4 rc4 = new RC4(secretKey, secretKey.length);
			byte[] encBytesToSend = new byte[bytesToSend.length];
			// The whole packet, length field included, is encrypted.
			rc4.rc4(bytesToSend, encBytesToSend, bytesToSend.length);
			bytesToSend = encBytesToSend;
			
			DatagramSocket socket = new DatagramSocket();
			socket.setSoTimeout( HB_SOCKET_TIMEOUT );			
			try {
			    // A fresh socket is opened and closed for every heartbeat.
			    socket.connect(this.ipAddress, this.portNumber);					
			    DatagramPacket packet = new DatagramPacket(bytesToSend,
			    					bytesToSend.length, ipAddress, portNumber);
			    socket.send(packet);
			    				
			} finally {
				if (socket != null) {
					socket.close();
				}
			}			
			if( log.isEnabledFor( Level.DEBUG ) ) {
				log.debug( MonitorLog.MSG_SENDING_HEARTBEAT, new Object[] { this.ipAddress.toString() });
			}
		} catch( IOException ex ) {
			log.info(MonitorLog.ERR_CANNOT_SEND_HB, ex, new Object[] { this.getIPAddress() } );
			
			// The exception is rethrown only on the transition to unavailable; failures while
			// already unavailable are logged and swallowed.
			if( this.available ) {
				this.setApplianceUnavailable();
				throw ex;
			}
		}
	}
	
	private void startDiscoveryThread() {

		if (LogUtil.LU_SLOG_DEBUG) {
			LogUtil.slog(this,
					"Starting discovery thread for appliance with ip="
							+ this.ipAddress);
		}

		// discover only one time at a time
		if (this.discoveryThread != null) {
			return;
		}

		// The thread is handed the address current at this moment; a later setNewAddress does not
		// affect a probe already running.
		this.discoveryThread = new CSCDiscoveryThread(this, this.ipAddress, this.portNumber);
		// A daemon thread does not keep the JVM alive, and minimum priority keeps probing behind
		// normal work.
		this.discoveryThread.setDaemon(true);
		this.discoveryThread.setPriority(Thread.MIN_PRIORITY);
		this.discoveryThread.start();
	}

	public long getNextCheckTime() {
		
		long nextCheckTime     = this.applCheckTimingStrategy.getTime();		
		long nextHeartbeatTime = this.cchbTimingStrategy.getTime();
		
		// Returns whichever of the heartbeat or timeout check is due first; the comparator orders
		// instances by this value.
		return nextHeartbeatTime < nextCheckTime ? nextHeartbeatTime : nextCheckTime;
	}
	
	public boolean isApplianceAvailable() {
		return this.available;
	}
	
	public boolean isManagementPaused() {
		return this.paused;
	}
	
	public void setManagementPaused(boolean paused) {
		// On resume, the counters are reset so the time spent paused does not count toward the
		// timeout.
		if( this.paused && !paused ) {
			this.lastHeartbeatSentTime   = 0l;
			this.lastTimeOfPacketDelivery = System.currentTimeMillis();
			this.retryCount = 0l;
		}
		
		this.paused = paused;
	}
	
	public long getHeartbeatInterval() {
		
		return heartbeatInterval;
	}
	
	public long getLastTimeOfPacketDelivery() {
		
		return lastTimeOfPacketDelivery;
	}
	
	public long getLastHeartbeatSentTime() {
		return this.lastHeartbeatSentTime;
	}
	
	public String getIPAddress() {
		
		return this.ipAddress.getHostAddress();
	}
	
	/**
	 * Affects only later heartbeats and discovery threads started afterwards.
	 */
	public void setNewAddress(InetAddress address) {		
		this.ipAddress = address;
	}
	
	public void setApplianceUnavailable() {
		this.available = false;
	}
	
	public RDMAppliancePK getAppliancePK() {		
		return this.appliancePk;
	}
	
	public long getRetryCount() {	
		return this.retryCount;
	}
	
	//////////////////////////////////////////
	// -- CSC Discovery listener methods -- //
	public void discoveryReply(DiscoveryAppliance appliance, Throwable ex) {
		
		// Cleared first so a failed probe does not block the next discovery attempt.
		this.discoveryThread = null;
		
		if( appliance == null ) { // discovery timeout or exception
			
			// event type 40: appliance timed out
			InternalApplianceEvent event = new InternalApplianceEvent(this.appliancePk, 40 );
			InternalApplianceEventsDispatcher dispatcher = InternalApplianceEventsDispatcher.getInstance();
			try {
		        dispatcher.sendEventToApplianceMonitors( event );
		    } catch (Exception e) {
				this.log.warn(e);
			}
		
			if (LogUtil.LU_SLOG_DEBUG) {
				LogUtil.slog(this, "Discovery thread failed for appliance with ip = " + this.ipAddress);
			}

			if (log.isEnabledFor(Level.DEBUG)) {
				log.debug(MonitorLog.MSG_CSC_DISCOVERY_FAILED,
						new Object[] { this.appliancePk.getId(),
								this.ipAddress.toString() });
			}
			return;
		}

		if (LogUtil.LU_SLOG_DEBUG) {
			LogUtil.slog(this, "Discovery thread succeed for appliance with ip = " + this.ipAddress);
		}
		
		if (this.log.isEnabledFor(Level.DEBUG)) {
			this.log.debug(MonitorLog.MSG_CSC_DISCOVERY_SUCCESS,
					new Object[] { this.appliancePk.getId(),
							this.ipAddress.toString() });
		}

		// The ready event is sent only when recovering from unavailable; receivePacket then marks
		// the appliance available and resets the retry count.
		if (!isApplianceAvailable()) {
			// event type 30: appliance ready again
			InternalApplianceEvent event = new InternalApplianceEvent(this.appliancePk, 30);
			InternalApplianceEventsDispatcher dispatcher = InternalApplianceEventsDispatcher.getInstance();
			try {
		        dispatcher.sendEventToApplianceMonitors( event );
		    } catch (Exception e) {
		    	this.log.warn(e);
			}			
		}
		
		this.receivePacket(System.currentTimeMillis());
	}
	
	/**
	 * Identity is the appliance primary key alone, consistent with hashCode, so two infos for the
	 * same appliance are equal.
	 */
	public boolean equals(Object o) {
		
		if( !(o instanceof RDMApplianceMonitoringInfo) ) {
			return false;
		}
		
		RDMApplianceMonitoringInfo info = (RDMApplianceMonitoringInfo) o;
		
		return info.appliancePk.equals(this.appliancePk);
	}
	
	public int hashCode() {
		return this.appliancePk.hashCode();
	}
	
	public static Comparator getComparator() {
		
		return InfoComparator.getInstance();
	}
	
	public String getApplianceName() {
		return applianceName;
	}
	
	public String getApplianceType() {
		return applianceType;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( "AAInfo:\n" )
		   .append( "PK: " ).append( this.appliancePk );
		buf.append( "\nIP: ").append( this.ipAddress );
		buf.append( "\nHB: ").append( this.heartbeatInterval );
		buf.append( "\nAvailable: ").append( this.available );
		return buf.toString();
	}

	private static class InfoComparator implements Comparator {
		private static InfoComparator instance;
		
		/**
		 * Orders by next due time, breaking ties by primary key id, so distinct appliances with
		 * the same due time never compare as equal.
		 */
		public int compare(Object o1, Object o2) {
			if( o1.equals( o2 ) ) {
				return 0;
			}
			RDMApplianceMonitoringInfo i1 = (RDMApplianceMonitoringInfo) o1;
			RDMApplianceMonitoringInfo i2 = (RDMApplianceMonitoringInfo) o2;
			
			long t1 = i1.getNextCheckTime();
			long t2 = i2.getNextCheckTime();
			
			if( t1 < t2 ) {
				return -1;
			} else if( t1 > t2 ) {
				return 1;
			} else {
				return i1.appliancePk.getId().compareTo( i2.appliancePk.getId() );
			}
		}
		
		/**
		 * Lazily creates one shared instance on first call.
		 */
		public static Comparator getInstance() {
			if( instance == null ) {
				instance = new InfoComparator();
			}
			return instance;
		}
	}
}
