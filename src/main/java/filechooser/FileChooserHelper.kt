/*
 * Bridges the smtt WebView's file input to the Activity Result API: onShowFileChooser stores the
 * page's callback and launches the page's own chooser intent, and the result handler answers that
 * callback once.
 */
package filechooser

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient

/**
 * A web page's file input, for the fragment that shows the page: the page's chooser intent is started from the
 * fragment, and the files picked (null when the user backs out) go back to the page. Made with the fragment.
 */
class FileChooserHelper(fragment: Fragment) {
    private var pending: ValueCallback<Array<Uri>>? = null

    /**
     * registerForActivityResult has to run before the fragment starts, which is why registration
     * happens at construction.
     */
    private val chooser = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        pending?.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(it.resultCode, it.data))
        pending = null
    }

    /** False when the page gave no callback or parameters, so the WebView's own handling applies. */
    fun onShowFileChooser(callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?): Boolean {
        if (callback == null || params == null) return false
        // A new request replaces an unanswered one, and that earlier callback is then never
        // called.
        pending = callback
        chooser.launch(params.createIntent())
        return true
    }
}
