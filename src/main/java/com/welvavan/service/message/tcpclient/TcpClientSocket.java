/*
 * Process-wide Netty TCP client reached through shareInstance. connect builds a fresh bootstrap
 * and blocks until the channel opens, send writes raw packet bytes to that channel, and disconnect
 * shuts down the event loop group, with the synchronized methods sharing those fields.
 */
package com.welvavan.service.message.tcpclient;

import android.util.Log;

import com.welvavan.HTApplication;
import com.welvavan.utils.UtilsNetwork;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public class TcpClientSocket {

	private static TcpClientSocket instance = new TcpClientSocket();
	
		
	/**
	 * The host depends on the application's debug flag, while the port is fixed.
	 */
	private String HTCHAT_HOST = HTApplication.DEBUG ? "staging.messaging.example" : "messaging.example";
	private int HTCHAT_PORT = 7200;
	
	private EventLoopGroup group = null;
	private Channel ch = null;
	
	/**
	 * This class only stores and returns this value and never updates it itself.
	 */
	private long lastRecvPacketTime = 0;
			
	private TcpClientSocket() {
		
	}
	
	public static TcpClientSocket shareInstance(){
		return instance;
	}
	
	private Bootstrap configureBootstrap(String host)
	{
		Bootstrap b = new Bootstrap();
		// Each call shuts down any earlier event loop group before making a new one.
		if (group != null) {
			group.shutdownGracefully();
		}
		group = new NioEventLoopGroup();
		b.group(group)
		 .channel(NioSocketChannel.class)
		 .remoteAddress(host, HTCHAT_PORT)
		 .option(ChannelOption.SO_KEEPALIVE, true)//保持活动
		 .option(ChannelOption.TCP_NODELAY, true)//屏蔽Nagle算法的试用
		 .handler(new TcpClientInitializer());
		
		return b;
	}
	
	public synchronized boolean isConnected(){
		// Checks the device network first, so an open channel still counts as disconnected when
		// the device reports no network.
		return UtilsNetwork.isNetworkConnected(HTApplication.getAppContext()) && ch != null && ch.isOpen();
	}
	
	public synchronized boolean send(final byte[] s){
		if (!isConnected()) return false;
		
		// Returns true once the write is queued, without checking the write's own outcome.
		ch.writeAndFlush(s);
		return true;
	}
	
	public synchronized boolean connect()
	{
		Log.i("TcpClientSocket", "connect");
		
		if (UtilsNetwork.isNetworkConnected(HTApplication.getAppContext()))
		{
			try{
		        // sync blocks the caller until the connect attempt finishes and rethrows any
		        // failure, which the catch turns into false.
		        ChannelFuture f = configureBootstrap(HTCHAT_HOST).connect().sync();
		        
		        ch = f.channel();
		        return true;
			}catch(Exception ex){
				ex.printStackTrace();
			}	
		}
		

		return false;
	}
	
	public synchronized void disconnect()
	{
		Log.i("TcpClientSocket", "disconnect");
		try{
			if (group != null)
			{
				group.shutdownGracefully().sync();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Sends seven packets with three payloads, and each getMessageData call recomputes PacketLen
	 * for the current content.
	 */
	public void test() throws Exception{
		ByteProtocol msg = new ByteProtocol();
		msg.setContent("test");
		send(msg.getMessageData());
		msg.setContent("test121212");
		for(int i=0; i<5; i++){
			send(msg.getMessageData());
		}
		msg.setContent("test121212aa");
		send(msg.getMessageData());
		System.out.println("Main " + Thread.currentThread().getId());
		System.out.println("exit Main");
	}

	public long getLastRecvPacketTime() {
		return lastRecvPacketTime;
	}

	public void setLastRecvPacketTime(long lastRecvPacketTime) {
		this.lastRecvPacketTime = lastRecvPacketTime;
	}
	
	
	
}
