package com.cydavik.cc.ui.connection.eventer;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.ui.utils.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.swing.SwingUtilities;

/**
 * This class represents an event queue to the user interface.  If our
 * application needs CC Events, then this class relays those events
 * on the Swing event thread to the user interface calling the
 * associated listeners.
 * 
 *  
 */
public class Eventer {
	
	private Logger debug = new Logger();
	private List events; 		// All events that are queued for dispatch
	private List eventers; 		// All listeners to the events
	private EventResender resender; // dispatches queued events on its own thread
	/**
	 * Fair semaphore with 10 permits: at most ten events can be waiting for or running on the
	 * Swing thread, which slows the dispatcher instead of flooding the Swing queue.
	 */
	private final Semaphore semaphore = new Semaphore(10, true);

	/**
	 * Default constructor -- starts the dispatcher thread
	 */
	public Eventer() {
		events = new ArrayList();
		eventers = new LinkedList();
		resender = new EventResender();
		
		new Thread(resender, "Eventer Dispatcher Thread").start();
	}
	
	/**
	 * Copy constructor 
	 * @param e
	 */
	public Eventer(final Eventer e) {
		// Both eventers share one queue and one listener list, so each event is taken by whichever
		// dispatcher thread removes it first, and clearing one clears both.
		events = e.events;		//share the event queue and listeners of the given eventer
		eventers = e.eventers;
		resender = new EventResender();
		
		new Thread(resender, "Eventer Dispatcher Thread").start();
	}

	/**
	 * Allows registration of an EventListener in the first position
	 * This should be used sparingly by classes that subscribe to theses events and also need 
	 * to be called before all other clients.
	 * 
	 * @param el
	 */
	public void addEventerListenerAsFirst(final EventerListener el) {
		synchronized (eventers) {
			// A duplicate registration is ignored, so a listener already present keeps its old
			// position.
			if (!eventers.contains(el))
				eventers.add(0, el);
		}
	}
	
	/**
	 * Allows registration of new EventListener
	 * @param el
	 */
	public void addEventerListener(final EventerListener el) {
		synchronized (eventers) {
			if (!eventers.contains(el))
				eventers.add(el);
		}
	}
	
	/**
	 * Allows deregistration of an EventListener
	 * @param el
	 */
	public void removeEventerListener(final EventerListener el) {
		synchronized (eventers) {
			eventers.remove(el);
		}
	}
	
	/**
	 * This method receives a new CC event and queues that event for re-delivery to the user
	 * interface thread.  It should return near instantly.
	 *   
	 * @param ev
	 */
	public void eventReceived(final CCEvent ev) {
		debug.printDebug("[Eventer][EventReceived][Event]: " + ev);
		
		// notify wakes the dispatcher thread waiting in waitForEvent.
		synchronized (events) {
			events.add(ev);
			events.notify();
		}	
	}
	
	/**
	 * This class is the runnable that waits for events, then directs them to the appropriate listeners
	 * 
	 *
	 */
	public class EventResender implements Runnable {
				
		private boolean running = true;

		public void run() {
			while (running) {
				waitForEvent();
				sendEvent();
			}
		}

		/**
		 * Waits until an event is queued or the resender is stopped.
		 */
		private void waitForEvent() {
			// The size check runs under the lock that eventReceived, stop and clearEventer notify
			// under, so no notify is lost between the check and the wait.
			synchronized (events) {
				while (events.size() == 0 && running) {
					try {
						events.wait();
					} catch (InterruptedException exc) {
						debug.printDebug(exc);
					}
				}
			}
		}
		
		/**
		 * Sends events to the registered listeners
		 */
		private void sendEvent() {
			if (running) {
				//get the reference to the next event in the event queue
				final CCEvent ev;
				synchronized (events) {
					// The queue can be emptied between waking and locking, for example by
					// clearEventer or stop, so an empty queue returns here.
					if (events.isEmpty())
						return;
					ev = (CCEvent) events.remove(0);
				}
				EventerListener eL[] = null;				

				debug.printDebug("[Eventer][EventSend][Event]: " + ev);
				
				//get a final reference to all the listeners
				synchronized (eventers) {
					// The listeners are copied so that listeners can register or deregister during
					// delivery without affecting this event.
					eL = (EventerListener[])eventers.toArray(new EventerListener[0]);
				}
				
				//create the actual eventing
				semaphore.acquireUninterruptibly();	//wait for an open filler slot from the queue ; we'll release when done					
				SwingUtilities.invokeLater(new EventReceivedRunnable(ev, eL));
			}
		}
	}
	
	/**
	 * Stop the dispatcher thread
	 */
	public void stop() {
		// The flag is read by the dispatcher thread; notify wakes it so it sees the change and
		// exits the loop.
		resender.running = false;
	
		synchronized (events) {
			events.notify();
		}
	}
	
	/**
	 * Clears all events and event listeners
	 */
	public void clearEventer() {
		// The listener list is cleared while holding the events lock, not the eventers lock.
		synchronized (events) {
			events.clear();
			eventers.clear();
			events.notify();
		}
	}
	
	
	/**
	 * Delivers a single event to the given listeners on the Swing event thread.
	 */
	private class EventReceivedRunnable implements Runnable {
		
		private CCEvent ccEvent = null;
		private EventerListener eL[] = null;
		
		public EventReceivedRunnable(final CCEvent ccEvent, final EventerListener eL[]){
			this.ccEvent = ccEvent;
			this.eL = eL;
		}
		
		public void run() {
			try {
				// One listener throwing does not stop delivery to the rest.
				for (int i = 0; i < eL.length; i++) {
					try {					
						eL[i].eventReceived(this.ccEvent);
					} catch (Exception e) {
						debug.printDebug("Exception during execution.");
						debug.printDebug(e);
					} catch (NoClassDefFoundError e) {
						debug.printDebug("Error during execution.");
						debug.printDebug(e);
					}
				}
				
				//clear out for deconstruction.
				this.ccEvent = null;
				this.eL = null;					
			} finally {
				// The permit is always released, even if delivery throws, so the dispatcher can
				// never stall.
				semaphore.release();	//open up a new queue slot
			}						
		}
	}
}
