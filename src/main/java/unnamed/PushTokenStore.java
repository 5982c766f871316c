package unnamed;

import android.content.Context;

/**
 * Keeps the push token in the "pref" preferences; a changed token is reported to the server.
 */
public class PushTokenStore {

    public static String get(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("deviceToken", null);
    }

    public static synchronized void saveToken(Context context, String token) {
        String old = get(context);
        // A null or unchanged token writes nothing and reports nothing.
        if (token == null || token.equals(old)) {
            return;
        }
        // commit writes synchronously, so the new token is stored before the report starts.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("deviceToken", token).commit();
        // The server knows the old token only once the owner has logged in with it.
        if (old != null) {
            new UpdateTokenTask(context).execute(old, token);
        }
    }
}
