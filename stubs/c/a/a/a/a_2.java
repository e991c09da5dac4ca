package c.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Stand-in for an obfuscated prefs helper (not served): booleans in the app's default SharedPreferences. */
public class a_2 {
    private final SharedPreferences prefs;

    public a_2(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean b(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void a(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
