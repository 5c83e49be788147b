/*
 * Builds one Retrofit on the first call and returns that same instance afterwards, so the
 * server_url read at that moment stays fixed for the process. Its OkHttpClient holds an in-memory
 * cookie jar, so a cookie saved from one answer goes with every later request. Callbacks are
 * posted to the main looper, so UI code can use the results directly.
 */
package www.audatex.audatexmas.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import www.audatex.audatexmas.R;

/**
 * The one Retrofit of the app. Its base URL is the server_url setting. It keeps the session
 * cookie that the server sets at login and sends it with every later call and with the push
 * channel (WebSocketManager uses the same OkHttpClient).
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    /**
     * Synchronized so that two threads arriving first cannot build two clients with separate
     * cookie jars, which would split the session.
     */
    public static synchronized Retrofit getClient(Context context) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .cookieJar(new SessionCookieJar())
                    .build();
            // enqueue callbacks are run by posting to this main-thread Handler, so onResponse and
            // onFailure may touch views.
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.server_url))
                    .client(client)
                    .callbackExecutor(mainThread::post)
                    // Scalars first, so Call<String> reads plain text; Gson takes the rest.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(
                            new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                    .build();
        }
        return retrofit;
    }

    /** Keeps the cookies of the one server the app talks to, replacing them by name. */
    private static class SessionCookieJar implements CookieJar {
        /**
         * Held only in memory, so the session is lost when the process ends. The synchronized
         * methods below guard it.
         */
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            for (Cookie cookie : received) {
                // A cookie is replaced by name alone, whatever its domain or path: a session
                // cookie set again at login overwrites the earlier one instead of adding a second.
                cookies.removeIf(c -> c.name().equals(cookie.name()));
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            // The url is ignored, so every request gets all stored cookies. A copy is returned so
            // OkHttp can iterate it while another answer saves cookies.
            return new ArrayList<>(cookies);
        }
    }
}
