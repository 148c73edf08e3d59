/*
 * Runs a single-threaded, non-blocking TCP server. BeginListen stores the port, sets the working
 * flag and starts a thread that binds a ServerSocketChannel and loops on one Selector. Accepted
 * clients are registered for both read and write, each with its own 2048-byte buffer. The first
 * bytes a client sends go to the subclass's OnCreateSession, and the returned session is stored in
 * a map keyed by the client Socket. Later reads and write readiness are forwarded to that session.
 * Errors are reported through OnError, and closing a client calls the session's OnClose and then
 * the channel's OnClose.
 */
package com.welvavan.gametools.utils;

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

public abstract class UtilsSocketChannel
{
    private int  mServerPort    = 0;

    /**
     * Read only at the top of each select round, so StopListen takes effect only after select()
     * next returns.
     */
    private boolean mIsServerWorking    = false;
    
    /**
     * 描述：停止监听
     */
    public void StopListen()
    {
        mIsServerWorking = false;
    }
    
    /**
     * 描述：开启监听
     * @param nPort    监听端口
     */
    public void BeginListen(int nPort)
    {
        mServerPort = nPort;
        mIsServerWorking = true;        
        // The thread reads mServerPort when it binds, so the port has to be stored before the
        // thread starts.
        new Thread(mSocketServerRunble).start();
    }
    
    /**
     * 描述：错误信息反馈
     * @param strError  错误信息
     */
    protected abstract void OnError(String strError);

    /**
     * 描述：创建此Socket连接对应的Session
     * @param pack    收到的第一个包
     * @return        创建的Session对象为空的话中断链接
     * @throws      IOException
     */
    protected abstract UtilsSocketSession OnCreateSession(ByteBuffer pack) throws IOException;

    /**
     * 描述：Socket关闭时的处理
     * @param channel    关闭的链接
     */
    protected abstract void OnClose(SocketChannel channel);
    
    //Socket接收线程
    private Runnable mSocketServerRunble = new Runnable() {
        private Selector    mServerSelector         = null;
        // Maps each client Socket to its session. It is created at thread start and used only from
        // the listening thread.
        private Map<Socket, UtilsSocketSession> mMapSession         = null;
        private ServerSocketChannel mServerChannel = null;

        public void run() {
            mMapSession = new HashMap<Socket, UtilsSocketSession>();
            try {
                //打开服务连接
                mServerSelector = Selector.open();
                
                //打开服务器通道
                mServerChannel = ServerSocketChannel.open();
                mServerChannel.configureBlocking(false);
                mServerChannel.socket().bind(new InetSocketAddress(mServerPort));
                //注册服务器通道
                mServerChannel.register(mServerSelector, SelectionKey.OP_ACCEPT);
                
                while (mIsServerWorking) {
                    //处理通道
                    runSelect();
                }                

                return;
            } 
            catch (IOException e) {
                // An IOException from opening, binding or selecting ends the whole listening thread.
                OnError(e.toString());
                return;
            }
            finally {
                // Runs whether the loop ended normally or through an exception, and releases the
                // listening channel and the selector.
                try { if (mServerChannel != null) mServerChannel.close(); } catch (IOException e) { }
                try { if (mServerSelector != null) mServerSelector.close(); } catch (IOException e) { }
            }
        }

        // Does nothing for the server channel's key. For a client it cancels the key, closes the
        // channel, drops the mapped session if there is one, and then fires the session's OnClose
        // followed by the subclass OnClose.
        private void closeClient(SelectionKey key) throws IOException {
            if (!(key.channel() instanceof SocketChannel)) return;
            SocketChannel sc = (SocketChannel) key.channel();
            key.cancel();
            sc.close();
            UtilsSocketSession oSession = mMapSession.remove(sc.socket());
            if (oSession != null) oSession.OnClose();
            OnClose(sc);
        }

        private void runSelect() throws IOException {
            mServerSelector.select();
            Set<SelectionKey> selectionKeys = mServerSelector.selectedKeys();
            Iterator<SelectionKey> iter = selectionKeys.iterator();
            while (iter.hasNext()) {                
                SelectionKey key = (SelectionKey) iter.next();
                // Removes the key from the selected set. Otherwise the selector would leave it
                // there and the key would be handled again in the next round.
                iter.remove();
                
                // Readability is tested first, so a key that is both readable and writable is only
                // read this round and its write waits for a later round.
                try {
                //如果是读动作
                if (key.isReadable()) {
                    runRead(key);
                } 
                else if ((key.isWritable())&&(key.isValid())) {
                    runWrite(key);
                } 
                else if (key.isAcceptable()) {
                    runAccept(key);
                }
                }
                catch (IOException e) {
                    // A failure on one key is reported and only that client is closed. The loop
                    // carries on with the remaining keys.
                    OnError(e.toString());
                    try { closeClient(key); } catch (IOException ex) { OnError(ex.toString()); }
                }
            }
        }

        private void runAccept(SelectionKey key) throws IOException {
            ServerSocketChannel ssc = (ServerSocketChannel) key.channel();
            SocketChannel client = ssc.accept();
            client.configureBlocking(false);
            // Both interests are registered together. The attached 2048-byte buffer belongs to
            // this connection and runRead reuses it for every read.
            client.register(mServerSelector, SelectionKey.OP_WRITE | SelectionKey.OP_READ, ByteBuffer.allocate(2048));
        }

        private void runWrite(SelectionKey key) throws IOException {
            SocketChannel sc = (SocketChannel) key.channel();
            if(sc == null)
            {
                return;
            }
            
            // Write readiness that arrives before the first packet has created a session is
            // ignored.
            UtilsSocketSession oSession = mMapSession.get(sc.socket());
            if (oSession != null)
            {
                oSession.RecvWrite();
            }
        }

        private void runRead(SelectionKey key) throws IOException {
            SocketChannel sc = (SocketChannel) key.channel();
            UtilsSocketSession oSession = mMapSession.get(sc.socket());
            
            ByteBuffer echoBuffer = (ByteBuffer) key.attachment();
            // The first read decides the session. For example, if 20 bytes arrive and
            // OnCreateSession consumes 4 of them, the remaining 16 are passed on to RecvPacket.
            if (oSession == null)
            {
                echoBuffer.clear();
                // A return of -1 means the peer closed the connection before sending anything.
                if (sc.read(echoBuffer) < 0)                
                {
                    sc.close();
                }
                else
                {
                    echoBuffer.flip();
                    oSession = OnCreateSession(echoBuffer);
                    // A null session rejects the client, and its key and channel are closed.
                    if (oSession == null)
                    {
                        key.cancel();
                        sc.close();
                    }
                    else
                    {
                        oSession.RecvConnect(sc);
                        // RecvConnect runs before the session is stored, so the session's buffers
                        // exist before runWrite can reach it.
                        mMapSession.put(sc.socket(), oSession);
                        if (echoBuffer.remaining() > 0)
                        {
                            oSession.RecvPacket(echoBuffer);
                        }
                    }
                }
            }
            else
            {
                // Drain the socket until read() returns 0. End of stream (-1) closes the connection.
                long nReadBytes = 0;
                do
                {
                    try
                    {
                        echoBuffer.clear();
                        // Each read fills at most the 2048-byte attachment, so a larger burst is
                        // delivered to RecvPacket over several passes of this loop.
                        nReadBytes = sc.read(echoBuffer);
                        if(nReadBytes == 0)
                        {
                            return;
                        }
                        else if (nReadBytes < 0)
                        {
                            closeClient(key);
                            return;
                        }
                        else
                        {
                            echoBuffer.flip();  
                            if (echoBuffer.remaining() > 0)
                            {
                                oSession.RecvPacket(echoBuffer);
                            } 
                        }
                    } 
                    catch (SocketException e) 
                    {
                        // A socket error drops the session and closes the channel. The channel-level
                        // OnClose is not called here.
                        key.cancel();
                        oSession.OnClose();
                        mMapSession.remove(sc.socket());
                        sc.close();
                        return;
                    }       
                }
                while (nReadBytes > 0);
            }
        }
    };
}
