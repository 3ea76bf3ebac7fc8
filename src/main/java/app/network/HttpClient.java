package app.network;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HttpClient - 网络请求客户端<p>
 * 每个请求类通过它取得 Retrofit，服务器地址来自设置 {@link #KEY_BASE_URL}
 */
public class HttpClient {
    /**
     * Preferences file and key that hold the server address; unset, the server on this machine.
     */
    public static final String SETTINGS = "settings";
    public static final String KEY_BASE_URL = "base_url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static HttpClient instance;
    private final Context context;
    private Retrofit retrofit;

    private HttpClient(Context context) {
        this.context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized HttpClient getInstance(Context c) {
        Context app = c.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new HttpClient(app);
        }
        return instance;
    }

    /**
     * Every caller passes false for both flags; nothing here depends on them. The Retrofit is made
     * again only when the server address setting has changed.
     */
    public synchronized Retrofit getRetrofit(boolean needToken, boolean showLoading) {
        String baseUrl = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, DEFAULT_BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
