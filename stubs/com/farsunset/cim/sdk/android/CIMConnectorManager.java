// Stand-in for the CIM Android SDK 4.x (com.farsunset.cim.sdk.android): the socket connection to the room server.
package com.farsunset.cim.sdk.android;

/*
 * Wire format (the stand-in server implements the other side):
 * - A plain TCP connection to host:port. UTF-8 text, one JSON object per line, each ending in "\n".
 * - Client to server:
 *     {"type":"sent","key":"client_bind","data":{"uid":"42"},"timestamp":1700000000000}
 *     {"type":"pong"}   the answer to a ping, also sent as a keep-alive by CIMPushManager.pong
 * - Server to client:
 *     {"type":"reply","key":"client_bind","code":"200","message":"ok","data":{},"timestamp":1700000000000}
 *     {"type":"message","id":1,"action":"chat_room_message","content":"hi","sender":"42","receiver":"7",
 *      "extra":"{\"uid\":\"42\"}","format":"0","title":null,"timestamp":1700000000000}
 *     {"type":"ping"}   the client answers {"type":"pong"}
 * - "data" maps hold string values only. Missing fields read as null (numbers as 0). Lines of another
 *   type, or that are not JSON, are skipped.
 * - CIMPushManager.bind sends the "sent" frame key "client_bind" with data uid, channel ("android"),
 *   deviceId, deviceName, osVersion, appVersion and packageName; the server replies with key "client_bind".
 */

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One connection at a time: a reader thread for the frames coming in, a single writer thread for those going out. */
final class CIMConnectorManager {

    private static final String TAG = "CIMConnectorManager";
    private static final int CONNECT_TIMEOUT_MS = 10_000;

    private static final CIMConnectorManager INSTANCE = new CIMConnectorManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService writerThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cim-writer");
        thread.setDaemon(true);
        return thread;
    });

    private Socket socket;
    private Writer out;
    private boolean connected;
    private SentBody bindBody;
    private Context appContext;
    private BroadcastReceiver networkReceiver;

    static CIMConnectorManager getInstance() {
        return INSTANCE;
    }

    synchronized void connect(Context context, String host, int port) {
        if (socket != null) {
            return;
        }
        watchNetwork(context.getApplicationContext());
        Socket s = new Socket();
        socket = s;
        Thread reader = new Thread(() -> run(s, host, port), "cim-reader");
        reader.setDaemon(true);
        reader.start();
    }

    synchronized boolean isConnected() {
        return connected;
    }

    synchronized void setBindBody(SentBody body) {
        bindBody = body;
    }

    /** Closes the connection and forgets the bound account; the reader thread reports the close. */
    synchronized void destroy() {
        bindBody = null;
        if (networkReceiver != null) {
            appContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (socket != null) {
            closeQuietly(socket);
        }
    }

    void send(SentBody body) {
        // Frames go out as one JSON line each; the CIM SDK encodes its frames with protobuf.
        JSONObject frame = new JSONObject();
        try {
            frame.put("type", "sent");
            frame.put("key", body.getKey());
            frame.put("data", new JSONObject(body.getData()));
            frame.put("timestamp", body.getTimestamp());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        write(frame, () -> CIMListenerManager.notifyOnSendFinished(body));
    }

    void sendPong() {
        write(typeFrame("pong"), null);
    }

    private void write(JSONObject frame, Runnable onSent) {
        writerThread.execute(() -> {
            Writer writer;
            Socket s;
            synchronized (this) {
                writer = connected ? out : null;
                s = socket;
            }
            if (writer == null) {
                Log.w(TAG, "not connected, dropped " + frame);
                return;
            }
            try {
                writer.write(frame.toString());
                writer.write('\n');
                writer.flush();
            } catch (IOException e) {
                Log.w(TAG, "write failed", e);
                closeQuietly(s);
                return;
            }
            if (onSent != null) {
                mainHandler.post(onSent);
            }
        });
    }

    private void run(Socket s, String host, int port) {
        BufferedReader in;
        boolean hasAutoBind;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (socket != s) {
                    throw new IOException("closed while connecting");
                }
                out = writer;
                connected = true;
                hasAutoBind = bindBody != null;
                if (hasAutoBind) {
                    send(bindBody);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "connect to " + host + ":" + port + " failed", e);
            closeQuietly(s);
            detach(s);
            mainHandler.post(CIMListenerManager::notifyOnConnectFailed);
            return;
        }
        mainHandler.post(() -> CIMListenerManager.notifyOnConnectFinished(hasAutoBind));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                receive(line);
            }
        } catch (IOException e) {
            Log.i(TAG, "connection lost: " + e);
        } finally {
            closeQuietly(s);
            detach(s);
            mainHandler.post(CIMListenerManager::notifyOnConnectionClosed);
        }
    }

    private synchronized void detach(Socket s) {
        if (socket == s) {
            socket = null;
            out = null;
            connected = false;
        }
    }

    private void receive(String line) {
        JSONObject frame;
        try {
            frame = new JSONObject(line);
        } catch (JSONException e) {
            return;
        }
        String type = frame.optString("type");
        if ("ping".equals(type)) {
            sendPong();
        } else if ("reply".equals(type)) {
            ReplyBody reply = new ReplyBody();
            reply.setKey(string(frame, "key"));
            reply.setCode(string(frame, "code"));
            reply.setMessage(string(frame, "message"));
            reply.setTimestamp(frame.optLong("timestamp"));
            JSONObject data = frame.optJSONObject("data");
            if (data != null) {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    reply.put(key, string(data, key));
                }
            }
            mainHandler.post(() -> CIMListenerManager.notifyOnReplyReceived(reply));
        } else if ("message".equals(type)) {
            Message message = new Message();
            message.setId(frame.optLong("id"));
            message.setAction(string(frame, "action"));
            message.setContent(string(frame, "content"));
            message.setSender(string(frame, "sender"));
            message.setReceiver(string(frame, "receiver"));
            message.setExtra(string(frame, "extra"));
            message.setFormat(string(frame, "format"));
            message.setTitle(string(frame, "title"));
            message.setTimestamp(frame.optLong("timestamp"));
            mainHandler.post(() -> CIMListenerManager.notifyOnMessageReceived(message));
        }
    }

    private void watchNetwork(Context context) {
        if (networkReceiver != null) {
            return;
        }
        appContext = context;
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (isInitialStickyBroadcast()) {
                    return;
                }
                ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                CIMListenerManager.notifyOnNetworkChanged(info);
            }
        };
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static JSONObject typeFrame(String type) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("type", type);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return frame;
    }

    private static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
