/*
 * Keeps app settings in one private SharedPreferences file behind a process-wide singleton, read
 * and written by key. getInstance must run before any setter or getter, because it creates the
 * shared store and the single Editor that every setter reuses. Getters return fixed defaults for
 * missing keys: false, 0, 0L or the empty string.
 */
package com.ixnebex.snakeandladderapp.main;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    // Variables

    private static AppPreferences instance = null;
    /**
     * Static, so every caller shares one store and one editor; both are set only on the first
     * getInstance call.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    // Methods

    private AppPreferences() {

    }

    /**
     * The null check is on sharedPreferences rather than instance, and synchronized stops two
     * threads from both creating the store.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (sharedPreferences == null) {
            instance = new AppPreferences();
            sharedPreferences = context.getApplicationContext().getSharedPreferences("SnakeAndLadderSharedPreferences", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
        return instance;
    }


    public void setInt(String key, int value) {
        editor.putInt(key, value);
        // apply updates the in-memory values at once, so getters see them straight away, and
        // writes to disk in the background without returning a result.
        editor.apply();
    }

    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * Reads true until something stores false under the key.
     */
    public  boolean getBooleanDefaultTrue(String key){
        return sharedPreferences.getBoolean(key, true);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }


    public boolean getFlag(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }
}
