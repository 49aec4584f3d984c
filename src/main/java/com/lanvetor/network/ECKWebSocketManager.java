/*
 * Owns the single chat websocket client and routes traffic over it. sendData queues the observer
 * under the request's seq before writing. onWebSocketReceiveMessage hands a reply to the first
 * observer waiting on its requestId, or else to every registered observer. The client and the
 * pending map are guarded by separate locks. Reconnects are posted to the main looper.
 */
package com.lanvetor.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.lanvetor.http.ChatServerInterceptor;
import com.lanvetor.util.ECKMapJsonUtility;
import com.lanvetor.util.ECKSafe;
import com.dalrolio.chat.log.SDKLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat server connection. A request goes out as {"cmd","requestId":seq,"params"}; the reply
 * carries the same requestId and goes to the observer of that request (requests that share a seq
 * are answered in order). Everything else (pushes, {"cmd":"push.…","data"}) goes to the observers
 * added with addObserver. Observers are called on the socket's thread. On open the current user
 * logs in; a connection lost without closeChatServer is opened again after RECONNECT_DELAY_MS.
 */
public class ECKWebSocketManager implements ECKWebSocketClientDelegate {

    private static final String TAG = "ECKWebSocketManager";
    /**
     * Delay before a reconnect attempt, in ms; each new schedule cancels the previous one, so at
     * most one attempt is pending.
     */
    private static final long RECONNECT_DELAY_MS = 5000;

    private static final ECKWebSocketManager ourInstance = new ECKWebSocketManager();

    public static ECKWebSocketManager getInstance() {
        return ourInstance;
    }

    /**
     * Copy-on-write, so observers can be added while a message is being broadcast from the socket
     * thread.
     */
    private final CopyOnWriteArrayList<ECKWebSocketManagerObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Per-seq FIFO queues of observers waiting for a reply; guarded by locking the map itself, not
     * the instance.
     */
    private final Map<String, LinkedList<ECKWebSocketManagerObserver>> pending = new HashMap<>();
    /**
     * Bound to the main looper, so reconnectRunnable, and with it connectChatServer, runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            connectChatServer();
        }
    };
    /**
     * The current client; read and replaced only under the instance lock.
     */
    private ECKWebSocketClient client;

    private ECKWebSocketManager() {
    }

    public void addObserver(ECKWebSocketManagerObserver observer) {
        // Duplicates are ignored, so an observer gets each broadcast once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Opens a new connection to ECKGlobalConfig.urlForWebSocket, closing any earlier one, so the
     * user current at this time is the one who logs in.
     */
    public synchronized void connectChatServer() {
        // Closing first detaches the old client's delegate and clears pending replies and any
        // scheduled reconnect, so events from the old socket can't reach this manager.
        closeChatServer();
        // With the chat.server property set, the URL is moved to that host (ws or wss); otherwise
        // it is used as configured.
        String url = ChatServerInterceptor.rewrite(ECKGlobalConfig.getInstance().urlForWebSocket);
        SDKLog.d(TAG, "connectChatServer:" + url);
        try {
            client = new ECKWebSocketClient(url);
            // The delegate is set before connect, so the open event that triggers the login is not
            // missed.
            client._delegate = this;
            client.connect();
        } catch (Exception e) {
            SDKLog.e(TAG, "connectChatServer err:", e);
            client = null;
            // A failed construction or connect call retries after RECONNECT_DELAY_MS instead of
            // giving up.
            scheduleReconnect();
        }
    }

    public synchronized void closeChatServer() {
        handler.removeCallbacks(reconnectRunnable);
        if (client != null) {
            // The delegate is cleared before close, so the close callback can't schedule a
            // reconnect.
            client._delegate = null;
            client.close();
            client = null;
        }
        // Observers still waiting for a reply are dropped and never called.
        synchronized (pending) {
            pending.clear();
        }
    }

    public void sendData(String cmd, String seq, Map<String, Object> params, ECKWebSocketManagerObserver observer) {
        Map<String, Object> request = new HashMap<>();
        request.put("cmd", cmd);
        request.put("requestId", seq);
        request.put("params", params);
        // The observer is queued before sending, so a fast reply can't arrive before it is there.
        if (observer != null) {
            synchronized (pending) {
                LinkedList<ECKWebSocketManagerObserver> list = pending.get(seq);
                if (list == null) {
                    list = new LinkedList<>();
                    pending.put(seq, list);
                }
                list.add(observer);
            }
        }
        ECKWebSocketClient current;
        // Only the read of client is locked; the send itself runs outside the lock.
        synchronized (this) {
            current = client;
        }
        try {
            // With no client, current is null and this throws; the catch handles that like any
            // failed send.
            current.send(ECKMapJsonUtility.jsonStringForMap(request));
        } catch (Exception e) {
            SDKLog.e(TAG, "sendData " + cmd + " err:", e);
            if (observer != null) {
                // The observer is removed by identity so it can't get a later reply with the same
                // seq; other observers queued for that seq stay.
                takeObserver(seq, observer);
            }
        }
    }

    private ECKWebSocketManagerObserver takeObserver(String seq, ECKWebSocketManagerObserver observer) {
        synchronized (pending) {
            LinkedList<ECKWebSocketManagerObserver> list = pending.get(seq);
            if (list == null) {
                return null;
            }
            // A null observer takes the oldest waiting one (reply dispatch); a given observer is
            // removed only if it is still queued (failed send). E.g. two sends with seq "100"
            // queue A, then B; the first reply with requestId "100" goes to A.
            ECKWebSocketManagerObserver taken = observer == null ? list.poll() : (list.remove(observer) ? observer : null);
            // Empty queues are removed, so the map holds only seqs still awaiting replies.
            if (list.isEmpty()) {
                pending.remove(seq);
            }
            return taken;
        }
    }

    @Override
    public void onWebSocketDidOpen() {
        // The login runs on every open, reconnects included.
        ECKInitCommandManager.userLogin();
    }

    @Override
    public void onWebSocketReceiveMessage(Map<String, Object> data) {
        String seq = ECKSafe.stringForMapKey(data, "requestId");
        // A message with no requestId, or with one nobody waits for, is broadcast.
        ECKWebSocketManagerObserver observer = TextUtils.isEmpty(seq) ? null : takeObserver(seq, null);
        if (observer != null) {
            // A reply goes to one observer only and not to the broadcast observers.
            observer.onReceiveServerData(data);
            return;
        }
        for (ECKWebSocketManagerObserver o : observers) {
            o.onReceiveServerData(data);
        }
    }

    @Override
    public void onWebSocketDidClose(int code, String reason, boolean remote) {
        // Any close reported to a delegate still attached reconnects; closes started by
        // closeChatServer never get here because the delegate is cleared first.
        scheduleReconnect();
    }

    @Override
    public void onWebSocketDidError(Exception exception) {
        // Errors are only logged; reconnecting is left to the close callback.
        SDKLog.d(TAG, "onWebSocketDidError:" + exception);
    }

    private void scheduleReconnect() {
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, RECONNECT_DELAY_MS);
    }
}
