/*
 * A WebSocket client that unzips binary frames, parses text frames as JSON into maps for a
 * delegate, and keeps the link alive with a ping timer on the main looper. Every text message or
 * pong reschedules the timer, so a ping goes out only after 30 seconds with no traffic. Close,
 * closing and error cancel the timer and clear isConnect. On open, the client also joins the
 * language and global chat rooms.
 */
package com.lanvetor.network;

import android.os.Handler;
import android.os.Looper;

import com.lanvetor.util.ECKMapJsonUtility;
import com.cyvalia.chat.ChatRoomManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.FramedataImpl1;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class ECKWebSocketClient extends WebSocketClient {

    /**
     * May be null; every callback checks it before use.
     */
    public  ECKWebSocketClientDelegate        _delegate;

    private static final String               TAG = "ECKWebSocketClient";
    /**
     * Set true in onOpen and false in onClose, onClosing and onError; sendKeepAlive sends only
     * while it is true.
     */
    public boolean isConnect;

    ECKWebSocketClient(String url) throws URISyntaxException {
        super(new URI(url));
    }

    /**
     * Posting to the main looper means heartbeat pings are sent from the main thread, whatever
     * thread the socket callbacks run on.
     */
    final Handler heartbeatHandler = new Handler(Looper.getMainLooper());
    final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendKeepAlive();
        }
    };

    @Override
    public void onWebsocketPong( WebSocket conn, Framedata f ) {
        super.onWebsocketPong(conn, f);
        SDKLog.d("ECKWebSocketClient","收到心跳包!");
        // Each pong schedules the next ping 30 seconds later, which forms the steady ping, pong,
        // wait cycle.
        startKeepAlive();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        SDKLog.d("ECKWebSocketClient", "已经连接到服务器");
        try{
            isConnect = true;
            startKeepAlive();
            if (_delegate != null) {
                _delegate.onWebSocketDidOpen();
            }
            // Room joins happen after the delegate is told; any exception in this block is
            // swallowed so onOpen still returns normally.
            ChatRoomManager.joinSpecialRoom(UserManager.getInstance().getCurrentUser().getUserLanguage());
            ChatRoomManager.joinGlobalRoom();
        }catch(Exception e){}

    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        SDKLog.d("ECKWebSocketClient", "收到二进制数据");
        //收到二进制数据，按 gzip 解压后当作文本处理
        ByteArrayInputStream in  = new ByteArrayInputStream( bytes.array());

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            GZIPInputStream gin = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset;
            while((offset = gin.read(buffer))!= -1)
            {
                out.write(buffer,0,offset);
            }

            gin.close();
            out.close();
            String message = out.toString();
            // Sending the decompressed text through onMessage(String) gives binary and text frames
            // one parse and dispatch path.
            this.onMessage(message);
        }catch (IOException e){}
    }


    @Override
    public void onMessage(String message) {
        SDKLog.d("ECKWebSocketClient","收到服务器数据:" + message);
        // Any text message, even an empty one, pushes the next ping back by 30 seconds.
        startKeepAlive();

        if (message.length() < 1){
            return;
        }

        try{
            if( _delegate != null ) {
                // The message is parsed only when a delegate is set; a parse error is printed and
                // that message is dropped.
                Map<String, Object> data = ECKMapJsonUtility.mapForJsonObject( new JSONObject( message ) );
                _delegate.onWebSocketReceiveMessage(data);
            }
        }catch( Exception e ) { e.printStackTrace(); }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        isConnect = false;
        // Cancels any pending ping so none fires after the socket has closed.
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        SDKLog.d("ECKWebSocketClient","Socket已关闭:" + String.format(Locale.US,"Code:%d Reason:%s Remote:%b",code,reason,remote) );
        if ( _delegate != null ) {
            _delegate.onWebSocketDidClose(code, reason, remote);
        }
    }

    @Override
    public void onClosing(int code, String reason, boolean remote) {
        // Same cleanup as onClose, but the delegate is not notified here.
        super.onClosing(code, reason, remote);
        isConnect = false;
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        SDKLog.d("ECKWebSocketClient","Socket正在关闭:" + String.format(Locale.US,"Code:%d Reason:%s Remote:%b",code,reason,remote) );
    }

    @Override
    public void onError(Exception exception) {
        isConnect = false;
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        SDKLog.d("ECKWebSocketClient","Socket发生错误::" + exception );
        if ( _delegate != null ) {
            _delegate.onWebSocketDidError(exception);
        }
    }

    public void onFragment(Framedata framedata) {
        SDKLog.d("ECKWebSocketClient","收到心跳包");
    }

    private void startKeepAlive() {
        // Removing before posting leaves at most one pending ping; for example, messages at 0 s
        // and 10 s lead to one ping at 40 s.
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        heartbeatHandler.postDelayed(heartbeatRunnable, 30 * 1000);
    }

    private void sendKeepAlive() {

        //发送心跳包
        try{
            // Both the flag and the library's isOpen must hold. This method never reschedules
            // itself, so the next ping depends on a later pong or message.
            if(isConnect){
                if (this.isOpen()){
                    FramedataImpl1 frame = new PingFrame();
                    // The ping is sent as a single complete frame.
                    frame.setFin(true);
                    this.sendFrame( frame );
                    SDKLog.d("ECKWebSocketClient","发出心跳包");
                    return;
                }
                SDKLog.d("ECKWebSocketClient","sendKeepAlive Socket未打开");
            }
        }catch (Exception e){}


    }

}
