/*
 * Wraps a downstream listener so that devices reported by one or more discovery strategies are
 * given a type and forwarded at most once each. The constructor turns the helper's verifier list
 * into an array and starts a worker thread; applianceDiscovered only queues devices, and the
 * worker checks them against the verifiers and forwards matches. Each strategy that starts is
 * tracked, and when the last one finishes the queue is drained, the worker is joined, and the
 * downstream listener gets one discoveryFinished call with a null strategy and a null error.
 */
package com.cydavik.cc.bl.discovery;

import com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategy;
import com.cydavik.cc.bl.discovery.types.DeviceTypeHelper;
import com.cydavik.cc.bl.discovery.types.DeviceTypeVerifier;
import com.cydavik.cc.bl.logger.LoggerFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class FilteredMultipleStrategyListener implements DiscoveryProgressListener {
	
	private Logger log = LoggerFactory.getLogger(getClass());

	private DiscoveryProgressListener listener;
	
	/**
	 * Devices already forwarded; duplicates are found through the equals and hashCode of
	 * DiscoveryDevice, since this is a HashSet.
	 */
	private Set alreadyDiscovered;
	
	/**
	 * Created on the first start and set back to null when the last strategy finishes, so a finish
	 * reported before any start is ignored.
	 */
	private Set runningStrategies;
	
	private DeviceTypeVerifier[] verifiers;
	
	private ProcessorThread processor;

	public FilteredMultipleStrategyListener(DeviceTypeHelper typeHelper, DiscoveryProgressListener listener, List deviceTypes) {
		super();
		this.listener = listener;
		this.alreadyDiscovered = new HashSet();
		
		List typeVerifiers = typeHelper.getVerifiers(deviceTypes);
		
		// Entries that are not DeviceTypeVerifier are removed from the helper's list itself, which
		// must therefore support Iterator.remove.
		Iterator iter = typeVerifiers.iterator();
		while(iter.hasNext()) {
			if(!(iter.next() instanceof DeviceTypeVerifier ))
				iter.remove();
		}
		
		// List order is kept and matters, because the first verifier that matches decides the
		// type; for example, three entries with one non-verifier give an array of two.
		verifiers = new DeviceTypeVerifier[typeVerifiers.size()];
		int i = 0;
		iter = typeVerifiers.iterator();
		while(iter.hasNext()) {
			verifiers[i++] = (DeviceTypeVerifier)iter.next();
			if(log.isDebugEnabled())
				log.debug("Added type verifier: "+verifiers[i-1]);
		}
		processor = new ProcessorThread();
		processor.setDaemon(true);
		// NORM_PRIORITY is 5, so the worker runs at 3; as a daemon it does not keep the JVM alive.
		processor.setPriority(Thread.NORM_PRIORITY-2);
		processor.start();
	}

	public void discoveryAboutToStart(DiscoveryStrategy strategy) {
		if(runningStrategies == null)
			runningStrategies = new HashSet();
		
		runningStrategies.add(strategy);
		
		listener.discoveryAboutToStart(strategy);
	}

	public void applianceDiscovered(DiscoveryDevice appliance) {
		// Only queues the device, so the strategy's thread does not wait on verification.
		processor.addDeviceForProcessing(appliance);
	}

	public void discoveryFinished(DiscoveryStrategy strategy, Throwable t) {
		if(runningStrategies == null)
			return;
		
		runningStrategies.remove(strategy);
		
		if(t != null) {
			if(log.isDebugEnabled())
				log.debug("Discovery strategy "+strategy+" terminated with error: "+t, t);
		}
		
		// Joining before notifying downstream ensures every queued device is forwarded before the
		// overall finish is reported.
		if(runningStrategies.size() == 0) {
			runningStrategies = null;
			
			processor.stopThread();
			try {
				processor.join();
			} catch(InterruptedException e) {/* don't care */}
			
			if(log.isDebugEnabled())
				log.debug("Discovery finished");
			
			listener.discoveryFinished(null, null);
		}
	}
	
	private class ProcessorThread extends Thread {
		private LinkedList devices = new LinkedList();
		private boolean stopped;
		
		public ProcessorThread() {
			super();
		}

		/**
		 * While the queue is empty the worker waits on its monitor and is woken by
		 * addDeviceForProcessing or stopThread; it exits when stopped is set or it is interrupted.
		 * Verification runs while the lock is held, so producers block until the flush ends.
		 */
		public void run() {
			while(!stopped) {
				synchronized(devices) {
					if(devices.size() == 0) {
						if(stopped)
							break;
						try {
							devices.wait();
							if(stopped)
								break;
						} catch(InterruptedException e) { break; }
						continue;
					}
					flushDevices();
				}
			}
		}
		
		private void flushDevices() {
			while(devices.size() != 0) {
				DiscoveryDevice dd = (DiscoveryDevice) devices.removeFirst();
				// Verifiers are tried in order and the loop breaks on the first match, so with
				// verifiers A and B that both accept a device, the type is A. A device that no
				// verifier accepts is dropped without notice.
				for(int i = 0; i < verifiers.length; ++i) {
					if(verifiers[i].verify(dd)) {
						// filter out already processed devices
						if(alreadyDiscovered.add(dd)) {
							dd.setTypeKey(verifiers[i].getType());
							listener.applianceDiscovered(dd);
						}
						break;
					}
				}
			}
		}
		
		public void addDeviceForProcessing( DiscoveryDevice dd ){
			synchronized(devices) {
				devices.add(dd);
				devices.notify();
			}
		}
		
		/**
		 * Sets stopped before taking the lock, drains any remaining devices on the caller's
		 * thread, then wakes the worker so it sees the flag and exits.
		 */
		public void stopThread() {
			stopped = true;
			synchronized(devices) {
				flushDevices();
				devices.notify();
			}
		}
	}

}
