/*
 * Runs a non-blocking socket server on one selector thread that accepts client connections, gives
 * each connection a new session, and hands read and write readiness to a fixed pool of worker
 * threads. A worker decodes complete packets through the channel's attached client state and
 * deserializes each one into a command. It runs that command through the command processor under
 * the channel's session and writes the serialized result back through the same client state. The
 * channel-to-session table is the shared state: the selector thread fills it, while workers,
 * sendEvent and stopServer log channels out and remove entries, each time synchronizing on the
 * table. Failed logins are counted per channel, and when a channel reaches three, its remote IP
 * address is refused for five minutes through static maps shared by every instance; sendEvent
 * pushes events to recipients' channels and closes the channels a logout event targets.
 */
package com.cydavik.cc.bl.multiplexing;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.NullCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.PermissionDeniedOnCommandExecutionResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.security.ADSynchronizationFinishedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.multiplexing.io.ByteObjectProtocol;
import com.cydavik.cc.bl.multiplexing.util.CommandCenterWebMessages;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.exceptions.CCActiveUsersException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implementation of the communication server. Based on NIO API
 */
public class CCCommunicationServer extends Thread {
	Logger logger = LoggerFactory.getLogger(CCCommunicationServer.class.getName());
	
	/**
	 * Maps each registered SocketChannel to its CCSession; filled by createSession and emptied by
	 * the callers of logout, because logout itself never removes an entry. Iteration and removal
	 * happen while synchronized on this table, so a removal by another thread cannot break an
	 * iteration in progress.
	 */
	private Hashtable channelToSession = new Hashtable();

	/**
	 * Counts failed login results per channel; an entry is dropped when the channel is logged out
	 * or when its IP address gets blocked.
	 */
	private Hashtable channelToNumberOfLoginFailedTries = new Hashtable();
	
	/**
	 * A login reply is turned into a temporary block once the channel's failure count is at least
	 * this value, so the third failed attempt triggers it.
	 */
	private static final int MAX_ALLOWED_LOGIN_ATTEMPTS = 3;
	
	/**
	 * Static, so a block applies across all server instances in the JVM; maps a remote IP address
	 * string to the time after which it may send again.
	 */
	private static Map denyedIPAddressToAllowedDate = new Hashtable();

	/**
	 * The LoginCommandResult saved when an address was blocked; it is sent again, with an updated
	 * reason, for every packet the address sends while blocked.
	 */
	private static Map denyedIPAddressToLoginCommandResult = new Hashtable();
	
	private static final int MIN_MINUTES_TO_WAIT_AFTER_TOO_MANY_LOGINS = 5;
	
	/**
	 * Formats the unblock time that is inserted into the denial message sent to a blocked client.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.US);

    private ThreadPool pool; // our pool of worker threads

    /**
     * Set by stopServer and checked by the selector loop at the top of each pass; wakeup() makes a
     * blocked select return so the check runs.
     */
    private boolean stopRequested = false;

    /**
     * Created in run and also used by stopServer, sendEvent and drainChannel, so it is null until
     * run has opened it.
     */
    private Selector selector;

    /**
     * Port to accept connections on
     */
    protected int port;
    
    /**
     * Amount of worker threads
     */
    protected int workerThreadsCount;
    
	/**
	 * Keeps one CommandProcessor per thread, fetched through BeanHelper on first use. Any lookup
	 * failure is wrapped in a RuntimeException so that the getter methods below can unwrap its
	 * cause.
	 */
	private static final class CommandProcessorThreadLocal extends ThreadLocal {
		/**
		 * ThreadLocal calls initialValue only when no value has been set, so after set(null) a
		 * plain get would keep returning null. This override fetches and stores a new bean
		 * whenever the stored value is null, which lets the error paths reset a broken reference
		 * with set(null).
		 */
		public Object get() {
			Object object = super.get();
			if (object == null) {
				object = initialValue();
				set(object);
			}
			return object;
		}
		
		protected final Object initialValue() {
			try {
				return BeanHelper.getCommandProcessor();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Same per-thread lazy lookup as above, for the SessionManager.
	 */
	private static final class SessionManagerThreadLocal extends ThreadLocal {
		public Object get() {
			Object object = super.get();
			if (object == null) {
				object = initialValue();
				set(object);
			}
			return object;
		}
		
		protected final Object initialValue() {
			try {
				return BeanHelper.getSessionManager();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Same per-thread lazy lookup as above, for the CCActiveUsersService.
	 */
	private static final class CCActiveUsersServiceThreadLocal extends ThreadLocal {
		public Object get() {
			Object object = super.get();
			if (object == null) {
				object = initialValue();
				set(object);
			}
			return object;
		}
		
		protected final Object initialValue() {
			try {
				return BeanHelper.getActiveUsersService();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

    /**
     * Each worker thread and the selector thread hold their own references through these fields;
     * error paths call set(null) so that the next call on that thread looks the bean up again.
     */
    private ThreadLocal commandProcessor = new CommandProcessorThreadLocal();
    
    private ThreadLocal sessionManager = new SessionManagerThreadLocal();
    
    private ThreadLocal ccActiveUsersService = new CCActiveUsersServiceThreadLocal(); 
	
    /**
     * Not cached: a new lookup is made on every call.
     */
    protected EventProcessor getEventProcessor() {
    	return BeanHelper.getEventProcessor();
    }
    
	/**
	 * Unwraps the RuntimeException thrown by the thread-local lookup. A NamingException,
	 * CreateException or EJBException cause is rethrown as it is, and anything else becomes a
	 * CreateException carrying the outer message, including a failed cast, which has no cause.
	 */
	protected SessionManager getSessionManager() throws NamingException, CreateException {
		try {
			return (SessionManager)sessionManager.get();
		} catch (Exception e) {
			if (e.getCause() != null && e.getCause() instanceof NamingException) {
				throw (NamingException)e.getCause();
			} else if (e.getCause() != null && e.getCause() instanceof CreateException) {
				throw (CreateException)e.getCause();
			} else if (e.getCause() != null && e.getCause() instanceof EJBException) {
				throw (EJBException)e.getCause();
			} else {
				throw new CreateException(e.getMessage());
			}
		}
	}

	/**
	 * Same unwrapping rules as getSessionManager.
	 */
	protected CCActiveUsersService getCCActiveUsersService() throws NamingException, CreateException {
		try {
			return (CCActiveUsersService)ccActiveUsersService.get();
		} catch (Exception e) {
			if (e.getCause() != null && e.getCause() instanceof NamingException) {
				throw (NamingException)e.getCause();
			} else if (e.getCause() != null && e.getCause() instanceof CreateException) {
				throw (CreateException)e.getCause();
			} else if (e.getCause() != null && e.getCause() instanceof EJBException) {
				throw (EJBException)e.getCause();
			} else {
				throw new CreateException(e.getMessage());
			}
		}
	}

	/**
	 * Same unwrapping rules as getSessionManager.
	 */
	protected CommandProcessor getCommandProcessor() throws NamingException, CreateException {
		try {
			return (CommandProcessor)commandProcessor.get();
		} catch (Exception e) {
			if (e.getCause() != null && e.getCause() instanceof NamingException) {
				throw (NamingException)e.getCause();
			} else if (e.getCause() != null && e.getCause() instanceof CreateException) {
				throw (CreateException)e.getCause();
			} else if (e.getCause() != null && e.getCause() instanceof EJBException) {
				throw (EJBException)e.getCause();
			} else {
				throw new CreateException(e.getMessage());
			}
		}
	}

	/**
     * Creates server 
     */
	public CCCommunicationServer(int port, int workerThreadsCount) {
    	// Only stores the settings; nothing is bound or started until run executes on this thread.
    	this.port = port;
    	this.workerThreadsCount = workerThreadsCount;
    }

    /**
     * Starts listening to the socket for messages.
     */
    public void run() {
    	try {
	        // Worker threads start here, before the socket is bound, and all of them begin in the
	        // idle list.
	        pool = new ThreadPool(workerThreadsCount);
	        if (logger.isEnabledFor(Level.INFO)) {
		        logger.info("CCCommunication server listening on port " + port);
	        }
	        ServerSocketChannel serverChannel = ServerSocketChannel.open();
	        try {
		        ServerSocket ss = serverChannel.socket();
		        selector = Selector.open();
		        // Binds on all local addresses at the configured port.
		        ss.bind(new InetSocketAddress(port));
		        // The server channel must be non-blocking before it can be registered with a
		        // selector, or register throws.
		        serverChannel.configureBlocking(false);
		        serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		        while (true) {
	        		// Checked once per pass, so a stop takes effect after select returns, either
	        		// from new activity or from the wakeup in stopServer.
	        		if (this.stopRequested) {
	        			break;
	        		}
	        		try {
		                // Blocks until at least one channel is ready or wakeup() is called. A
		                // wakeup from stopServer or drainChannel returns 0, and the loop then
		                // rechecks the stop flag.
		                int n = selector.select();
		        
		                // probably should not happen, but this code handles zero-
		                // returns anyway just to be careful.
		                if (n == 0) {
		                    continue;
		                }
		        
		                // acceptable means this is a ServerSocketChannel with
		                // a new connection ready to be accepted. configure non-
		                // blocking and register with selector for read and write events.
		                Set keys = selector.selectedKeys();
		                Iterator it = keys.iterator();
		                while (it.hasNext()) {
		                    SelectionKey key = (SelectionKey) it.next();
		        
		                    // is it an accept event?
		                    if (key.isAcceptable()) {
		                        // get the channel from the key
		                        ServerSocketChannel server = (ServerSocketChannel) key.channel();
		                        // accept on a non-blocking server channel returns null when no
		                        // connection is pending; registerChannel ignores null.
		                        SocketChannel channel = server.accept();
		                        // Every client is registered for both read and write readiness,
		                        // with its own client state attached to the key.
		                        registerChannel(selector, channel, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
		                    }
		        
		                    // is it a read event?
		                    if (key.isReadable()) {
		                        // Only hands the key to a worker; the read itself happens on the
		                        // worker thread.
		                        readDataFromSocket(key);
		                    }
		        
		                   // is it a write event?
	                        if (key.isValid() && key.isWritable()) {
	                        	// isValid is checked first because a worker or a logout may have
	                        	// cancelled the key meanwhile, and isWritable on a cancelled key
	                        	// throws CancelledKeyException.
	                        	writeDataToSocket(key);
		                    }
		        
		                    // remove the key so it won't be processed next time.
		                    it.remove();
		                }
	        		} catch (Exception e) {
	        		}
	            }
	        } finally {
	            // Each resource is closed in its own try so that one failure does not stop the
	            // others from closing. The pool goes first so that no worker returns to the idle
	            // list afterwards.
	            try {
	                if (pool != null) {
	                    pool.close();
	                }
	            } catch (Exception e) {}
	            try {
	                if (selector != null) {
	                    selector.close();
	                }
	            } catch (IOException e) {}
	            try {
	                if (serverChannel != null) {
	                    serverChannel.close();
	                }
	            } catch (IOException e) {}
	        }
			} catch (Throwable t) {
			} finally {
            // Any Throwable from the loop or from setup is swallowed above; this log line marks
            // the end of the thread either way.
            if (logger.isEnabledFor(Level.INFO)) {
	            logger.info("CCCommunication server stoped listening on port " + port);
            }
			}
    }

    /**
     * Sets the flag, logs out and closes every registered channel, then wakes the selector so that
     * run leaves its loop and closes the pool and sockets.
     */
    public synchronized void stopServer() {
    	this.stopRequested = true;
    	this.deregisterConnections();
    	if (this.selector != null) {
        	this.selector.wakeup();
    	}
    }

    public synchronized boolean isStopped() {
    	return this.stopRequested;
    }

    /**
     * Does nothing when the event has no recipient array, not even for logout events. For each
     * channel the event is first delivered if it applies, and then the channel is checked against
     * logout rules; a failed delivery skips those rules and logs the channel out directly.
     */
    public void sendEvent(CCEvent event) {
		String[] destinationUsers = event.getRecipients();
		// A null array returns at once, while an empty array still lets the logout rules below run
		// for every channel.
		if (destinationUsers == null) {
			return;
		}
		// Held for the whole pass, so no channel is registered or removed by another thread while
		// events are delivered and channels are logged out.
		synchronized(this.channelToSession) {
			Iterator iterator = this.channelToSession.keySet().iterator();
			while (iterator.hasNext()) {
				SocketChannel sc = (SocketChannel)iterator.next();
				// Set when this channel must be logged out and removed from the table at the end
				// of this iteration.
				boolean logout = false;
				// AD synchronization results go to every open channel,
				// other events only to their recipients.
				if (sc.isOpen() && (event instanceof ADSynchronizationFinishedEvent || this.contains(this.getSession(sc), destinationUsers))) {
					if (logger.isEnabledFor(Level.DEBUG)) {
						String remoteAddress = null;
						CCSession session = this.getSession(sc);
						if (session != null && session.getRequestContext() != null) {
							remoteAddress = session.getRequestContext().getRemoteAddr();
						}
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.event.CCDefaultEventHandler.LOG_SEND_EVENT_SEND_EVENT_OF_TYPE_TO_CLIENT_HOST_ADDRESS",
								new String[]{event.getClass().getName(), remoteAddress}));
						}
					}
					// The event is serialized separately for each receiving channel and queued
					// through that channel's own client state.
					try {
						ByteBuffer objectAsPacket = ByteBuffer.wrap(ByteObjectProtocol.toPacket(event));
						SelectionKey key = sc.keyFor(this.selector);
						CCCommunicationServerClientState clientState = (CCCommunicationServerClientState) key.attachment();
						clientState.write(objectAsPacket, sc, key);
					} catch (Exception e) {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.event.CCDefaultEventHandler.LOG_HANDLE_EVENT_EXCEPTION"), e);
						}
						// A channel that cannot take the event is treated as dead and logged out.
						logout = true;
					}
				}
				if (!logout) {
					// LogoutAllEvent applies to every channel, not only to recipients. A server
					// node of "*" matches every node, and otherwise it must equal this host's IP
					// address, ignoring case. A null node, or an unknown local host, logs no
					// channel out.
					if (event instanceof LogoutAllEvent) {
						String serverNode = ((LogoutAllEvent)event).getServerNode();
						if (serverNode != null) {
							String localServerNode = null;
							try {
								localServerNode = InetAddress.getLocalHost().getHostAddress();
							} catch (UnknownHostException e) {}
							if ("*".equals(serverNode) || (localServerNode != null && localServerNode.equalsIgnoreCase(serverNode))) {
								logout = true;
							}
						}
					} else if (event instanceof LogoutEvent) {
						// A channel matches when its session's login ID equals the event's ID. A
						// null login info in the event matches every session of that ID; otherwise
						// the login info must match as well.
						CCLoginID id = ((LogoutEvent)event).getLoginId();
						CCLoginInfo info = ((LogoutEvent)event).getLoginInfo();
						CCSession session = this.getSession(sc);
						CCLoginID connectionLoginID = session != null && session.getSecurityContext() != null ? session.getSecurityContext().getLoginID() : null;
						CCLoginInfo connectionLoginInfo = session != null && session.getSecurityContext() != null ? session.getSecurityContext().getLoginInfo() : null;
						if (id.equals(connectionLoginID)) {
							if (info != null) {
								if (info.equals(connectionLoginInfo)) {
									logout = true;
								}
							} else {
								logout = true;
							}
						}
					}
					// Channels found closed are dropped here even when the event did not concern
					// them.
					if (!sc.isOpen()) {
						logout = true;
					}
				}
				if (logout) {
					CCSession session = this.getSession(sc);
					try {
						this.logout(sc, session);
					} catch (Throwable t) {
					} finally {
						// Removal goes through the iterator because logout does not touch the
						// table, and removing from the table directly while iterating its key set
						// would break this iteration.
						iterator.remove();
					}
				}
			}
		}
    }
    
    /**
     * Matches the session's username against the recipient list: a null entry matches only a null
     * username, "*" matches any logged-in user, and other names compare ignoring case. For
     * example, recipients {"Admin"} match the user "admin". Sessions without a login ID never
     * match.
     */
    private boolean contains(CCSession session, String[] loginNames) {
		if (session == null || session.getSecurityContext() == null || session.getSecurityContext().getLoginID() == null) {
			return false;
		}
		String username = session.getSecurityContext().getLoginID().getUsername();
		for (int i = 0; i < loginNames.length; i++) {
			if (loginNames[i] == null) {
				if (username == null) {
					return true;
				}
			} else if (loginNames[i].equalsIgnoreCase(username) || loginNames[i].equals("*")) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * Logs out every registered channel and empties the table; errors are swallowed per channel so
     * that one failure does not stop the rest.
     */
    protected void deregisterConnections() {
		synchronized (channelToSession) {
			Iterator iterator = this.channelToSession.keySet().iterator();
			while (iterator.hasNext()) {
				try {
					SocketChannel sc = (SocketChannel)iterator.next();
					CCSession session = (CCSession)this.channelToSession.get(sc);
					logout(sc, session);
				} catch (Throwable t) {
				} finally {
					// Runs in finally, so an entry is removed even when its logout throws.
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Ends a connection: deregisters the active user, expires the session, then drops the
	 * failed-login count and closes the channel. The last step runs in finally, so the channel is
	 * closed even when the session is null or the earlier steps fail. The caller must still remove
	 * the channel from channelToSession.
	 */
	protected void logout(SocketChannel sc, CCSession session) {
		try {
			if (session != null) {
				CCLoginID loginID = session != null && session.getSecurityContext() != null ? session.getSecurityContext().getLoginID() : null;
				CCLoginInfo loginInfo = session != null && session.getSecurityContext() != null ? session.getSecurityContext().getLoginInfo() : null;
				// Deregistration, and with it the LogoutEvent, happens only for sessions that have
				// both a login ID and login info, meaning a user who logged in.
				if (loginID != null && loginInfo != null) {
					try {
						deregisterActiveUser(loginID, loginInfo);
					} catch (Exception e) {
					}
				}
				try {
					getSessionManager().expireSession(session.getSessionID());
				} catch (Exception e) {
					// Clears this thread's SessionManager so that the next call looks it up again
					// instead of reusing a reference that just failed.
					sessionManager.set(null);
				}
			}
		} finally {
			try {
				if (sc != null) {
					channelToNumberOfLoginFailedTries.remove(sc);
					sc.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Prepares an accepted channel for the selector and creates its session. If session creation
	 * fails, the channel is logged out, which closes it, and its table entry is removed.
	 */
	protected void registerChannel(Selector selector, SocketChannel channel, int ops) throws IOException {
        // Happens when a non-blocking accept finds no pending connection.
        if (channel == null) {
            return; // could happen
        }

        // set the new channel non-blocking
	    channel.socket().setReceiveBufferSize(2048);
	    // Send and receive socket buffers are both set to 2048 bytes before the channel is
	    // registered.
	    channel.socket().setSendBufferSize(2048);
        // Must come before register, which throws for a channel in blocking mode.
        channel.configureBlocking(false);

        // register it with the selector
        channel.register(selector, ops, new CCCommunicationServerClientState());
        // The key is registered before the session exists, so the failure path below must close
        // the channel to cancel that key.
        try {
			this.createSession(channel);
        } catch (Throwable t) {
        	// The table entry is removed on both branches, because logout closes the channel but
        	// leaves its entry in the table.
        	try {
        		this.logout(channel, this.getSession(channel));
        	} catch (Throwable t1) {
        		synchronized(channelToSession) {
    				channelToSession.remove(channel);
        		}
        	}
			synchronized(channelToSession) {
				channelToSession.remove(channel);
			}
        }
	}

	/**
	 * Runs one command under the channel's session and adjusts the result. A failed login
	 * increases the channel's failure count, and an authorization failure nested in an
	 * ApplicationException becomes a permission-denied result. If the processor returns an object
	 * that is not a CommandResult, the final cast throws, and packetArrived turns that into an
	 * ErrorCommandResult.
	 */
	private CommandResult processCommand(SocketChannel channel, Command command) throws Exception {
		CCSession session = this.getSession(channel);
		if (session == null) {
			throw new SessionManagerException("Session not found");
		}
		// Sets the session's locale on all three message classes before execution, so that texts
		// built during the command use the client's language.
		CommandCenterCoreMessages.setLocale(session.getLocale());
		CommandCenterWebMessages.setLocale(session.getLocale());
		CommandCenterJbossMessages.setLocale(session.getLocale());
		CommandResult output = null;
		Object o = null;
		try {
			o = this.getCommandProcessor().execute(session.getSessionID(), command);
		} catch (Exception e) {
			// Clears this thread's command processor so that a broken reference is looked up again
			// on the next command.
			this.commandProcessor.set(null);
			throw e;
		}
		if (o != null) {
			if (o instanceof LoginCommandResult) {
				LoginCommandResult loginResult = (LoginCommandResult)o;
				// A LoginCommandResult without a login ID is a failed login. Its count goes from
				// absent to 1, then 2, then 3, and packetArrived blocks the address once the count
				// reaches 3.
				if (loginResult.getLoginId() == null) {
					Exception failedLoginException = loginResult.getFailedLoginException();
					// Only ApplicationException messages are copied into the failure reason; other
					// exceptions leave the reason unchanged.
					if (failedLoginException instanceof ApplicationException) {
						String message = ((ApplicationException)failedLoginException).getMessage();
						loginResult.setFailedLoginReason(message);
					}
					synchronized(this.channelToNumberOfLoginFailedTries) {
						Integer numberOfLoginFailedTries = (Integer)this.channelToNumberOfLoginFailedTries.get(channel);
						if (numberOfLoginFailedTries == null) {
							numberOfLoginFailedTries = new Integer(1);
						} else {
							numberOfLoginFailedTries = new Integer(numberOfLoginFailedTries.intValue() + 1);
						}
						this.channelToNumberOfLoginFailedTries.put(channel, numberOfLoginFailedTries);
					}
				}
			}
			if (o instanceof ErrorCommandResult) {
				Throwable appException = ((ErrorCommandResult)o).getThrowable();
				if (appException != null && appException instanceof ApplicationException) {
					// Searches the exception's nested chain for an AASAuthorizationException; when
					// one is found, its message replaces the whole error result with a
					// PermissionDeniedOnCommandExecutionResult.
					Throwable aasException = ((ApplicationException)appException).getNestedThrowableAssignableFrom(AASAuthorizationException.class);
					if (aasException != null) {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_BEGIN_FOUND_AASAUTHORIZATION_EXCEPTION_WRAP_IT_TO_PERMISSION_DENIED_COMMAND_RESULT"));
						}
						o = new PermissionDeniedOnCommandExecutionResult(aasException.getMessage());
					}
				}

			}
		}
		output = (CommandResult)o;
		return output;
	}

	/**
	 * Thin protected hooks around the SessionManager calls, which a subclass can override.
	 */
	protected CCSessionID createSession(SessionManager sessionManager) throws SessionManagerException, EJBException {
		return sessionManager.createSession();
	}

	protected CCSession getSession(SessionManager sessionManager, CCSessionID id) throws SessionManagerException, EJBException {
		return sessionManager.getSession(id);
	}

	/**
	 * Returns null for channels with no entry, such as channels already logged out or channels
	 * whose session creation failed.
	 */
	protected CCSession getSession(SocketChannel sc) {
		CCSession session = null;
		synchronized (channelToSession) {
			session = (CCSession)channelToSession.get(sc);
		}
		return session;
	}

	protected void assosiateRequestContext(SessionManager sessionManager, CCSessionID id, CCRequestContext ctx) throws SessionManagerException, EJBException {
		sessionManager.assosiateRequestContext(id, ctx);
	}
	
	/**
	 * Two independent steps: deregistering from the active-users service and publishing a
	 * LogoutEvent. Each step logs its own failure and swallows it, so the event is sent even when
	 * deregistration fails.
	 */
	protected void deregisterActiveUser(CCLoginID id, CCLoginInfo info) throws CCActiveUsersException, CreateException, NamingException, EJBException {
		try {
			getCCActiveUsersService().deregisterActiveUser(id, info);
		} catch (Exception e) {
			// Resets this thread's service reference so that the next call looks it up again.
			ccActiveUsersService.set(null);
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_SERVICE_UNABLE_TO_SENT_LOGOUT_EVENT",
						new String[]{e.getMessage()}));
			}
		}
		try {
			this.getEventProcessor().processEvent(new LogoutEvent(id, info));
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_SERVICE_UNABLE_TO_SENT_LOGOUT_EVENT",
						new String[]{e.getMessage()}));
			}
		}
	}
	
	/**
	 * Creates a session through the SessionManager, attaches a request context that describes this
	 * connection, and only then maps the channel to the session. A failure leaves no table entry
	 * and resets this thread's SessionManager before rethrowing.
	 */
	protected CCSessionID createSession(SocketChannel sc) throws Exception {
		try {
			SessionManager sessionManager = getSessionManager();
			CCSessionID sessionID = createSession(sessionManager);
			CCSession session = getSession(sessionManager, sessionID);
			CCCommunicationServerRequestContext requestContext = new CCCommunicationServerRequestContext();
			requestContext.setAccessTime(System.currentTimeMillis());
			InetAddress remoteAddress = sc.socket().getInetAddress();
			// getHostName may perform a reverse DNS lookup for the client's address, which runs on
			// the selector thread here.
			requestContext.setRemoteHost(remoteAddress.getHostName());
			requestContext.setRemoteAddr(remoteAddress.getHostAddress());
			// The server node name is left unset when the local host cannot be resolved.
			try {
				requestContext.setServerNodeName(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
			assosiateRequestContext(sessionManager, sessionID, requestContext);
			// The channel becomes visible to workers and to sendEvent only after its request
			// context has been associated.
			synchronized(channelToSession) {
				channelToSession.put(sc, session);
			}
			return sessionID;
		} catch (Exception e) {
			this.sessionManager.set(null);
			throw e;
		}
	}

	/**
	 * Hands a readable key to an idle worker. The key has already been removed from the selected
	 * set, but its read interest stays on, so the next select reports it again when no worker is
	 * free.
	 */
	protected void readDataFromSocket(SelectionKey key) {
        WorkerThread worker = pool.getWorker();
        if (worker == null) {
            // no threads available, do nothing. the selection
            // loop will keep calling this method until a worker
            // finishes and becomes available. this design could be 
            // improved.
            return;
        }
        worker.serviceChannel(key, SelectionKey.OP_READ);
    }

	protected void writeDataToSocket(SelectionKey key) {
        // Same hand-off as for reads, for write readiness.
        WorkerThread worker = pool.getWorker();
        if (worker == null) {
            // no threads available, do nothing. the selection
            // loop will keep calling this method until a worker
            // finishes and becomes available. this design could be 
            // improved.
            return;
        }
        worker.serviceChannel(key, SelectionKey.OP_WRITE);
	}

    /**
     * Fixed-size pool: a worker leaves the idle list when it is handed a key and rejoins it after
     * processing, unless the pool has been closed. The idle list also serves as the lock for the
     * stop flag.
     */
    private class ThreadPool {
        List allThreads = new LinkedList();
	    List idle = new LinkedList();
	    boolean stopRequested = false;
        
        ThreadPool(int poolSize) {
            for (int i = 0; i < poolSize; i++) {
                WorkerThread thread = new WorkerThread(this);
		thread.setName("CCCommunicationServer Worker" + (i + 1));
                thread.start();
                idle.add(thread);
                allThreads.add(thread);
            }
        }

	/**
	 * Takes the first idle worker, or returns null when all workers are busy.
	 */
	WorkerThread getWorker() {
            WorkerThread worker = null;
            synchronized(idle) {
                if (idle.size() > 0) {
	                worker = (WorkerThread) idle.remove(0);
                }
            }
            return worker;
        }

        void returnWorker(WorkerThread worker) {
            synchronized(idle) {
            	// Once close has run, returning workers are not added back, so a stopped pool
            	// never hands out a thread again.
            	if (!this.stopRequested) {
                    idle.add(worker);
            	}
            }
        }
        
        /**
         * Sets the flag and closes every thread while holding the idle lock, so no worker can
         * rejoin the idle list in between. Workers that are busy finish their current key before
         * they see the flag.
         */
        void close() {
            synchronized(idle) {
	            this.stopRequested = true;
                Iterator iterator = this.allThreads.iterator();
                while (iterator.hasNext()) {
                	WorkerThread thread = (WorkerThread)iterator.next();
                	thread.close();
                }
            	this.idle.clear();
            	this.allThreads.clear();
            }
		}
    }

    /**
     * Waits on its own monitor for serviceChannel to give it a key, processes that key, and then
     * returns to the pool. A failure while processing logs out the channel and removes its session
     * entry.
     */
    private class WorkerThread extends Thread {
        private ThreadPool pool;
	private SelectionKey key;
        private boolean stopRequested = false;
        private int operation;
        private Logger logger = LoggerFactory.getLogger(WorkerThread.class.getName());

        WorkerThread(ThreadPool pool) {
            this.pool = pool;
        }

        /**
         * run holds this thread's monitor except while inside wait(), so serviceChannel and close
         * can only take the monitor and notify while the worker is waiting.
         */
        public synchronized void run() {
	    if (logger.isEnabledFor(Level.INFO)) {
		    logger.info(this.getName() + " is ready");
	    }
            while (true) {
        		try {
        			// Checked at the top of every pass, after the previous key was handled and the
        			// worker was returned to the pool.
        			if (stopRequested) {
        				break;
        			}
	            try {
		            wait();
	            } catch (InterruptedException e) {
	                // clear interrupt status
		            Thread.interrupted();
                    if (stopRequested) {
                        break;
                    }
	            }
	            // A wake-up without a key, such as the one from close, skips processing, and the
	            // loop then rechecks the stop flag.
	            if (key == null) {
	                continue; // just in case
	            }
	    
                try {
                    drainChannel(key, operation);
				} catch (Exception e) {
			            SocketChannel sc = (SocketChannel)key.channel();
			            if (logger.isEnabledFor(Level.DEBUG)) {
			            	String remoteHost = null;
			            	if (sc != null && sc.socket() != null && sc.socket().getInetAddress() != null) {
			            		remoteHost = sc.socket().getInetAddress().getHostAddress();
			            	}
			            	if (remoteHost != null) {
			            		logger.debug("Closing channel for remote client host " + remoteHost + " due to exception", e);
			            	} else {
			            		logger.debug("Closing channel due to exception", e);
			            	}
			    		}
			    		// Any exception while reading or writing ends the connection: logout
			    		// closes the channel, and the table entry is removed on both branches.
			    		CCSession session = getSession(sc);
	        			try {
	        				logout(sc, session);
	        			} catch (Throwable t) {
		        			synchronized(channelToSession) {
		        				channelToSession.remove(sc);
			                }
	        			}
	        			synchronized(channelToSession) {
	        				channelToSession.remove(sc);
		                }
	    	            // Wakes the selector so that it runs its next select without the key that
	    	            // was cancelled when the channel closed.
	    	            key.selector().wakeup();
                }
            	    // Cleared so that a later wake-up without a new key does not process the old
            	    // one again.
            	    this.key = null;
            	} catch (Throwable t) {
            	} finally {
                // Runs after every pass, including the one that breaks on stop, in which case
                // returnWorker no longer adds the thread.
                pool.returnWorker(this);
            	}
            }
        }

        /**
         * The flag is set before notifyAll so that a waiting worker sees it when wait returns.
         */
        void close() {
            this.stopRequested = true;
        	synchronized(this) {
                notifyAll();
        	}
        }
        
	/**
	 * Called on the selector thread after the worker has been taken from the idle list; it stores
	 * the key and operation, then wakes the worker.
	 */
	synchronized void serviceChannel(SelectionKey key, int operation) {
	    this.key = key;
	    this.operation = operation;
	    
	    // don't want to be interested in this event
            // until we're finished processing it.  that's
            // why we have a "worker" thread. this op will be 
            // re-set once the data is read.

            try {
                // Read interest is switched off so that the selector does not hand the same
                // channel to a second worker while this one is reading; drainChannel switches it
                // back on. Write interest is left unchanged.
                if (operation != SelectionKey.OP_WRITE) {
	                key.interestOps(key.interestOps() & ~operation);
                }
                synchronized(this) {
                    notifyAll();
                }
            } catch (CancelledKeyException cke) {
                // the key could have been cancelled by another thread.
	    }
    }
        
	/**
	 * For a read, decodes and processes every complete packet buffered in the client state, then
	 * restores read interest. For a write, asks the client state to flush its pending output.
	 */
	void drainChannel(SelectionKey key, int interest) throws Exception {
	    SocketChannel channel = ((SocketChannel)key.channel());
        if (interest == SelectionKey.OP_READ) {
            CCCommunicationServerClientState clientState = (CCCommunicationServerClientState) key.attachment();
            ByteBuffer buffer = null;
            // decode returns null once no complete packet is left, so one readiness event can
            // dispatch several commands in order.
            while ((buffer = clientState.decode(channel)) != null) {
                packetArrived(channel, buffer);
            }
            // re-enable read interest now that the pending data has been processed
            key.interestOps(key.interestOps() | SelectionKey.OP_READ);
            //wake the selector loop up if it's sleeping at the next iteration
            key.selector().wakeup();
        } else if (interest == SelectionKey.OP_WRITE) {
        	CCCommunicationServerClientState clientState = (CCCommunicationServerClientState) key.attachment();
        	clientState.write(channel, key);
        }
    }



		/**
		 * Turns one packet into one reply. A blocked address gets its stored login denial, and
		 * other input is deserialized and executed. The reply is then serialized and queued, and
		 * the channel is logged out afterwards when the address was blocked or has just become
		 * blocked.
		 */
		void packetArrived(SocketChannel channel, ByteBuffer packet) {
			Object input = null;
			CommandResult result = null;
			boolean logout = false;
			String remoteAddress = null;
			if (channel != null && channel.socket() != null && channel.socket().getInetAddress() != null) {
				remoteAddress = channel.socket().getInetAddress().getHostAddress();
			}
			try {
				if (remoteAddress != null) {
					// A block ends at the first packet that arrives after the stored time; at that
					// point both entries are removed and the packet is processed normally. For
					// example, a block set at minute 0 covers packets up to minute 5 and clears on
					// the first packet later than that.
					Date date = (Date)denyedIPAddressToAllowedDate.get(remoteAddress);
					if (date != null) {
						if (Calendar.getInstance().getTime().after(date)) {
							denyedIPAddressToAllowedDate.remove(remoteAddress);
							CCCommunicationServer.denyedIPAddressToLoginCommandResult.remove(remoteAddress);
						} else {
							// While blocked, the packet's contents are ignored and the saved login
							// result is sent again, with a reason naming the address and the
							// unblock time.
							result = (LoginCommandResult)denyedIPAddressToLoginCommandResult.get(remoteAddress);
							((LoginCommandResult)result).setFailedLoginReason(
								CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.CCServlet.EXCEPTION_TEMPORARY_ACCESS_DENYED",
										new String[]{remoteAddress, format.format(date)}));
							if (logger.isEnabledFor(Level.DEBUG)) {
								logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.CCServlet.LOG_SERVICE_TEMPORARY_BLOCKED"));
							}
							logout = true;
						}
					}
				}
				if (!logout) {
					// The whole backing array of the buffer is deserialized, whatever its position
					// or limit.
					input = ByteObjectProtocol.getObject(packet.array());
					if (logger.isEnabledFor(Level.DEBUG)) {
						String command = null;
						if (input != null) {
							command = input.getClass().getName();
						}
						 logger.debug("User at remote host " + remoteAddress + " send command " + command);
					}
					if (input instanceof Command) {
						try {
							result = processCommand(channel, (Command)input);
						} catch (Throwable t) {
							result = new ErrorCommandResult(t);
						}
					} else {
						if (logger.isEnabledFor(Level.WARN)) {
							logger.warn(CommandCenterWebMessages.getString(
								"com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_INPUT_DATA_DO_NOT_IMPLEMENT_INTERFACE",
								new String[]{Command.class.getName(), input == null ? "null" : input.getClass().getName()}));
						}
						// Input that is not a Command gets an error result naming the expected
						// interface and the class received, or "null".
						result = new ErrorCommandResult(new CommandException(
								CommandCenterWebMessages.getString(
										"com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_INPUT_DATA_DO_NOT_IMPLEMENT_INTERFACE",
										new String[]{Command.class.getName(), input == null ? "null" : input.getClass().getName()})));
					}
					if (result instanceof LoginCommandResult) {
						synchronized(channelToNumberOfLoginFailedTries) {
							Integer numberOfLoginFailedTries = (Integer)channelToNumberOfLoginFailedTries.get(channel);
							// Once the count reaches 3, the address is blocked for five minutes
							// from now, this result is saved for replay, and the count is reset.
							// If the remote address is unknown, no block is recorded but the
							// channel is still logged out.
							if (numberOfLoginFailedTries != null && numberOfLoginFailedTries.intValue() >= MAX_ALLOWED_LOGIN_ATTEMPTS) {
								if (remoteAddress != null) {
									Calendar calendar = Calendar.getInstance();
									calendar.add(Calendar.MINUTE, MIN_MINUTES_TO_WAIT_AFTER_TOO_MANY_LOGINS);
									Date allowDate = calendar.getTime();
									denyedIPAddressToAllowedDate.put(remoteAddress, allowDate);
									denyedIPAddressToLoginCommandResult.put(remoteAddress, result);
									((LoginCommandResult)result).setFailedLoginReason(
										CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.CCServlet.EXCEPTION_TEMPORARY_ACCESS_DENYED",
											new String[]{remoteAddress, format.format(allowDate)}));
									channelToNumberOfLoginFailedTries.remove(channel);
								}
								if (logger.isEnabledFor(Level.DEBUG)) {
									logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.CCServlet.LOG_SERVICE_INTERCEPT_END_WITH_TOO_MANY_LOGINS_EXCEPTION"));
								}
								logout = true;
							}
						}
					}
				}
			} catch (Throwable t) {
				// An unexpected failure keeps only the string form of the Throwable, so the client
				// still receives an error reply.
				result = new ErrorCommandResult((t.toString()));
			}
			try {
				// A null result is replaced so that every packet gets a reply.
				if (result == null) {
					result = new NullCommandResult();
				} else if (result instanceof ErrorCommandResult) {
					// The throwable is reduced to its string form and message, and then set to
					// null, so only strings are serialized for the client. An ApplicationException
					// also supplies its message as the localized message.
					Throwable throwable = ((ErrorCommandResult)result).getThrowable();
					String throwableAsString = String.valueOf(throwable);
					String thowableMessage = (throwable != null ? throwable.getMessage() : "null");
					String localizedMessage = null;
					if (throwable instanceof ApplicationException) {
						String message = ((ApplicationException)throwable).getMessage();
						((ErrorCommandResult)result).setLocalizedMessage(message);
					}
					if (logger.isEnabledFor(Level.DEBUG)) {
						logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_SETTING_ERROR_COMMAND_RESULT_THROWABLE_STRING_TO", new String[]{throwableAsString}));
						logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_SETTING_ERROR_COMMAND_RESULT_THROWABLE_MESSAGE_TO", new String[]{thowableMessage}));
						logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_SETTING_ERROR_COMMAND_RESULT_LOCALIZED_MESSAGE_TO", new String[]{localizedMessage}));
						logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_SETTING_ERROR_COMMAND_RESULT_THROWABLE_TO_NULL"));
					}
					((ErrorCommandResult)result).setThrowableAsString(throwableAsString);
					((ErrorCommandResult)result).setMessage(thowableMessage);
					((ErrorCommandResult)result).setThrowable(null);
				}
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug("Server send " + result.getClass().getName() + " to " + remoteAddress);
				}
				// The reply is handed to the client state before the logout below closes the
				// channel.
				ByteBuffer objectAsPacket = ByteBuffer.wrap(ByteObjectProtocol.toPacket(result));
				CCCommunicationServerClientState clientState = (CCCommunicationServerClientState) key.attachment();
				clientState.write(objectAsPacket, channel, key);
				if (logout) {
					try {
						// Logout closes the channel, and the session entry is removed whether or
						// not logout throws.
						CCCommunicationServer.this.logout(channel, getSession(channel));
					} catch (Throwable t) {
						synchronized(channelToSession) {
							channelToSession.remove(channel);
						}
						return;
					}
					synchronized(channelToSession) {
						channelToSession.remove(channel);
					}
				}
					} catch (Throwable t) {
			// If serializing or queuing the reply fails, the connection is closed and its session
			// entry removed.
			try {
				CCCommunicationServer.this.logout(channel, getSession(channel));
			} catch (Throwable t1) {
				synchronized(channelToSession) {
					channelToSession.remove(channel);
				}
				return;
			}
			synchronized(channelToSession) {
				channelToSession.remove(channel);
			}
		}
	}

    }
}
