/*
 * Stateless helpers that read typed values from a caller-supplied SharedPreferences and write them
 * back synchronously.
 */
package prefs

import android.annotation.SuppressLint
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
object SharedPrefsUtil {

    fun getBoolean(sp: SharedPreferences, key: String, def: Boolean): Boolean {
        return sp.getBoolean(key, def)
    }

    /**
     * Every put here uses commit(), which blocks until the value is written; the lint suppression
     * on the object covers this.
     */
    fun putBoolean(sp: SharedPreferences, key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).commit()
    }

    fun getInt(sp: SharedPreferences, key: String, def: Int): Int {
        return sp.getInt(key, def)
    }

    fun putInt(sp: SharedPreferences, key: String, value: Int) {
        sp.edit().putInt(key, value).commit()
    }

    fun getLong(sp: SharedPreferences, key: String, def: Long): Long {
        return sp.getLong(key, def)
    }

    fun putLong(sp: SharedPreferences, key: String, value: Long) {
        sp.edit().putLong(key, value).commit()
    }

    /**
     * The elvis turns the nullable platform return into a non-null String.
     */
    fun getString(sp: SharedPreferences, key: String, def: String): String {
        return sp.getString(key, def) ?: def
    }

    /**
     * Under the SharedPreferences contract, a null value removes the key.
     */
    fun putString(sp: SharedPreferences, key: String, value: String?) {
        sp.edit().putString(key, value).commit()
    }

}
