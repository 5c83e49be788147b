/*
 * Opens the push WebSocket through the OkHttpClient inside RetrofitClient's Retrofit, so the
 * session cookie from login goes with the upgrade request. Each text frame is parsed as a
 * PushRecord and shown as a notification on the cases channel. Calling connect again, for example
 * after a new login, first closes the previous socket, so only the latest one stays referenced.
 */
package www.audatex.audatexmas.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import retrofit2.Retrofit;

import www.audatex.audatexmas.R;
import www.audatex.audatexmas.bean.PushRecord;

/**
 * The server's push channel. After login it opens a WebSocket with the session of
 * RetrofitClient; each PushRecord the server pushes to this user shows a notification with the
 * order number and the message.
 */
public class WebSocketManager {
    private static final String CHANNEL_ID = "cases";
    private static WebSocket webSocket;
    private static int notificationId = 1;

    public static synchronized void connect(Context context) {
        // The application context is captured by the listener, which can outlive the activity that
        // called connect.
        Context app = context.getApplicationContext();
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            webSocket.close(1000, null);
        }
        Retrofit retrofit = RetrofitClient.getClient(app);
        // Resolved against the base URL, so with a base ending in a slash the push path is
        // appended to it. OkHttp accepts http and https URLs for WebSockets.
        String url = retrofit.baseUrl().resolve("audatex/push").toString();
        Request request = new Request.Builder().url(url).build();
        // The cast holds because RetrofitClient builds its Retrofit with an OkHttpClient.
        webSocket = ((OkHttpClient) retrofit.callFactory()).newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                // Runs on OkHttp's reader thread, not the main thread; a frame that is not a
                // PushRecord's JSON makes Gson throw on that thread.
                showNotification(app, new Gson().fromJson(text, PushRecord.class));
            }
        });
    }

    /**
     * Synchronized so that concurrent calls never read the same notificationId before either
     * increments it.
     */
    private static synchronized void showNotification(Context context, PushRecord record) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists leaves that channel in place, so
            // doing it per message only ensures the channel exists.
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "案件推送", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("新案件：" + record.getOrderNumber())
                .setContentText(record.getMessage())
                .setAutoCancel(true);
        // Ids start at 1 and only grow, so each push adds a notification instead of replacing the
        // last one.
        manager.notify(notificationId++, builder.build());
    }
}
