/*
 * Remembers which app-wide instance exists and reports the user as logged in when a non-empty
 * token is stored under the "token" key of the private "user" preferences.
 */
package app.account;

import android.content.Context;

/**
 * UserManager - 登录状态<p>
 * 登录时保存的令牌在 SharedPreferences "user" 的 "token" 中
 */
public class UserManager {
    public static final String PREFS = "user";
    public static final String KEY_TOKEN = "token";

    /**
     * Shared by every caller; getInstance replaces it whenever the application context differs
     * from the one it holds.
     */
    private static UserManager instance;
    private final Context context;

    private UserManager(Context context) {
        this.context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized UserManager getInstance(Context c) {
        // Holding the application context rather than the caller's keeps an Activity from being
        // retained by the static instance.
        Context app = c.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new UserManager(app);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        String token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
        // A stored empty string counts as logged out, the same as no token at all.
        return token != null && !token.isEmpty();
    }
}
