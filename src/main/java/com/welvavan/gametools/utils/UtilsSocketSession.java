/*
 * Frames messages on a connected channel: each packet is a magic int, then a length int
 * (ByteBuffer's default big-endian order), then the payload. SendPack appends framed payloads to a
 * 1024-byte send buffer under a lock, and RecvWrite flushes that buffer when the channel is
 * writable. RecvPacket collects incoming bytes in an 8192-byte buffer and passes each complete
 * payload to OnRecvPack. RecvConnect must be called first because it allocates both buffers.
 */
package com.welvavan.gametools.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public abstract class UtilsSocketSession
{
    public static final int     PACK_HEAD_LEN       = 8;
    public static final int     RECV_SIZE_MAX       = 8192;
    public static final int     SEND_SIZE_MAX       = 1024;
    public static final int     SOCK_FLG_MAGIC      = 0x75321458;

    private boolean mIsSendData = false;

    private ByteBuffer mRecvBuffer = null;
    private ByteBuffer mSendBuffer = null;
    private SocketChannel mSocketChannel = null;
    
    /**
     * 描述：连接后的动作
     * @param sc  连接成功的通道
     */
    public void RecvConnect(SocketChannel sc)
    {
        mSocketChannel = sc;
        mRecvBuffer = ByteBuffer.allocate(RECV_SIZE_MAX);        
        mSendBuffer = ByteBuffer.allocate(SEND_SIZE_MAX);
        mRecvBuffer.clear();
        mSendBuffer.clear();
        OnConnect();
    }
    
    /**
     * 描述：连接Socket关闭时的动作，关闭此链接
     * @throws IOException
     */
    public void RecvClose() throws IOException
    {
        mSocketChannel.close();
        mSocketChannel = null;
        OnClose();
    }
    
    /**
     * 描述：通道写动作，处理将发送缓冲区发送出去
     * @throws IOException
     */
    public void RecvWrite() throws IOException
    {
        if(mSocketChannel == null)
        {
            return;
        }
        
        // Uses the same lock as SendPack, so a packet is never appended while the buffer is
        // flipped for writing.
        synchronized (mSendBuffer) 
        {
            if((mIsSendData == false)||(mSendBuffer.position() <= 0))
            {
                return;
            }
            
            mSendBuffer.flip();
            mSocketChannel.write(mSendBuffer);
            // Compact moves the unsent bytes to the front. For example, if 100 bytes are queued
            // and write sends 60, the position becomes 40 and the flag stays set.
            mSendBuffer.compact();
            mIsSendData = mSendBuffer.position() > 0;
        }        
    }
    
    /**
     * 描述：处理通道读动作，将读到的数据接收并通过OnRecvPack抛出
     * @param buff   读到的数据
     * @throws IOException
     */
    public void RecvPacket(ByteBuffer buff) throws IOException
    {
        // When nothing is buffered, complete packets are parsed straight from the incoming bytes
        // without copying them.
        if(mRecvBuffer.position() == 0)
        {
            UsedTmpBuff(buff);
        }
        
        if(buff.remaining() == 0)
        {
            return;
        }
        
        //如果空间不足
        if(mRecvBuffer.remaining() < buff.remaining())
        {
            // If the leftover bytes cannot fit, both the buffered partial data and the incoming
            // bytes are discarded.
            mRecvBuffer.clear();
            return;
        }
        
        //检查并处理网络数据包的拆分
        mRecvBuffer.put(buff);            
        if(mRecvBuffer.position() < PACK_HEAD_LEN)
        {
            return;
        }
        
        // Scans a read-only view from 0 to the current position. Any trailing partial packet is
        // then copied back to the start. For example, a 12-byte packet followed by 5 bytes leaves
        // those 5 bytes buffered.
        ByteBuffer tmpPack = mRecvBuffer.asReadOnlyBuffer();
        tmpPack.flip();
        UsedTmpBuff(tmpPack);
        
        if(tmpPack.remaining() == 0)
        {
            mRecvBuffer.clear();
        }
        else
        {
            byte[] tmpBuff = new byte[tmpPack.remaining()];
            tmpPack.get(tmpBuff);
            mRecvBuffer.clear();
            mRecvBuffer.put(tmpBuff);
        }
    }

    /**
     * 描述：发送数据包，将数据如发送缓冲区并在通道写消息到达时发送出去
     * @param buff   待发送的缓冲区
     */
    public void SendPack(ByteBuffer buff)
    {
        synchronized (mSendBuffer) 
        {
            int nBuffSize = buff.remaining();
            // The payload plus the 8-byte header must fit. With 1024 bytes free, a 1016-byte
            // payload is queued, but a 1017-byte payload is not queued and no error is raised.
            if(mSendBuffer.remaining() - nBuffSize >= PACK_HEAD_LEN)
            {
                mSendBuffer.putInt(SOCK_FLG_MAGIC);
                mSendBuffer.putInt(nBuffSize);
                mSendBuffer.put(buff);
                mIsSendData = true;
            }        
        }    	
    }

    /**
     * 描述：收到一个完整的数据包
     * @param pack    收到的数据包
     */
    protected abstract void OnRecvPack(ByteBuffer pack);

    /**
     * 描述：连接创建时调用
     */
    protected abstract void OnConnect();

    /**
     * 描述：连接断开时调用
     */
    protected abstract void OnClose();

    //处理拆分包的接收
    private void UsedTmpBuff(ByteBuffer buff)
    {
        // Parses only while more bytes remain than a bare header occupies.
        while (buff.remaining() > PACK_HEAD_LEN)
        {
            buff.mark();
            int nMagic = buff.getInt();
            
            //魔数错误
            if (nMagic != SOCK_FLG_MAGIC)
            {
                // A wrong magic value discards every remaining byte in this buffer.
                buff.position(buff.limit());
                break;
            }
            
            int nPackSize = buff.getInt();
            if (nPackSize < 0 || nPackSize > RECV_SIZE_MAX)
            {
                buff.position(buff.limit());
                break;
            }

            //包不够，等待下一个包到达
            if (nPackSize > buff.remaining())
            {
                // Rewinds to the mark so the header is parsed again once the rest of the payload
                // arrives.
                buff.reset();
                break;
            }
            
            // The read-only slice is limited to exactly the payload. The position then moves past
            // the payload no matter how much of it OnRecvPack read.
            ByteBuffer packBuff = buff.asReadOnlyBuffer();         
            packBuff.limit(packBuff.position() + nPackSize);
            
            OnRecvPack(packBuff);
            buff.position(buff.position() + nPackSize); 
        }
    }

}
