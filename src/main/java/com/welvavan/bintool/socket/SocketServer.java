/*
 * Runs a single-threaded non-blocking TCP server. start2 binds a port and starts a worker thread
 * that loops on a Selector to accept clients, read their bytes and flush pending writes. A
 * client's first read goes to createSession, which decides whether the connection is kept, and
 * later reads go to that session's onRead. Sessions sit in a map keyed by Socket that only the
 * worker uses. stop ends the loop, waits for the worker, then calls onStop and closes the
 * channels.
 */
package com.welvavan.bintool.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class SocketServer {
	private Thread worker = null;
	private boolean running = false;
	/**
	 * One 4096-byte read buffer is reused for every client read, so a session must use or copy its
	 * contents before the next read.
	 */
	private ByteBuffer buffer = null;
	private Selector selector = null;
	ServerSocketChannel serverChannel = null;

    protected abstract SocketSession createSession(ByteBuffer buff)
    		throws IOException;
    protected abstract void onConnected(SocketChannel channel);
    protected abstract void onCommand(String cmd);
	protected abstract void onStop() throws IOException;

	/**
	 * Returns false without starting the worker if opening, binding or registering the channel
	 * throws.
	 */
	public boolean start2(int port) {
		try {
			buffer = ByteBuffer.allocate(4096);
			serverChannel = ServerSocketChannel.open();
			serverChannel.configureBlocking(false);
			serverChannel.socket().bind(new InetSocketAddress(port));
			selector = Selector.open();
			serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		} catch (IOException e) {
			return false;
		}
		running = true;
		worker	= new Thread(selectTask);
		worker.start();
		return true;
	}

	public boolean stop() {
		if (running) {
			running = false;
			// wakeup unblocks a select() in progress so the loop sees running is false, and join
			// waits for the worker to exit before the channels it uses are closed.
			selector.wakeup();
			
			try {
				worker.join();
			} catch (InterruptedException e) {
				return false;
			}
			
			try {
				onStop();
				serverChannel.socket().close();
				serverChannel.close();
				selector.close();
				worker		  = null;
				buffer 		  = null;
				serverChannel = null;
				selector	  = null;
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

    private Runnable selectTask = new Runnable() {
    	private Map<Socket, SocketSession> sessions;

        @Override
        public void run() {
        	sessions = new HashMap<Socket, SocketSession>();
            while (running) {
                try {
                    // IOExceptions rethrown for the server channel end up here and are dropped, so
                    // the loop keeps going until stop.
                    selectOnce();
                } catch (IOException e) {
                }
            }
        }

		private void selectOnce() throws IOException {
			selector.select();
			Set<SelectionKey> selectionKeys = selector.selectedKeys();
			Iterator<SelectionKey> iter = selectionKeys.iterator();
			while (iter.hasNext()) {
				SelectionKey key = iter.next();
				try {
					// Readable is tested first, so a key ready for both reading and writing is
					// only read in this pass; its write interest stays set and is served on a
					// later select.
					if (key.isReadable()) {
						handleReadable(key);
					} else if (key.isValid() && key.isWritable()) {
						handleWritable(key);
					} else if (key.isAcceptable()) {
						accept(key);
					}
				} catch (IOException e) {
					// A failure on a client channel closes only that client; a failure on any
					// other channel is rethrown.
					if (key.channel() instanceof SocketChannel) {
						closeClient(key, (SocketChannel) key.channel());
					} else {
						throw e;
					}
				}
				// The selector does not clear its selected set, so without this removal the key
				// would be handled again on the next pass.
				iter.remove();
			}
		}

		private void accept(SelectionKey key) throws IOException {
			ServerSocketChannel ssc = (ServerSocketChannel) key.channel();
			SocketChannel client = ssc.accept();
			client.configureBlocking(false);
			client.register(selector, SelectionKey.OP_READ);
		}

		private void handleWritable(SelectionKey key) throws IOException {
			SocketChannel sc = (SocketChannel) key.channel();
			if (sc != null) {
				SocketSession session = sessions.get(sc.socket());
				if (session != null) {
					session.flush();
				}
			}
		}

		private void closeClient(SelectionKey key, SocketChannel sc) throws IOException {
			key.cancel();
			SocketSession session = sessions.remove(sc.socket());
			try {
				if (session != null) {
					session.onClosed();
				}
			} finally {
				sc.close();
			}
		}

		private void handleReadable(SelectionKey key) throws IOException {
			SocketChannel sc = (SocketChannel) key.channel();
			SocketSession session = sessions.get(sc.socket());
			if (session == null) {
				buffer.clear();
				if (sc.read(buffer) < 0) {
					sc.close();
				} else {
					buffer.flip();
					// createSession gets the first chunk already flipped; bytes it leaves unread
					// go to the new session's onRead, and a null result rejects the connection.
					session = createSession(buffer);
					if (session == null) {
						key.cancel();
						sc.close();
					} else {
						session.attach(sc, selector);
						sessions.put(sc.socket(), session);
						if (buffer.remaining() > 0) {
							session.onRead(buffer);
						}
					}
				}
			} else {
				long nReadBytes = 0;
				// Reads until the channel has nothing more for now (0), the peer has closed (-1),
				// or the socket throws.
				do {
					buffer.clear();
					try {
						nReadBytes = sc.read(buffer);
						if (nReadBytes == 0) {
							break;
						}
						if (nReadBytes < 0) {
							closeClient(key, sc);
							break;
						}
						buffer.flip();
						if (buffer.remaining() > 0) {
							session.onRead(buffer);
						}
					} catch (SocketException e) {
						closeClient(key, sc);
						break;
					}
				} while (nReadBytes > 0);
			}
		}
    };
}
