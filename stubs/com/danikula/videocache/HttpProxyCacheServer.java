// Stand-in for danikula's AndroidVideoCache, which no registry serves: a small HTTP server on
// 127.0.0.1 that a player reads a video through. The first full read of a URL fetches it from its
// origin and keeps a copy in the cache directory; later reads (and ranges) come from that copy.
// The cache is trimmed to its size limit, oldest files first.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheRoot = new File(base, "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }

    private final File cacheRoot;
    private final long maxCacheSize;
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        try {
            return "http://127.0.0.1:" + ensureStarted() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        list.add(listener);
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) list.remove(listener);
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) list.remove(listener);
    }

    private synchronized int ensureStarted() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    while (!serverSocket.isClosed()) {
                        try {
                            final Socket socket = serverSocket.accept();
                            pool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    serve(socket);
                                }
                            });
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            });
        }
        return serverSocket.getLocalPort();
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            name = sb.toString();
        } catch (Exception e) {
            name = Integer.toHexString(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && path.length() - dot <= 5) name += path.substring(dot);
        return new File(cacheRoot, name);
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = in.readLine();
            long offset = 0;
            for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
                String lower = line.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String spec = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    int dash = spec.indexOf('-');
                    if (dash > 0) offset = Long.parseLong(spec.substring(0, dash).trim());
                }
            }
            if (requestLine == null) return;
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) return;
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            OutputStream out = socket.getOutputStream();
            File cached = cacheFile(url);
            if (cached.exists()) {
                serveFile(cached, offset, out);
            } else {
                serveOrigin(url, offset, cached, out);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            // The player closed the connection or the origin failed; the player will ask again.
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeHeaders(OutputStream out, long offset, long length, String mime) throws IOException {
        StringBuilder sb = new StringBuilder(offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            sb.append("Content-Length: ").append(length - offset).append("\r\n");
            if (offset > 0) sb.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append("\r\n");
        }
        if (mime != null) sb.append("Content-Type: ").append(mime).append("\r\n");
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes("UTF-8"));
    }

    private void serveFile(File file, long offset, OutputStream out) throws IOException {
        file.setLastModified(System.currentTimeMillis());
        writeHeaders(out, offset, file.length(), null);
        InputStream in = new FileInputStream(file);
        try {
            in.skip(offset);
            copy(in, out, null, -1, null, null);
        } finally {
            in.close();
        }
    }

    private void serveOrigin(String url, long offset, File target, OutputStream out) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (offset > 0) conn.setRequestProperty("Range", "bytes=" + offset + "-");
        try {
            int code = conn.getResponseCode();
            long length = conn.getContentLength();
            boolean partial = code == HttpURLConnection.HTTP_PARTIAL;
            writeHeaders(out, partial ? offset : 0, length < 0 ? -1 : (partial ? offset + length : length), conn.getContentType());
            InputStream in = conn.getInputStream();
            try {
                if (partial || code != HttpURLConnection.HTTP_OK) {
                    copy(in, out, null, -1, null, null);
                    return;
                }
                // A whole response is kept while it passes through.
                cacheRoot.mkdirs();
                File temp = new File(target.getPath() + ".download");
                FileOutputStream file = new FileOutputStream(temp);
                boolean complete;
                try {
                    complete = copy(in, out, file, length, url, temp);
                } finally {
                    file.close();
                }
                if (complete && temp.renameTo(target)) {
                    notifyListeners(target, url, 100);
                    trim();
                } else {
                    temp.delete();
                }
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private boolean copy(InputStream in, OutputStream out, OutputStream file, long length, String url, File temp) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        int lastPercent = -1;
        for (int n; (n = in.read(buf)) != -1; ) {
            if (file != null) file.write(buf, 0, n);
            out.write(buf, 0, n);
            total += n;
            if (url != null && length > 0) {
                int percent = (int) (total * 100 / length);
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    notifyListeners(temp, url, percent);
                }
            }
        }
        return length < 0 || total == length;
    }

    private void notifyListeners(final File file, final String url, final int percents) {
        final List<CacheListener> list = listeners.get(url);
        if (list == null || list.isEmpty()) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener l : list) l.onCacheAvailable(file, url, percents);
            }
        });
    }

    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) return;
        List<File> list = new ArrayList<>(Arrays.asList(files));
        java.util.Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : list) total += f.length();
        for (File f : list) {
            if (total <= maxCacheSize) break;
            if (f.getName().endsWith(".download")) continue;
            total -= f.length();
            f.delete();
        }
    }
}
