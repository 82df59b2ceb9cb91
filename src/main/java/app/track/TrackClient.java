/*
 * Lazy singleton that loads the track config once and builds the shared OkHttpClient with two
 * interceptors.
 */
package app.track;

import android.text.TextUtils;

import com.dorvero.lib_track.TrackStorage;

import app.escort.net.EnvConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HTTP side of the track SDK: the stored config and one client for every upload. Each request
 * carries the current access token, when there is one, in the "token" header.
 */
public final class TrackClient {

    private static volatile TrackClient instance;

    public final TrackConfig config;

    private final OkHttpClient client;

    private TrackClient() {
        // Loaded only at construction, so a config saved later is not seen by this instance.
        this.config = TrackStorage.loadConfig();
        this.client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The token is read from storage on every request, so a refreshed token
                    // applies without rebuilding the client. header replaces any token header that
                    // is already set.
                    String token = TrackStorage.loadUser().accessToken;
                    Request request = chain.request();
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header("token", token).build();
                    }
                    return chain.proceed(request);
                })
                .addInterceptor(EnvConfig.Companion.getLocalCloud())
                .build();
    }

    public static TrackClient getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads without locking on every call.
        if (instance == null) {
            synchronized (TrackClient.class) {
                if (instance == null) {
                    instance = new TrackClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getRetrofit() {
        return client;
    }
}
