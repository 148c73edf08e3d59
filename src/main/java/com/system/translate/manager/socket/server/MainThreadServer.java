/*
 * Relays the socket server's events onto the Android main thread and drops idle clients. One
 * shared instance creates the SocketServer in start4 and receives its events on socket threads as
 * ServerListener. It re-posts each event through a main-looper Handler to the current
 * ServerCallback. Packets received per client IP are counted in a map that the periodic check
 * resets or uses to disconnect, and only tasks on the main thread touch that map. close defers
 * teardown to a posted task, and a later start4 cancels that task by bumping startCount.
 */
package com.system.translate.manager.socket.server;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.logger.Logger;
import com.system.translate.manager.socket.Packet;

import java.util.HashMap;
import java.util.Map;

public class MainThreadServer implements SocketServer.ServerListener {

    private ServerCallback listener;
    private SocketServer socketServer;
    /**
     * Incremented by every start4; a pending close task compares it with the value it captured and
     * does nothing if a start came in between.
     */
    private int startCount;
    /**
     * True from close until the next start4, while the close task may still be queued.
     */
    private boolean closePending;

    private static MainThreadServer instance;
    /**
     * Per-IP count of complete packets received since the last heartbeat check; set to null by the
     * close task, which also ends the check chain.
     */
    public Map<String, Integer> ipFailureCounts = new HashMap<String, Integer>();
    /**
     * Bound to the main looper, so every posted task runs there in posting order; cleared by the
     * close task, after which events are dropped instead of posted.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadServer() {
    }

    /**
     * Creates the instance lazily; the close task clears it, so the first call after a completed
     * close gets a fresh object with empty state.
     */
    public synchronized static MainThreadServer getInstance() {
        if (null == instance) {
            instance = new MainThreadServer();
        }
        return instance;
    }

    public void start4(int port, ServerCallback mlistener) {
        startCount++;
        listener = mlistener;
        if (closePending && socketServer != null) {
            // The server of a close() whose task has not run yet is stopped now, so this start
            // binds a fresh one instead of restarting it.
            socketServer.stop();
        }
        closePending = false;
        // If a server is still alive, SocketServer.getInstance returns it unchanged and ignores
        // port and listener; only after stop has cleared it is a new one built on port.
        socketServer = SocketServer.getInstance(port, this);
        // Binding runs on the calling thread; the outcome comes back through onSuccess or
        // onStartFailed, which post to the main thread.
        socketServer.startServer();
    }

    public void close() {
        Logger.warn(this, "close");
        if (handler != null) {
            // Example: start4 bumps startCount to 3 and close captures 3; if start4 runs again
            // before the task, startCount becomes 4 and the task returns without tearing down the
            // new server.
            final int closedStart = startCount;
            closePending = true;
            Runnable closeTask = new Runnable() {
                @Override
                public void run() {
                    if (closedStart != startCount) {
                        return;
                    }
                    if (socketServer != null) {
                        socketServer.stop();
                    }
                    socketServer = null;
                    listener = null;
                    if (ipFailureCounts != null) {
                        ipFailureCounts.clear();
                        ipFailureCounts = null;
                    }
                    // Later socket events see a null handler and are discarded, and
                    // scheduleHeartbeatCheck stops posting.
                    handler = null;
                    // Lets getInstance build a new object instead of handing out this torn-down
                    // one.
                    instance = null;
                }
            };
            handler.post(closeTask);
        }
    }

    @Override
    public void onError(final String errorMsg) {
        // Each SocketServer callback below captures its arguments, posts a task and reads listener
        // only when the task runs on the main thread, so a listener cleared in between is not
        // called.
        try {
            if (handler != null) {
                Runnable errorTask = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }
                };
                handler.post(errorTask);
            }
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
        }
    }

    @Override
    public void onPacket(final short cmd, final Packet packet) {
        try {
            if (handler != null) {
                Runnable receiveTask = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPacket(cmd, packet);
                        }
                    }
                };
                handler.post(receiveTask);
            }
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
        }
    }

    @Override
    public void onSuccess(final String succMsg) {
        try {
            if (handler != null) {
                Runnable succ = new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(this, "SocketServer  =" + succMsg);
                        if (listener != null) {
                            listener.onSuccess(succMsg);
                        }
                        // Each delivered onSuccess starts its own 10-second check chain.
                        scheduleHeartbeatCheck();
                    }
                };
                handler.post(succ);
            }
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
        }
    }

    /**
     * Every 10 seconds, disconnects clients that sent nothing since the last check and resets the counters.
     */
    private void scheduleHeartbeatCheck() {
        try {
            if (handler != null) {
                Runnable disconnect = new Runnable() {
                    @Override
                    public void run() {
                        // A null map means the close task ran; returning without rescheduling ends
                        // the chain.
                        if (ipFailureCounts != null) {
                            String needRemoveString = null;
                            for (String key : ipFailureCounts.keySet()) {
                                Integer value = ipFailureCounts.get(key);
                                // Zero means no packet arrived from this IP during the last 10
                                // seconds. Example: 3 packets in one window reset the count to 0
                                // and keep the entry; no packet in the next window disconnects the
                                // client.
                                if (value == 0) {
                                    socketServer.disconnectClient(key);
                                    needRemoveString = key;
                                } else {
                                    ipFailureCounts.put(key, 0);
                                }
                            }
                            // Removal waits until after the loop because removing keys from a
                            // HashMap while iterating its keySet throws
                            // ConcurrentModificationException.
                            if (needRemoveString != null && needRemoveString.trim().length() > 0) {
                                ipFailureCounts.remove(needRemoveString);
                            }
                            scheduleHeartbeatCheck();
                        }
                    }
                };
                handler.postDelayed(disconnect, 10000);
            }
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
        }
    }

    /**
     * Both sending methods do nothing before start4 or after the close task has cleared the
     * server.
     */
    public void sendToClient(String ip, Packet packet) {
        if (socketServer != null) {
            socketServer.sendToClient(ip, packet);
        }
    }

    public void broadcast(Packet packet) {
        if (socketServer != null) {
            socketServer.broadcast(packet);
        }
    }

    @Override
    public void onStartFailed() {
        try {
            if (handler != null) {
                Runnable startFailed = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStartFailed();
                        }
                    }
                };
                handler.post(startFailed);
            }
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
        }
    }

    @Override
    public void onAcceptFailed() {
        try {
            if (handler != null) {
                Runnable acceptFailed = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAcceptFailed();
                        }
                    }
                };
                handler.post(acceptFailed);
            }
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
        }
    }

    @Override
    public void onConnectFailed(final String ip) {
        try {
            if (handler != null) {
                Runnable onConnectFailed = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConnectFailed(ip);
                        }
                    }
                };
                handler.post(onConnectFailed);
            }
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
        }
    }

    @Override
    public void onClientActivity(final String ip) {
        try {
            if (handler != null) {
                Runnable activity = new Runnable() {
                    @Override
                    public void run() {
                        if (ipFailureCounts != null) {
                            // An IP gets its first entry only after a complete packet, so a client
                            // that connects and never sends is not tracked by the heartbeat check.
                            int count = 0;
                            if (ipFailureCounts.containsKey(ip)) {
                                count = (Integer) ipFailureCounts.get(ip);
                            }
                            count += 1;
                            ipFailureCounts.put(ip, count);
                        }
                    }
                };
                handler.post(activity);
            }
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
        }
    }

    /**
     * Implemented by the caller of start4; every method is called on the main thread. It has no
     * activity callback, because this class consumes that event itself.
     */
    public interface ServerCallback {

        public void onStartFailed();

        public void onAcceptFailed();

        public void onPacket(short cmd, Packet packet);

        public void onError(String errorMsg);

        public void onSuccess(String succMsg);

        public void onConnectFailed(String ip);
    }
}
