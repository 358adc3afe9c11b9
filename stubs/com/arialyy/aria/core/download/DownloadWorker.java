// Stand-in for Aria 3.8 (com.arialyy.aria): downloads one task on a worker thread, a plain file or an M3U8 VOD playlist.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaConfig;
import com.arialyy.aria.core.config.DownloadConfig;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.processor.IBandWidthUrlConverter;
import com.arialyy.aria.core.processor.IKeyUrlConverter;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class DownloadWorker implements Runnable {
    /**
     * The read timeout is fixed here. In Aria it comes from the IO timeout setting of the download
     * config.
     */
    private static final int READ_TIMEOUT = 20000;
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    final DownloadEntity entity;
    volatile boolean stopped;
    volatile boolean cancelled;
    volatile boolean removeFile;

    private final DownloadEngine engine;
    private final M3U8VodOption m3u8;
    private final DownloadConfig config = AriaConfig.getInstance().getDConfig();
    private volatile URLConnection connection;
    private long windowStart;
    private long windowBytes;

    private static final class Halted extends IOException {
        Halted() {
            super("task halted");
        }
    }

    private static final class HttpStatusException extends IOException {
        HttpStatusException(int code, String url) {
            super("HTTP " + code + " for " + url);
        }
    }

    private interface Step {
        void run() throws IOException;
    }

    private static final class Key {
        String method;
        String uri;
        byte[] iv;
        File file;
    }

    private static final class Playlist {
        long sequence;
        final List<String> segments = new ArrayList<>();
        final List<Key> segmentKeys = new ArrayList<>();
        final List<Key> keys = new ArrayList<>();
    }

    DownloadWorker(DownloadEngine engine, DownloadEntity entity, M3U8VodOption m3u8) {
        this.engine = engine;
        this.entity = entity;
        this.m3u8 = m3u8;
    }

    void halt(boolean cancel, boolean removeFile) {
        this.cancelled = cancel;
        this.removeFile = removeFile;
        stopped = true;
        URLConnection current = connection;
        if (current instanceof HttpURLConnection) {
            ((HttpURLConnection) current).disconnect();
        }
    }

    /** Where an M3U8 task keeps its segments and keys: a hidden folder beside the target file. */
    static File segmentDir(DownloadEntity entity) {
        File file = new File(entity.downloadPath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return new File(file.getParentFile(), "." + (dot > 0 ? name.substring(0, dot) : name) + "_ts");
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            if (!engine.networkAvailable()) {
                throw new IOException("no network");
            }
            if (m3u8 != null) {
                downloadM3u8();
            } else {
                downloadFile();
            }
        } catch (Exception e) {
            error = e;
        }
        engine.finished(this, error);
    }

    private void downloadFile() throws IOException {
        final File file = new File(entity.downloadPath);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        entity.currentProgress = file.length();
        if (config.isUseHeadRequest() && entity.fileSize <= 0) {
            try {
                retrying(() -> {
                    URLConnection head = connect(entity.url, "HEAD", 0);
                    entity.fileSize = Math.max(0, contentLength(head));
                    disconnect(head);
                });
            } catch (HttpStatusException e) {
                entity.fileSize = 0;
            }
        }
        started(entity.currentProgress > 0);
        // The whole file comes over a single connection, and threadNum is never read. Aria instead
        // splits an HTTP download among threadNum threads when the server accepts ranges.
        retrying(() -> transfer(file));
    }

    private void transfer(File file) throws IOException {
        long from = file.length();
        if (from > 0 && entity.fileSize > 0 && from >= entity.fileSize) {
            entity.currentProgress = from;
            return;
        }
        URLConnection c = connect(entity.url, "GET", from);
        try {
            boolean partial = from > 0 && c instanceof HttpURLConnection
                    && ((HttpURLConnection) c).getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!partial) {
                from = 0;
            }
            long length = contentLength(c);
            if (length >= 0) {
                entity.fileSize = from + length;
            }
            entity.currentProgress = from;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, partial)) {
                copy(in, out, true);
            }
        } finally {
            disconnect(c);
        }
        if (entity.fileSize <= 0) {
            entity.fileSize = entity.currentProgress;
        } else if (entity.currentProgress < entity.fileSize) {
            throw new IOException("connection closed at " + entity.currentProgress + " of " + entity.fileSize);
        }
    }

    private void downloadM3u8() throws IOException {
        M3U8Entity counts = entity.m3u8Entity;
        String playlistUrl = entity.url;
        List<String> lines = fetchPlaylist(playlistUrl);
        String variant = bestVariant(lines);
        if (variant != null) {
            IBandWidthUrlConverter convert = m3u8.getBandWidthUrlConverter();
            playlistUrl = convert != null && !m3u8.isUseDefConvert()
                    ? convert.convert(entity.url, variant) : resolve(entity.url, variant);
            lines = fetchPlaylist(playlistUrl);
        }
        Playlist playlist = parse(lines);
        List<String> urls = segmentUrls(playlistUrl, playlist);
        File dir = segmentDir(entity);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        for (int i = 0; i < playlist.keys.size(); i++) {
            Key key = playlist.keys.get(i);
            key.file = new File(dir, "key_" + i);
            if (key.uri != null && !key.file.exists()) {
                IKeyUrlConverter convert = m3u8.getKeyUrlConverter();
                String keyUrl = convert != null && !m3u8.isUseDefConvert()
                        ? convert.convert(playlistUrl, playlistUrl, key.uri) : resolve(playlistUrl, key.uri);
                retrying(() -> fetch(keyUrl, key.file, false));
            }
        }
        counts.peerNum = urls.size();
        counts.completeNum = 0;
        entity.currentProgress = 0;
        for (int i = 0; i < urls.size(); i++) {
            File segment = segment(dir, i);
            if (segment.exists()) {
                counts.completeNum++;
                entity.currentProgress += segment.length();
            }
        }
        entity.percent = counts.peerNum == 0 ? 0 : counts.completeNum * 100 / counts.peerNum;
        started(counts.completeNum > 0);
        for (int i = 0; i < urls.size(); i++) {
            File segment = segment(dir, i);
            if (segment.exists()) {
                continue;
            }
            String url = urls.get(i);
            retrying(() -> fetch(url, segment, true));
            counts.completeNum++;
            entity.percent = counts.completeNum * 100 / counts.peerNum;
        }
        File target = new File(entity.downloadPath);
        if (m3u8.isMerge()) {
            merge(playlist, dir, target);
            DownloadEngine.deleteTree(dir);
            entity.fileSize = target.length();
        } else {
            if (m3u8.isGenerateIndexFile()) {
                writeIndex(lines, dir, target);
            }
            entity.fileSize = entity.currentProgress;
        }
    }

    private List<String> fetchPlaylist(String url) throws IOException {
        List<String> lines = new ArrayList<>();
        retrying(() -> {
            lines.clear();
            URLConnection c = connect(url, "GET", 0);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line.replace("\uFEFF", "").trim());
                }
            } finally {
                disconnect(c);
            }
        });
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("not an M3U8 playlist: " + url);
        }
        return lines;
    }

    private static String bestVariant(List<String> lines) {
        String best = null;
        long bestBandwidth = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (!lines.get(i).startsWith("#EXT-X-STREAM-INF:")) {
                continue;
            }
            String value = attributes(lines.get(i).substring(18)).get("BANDWIDTH");
            long bandwidth = value == null ? 0 : Long.parseLong(value.trim());
            for (int j = i + 1; j < lines.size(); j++) {
                String uri = lines.get(j);
                if (!uri.isEmpty() && !uri.startsWith("#")) {
                    if (bandwidth > bestBandwidth) {
                        best = uri;
                        bestBandwidth = bandwidth;
                    }
                    break;
                }
            }
        }
        return best;
    }

    private static Playlist parse(List<String> lines) {
        Playlist playlist = new Playlist();
        Key key = null;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                playlist.sequence = Long.parseLong(line.substring(22).trim());
            } else if (line.startsWith("#EXT-X-KEY:")) {
                Map<String, String> attributes = attributes(line.substring(11));
                key = null;
                if (!"NONE".equals(attributes.get("METHOD"))) {
                    key = new Key();
                    key.method = attributes.get("METHOD");
                    key.uri = attributes.get("URI");
                    key.iv = hex(attributes.get("IV"));
                    playlist.keys.add(key);
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                playlist.segments.add(line);
                playlist.segmentKeys.add(key);
            }
        }
        return playlist;
    }

    private List<String> segmentUrls(String playlistUrl, Playlist playlist) throws IOException {
        IVodTsUrlConverter convert = m3u8.getVodTsUrlConverter();
        if (convert != null && !m3u8.isUseDefConvert()) {
            List<String> urls = convert.convert(playlistUrl, new ArrayList<>(playlist.segments));
            if (urls == null || urls.size() != playlist.segments.size()) {
                throw new IOException("the ts url converter must return one URL per segment");
            }
            return urls;
        }
        List<String> urls = new ArrayList<>();
        for (String segment : playlist.segments) {
            urls.add(resolve(playlistUrl, segment));
        }
        return urls;
    }

    private static Map<String, String> attributes(String list) {
        Map<String, String> attributes = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(list);
        while (m.find()) {
            String value = m.group(2);
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            attributes.put(m.group(1), value);
        }
        return attributes;
    }

    private static byte[] hex(String value) {
        if (value == null || !(value.startsWith("0x") || value.startsWith("0X"))) {
            return null;
        }
        String digits = value.substring(2);
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        byte[] bytes = new byte[16];
        int n = digits.length() / 2;
        for (int i = 0; i < n && i < 16; i++) {
            bytes[16 - n + i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String resolve(String base, String ref) throws IOException {
        return new URL(new URL(base), ref).toString();
    }

    private static File segment(File dir, int index) {
        return new File(dir, index + ".ts");
    }

    private void merge(Playlist playlist, File dir, File target) throws IOException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            for (int i = 0; i < playlist.segments.size(); i++) {
                checkHalt();
                byte[] data = readAll(segment(dir, i));
                Key key = playlist.segmentKeys.get(i);
                out.write(key != null && "AES-128".equals(key.method) ? decrypt(data, key, playlist.sequence + i) : data);
            }
        }
    }

    private static byte[] decrypt(byte[] data, Key key, long sequence) throws IOException {
        byte[] iv = key.iv;
        if (iv == null) {
            iv = new byte[16];
            for (int b = 0; b < 8; b++) {
                iv[15 - b] = (byte) (sequence >>> (8 * b));
            }
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(readAll(key.file), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot decrypt segment " + sequence, e);
        }
    }

    private static void writeIndex(List<String> lines, File dir, File target) throws IOException {
        int segment = 0;
        int key = 0;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(target), "UTF-8")) {
            for (String line : lines) {
                if (line.startsWith("#EXT-X-KEY:") && !"NONE".equals(attributes(line.substring(11)).get("METHOD"))) {
                    String local = "URI=\"" + new File(dir, "key_" + key++).getAbsolutePath() + "\"";
                    line = line.replaceFirst("URI=\"[^\"]*\"", Matcher.quoteReplacement(local));
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    line = segment(dir, segment++).getAbsolutePath();
                }
                writer.write(line);
                writer.write('\n');
            }
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void fetch(String url, File file, boolean counted) throws IOException {
        File part = new File(file.getPath() + ".part");
        long before = entity.currentProgress;
        URLConnection c = connect(url, "GET", 0);
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            copy(in, out, counted);
        } catch (IOException e) {
            entity.currentProgress = before;
            throw e;
        } finally {
            disconnect(c);
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }

    private URLConnection connect(String url, String method, long from) throws IOException {
        for (int hop = 0; hop < 5; hop++) {
            checkHalt();
            URLConnection c = new URL(url).openConnection();
            c.setConnectTimeout(config.getConnectTimeOut());
            c.setReadTimeout(READ_TIMEOUT);
            if (entity.headers != null) {
                for (Map.Entry<String, String> header : entity.headers.entrySet()) {
                    c.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection = c;
            if (!(c instanceof HttpURLConnection)) {
                return c;
            }
            HttpURLConnection http = (HttpURLConnection) c;
            http.setRequestMethod(method);
            http.setInstanceFollowRedirects(false);
            if (from > 0) {
                http.setRequestProperty("Range", "bytes=" + from + "-");
            }
            int code = http.getResponseCode();
            String location = http.getHeaderField("Location");
            if (code >= 300 && code < 400 && location != null) {
                http.disconnect();
                url = resolve(url, location);
                continue;
            }
            if (code >= 400) {
                http.disconnect();
                throw new HttpStatusException(code, url);
            }
            return http;
        }
        throw new IOException("too many redirects: " + entity.url);
    }

    private static long contentLength(URLConnection c) {
        String value = c.getHeaderField("Content-Length");
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void disconnect(URLConnection c) {
        if (c instanceof HttpURLConnection) {
            ((HttpURLConnection) c).disconnect();
        }
    }

    private void copy(InputStream in, OutputStream out, boolean counted) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            checkHalt();
            out.write(buffer, 0, n);
            if (counted) {
                advance(n);
            }
        }
    }

    private void started(boolean resumed) throws Halted {
        checkHalt();
        windowStart = now();
        windowBytes = 0;
        engine.running(entity, resumed);
    }

    private void advance(int n) throws Halted {
        entity.currentProgress += n;
        if (m3u8 == null && entity.fileSize > 0) {
            entity.percent = (int) Math.min(100, entity.currentProgress * 100 / entity.fileSize);
        }
        windowBytes += n;
        long elapsed = now() - windowStart;
        int maxSpeed = config.getMaxSpeed();
        if (maxSpeed > 0) {
            long due = windowBytes * 1000 / (maxSpeed * 1024L);
            if (due > elapsed) {
                pause(due - elapsed);
                elapsed = now() - windowStart;
            }
        }
        if (elapsed >= 1000) {
            entity.speed = windowBytes * 1000 / elapsed;
            windowStart = now();
            windowBytes = 0;
            engine.fire(DownloadEngine.EVENT_RUNNING, entity, null);
        }
    }

    private void retrying(Step step) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                step.run();
                return;
            } catch (Halted | HttpStatusException e) {
                throw e;
            } catch (IOException e) {
                if (stopped || attempt >= config.getReTryNum()) {
                    throw e;
                }
                pause(config.getReTryInterval());
            }
        }
    }

    private void pause(long millis) throws Halted {
        long end = now() + millis;
        while (now() < end) {
            checkHalt();
            try {
                Thread.sleep(Math.max(1, Math.min(100, end - now())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new Halted();
            }
        }
        checkHalt();
    }

    private void checkHalt() throws Halted {
        if (stopped) {
            throw new Halted();
        }
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }
}
