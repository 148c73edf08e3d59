package com.system.translate.download.server;

import com.welvavan.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The HTTP server peers download offered files from. A request path is the URL-encoded
 * "suffix/absolute/path" built by DownloadUrls (or "/apk" + path for the app's own package):
 * the part before the first '/' is dropped and the rest names the file, which is sent only when
 * it was offered (see offer). The bytes sent are reported to the listener while a file goes out.
 */
public class FileServer {

    private static final String TAG = "FileServer";
    private static final int BUFFER_SIZE = 32 * 1024;
    private static final long REPORT_STEP = 256 * 1024;

    public interface FileServerListener {
        void onFileProgress(String peerIp, int peerPort, String filePath, long downLoadSize);

        void onServerEvent(String event, int code);
    }

    /** Paths of the files handed out in download URLs; only these are served. */
    private static final Set<String> offered = Collections.synchronizedSet(new HashSet<String>());

    /** Lets peers fetch the file at this absolute path. */
    public static void offer(String path) {
        offered.add(path);
    }

    private final int port;
    private final FileServerListener listener;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private volatile boolean alive = false;

    public FileServer(int port, FileServerListener listener) {
        this.port = port;
        this.listener = listener;
    }

    public boolean isAlive() {
        return alive;
    }

    public synchronized void start() throws IOException {
        if (alive) {
            return;
        }
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(port));
        alive = true;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "share-file-server");
        acceptThread.start();
        if (listener != null) {
            listener.onServerEvent("started", port);
        }
    }

    public synchronized void stop() {
        alive = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Logger.w(TAG, "close server " + e);
            }
            serverSocket = null;
        }
        if (listener != null) {
            listener.onServerEvent("stopped", port);
        }
    }

    private void acceptLoop() {
        ServerSocket socketServer = serverSocket;
        while (alive && socketServer != null) {
            try {
                final Socket client = socketServer.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "share-file-send").start();
            } catch (IOException e) {
                if (alive) {
                    Logger.w(TAG, "accept " + e);
                }
            }
        }
        alive = false;
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String requestLine = reader.readLine();
            // headers are read and dropped
            String header;
            while ((header = reader.readLine()) != null && header.length() > 0) {
            }
            OutputStream out = client.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !"GET".equals(parts[0])) {
                writeStatus(out, "400 Bad Request");
                return;
            }
            File file = fileOf(parts[1]);
            if (file == null || !file.isFile() || !file.canRead()) {
                writeStatus(out, "404 Not Found");
                return;
            }
            sendFile(client, out, file);
        } catch (IOException e) {
            Logger.w(TAG, "serve " + e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    /**
     * "/txt%2Fsdcard%2Fa.txt" names /sdcard/a.txt; null when that path was not offered.
     */
    private File fileOf(String target) throws IOException {
        String path = URLDecoder.decode(target, "UTF-8");
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        int slash = path.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String name = path.substring(slash);
        return offered.contains(name) ? new File(name) : null;
    }

    private void writeStatus(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.flush();
    }

    private void sendFile(Socket client, OutputStream out, File file) throws IOException {
        String head = "HTTP/1.1 200 OK\r\n"
                + "Content-Type: application/octet-stream\r\n"
                + "Content-Length: " + file.length() + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes("UTF-8"));
        String peerIp = client.getInetAddress().getHostAddress();
        int peerPort = client.getPort();
        String path = file.getAbsolutePath();
        InputStream fileIn = new FileInputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long sent = 0;
            long reported = 0;
            int n;
            while ((n = fileIn.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                if (sent - reported >= REPORT_STEP) {
                    reported = sent;
                    report(peerIp, peerPort, path, sent);
                }
            }
            out.flush();
            report(peerIp, peerPort, path, sent);
        } finally {
            fileIn.close();
        }
    }

    private void report(String peerIp, int peerPort, String path, long sent) {
        if (listener != null) {
            listener.onFileProgress(peerIp, peerPort, path, sent);
        }
    }
}
