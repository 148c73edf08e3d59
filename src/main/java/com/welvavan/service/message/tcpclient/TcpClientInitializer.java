package com.welvavan.service.message.tcpclient;

import de.greenrobot.event.EventBus;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

/**
 * Pipeline of the chat connection: incoming bytes are cut into packets (a 12-byte header whose
 * first int is the body length, then the body), outgoing byte arrays are written as they are.
 * Connect, disconnect and each packet are posted on the EventBus.
 */
public class TcpClientInitializer extends ChannelInitializer<SocketChannel> {

	private static final int MAX_PACKET_LENGTH = 1024 * 1024;

	@Override
	protected void initChannel(SocketChannel ch) {
		ChannelPipeline pipeline = ch.pipeline();
		// The length field counts the body only, so 8 more header bytes follow it.
		pipeline.addLast(new LengthFieldBasedFrameDecoder(MAX_PACKET_LENGTH, 0, 4,
				ByteProtocol.PACKET_HEAD_LENGTH - 4, 0));
		pipeline.addLast(new ByteArrayEncoder());
		pipeline.addLast(new PacketHandler());
	}

	private static class PacketHandler extends SimpleChannelInboundHandler<ByteBuf> {

		@Override
		public void channelActive(ChannelHandlerContext ctx) throws Exception {
			super.channelActive(ctx);
			EventBus.getDefault().post(new ConnectEvent());
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			super.channelInactive(ctx);
			EventBus.getDefault().post(new DisConnectEvent());
		}

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
			byte[] packet = new byte[msg.readableBytes()];
			msg.readBytes(packet);
			TcpClientSocket.shareInstance().setLastRecvPacketTime(System.currentTimeMillis());
			EventBus.getDefault().post(new RecvEvent(packet));
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			ctx.close();
		}
	}
}
