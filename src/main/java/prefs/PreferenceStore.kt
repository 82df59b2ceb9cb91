/*
 * Wraps one named private SharedPreferences file with typed getters and setters plus Gson-based
 * object storage. Each put builds an editor and writes it through commitEditor, so useCommit
 * decides for every write whether it blocks or is queued. The preferences file and the Gson
 * instance are created lazily. The context is fetched from AppContextHolder only on first access.
 */
package prefs

import android.annotation.SuppressLint
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import app.core.AppContextHolder
import com.google.gson.Gson

@SuppressLint("CommitPrefEdits")
class PreferenceStore constructor(private val fileName: String) {

    private val preferences by lazy {
        AppContextHolder.getContext().getSharedPreferences(fileName, MODE_PRIVATE)
    }

    private val gson by lazy {
        Gson()
    }

    // true: write synchronously with commit(), false: write asynchronously with apply()
    var useCommit: Boolean = true

    /**
     * This is a member extension so that it can read the useCommit value of this store.
     */
    private fun SharedPreferences.Editor.commitEditor() {
        if (useCommit) {
            commit()
        } else {
            apply()
        }
    }

    fun getString2(key: String, defaultValue: String = ""): String? {
        return preferences.getString(key, defaultValue)
    }

    fun putString2(key: String, destValue: String) {
        val editor = preferences.edit().putString(key, destValue)
        editor.commitEditor()
    }

    fun getBoolean2(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun putBoolean2(key: String, destValue: Boolean) {
        val editor = preferences.edit().putBoolean(key, destValue)
        editor.commitEditor()
    }

    fun getInt2(key: String, defaultValue: Int = -1): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun putInt2(key: String, destValue: Int) {
        val editor = preferences.edit().putInt(key, destValue)
        editor.commitEditor()
    }

    fun getLong2(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    fun putLong2(key: String, destValue: Long) {
        val editor = preferences.edit().putLong(key, destValue)
        editor.commitEditor()
    }

    /**
     * A missing key reads as the empty default, so missing, empty and blank values all return
     * null. Otherwise Gson parses the text and throws on malformed JSON.
     */
    fun <T> getObject(key: String, clazz: Class<T>): T? {
        val text = getString2(key)
        if (text == null || text.isBlank()) {
            return null
        }
        return gson.fromJson(text, clazz)
    }

    fun <T> putObject(key: String, obj: T) {
        val text = gson.toJson(obj)
        putString2(key, text)
    }


}
