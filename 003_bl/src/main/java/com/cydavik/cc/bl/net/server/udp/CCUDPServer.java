/*
 * Receives UDP datagrams on one or more ports and hands each one to a subclass's processPacket,
 * one packet at a time across all ports. start spawns a CCUDPServerThread per port; each thread
 * binds its own socket, records its port through addListenerPort and feeds packets back through
 * receivePacket. stop closes every thread's socket and empties the port list, so getListenerPorts
 * reflects only ports whose sockets were bound and not yet stopped.
 */
package com.cydavik.cc.bl.net.server.udp;

import com.cydavik.cc.bl.net.server.AbstractCCServer;
import com.cydavik.cc.bl.net.server.CCServerClusterRPCHandler;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.CCServerJMXExporter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class CCUDPServer extends AbstractCCServer {

	protected List udpThreads = new ArrayList();

	protected ArrayList listenPort = new ArrayList();

	/**
	 * An exception while creating or starting a thread skips the remaining ports and is only
	 * logged, while "started" is logged in every case. Ports appear in getListenerPorts only after
	 * each thread has bound its socket, which happens asynchronously after this returns.
	 */
	public void start(int[] ports) {
		try {
			if (ports != null) {
				for (int i = 0; i < ports.length; i++) {
					CCUDPServerThread thread = new CCUDPServerThread(this,
							ports[i], logger);
					udpThreads.add(thread);
					thread.start();
				}
			}
		} catch (Exception ex) {
			if (logger.isEnabledFor(Level.WARN)) {
				log(logger, Level.WARN, getClass().getName() + " exception:"
						+ ex.toString());
			}
		} finally {
			if (logger.isEnabledFor(Level.INFO)) {
				log(logger, Level.INFO, getClass().getName() + " started");
			}
		}
	}

	public void stop() {

		try {
			for ( Iterator iterator = udpThreads.iterator(); iterator.hasNext(); ) {
				CCUDPServerThread thread = (CCUDPServerThread)iterator.next();
				try {
					// Closing the socket makes the thread's blocked receive fail, which ends its
					// loop; a failure for one thread is ignored so the rest still stop.
					thread.stopWorkerThread();
				} catch ( Exception ex ) { }
			}
		}
		finally {
			clearListenerPorts();
			if (logger.isEnabledFor(Level.INFO)) {
				log(logger, Level.INFO, getClass().getName() + " stoped");
			}			
		}	
	}

	public CCServerExportObject getServerExportObject() {
		return new CCUDPExportObject(this);
	}

	public CCServerClusterRPCHandler getServerClusterRPCHandler() {
		return null;
	}

	public CCServerJMXExporter getServerJMXExporter() {
		return null;
	}

	protected void log(Logger logger, Level level, String message) {
		synchronized (logger) {
			logger.log(level, message);
		}
	}

	protected void log(Logger logger, Level level, Exception ex) {
		synchronized (logger) {
			logger.log(level, ex);
		}
	}

	protected void log(Logger logger, Level level, String message, Exception ex) {
		synchronized (logger) {
			logger.log(level, message, ex);
		}
	}

	/**
	 * Serializing on the server also matters because each thread reuses one packet buffer and
	 * calls receive again only after this returns.
	 */
	protected synchronized void receivePacket(DatagramSocket socket,
			DatagramPacket packet) // synchronized because the handling is single
									// threaded
	{
		processPacket(socket, packet);
	}

	abstract protected void processPacket(DatagramSocket socket,
			DatagramPacket packet);

	protected void addListenerPort(int port) {
		synchronized (listenPort) {
			listenPort.add(new Integer(port));
		}
	}

	public int[] getListenerPorts() {
		synchronized (listenPort) {
			int result[] = new int[listenPort.size()];
			for (int i = 0; i < listenPort.size(); i++)
				result[i] = ((Integer) listenPort.get(i)).intValue();

			return result;
		}
	}

	public InetAddress getListenerInetAddress() throws UnknownHostException {
		return InetAddress.getLocalHost();
	}

	private void clearListenerPorts() {
		synchronized (listenPort) {
			listenPort.clear();
		}
	}
}
