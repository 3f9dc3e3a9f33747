package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences storage behind LocalDataManger and FirebaseManager. Each value lives under
 * its key's name. A value never stored reads as "", 0, 0L or false by its type, so callers can
 * compare with "" or add to a count without a null check.
 */
public class CwPreferences {

    private static final String PREF_NAME = "CwPreferences";

    private final SharedPreferences preferences;

    public CwPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads a String, Integer, Long or Boolean value (the primitive classes work too).
     */
    @SuppressWarnings("unchecked")
    public <T> T get(CwPreferencesKey key, Class<T> type) {
        String name = key.name();
        if (type == String.class) {
            return (T) preferences.getString(name, "");
        } else if (type == Integer.class || type == int.class) {
            return (T) Integer.valueOf(preferences.getInt(name, 0));
        } else if (type == Long.class || type == long.class) {
            return (T) Long.valueOf(preferences.getLong(name, 0L));
        } else if (type == Boolean.class || type == boolean.class) {
            return (T) Boolean.valueOf(preferences.getBoolean(name, false));
        }
        throw new IllegalArgumentException("Unsupported type " + type + " for " + name);
    }

    /**
     * Reads a String, with the given value when none is stored.
     */
    public String get(CwPreferencesKey key, String defaultValue) {
        return preferences.getString(key.name(), defaultValue);
    }

    public void put(CwPreferencesKey key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }

    public void put(CwPreferencesKey key, int value) {
        preferences.edit().putInt(key.name(), value).apply();
    }

    public void put(CwPreferencesKey key, long value) {
        preferences.edit().putLong(key.name(), value).apply();
    }

    public void put(CwPreferencesKey key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }
}
