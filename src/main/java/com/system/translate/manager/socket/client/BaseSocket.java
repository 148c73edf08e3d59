/*
 * Wraps one blocking TCP socket, its two streams and a small bit set of state flags guarded by a
 * private lock. Subclasses open the socket with openSocket, send bytes with write, read exact byte
 * counts with readBytes and tear everything down with closeSocket, using canUse to test whether
 * the socket is still open and connected. Every flag update runs inside the same synchronized
 * block, so several threads can share the reconnect, timeout and running states. onReady is an
 * empty hook that subclasses may override.
 */
package com.system.translate.manager.socket.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import com.welvavan.logger.Logger;

public class BaseSocket
{   
	/**
	 * Each flag is its own power of two, so flags combine in one field: setting FLAG_RECONNECT and
	 * FLAG_RUNNING gives 1 | 4 = 5.
	 */
	public final static int FLAG_RECONNECT = 1;
	public final static int FLAG_TIMEOUT = 1 << 1;
	public final static int FLAG_RUNNING = 1 << 2;

	private int readResult;
	private int readCount;
	private int flag;
	private byte[] lock = new byte[0];
    /**
     * These fields are volatile, so a thread reading them sees the socket and streams most
     * recently set or cleared by another thread.
     */
    private volatile Socket socket = null;
    private volatile InputStream inStream = null;
    private volatile OutputStream outStream = null;
 
    protected void setFlag( int add ) {
    	synchronized( lock ) {
    		flag |= add;
		}
    }
    
    protected void clearFlag( int remove ) {
    	synchronized( lock ) {
    		flag &= ~remove;
		}
    }
    
    protected boolean hasFlag( int test ) {
    	synchronized( lock ) {
    		// This is true if any bit of test is set. With flag 5, hasFlag(FLAG_TIMEOUT) computes
    		// 5 & 2 = 0 and returns false.
    		return (flag & test) > 0;
		}
    }
    
    protected void resetFlags() {
    	synchronized( lock ) {
			flag = 0;
		}
    }
    
    protected boolean canUse() {
        // A null socket (as left by closeSocket), a closed socket, or one that was created but
        // never connected all count as unusable.
        return (socket != null && !socket.isClosed() && socket.isConnected());
    }
	
	protected void onReady() throws IOException {
		
	}
	
    protected void write(byte[] buffer, int len ) throws IOException {
    	// This relies on a successful openSocket, since only that method sets outStream. The flush
    	// sends the bytes at once, and exceptions go to the caller.
    	outStream.write( buffer, 0, len );
        outStream.flush();
    }
    
    /**
     * Connects a new socket within connectTimeout milliseconds and stores its streams. Any failure
     * returns false rather than throwing. Any socket already in the field is replaced here without
     * being closed.
     */
    protected boolean openSocket(String host, int port, int connectTimeout) {
        boolean result = true;
        try {
            Logger.i( this, "OpenSocket begin" );
            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);

            socket.connect(socketAddress, connectTimeout);
                
            inStream = socket.getInputStream();
            outStream = socket.getOutputStream();
        } catch (UnknownHostException uhe) {
        	Logger.e(this,"share open socket UnknownHostException err %s",uhe);
        	result = false;
        } catch (ConnectException ce) {
        	Logger.e(this,"share open socket ConnectException err %s",ce);
        	result = false;
        } catch (IOException ioe) {
        	Logger.e(this,"share open socket IOException err %s",ioe);
        	result = false;
        } catch( Exception e ) {
        	Logger.e(this,"share open socket Exception err %s",e);
        	result = false;
        }
        return result;
    }
    
    // Returns 1 when count bytes were read, 0 on timeout, -1 on end of stream or error
    protected int readBytes(byte[] buffer, int offset, int count ) {
        int result = 0;
        if (inStream != null) {
            try {
                readCount = 0;
                // A single read may return fewer bytes than asked, so the loop repeats. For count
                // 6, a read of 4 followed by a read of 2 ends with readCount 6.
                while (readCount != count) {
                    readResult = inStream.read(buffer,readCount + offset, count - readCount);
                    StringBuilder bb = new StringBuilder();
                    for (int v = 1; v < buffer.length;v++){
                        bb.append(buffer[v]);
                    }
                    Logger.v("Socket read byte : ", bb.toString());
                    if (readResult == -1) {
                        return -1;
                    }
                    readCount += readResult;
                    
                }
                result = 1;
            } catch (SocketTimeoutException ste) {
                // A timeout leaves result at 0 even if some bytes already arrived. Those bytes
                // stay in buffer, but the caller only sees a timeout.
                Logger.e(this, "read bytes sock time out err %s",ste);
            } catch (Exception e) {
            	Logger.e(this, "read bytes Exception err %s",e);
                result = -1;
            }
        }
        
        return result;
    }
    
    /**
     * Shuts down both directions, then closes the streams, then the socket. Each step has its own
     * try, so one failure does not stop the rest. Every reference is nulled in finally, so canUse
     * is false afterwards and a second call does nothing.
     */
    protected void closeSocket() {
    	Logger.debug(this, "close Socket");
        if (socket != null) {
        	try {
        		Logger.debug(this, "shutdownInput");
        		socket.shutdownInput();
        	} catch( Exception e ) {
        		Logger.e(this, "share close socket %s",e);
        	}
        	try {
        		Logger.debug(this, "shutdownOutput");
        		socket.shutdownOutput();
        	} catch ( Exception e ) {
        		Logger.e(this, "share socket shut down e %s",e);
        	}
        
            if (inStream != null) {
                try {
                	Logger.debug(this, "inStream close");
                	inStream.close();
                } catch (Exception e) {
                	Logger.e(this, "share input close e %s",e);
                } finally {
                    inStream = null;
                }
            }
            
            if (outStream != null) {
                try {
                	Logger.debug(this, "outStream close");
                	outStream.close();
                } catch (Exception e) {
                	Logger.e(this, "share out close %s",e);
                } finally {
                    outStream = null;
                }
            }
        	
            try {
            	Logger.debug(this, "socket close");
            	socket.close();
            } catch (Exception e) {
            	Logger.e(this, "share socket close %s",e);
            } finally {
                socket = null;
            }
        }
    }	
}
