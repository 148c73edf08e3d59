/*
 * A process-wide singleton that owns one SocketConnection, registers itself as that connection's
 * listener, and relays each callback to one ClientListener. Callbacks arrive on the connection's
 * own threads, and each is posted to a main-looper Handler, so the ClientListener only runs on the
 * main thread. send does nothing until connect has created a connection. close drops the
 * connection, the listener and the singleton.
 */
package com.system.translate.manager.socket.client;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.logger.Logger;
import com.system.translate.manager.socket.Packet;

public class SocketClientManager implements SocketConnection.ConnectionListener {

	private static SocketClientManager instance;
	private SocketConnection connection;
	private ClientListener listener;
	
	private SocketClientManager() {
		
	}
	
	public synchronized static SocketClientManager getInstance() {
		if (instance == null) {
			instance = new SocketClientManager();
		}
		
		return instance;
	}
	
	public void connect(String ip, int port, ClientListener mlistener) {
		listener = mlistener;
		
		// Each connect replaces the connection field without closing any earlier connection.
		connection = new SocketConnection(ip, port);
		connection.setListener(this);// 加载数据监听事件
		connection.open();
	}
	
	public void close() {
		Logger.i(this, "close Socket Client");
		if (connection != null) {
			connection.close();
			connection = null;
		}
		
		if (listener != null) {
			listener = null;
		}
		
		// Once cleared, the next getInstance builds a new manager. A caller still holding the old
		// object keeps one with no connection and no listener.
		instance = null;
	}
	
	@Override
	public void onPacket(final short cmd, final Packet packet) {
		Logger.i("recv Packet",cmd+"");
		// The listener is read when the Runnable runs, not now. If close runs first, the packet is
		// recycled without being delivered.
		Handler mHandler = new Handler(Looper.getMainLooper());
		if (mHandler != null) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (packet != null) {
						if (listener != null) {
							listener.onPacket(cmd, packet);
						}

						// The packet is recycled as soon as the listener returns, so the listener
						// must not keep it past onPacket.
						packet.recycle();
					}
				}
			};
			mHandler.post(r);
		}
	}

	public void send(Packet packet) {
		if (connection != null) {
			connection.send(packet);
		}
	}
	
	@Override
	public void onConnected() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		if (mHandler != null) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onConnected2();
					}
				}
			};
			mHandler.post(r);
		}
	}

	@Override
	public void onReadFailed() {
		Logger.i(this, "on Failed");
		
		// Closing the connection also clears its listener, so no further callbacks reach this
		// manager from it.
		if (connection != null) {
			connection.close();
		}
		
		Logger.i(this, "connect failed");
		Handler mHandler = new Handler(Looper.getMainLooper());
		if (mHandler != null) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onConnectFailed();
					}
				}
			};
			mHandler.post(r);
		}
	}
	
	@Override
	public void onInitFailed() {
		Logger.i(this, "init Failed");
		
		if (connection != null) {
			connection.close();
		}
		
		Logger.i(this, "init failed");
		Handler mHandler = new Handler(Looper.getMainLooper());
		if (mHandler != null) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onInitFailed();
					}
				}
			};
			mHandler.post(r);
		}
	}

	public interface ClientListener {
		public void onPacket(short cmd, Packet packet);
		
		public void onConnectFailed();
		
		public void onConnected2();
		
		public void onInitFailed();
	}

}
