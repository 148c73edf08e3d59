/*
 * Keeps a client TCP connection alive with reconnects, a heartbeat and framed packet reads, built
 * on BaseSocket. Connect attempts, writes, heartbeats and idle checks all run as messages on one
 * HandlerThread, while a separate ReadThread loops over readPacket. The two threads coordinate
 * through the shared flags: FLAG_RUNNING is set between init and close, and FLAG_RECONNECT
 * whenever the socket must be reopened. open posts MSG_INIT, which queues MSG_CHECK_CONNECTION. A
 * successful connect starts the heartbeat and the reader, and a read or write failure sets
 * FLAG_RECONNECT and queues another check.
 */
package com.system.translate.manager.socket.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.welvavan.logger.Logger;
import com.system.translate.manager.socket.Packet;

public final class SocketConnection extends BaseSocket {
	public static final int RET_ERROR_CLOSED = -2;
	public static final int RET_ERROR = -1;
	public static final int STATE_NONE = 0;
    /**
     * Times are in milliseconds: a 15 s connect timeout, 5 s before a heartbeat, and 2 s between
     * retries and between idle checks.
     */
    public static final int CONNECT_TIMEOUT = 15 * 1000;
    public static final int IDLE_INTERVAL = 5 * 1000;
    public static final int RETRY_DELAY = 2 * 1000;
    /**
     * After a failed attempt, up to three delayed retries follow, with retryCount going 0, 1, 2,
     * 3. The fourth failure calls onInitFailed.
     */
    public static final int MAX_RETRIES = 3;

    private String host;
    private SocketHandler handler = null;
    private int port;
    private volatile int retryCount;	
    private boolean firstConnect = true;
    private volatile int idleCount;
    /**
     * Holds the 6-byte header of the frame being read. readPacket decodes the frame length at
     * offset 2 and the command at offset 4.
     */
    private byte[] header = new byte[6]; 
    private int bodyLength;
    private short cmd;
    private Packet readPacket;
    private ConnectionListener listener;
	private ReadThread readThread;	

    public interface ConnectionListener {
    	// 链接ok了
    	public void onConnected();
    	
    	public void onReadFailed();
    	
        public void onInitFailed();
        
        public void onPacket(short cmd, Packet packet);
    }

    class ReadThread extends Thread {
    	private volatile boolean running = true;
    	
    	public void kill() {
    		running = false;
    	}
    	
    	// Reads packets until killed, reporting each failed read to the listener
        @Override
        public void run() {
            boolean read = true;
            // Every pass that does not end with a full packet counts as failed. This includes a
            // header timeout and the passes skipped while FLAG_RECONNECT is set, so onReadFailed
            // can fire many times.
            while (running) {
                try {
                	read = readPacket();
                    if ( !read && listener != null ) {
                    	listener.onReadFailed();
                    }
                } catch( Exception e ) {
                	Logger.e(this, "share ReadThread err %s",e);
                }
            }
        }
    }
    
    public SocketConnection( String host, int port )
    {
    	Logger.debug(this, "启动 客户端 Socket的创建");
        this.host = host;
        this.port = port;
        this.firstConnect = true;
        this.retryCount = 0;
        resetFlags();
    }
    
    public void open() {
    	Logger.debug(this, "open");
    	startHandlerThread();
        postInit();
    }
    
    /**
     * Clears the listener first, so teardown produces no callbacks. It then cancels pending
     * checks, closes the socket, waits for the reader and quits the handler looper.
     * startHandlerThread here only makes sure handler is set before it is used.
     */
    public void close() {
    	Logger.warn(this, "关闭 客户端socket");
    	setListener(null);

        startHandlerThread();
    	// Clearing FLAG_RUNNING makes a connect attempt already in progress close its new socket
    	// and return.
    	resetFlags();
    	if (handler != null) {
            handler.removeMessages(SocketHandler.MSG_CHECK_CONNECTION);
            handler.removeMessages(SocketHandler.MSG_IDLE_CHECK);
    	}
        retryCount = 0;
        idleCount = 0;
        if (readThread != null) {
        	readThread.interrupt();
        }
        // Closing the socket ends a read blocked in readBytes with an exception, so the reader is
        // not stuck there while stopReadThread waits.
        closeSocket();
    	stopReadThread();
    	stopHandlerThread();
    }
    
    /**
     * Every write is queued on the handler thread, so packets go out in order from one thread. The
     * handler thread is created first if none exists.
     */
    public void send( Packet packet )
    {
        startHandlerThread();
    	enqueue(packet);
    }
    
    public void setListener(ConnectionListener event) {
        this.listener = event;
    }
    
    private void initConnection() {
        // Acts only when not yet running, so a repeated MSG_INIT leaves a live connection alone.
        // Otherwise it clears old state and queues the first attempt with FLAG_RECONNECT set.
        if (!hasFlag(FLAG_RUNNING)) {
        	closeSocket();
        	stopReadThread();
            resetFlags();
            setFlag(FLAG_RUNNING);
            setFlag(FLAG_RECONNECT);
            retryCount = 0;
        	requestReconnect();
        }
    }

    private void checkConnection() {
        // Extra checks still queued after a successful connect find FLAG_RECONNECT cleared and
        // only log.
        if ( hasFlag(FLAG_RUNNING) && hasFlag(FLAG_RECONNECT) ) {
        	// With FLAG_TIMEOUT set, reconnecting is abandoned: no socket is opened and
        	// FLAG_RECONNECT is cleared.
        	if ( hasFlag(FLAG_TIMEOUT) ) {
        		retryCount = 0;
        		clearFlag(FLAG_RECONNECT);
        		Logger.debug(this, "need connect but set timeout");
        	} else {
                // The old socket and reader are torn down before each attempt, so only one socket
                // and one ReadThread exist at a time.
                closeSocket();
                stopReadThread();

                if (openSocket(host, port, CONNECT_TIMEOUT)) {
                	if (!hasFlag(FLAG_RUNNING)) {
                		// Closed while the socket was opening.
                		closeSocket();
                		return;
                	}
                	Logger.debug(this, "OpenSocket success");
                    clearFlag(FLAG_RECONNECT);
                    retryCount = 0;
                    if( firstConnect ) {
                    	firstConnect = false;
                    }

                    if (listener != null) {
                        try {
                            listener.onConnected();
                        } catch (Exception ex) {
                        	Logger.e(this, "share onmsg connect %s",ex);
                        }
                    }
                    
                    scheduleHeartbeat();
                    startReadThread();
                    Logger.debug(this,"socket connectivity cntNum:"+retryCount);
                } else {
                	// While openSocket runs, it blocks this handler thread for up to
                	// CONNECT_TIMEOUT. The delayed retry message lets queued writes run between
                	// attempts.
                	if ( retryCount < MAX_RETRIES ) {
                		retryCount++;
                		if ( handler != null ) {
                			handler.sendMessageDelayed(handler.obtainMessage(SocketHandler.MSG_CHECK_CONNECTION), RETRY_DELAY);
                		}
                	} else {
                		Logger.debug(this, "OpenSocket failed");
                        if( listener != null ) {
                            try {
                                listener.onInitFailed();
                            } catch( Exception e ) {
                            	Logger.e(this, "share event init failed %s",e);
                            }
                        }
                	}
            	}
        	}
        } else {
        	Logger.debug(this, "check reconnect");
        }
    }

    /**
     * Counts idle checks that pass with no packet from the server; readPacket resets the count
     * when one arrives. After a heartbeat goes out, checks follow at 2, 4 and 6 s, and the third
     * forces a reconnect. Before that, an unusable socket forces a reconnect at once.
     */
    private void runIdleCheck() {
        if (hasFlag(FLAG_RUNNING) && ( hasFlag(FLAG_RECONNECT) == false) ) {
        	idleCount ++;
        	Logger.debug(this,"socket connectivity idleNum:"+idleCount);
        	if (idleCount >= 3) {
        		idleCount = 0;
        		setFlag(FLAG_RECONNECT);
        		requestReconnect();
            } else {
            	if (canUse()) {
            		scheduleIdleCheck();
                } else {
                	Logger.debug(this, "local socket failed");
                    setFlag(FLAG_RECONNECT);
                    requestReconnect();
                }
            }
        }
    }    
    private void scheduleHeartbeat() {
        // Only one heartbeat is ever pending. It is scheduled after a connect and after each
        // received packet with a positive cmd.
        if ( handler == null || handler.hasMessages(SocketHandler.MSG_HEARTBEAT)) {
            return;
        }
        handler.sendMessageDelayed(handler.obtainMessage(SocketHandler.MSG_HEARTBEAT), IDLE_INTERVAL);
    }

    private void scheduleIdleCheck() {
    	if ( handler == null ) {
    		return;
    	}
    	handler.sendMessageDelayed(handler.obtainMessage(SocketHandler.MSG_IDLE_CHECK), RETRY_DELAY);
    }
    
    private void cancelIdleCheck() {
    	if ( handler == null ) {
    		return;
    	}
    	handler.removeMessages(SocketHandler.MSG_IDLE_CHECK);
    }
    
    private void sendHeartbeat() {
        // Nothing is sent while reconnecting. The heartbeat, command 0x1101, is queued through
        // send like any other packet.
        if ( hasFlag(FLAG_RUNNING) && ( hasFlag(FLAG_RECONNECT) == false) ) {
        	Packet pack = Packet.obtain();
        	pack.writeHeader( (short) 0x1101 );
        	pack.writeTail();
            send( pack );
        }
    }   
    
    private void doWrite( Packet packet ) {
		if( hasFlag(FLAG_RUNNING) ) {
			if( hasFlag(FLAG_RECONNECT) ) {
				// While an attempt is queued the packet waits RETRY_DELAY and is tried again; with
				// none queued one attempt is requested, and once the retries are used up it is dropped.
				if ( handler != null && handler.hasMessages(SocketHandler.MSG_CHECK_CONNECTION) ) {
					handler.sendMessageDelayed(handler.obtainMessage(SocketHandler.MSG_WRITE, packet), RETRY_DELAY);
				} else if ( retryCount < MAX_RETRIES ) {
					requestReconnect();
					send( packet );
				} else {
					Logger.debug(this, "reconnect failed, packet dropped");
					packet.recycle();
				}
			} else if ( canUse() ) {
				try {
					// Only a heartbeat write starts the idle-check countdown that runIdleCheck
					// continues.
					if ( packet.getCmd() == 0x1101) {
						scheduleIdleCheck();
					}
					Logger.i(this,"client send cmd:"+packet.getCmd());
					write(packet.getBuffer(),packet.getLength());
					packet.recycle();
				} catch (Exception e) {
					Logger.e(this, "share onMsgWrite %s", e);
					// The failed packet is not queued again; the connection is only marked for
					// reconnect.
					setFlag(FLAG_RECONNECT);
					requestReconnect();
				}
			} else {
				Logger.i(this,"can not use");
				setFlag(FLAG_RECONNECT);
				requestReconnect();
			}
		}
    }
  
    private void startHandlerThread() {
    	if ( handler == null ) {
	        // The thread is a daemon, so it does not keep the process alive. getLooper waits until
	        // the thread's looper is ready.
	        HandlerThread sthread = new HandlerThread("SocketHandlerThread");
	        sthread.setDaemon(true);
	        sthread.start();
	        handler = new SocketHandler(sthread.getLooper());
    	}
    }
    
    private void postInit() {
        // Relies on open having called startHandlerThread, since handler is used here without a
        // null check.
        handler.sendMessage(handler.obtainMessage(SocketHandler.MSG_INIT));
    }
    
    private void requestReconnect() {
    	if ( handler != null ) {
    		handler.sendMessage(handler.obtainMessage(SocketHandler.MSG_CHECK_CONNECTION));
    	}
    }
    
    private void enqueue( Packet packet ) {
    	if ( handler != null ) {
    		handler.sendMessage(handler.obtainMessage(SocketHandler.MSG_WRITE, packet ));
    	}
    }  

    /**
     * 
     * @return whether a complete packet was read
     */
	private boolean readPacket() {
		boolean success = false;
		try {
			// While a reconnect is pending nothing is read, and false returns at once.
			if (!hasFlag(FLAG_RECONNECT)) {
				if (!canUse()) {
					Logger.debug(this, "canUse false");
					setFlag(FLAG_RECONNECT);
					requestReconnect();
				} else {
					int ret;
					ret = readBytes(header, 0, 6);
					if(ret == 0) {
						Logger.debug(this, "read 0");
					} else if (-1 == ret) {
						Logger.debug(this, "read sendConnection");
						setFlag(FLAG_RECONNECT);
						requestReconnect();
					} else {
						readPacket = Packet.obtain();
						cmd = readPacket.coder.readShort(header, 4);
						// The length counts the whole frame including its header. A length of 20
						// makes the second read fetch 14 bytes into offset 6.
						bodyLength = readPacket.coder.readShort(header, 2);
						readPacket.setReadInfo( cmd, bodyLength );
						Logger.debug(this, "client rec cmd:" + cmd);
						// A length under 6 cannot even cover the header, and 16384 or more is
						// refused. Either one resets the connection.
						if (bodyLength < 6 || bodyLength >= 16384) {
							Logger.debug(this, "read body length error "+ Integer.toString(bodyLength));
							readPacket.recycle();
							setFlag(FLAG_RECONNECT);
							requestReconnect();
						} else {
							// A new packet holds 1024 bytes; a longer body needs a buffer of its length.
							if (readPacket.buffer.length < bodyLength) readPacket.buffer = new byte[bodyLength];
							System.arraycopy(header, 0, readPacket.buffer, 0, 6);
							ret = readBytes(readPacket.getBuffer(),6, bodyLength - 6);
							// Unlike a header timeout, a body timeout resets the connection. Part
							// of the frame is already consumed, so the next header read would
							// start mid-frame.
							if (ret == 0) {
								Logger.debug(this, "read body timeout");
								readPacket.recycle();
								setFlag(FLAG_RECONNECT);
								requestReconnect();
							} else if (-1 == ret) {
								Logger.debug(this, "read body error");
								readPacket.recycle();
								setFlag(FLAG_RECONNECT);
								requestReconnect();
							} else {
								if (listener != null) {
									try {
										Logger.debug(this, "onServerPacket");
										// The listener receives readPacket and this method does
										// not recycle it after a successful read.
										listener.onPacket(cmd, readPacket);
									} catch( Exception e ) {
										Logger.e(this, "share on server packet %s",e);
									}
								}
								success = true;
								// Any positive command counts as server activity: it resets
								// idleCount, cancels the pending idle check and schedules the next
								// heartbeat. The 0x2101 branch does the same and also logs the
								// count.
								if (0x2101 == cmd) {
									idleCount = 0;
									cancelIdleCheck();
									scheduleHeartbeat();
									Logger.debug(this,"socket connectivity idleNum:"+idleCount);
								} else if (cmd > 0) {
									idleCount = 0;
									cancelIdleCheck();
									scheduleHeartbeat();
								}
							}
						}
					}
				}
			}
		} catch( Exception e ) {
			Logger.e(this, "share read err %s", e);
		}
		
		return success;
	}
	

    /**
     * Quitting the looper discards pending messages. handler is nulled, so a later open or send
     * starts a new thread.
     */
    private void stopHandlerThread() {
		Logger.debug(this, "stopSendThread");
        if (handler != null) {
        	Looper loop = handler.getLooper();
        	if( loop != null ) {
        		loop.quit();
        	}
            handler = null;
        }
    }
    
    private void startReadThread() {
    	Logger.debug(this, "startReadThread");
    	if (readThread == null) {
    		Logger.debug(this, "new ReadThread");
    		readThread = new ReadThread();
    		readThread.setName( "SocketReadThread" );
    		readThread.setDaemon(true);
    		readThread.start();
    	}
    }
    
    /**
     * Signals the reader to stop and waits up to 2 s. readThread is nulled even if the join timed
     * out. Returns true whenever a reader existed.
     */
    private boolean stopReadThread() {
    	Logger.debug(this, "stopReadThread");
    	boolean result = false;
    	if (readThread != null) {
    		readThread.kill();
    		long now = System.currentTimeMillis();
    		try {
				readThread.join(2000);
    		} catch ( Exception e ) {
    			Logger.e(this, "share stopReadThread %s",e);
    		} finally {
    			readThread = null;
    		}
    		long use = System.currentTimeMillis() - now;
    		result = true;
    	}
		
    	return result;
    }
    
    /**
     * All messages run in turn on one looper, so connect attempts, writes, heartbeats and idle
     * checks never overlap with each other.
     */
    private class SocketHandler extends Handler {
        public static final int MSG_INIT = 1;
        public static final int MSG_CHECK_CONNECTION = 3;
        public static final int MSG_WRITE = 4;
        public static final int MSG_HEARTBEAT = 5;
        public static final int MSG_IDLE_CHECK = 6;
    	
        public SocketHandler(Looper looper) {
            super(looper);
        }
        
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT:
				initConnection();
				break;

			case MSG_CHECK_CONNECTION:
				checkConnection();
				break;

			case MSG_HEARTBEAT:
				sendHeartbeat();
				break;

			case MSG_WRITE:
				Packet packet = (Packet) msg.obj;
				doWrite(packet);
				break;
			case MSG_IDLE_CHECK:
				runIdleCheck();
				break;
				default:
					break;
			}

			super.handleMessage(msg);
		}

    }
}
