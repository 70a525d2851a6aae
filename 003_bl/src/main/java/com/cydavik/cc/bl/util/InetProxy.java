/*
 * Forwards TCP connections: every client accepted on bindAddress is paired with a new non-blocking
 * connection to forwardAddress, and one selector thread in listen copies bytes both ways. Each
 * pair is a ProxiedConnection attached to both of its SelectionKeys. A read on one side fills the
 * peer's buffer chain and turns on OP_WRITE for the peer, whose write event then drains that
 * chain. start blocks the caller until stop is called from another thread or selection fails.
 * Buffers are pooled in a static list, and the logger is a static field that may stay null, in
 * which case nothing is logged.
 */
package com.cydavik.cc.bl.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class InetProxy {
	/**
	 * This logger is shared by all instances and replaced by setLogger, and every use checks it
	 * for null.
	 */
	private static Logger log = null;
	
	/**
	 * Holds the two keys of one forwarded pair and the four buffer chains between them; its
	 * methods are called only from the listen loop.
	 */
	private static class ProxiedConnection {
		private static final int BUFFER_SIZE = 20*1024; // 20KB

		/**
		 * Reading from a side pauses once the peer's read chain holds this many buffers, which
		 * bounds the data buffered before the next write.
		 */
		private static final int MAX_BUFFERS = 5;

		/**
		 * first is the accepted client key and second is the outbound target key, as set up in
		 * acceptConnection.
		 */
		private SelectionKey first;
		/**
		 * xReadBuffers holds bytes read from the other peer, still in fill mode; xWriteBuffers
		 * holds that data flipped and waiting to be written to x.
		 */
		private LinkedList firstReadBuffers;
		private LinkedList firstWriteBuffers;
		private SelectionKey second;
		private LinkedList secondReadBuffers;
		private LinkedList secondWriteBuffers;
		
		/**
		 * This is the pool of fully written buffers reused by processNodeRead; being static, it is
		 * shared by all pairs, and each new ProxiedConnection replaces it with an empty list.
		 */
		private static LinkedList drainedBuffers	= null;
		
		public ProxiedConnection(SelectionKey first, SelectionKey second) {
			if (first == null || second == null) {
				throw new IllegalArgumentException("Both keys must be != null");
			}

			this.first = first;
			this.second = second;
			this.firstReadBuffers = new LinkedList();
			this.firstWriteBuffers = new LinkedList();
			this.secondReadBuffers = new LinkedList();
			this.secondWriteBuffers = new LinkedList();
			
			// Initialize Drained Buffers
			ProxiedConnection.drainedBuffers = new LinkedList();
		}

		public SelectionKey getFirst() {
			return this.first;
		}

		public SelectionKey getSecond() {
			return this.second;
		}

		/**
		 * Closes both sockets and cancels both keys, ignoring close errors; it is used when
		 * connecting to the target fails.
		 */
		public void closeChannels() {
			try {
				this.first.channel().close();
			} catch (IOException e) {
			}

			this.first.cancel();

			try {
				this.second.channel().close();
			} catch (IOException e) {
			}

			this.second.cancel();
		}

		/**
		 * Appends whatever the channel can deliver now to bufferChain and returns the byte count,
		 * or -1 at end of stream; the last buffer is reused while it has room, otherwise a pooled
		 * or new 20KB direct buffer is added.
		 */
		private int processNodeRead(SocketChannel channel, LinkedList bufferChain)
		throws IOException {
			ByteBuffer buffer = null;
			
			if (bufferChain.size() > 0) {
				ByteBuffer tmpBuff = (ByteBuffer)bufferChain.getLast();

				// A full last buffer is followed here by a newly allocated buffer, not a pooled
				// one.
				if (tmpBuff.remaining() == 0) {
					buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
					bufferChain.add(buffer);
				} else {					
					buffer = tmpBuff;
				}
				
			} else if (drainedBuffers.size()>0){
				// Re-use a buffer from the Drained Buffer Queue
				buffer = (ByteBuffer)drainedBuffers.removeFirst();
				bufferChain.add(buffer);
				// clear resets the position and limit left over from the write that drained this
				// buffer.
				buffer.clear();
				
			}else {
				buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
				bufferChain.add(buffer);
			}

			int totalRead = 0;
			int bytesRead;

			// The loop stops when read returns 0 or the chain reaches MAX_BUFFERS; e.g. 50KB
			// arriving on an empty chain fills two buffers and puts 10KB in a third.
			while ((bufferChain.size() < MAX_BUFFERS)
					&& (bytesRead = channel.read(buffer)) != 0) {
				if (bytesRead == -1) {
					// End of stream takes precedence even if bytes were read earlier in this call;
					// those bytes stay in the chain.
					return -1;
				}

				totalRead += bytesRead;

				if (buffer.remaining() == 0) {
					if (drainedBuffers.size()>0){
						// Re-use a buffer from the Drained Buffer Queue
						buffer = (ByteBuffer)drainedBuffers.removeFirst();
						bufferChain.add(buffer);
						buffer.clear();
						
					} else {
						buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
						bufferChain.add(buffer);
					}					
				}
			}
			
			return totalRead;
		}

		/**
		 * Moves every read buffer, flipped, to the tail of writeChain in order, then writes from
		 * the head until the socket takes nothing more or the chain is empty; fully written
		 * buffers go to the pool.
		 */
		private int processNodeWrite(SocketChannel channel, LinkedList readChain, LinkedList writeChain) throws IOException {
			if (readChain.size() == 0 && writeChain.size() == 0) {
				return 0;
			}

			while (readChain.size() != 0) {
				ByteBuffer buffer = (ByteBuffer)readChain.removeFirst();
				// Once flipped, the buffer is no longer filled, and the next read starts a fresh
				// one because the read chain is now empty.
				buffer.flip();
				writeChain.add(buffer);
			}

			int totalWritten = 0;
			int bytesWritten;			
			
			do {
				ByteBuffer buffer = (ByteBuffer)writeChain.getFirst();
				// A return of 0 means the socket send buffer is full, and the rest waits for the
				// next OP_WRITE.
				bytesWritten = channel.write(buffer);
				totalWritten += bytesWritten;

				if (buffer.remaining() == 0) {
					drainedBuffers.add(buffer);
					writeChain.removeFirst();
				}
			} while ((bytesWritten != 0) && (writeChain.size() != 0));

			return totalWritten;
		}

		/**
		 * Routes data read from first toward second and vice versa, then asks the selector to
		 * report the peer as writable.
		 */
		public void processRead(SelectionKey key) {
			int bytesReaded = 0;

			if (key.equals(this.first)) {
				try {
					bytesReaded = processNodeRead((SocketChannel)this.first.channel(), this.secondReadBuffers);
				} catch (IOException e) {
					if(log != null)
						log.warn("Error while reading", e);

					bytesReaded = -1;
				}

				// Writing is requested even when nothing new was read but data is still pending,
				// and it is skipped if the peer key was already cancelled.
				if (this.second.isValid() && ((bytesReaded != 0) || (this.secondReadBuffers.size() != 0))) {
					this.second.interestOps(this.second.interestOps() | SelectionKey.OP_WRITE);
				}
			} else if (key.equals(this.second)) {
				try {
					bytesReaded = processNodeRead((SocketChannel)this.second.channel(), this.firstReadBuffers);
				} catch (IOException e) {
					if(log != null)
							log.warn("Error while reading", e);

					bytesReaded = -1;
				}

				if (this.first.isValid() && ((bytesReaded != 0) || (this.firstReadBuffers.size() != 0))) {
					this.first.interestOps(this.first.interestOps() | SelectionKey.OP_WRITE);
				}
			}

			// On end of stream or error, only the reading side is closed, so buffered data can
			// still reach the peer; processWrite closes the peer once its chains are empty.
			if (bytesReaded == -1) {
				key.cancel();

				try {
					key.channel().close();
				} catch (IOException e) {
				}
			}
		}

		/**
		 * Drains pending data to the side whose key became writable, and drops OP_WRITE once
		 * nothing is left so an idle writable socket stops being reported.
		 */
		public void processWrite(SelectionKey key) {
			if (key.equals(this.first)) {
				try {
					processNodeWrite((SocketChannel)this.first.channel(), this.firstReadBuffers, this.firstWriteBuffers);
				} catch (IOException e) {
					if(log != null)
							log.warn("Error while writing", e);

					// A failed write to first closes second, so nothing more is read for a side
					// that cannot receive it.
					this.second.cancel();

					try {
						this.second.channel().close();
					} catch (IOException e1) {
					}
				}

				if ((this.firstReadBuffers.size() == 0) && (this.firstWriteBuffers.size() == 0)) {
					this.first.interestOps(this.first.interestOps() & ~SelectionKey.OP_WRITE);

					// Both chains being empty with the peer already closed means this direction is
					// finished, so this side is closed too.
					if (!this.second.channel().isOpen()) {
						this.first.cancel();

						try {
							this.first.channel().close();
						} catch (IOException e) {
						}
					}
				}
			} else if (key.equals(this.second)) {
				try {
					processNodeWrite((SocketChannel)this.second.channel(), this.secondReadBuffers, this.secondWriteBuffers);
				} catch (IOException e) {
					if(log != null)
							log.warn("Error while writing", e);

					this.first.cancel();

					try {
						this.first.channel().close();
					} catch (IOException e1) {
					}
				}

				if ((this.secondReadBuffers.size() == 0) && (this.secondWriteBuffers.size() == 0)) {
					this.second.interestOps(this.second.interestOps() & ~SelectionKey.OP_WRITE);

					if (!this.first.channel().isOpen()) {
						this.second.cancel();

						try {
							this.second.channel().close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * The address and port the proxy listens on.
	 */
	private InetSocketAddress bindAddress;

	/**
	 * The address every accepted connection is forwarded to.
	 */
	private InetSocketAddress forwardAddress;

	private boolean stopped;

	/**
	 * A single selector serves the server socket and all forwarded channels, and stop uses it to
	 * wake listen.
	 */
	private Selector acceptSelector;

	public InetProxy(InetSocketAddress fromAddress, InetSocketAddress toAddress) {
		this.bindAddress = fromAddress;
		this.forwardAddress = toAddress;
	}
	
	public void setLogger(Logger logger){
		log = logger;
	}
	
	public void start(){
		this.listen(this.bindAddress.getAddress(), this.bindAddress.getPort());
	}
	
	/**
	 * Sets the flag and wakes the blocked select so that listen sees it.
	 */
	public void stop(){
		this.stopped = true;
		
		if(this.acceptSelector != null){
			this.acceptSelector.wakeup();
		}
	}
	
	/**
	 * Closes the channel of every still-valid key and ignores closing errors.
	 */
	private void closeChannels(Set keys){
		Iterator it = keys.iterator();

		while(it.hasNext()){
			SelectionKey key = (SelectionKey)it.next();
			if(!key.isValid()){
				continue;
			}

			SelectableChannel channel = key.channel();
			if(channel != null && channel.isOpen()){
				try {
					channel.close();
				} catch (IOException e) {
					//nothing!
				}
			}
		}
	}

	private void listen(InetAddress host, int port){
		Iterator it;
		ServerSocketChannel serverChannel = null;
		
		try{
			this.acceptSelector = SelectorProvider.provider().openSelector();

			serverChannel = ServerSocketChannel.open();
			serverChannel.configureBlocking(false);

			InetSocketAddress sockAddress = new InetSocketAddress(host, port);
			serverChannel.socket().bind(sockAddress);
			serverChannel.register(this.acceptSelector, SelectionKey.OP_ACCEPT);

			while(true){
				// Blocks until a key is ready or wakeup is called; a wakeup can return 0, so the
				// stopped check must come before the zero check.
				int keysAdded = this.acceptSelector.select();
				
				if(this.stopped){
					// Closes the server channel and every forwarded channel registered with this
					// selector.
					this.closeChannels(this.acceptSelector.keys());
					break;
				}

				if(keysAdded == 0){
					continue;
				}

				Set keys = this.acceptSelector.selectedKeys();

				for(it = keys.iterator(); it.hasNext(); ){
					SelectionKey key = (SelectionKey)it.next();

					// The selector never removes keys from the selected set itself, so without
					// this each key would be handled again on the next pass.
					it.remove();

					if(!key.isValid()){
						continue;
					}

					// Only the server channel registers OP_ACCEPT and only target channels
					// register OP_CONNECT, so everything else is a forwarded data channel.
					if (key.isAcceptable()) {
						try {
							acceptConnection(this.acceptSelector, serverChannel.accept());
						} catch (IOException e) {
							if(log != null)
								log.warn("Error while accepting connection", e);
						}
					}else if (key.isConnectable()) {
						try {
							connectToTarget(key);
						} catch (Exception e) {
							// A failed connect to the target closes both the target and the client
							// it was paired with.
							ProxiedConnection con = (ProxiedConnection)key.attachment();
							if (con != null) {
								con.closeChannels();
							}
						}
					} else {
						if (key.isReadable()) {
							ProxiedConnection con = (ProxiedConnection)key.attachment();

							if (con != null) {
								con.processRead(key);
							}
						}

						// processRead may have cancelled this key on end of stream, and isWritable
						// would then throw CancelledKeyException.
						if (key.isValid() && key.isWritable()) {
							ProxiedConnection con = (ProxiedConnection)key.attachment();

							if (con != null) {
								con.processWrite(key);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			if(log != null)
				log.warn("Exception while selecting", e);
		} finally {
			if(serverChannel != null){
				try {
					serverChannel.close();
				} catch (IOException e){
					//nothing!
				}
			}
			if (this.acceptSelector != null) {
				try {
					this.acceptSelector.close();
				} catch (IOException e) {
					//nothing!
				}
			}
		}
		
		// This line is also reached when selection fails, so stopped reflects that the loop has
		// ended.
		this.stopped = true;
	}

	/**
	 * finishConnect may return false, which leaves the key on OP_CONNECT for a later pass; once
	 * connected, registering again with the same selector replaces the interest set with read and
	 * write and keeps the attachment.
	 */
	private void connectToTarget(SelectionKey key) throws IOException {
		SocketChannel channel = (SocketChannel)key.channel();
		boolean connected = true;

		if (channel.isConnectionPending()) {
			try {
				connected = channel.finishConnect();
			} catch (IOException e) {
				if(log != null)
					log.warn("Error while connecting to host: " + channel.socket().getRemoteSocketAddress(), e);
				throw e;
			}
		}

		if(connected){
			try {
				channel.register(key.selector(), SelectionKey.OP_READ | SelectionKey.OP_WRITE, key.attachment());
			} catch (IOException e) {
				if(log != null)
					log.warn("Error while registering channel to host: " + channel.socket().getRemoteSocketAddress(), e);
				throw e;
			}
			
			if(log != null && log.isDebugEnabled())
				log.debug("Host " + channel.socket().getRemoteSocketAddress() + " connected");
		}
	}

	/**
	 * The client is registered for reading at once, so its data can be buffered for the target
	 * before the target's connect completes.
	 */
	private void acceptConnection(Selector selector, SocketChannel remoteChannel){
		SocketChannel targetChannel = null;
		try {
			remoteChannel.configureBlocking(false);
			SelectionKey remoteKey = remoteChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);

			targetChannel = SocketChannel.open();
			targetChannel.configureBlocking(false);
			targetChannel.connect(this.forwardAddress);
			// The target is registered for OP_CONNECT only, until connectToTarget switches it to
			// read and write.
			SelectionKey targetKey = targetChannel.register(selector, SelectionKey.OP_CONNECT);

			// Both keys carry the same ProxiedConnection, so an event on either side finds the
			// pair.
			ProxiedConnection con = new ProxiedConnection(remoteKey, targetKey);
			remoteKey.attach(con);
			targetKey.attach(con);
			
			if(log != null && log.isDebugEnabled())
				log.debug("Accepted connection from host: " + remoteChannel.socket().getRemoteSocketAddress() + " starting redirect...");
		} catch (IOException e) {
			if(log !=  null){
				log.warn("Error while accepting connection", e);
			}
			// On failure both sockets are closed, which also cancels any key already registered
			// for them.
			try {
				remoteChannel.close();
			} catch (IOException e1) {
			}
			if (targetChannel != null) {
				try {
					targetChannel.close();
				} catch (IOException e1) {
				}
			}
		}
	}
	
	/**
	 * Example setup that forwards local port 4450 to a fixed host on port 5432, with console
	 * logging at DEBUG; start blocks this thread.
	 */
	public static void main(String[] args) {
		InetProxy proxy = new InetProxy(new InetSocketAddress("localhost", 4450), new InetSocketAddress("10.0.0.92", 5432));
		BasicConfigurator.configure();
		Logger logger = Logger.getLogger(InetProxy.class);
		logger.setLevel(Level.DEBUG);
		proxy.setLogger(logger);
		proxy.start();
	}
}
