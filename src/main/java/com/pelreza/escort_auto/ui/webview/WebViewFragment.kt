package com.pelreza.escort_auto.ui.webview

import app.analytics.Analytics
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.binding.WebPageBinding
import filechooser.FileChooserHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.pelreza.escort_auto.entity.jsbridge.JsAppInfoEntity
import com.pelreza.escort_auto.entity.jsbridge.JsBridgeResp
import com.pelreza.escort_auto.entity.jsbridge.JsToolbarConfiguration
import com.pelreza.escort_auto.entity.jsbridge.JsTrackEventEntity
import com.pelreza.escort_auto.entity.jsbridge.JsTrackPageLifeEntity
import com.pelreza.escort_auto.entity.jsbridge.SafeAreaEntity
import com.pelreza.escort_auto.ui.base.BaseFragment
import app.display.DisplayHelper
import android.ext.canResolveActivity
import app.media.FileUtils
import app.media.MediaHelper
import app.core.GsonHelper
import app.location.GeoLocation
import log.Logger2
import org.json.JSONObject
import app.permission.PermissionHelper
import app.rx.ToastSubscriber
import app.toast.ToastManager
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Must be created through newInstance, because mUrl reads its URL from the arguments with
 * requireArguments.
 */
class WebViewFragment : BaseFragment() {
    companion object {
        private const val TAG = "WebViewFragment"
        private const val KEY_URL = "KEY_URL"
        private const val KEY_HEADERS = "KEY_HEADERS"

        /**
         * Each header string is expected as Name:Value; onViewCreated splits it at the first colon
         * and drops strings that have no colon.
         */
        fun newInstance(
            url: String,
            headers: Array<String>
        ): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString(KEY_URL, url)
            args.putStringArray(KEY_HEADERS, headers)
            fragment.arguments = args
            return fragment
        }
    }

    interface WebPageHook {
    }

    /**
     * Set by the first onPageFinished and never cleared, so onPause and onResume skip the page's
     * pause and resume hooks only until the first page finishes.
     */
    private var pageLoaded: Boolean = false

    private lateinit var mBinding: WebPageBinding

    /**
     * Holds the fullscreen custom view while it is attached to the decor view; it is non-null only
     * between applyFullScreen and exitFullScreen.
     */
    private var mCustomViewContainer: FrameLayout? = null

    /**
     * Saved in onShowCustomView so isCustomStatusBar can dismiss fullscreen video; it is cleared
     * once used.
     */
    private var mCustomViewCallback: IX5WebChromeClient.CustomViewCallback? = null

    /**
     * Read on first use; requireArguments throws if the fragment has no arguments.
     */
    private val mUrl: String? by lazy {
        requireArguments().getString(KEY_URL)
    }

    /**
     * Main-looper handler that receives all bridge and pay-link UI work; onDestroy drops whatever
     * is still queued, so that work never runs on a destroyed fragment.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Created at construction, so it already exists when the chrome client forwards file chooser
     * requests to it.
     */
    private val mFileChooser = FileChooserHelper(this)

    // Leaves fullscreen video first, otherwise navigates back in the page history
    override fun isCustomStatusBar(): Boolean {
        // The orientation check stands for fullscreen state: toggleFullScreen switches to
        // landscape on entry, so a landscape activity here is treated as a showing custom view.
        if (activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            // Returns true when it used the back action to go back one page, and false when the
            // WebView has no history.
            if (mBinding.webView.canGoBack()) {
                mBinding.webView.goBack()
                return true
            }
            return false
        }
        // Tells the WebView the custom view was dismissed; portrait layout and page visibility are
        // restored only by exitFullScreen, which runs from onHideCustomView.
        mCustomViewCallback?.onCustomViewHidden()
        mCustomViewCallback = null
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // JsBridge is an inner class, so its methods reach this fragment's activity, binding and
        // handler.
        val jsBridge = JsBridge()

        val webView = mBinding.webView
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        // Page scripts call the bridge's @JavascriptInterface methods as
        // window.escort_android.<name>; methods without that annotation stay hidden from the page.
        webView.addJavascriptInterface(jsBridge, "escort_android")

        val settings = mBinding.webView.settings
        settings.run {
            // A textZoom of 100 keeps page text at its CSS size whatever the system font scale is.
            textZoom = 100
            domStorageEnabled = true
            setAppCachePath(FileUtils.getCacheDir())
            setAppCacheEnabled(true)
            allowFileAccess = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(false)
            setBuiltInZoomControls(false)
            displayZoomControls = false
            // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptCanOpenWindowsAutomatically = false
            javaScriptEnabled = true
            blockNetworkImage = false
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
        }

        mBinding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                when {
                    url.isNullOrBlank() -> {
                        return false
                    }
                    tryHandlePayUrl(url) -> {
                        return true
                    }
                    interceptUrl(url) -> {
                        return true
                    }
                    url.startsWith("escort://") -> {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        return if (i.canResolveActivity()) {
                            requireActivity().startActivity(i)
                            true
                        } else {
                            false
                        }
                    }
                    else -> return false
                }
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                mBinding.progressBar.visibility = View.GONE
                this@WebViewFragment.pageLoaded = true
                // For two specific hosts, scripts injected after load remove page headers, buttons
                // or banners; the empty callback ignores what the script returns.
                if (url?.contains("xqpark.cn") == true) {
                    mBinding.webView.evaluateJavascript(
                            """
                        function deleteDivByClassName(className) {
                            let eleArr = document.getElementsByClassName(className)
                            for (let i = 0; i < eleArr.length; i++) {
                                eleArr[i].remove()
                            }
                        }                        
                        deleteDivByClassName("common-head")
                        deleteDivByClassName("order-operate-btn map-btn")
                        deleteDivByClassName("common-head pr")
                    """.trimIndent()
                    ) {}
                }
                if (url?.contains("kuaidi100") == true) {
                    mBinding.webView.evaluateJavascript(
                            """
                        function deleteDivById(id) {
                            let ele = document.getElementById(id)
                            ele.remove()
                        }                        
                        deleteDivById("m_third_result_redpacket")
                        deleteDivById("m_third_result_banner")
                    """.trimIndent()
                    ) {}
                }
                // Covers a page that finishes while the fragment is already resumed, because
                // onResume only calls onPageResume once pageLoaded is true.
                if (isResumed) {
                    mBinding.webView.loadUrl("javascript:onPageResume()")
                }
            }

            override fun onPageStarted(view: WebView, url: String?, icon: Bitmap?) {
                super.onPageStarted(view, url, icon)
                mBinding.progressBar.visibility = View.VISIBLE
            }

            private fun interceptUrl(url: String): Boolean {
                return false
            }

            private fun tryHandlePayUrl(url: String): Boolean {
                // Posting defers the launch and the finish to the main looper, so they run after
                // shouldOverrideUrlLoading has returned.
                fun Intent.startActivityAndFinish() {
                    mHandler.post {
                        requireContext().startActivity(this)
                        requireActivity().finish()
                    }
                }

                // A payment link is recognised by a substring anywhere in the URL, not only as a
                // prefix.
                val isAliPay = url.contains("alipays://platformapi")
                val isWxPay = url.contains("weixin://wap/pay")
                if (isWxPay || isAliPay) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // If a payment app can handle the link, it is launched and the host activity
                    // finishes. Otherwise a toast says the app is missing, and returning false
                    // lets the remaining checks in shouldOverrideUrlLoading run.
                    if (intent.canResolveActivity()) {
                        val hookUrl = mUrl
                        if (hookUrl?.contains("energyH5/home") != true && hookUrl?.contains("energyH5/order") != true) {
                        }
                        intent.startActivityAndFinish()
                        return true
                    } else {
                        val msg =
                            "当前手机未安装${if (isWxPay) "微信" else "支付宝"}，请安装后重试"
                        ToastManager.show(msg)
                    }
                }
                return false
            }

            override fun onReceivedError(
                webView: WebView?,
                webResourceRequest: WebResourceRequest?,
                webResourceError: WebResourceError?
            ) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
            }

            override fun onReceivedError(
                webView: WebView?,
                errCode: Int,
                description: String?,
                s: String?
            ) {
                super.onReceivedError(webView, errCode, description, s)
            }
        }
        mBinding.webView.webChromeClient = object : WebChromeClient() {
            // Shows the bar below 100 and hides it at 100, in addition to the show and hide done
            // in onPageStarted and onPageFinished.
            override fun onProgressChanged(webView: WebView, progress: Int) {
                super.onProgressChanged(webView, progress)
                mBinding.progressBar.progress = progress
                mBinding.progressBar.visibility =
                    if (progress < 100) View.VISIBLE else View.GONE
            }

            override fun onShowFileChooser(
                webView: WebView?,
                valueCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // FileChooserHelper gets the first chance; the default chooser behaviour runs only
                // when it declines.
                if (mFileChooser.onShowFileChooser(
                        valueCallback,
                        fileChooserParams
                    )
                ) return true

                return super.onShowFileChooser(webView, valueCallback, fileChooserParams)
            }

            override fun onShowCustomView(
                view: View,
                customViewCallback: IX5WebChromeClient.CustomViewCallback
            ) {
                super.onShowCustomView(view, customViewCallback)
                // toggleFullScreen returns early when there is no activity or the decor view is
                // not a FrameLayout; the callback is saved in either case.
                toggleFullScreen(true, view)
                mCustomViewCallback = customViewCallback
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                toggleFullScreen(false)
            }

            override fun onJsAlert(
                p0: WebView?,
                p1: String?,
                p2: String?,
                result: JsResult?
            ): Boolean {
                // Alerts are confirmed at once without a dialog, and returning true marks them
                // handled, so a page's alert() returns without the user seeing anything.
                result?.confirm()
                return true
            }

            override fun onConsoleMessage(p0: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(p0)
            }
        }

        // Only image hits start a save, with extra holding the image URL. Returning false for any
        // other hit leaves the long press to the WebView.
        mBinding.webView.setOnLongClickListener { _ ->
            val imgUrl = mBinding.webView.hitTestResult.extra
            val type = mBinding.webView.hitTestResult.type
            return@setOnLongClickListener if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                if (!imgUrl.isNullOrBlank()) {
                    showSaveImageDialog(imgUrl)
                    return@setOnLongClickListener true
                }
                return@setOnLongClickListener false
            } else {
                false
            }
        }
    }

    /**
     * Does nothing if the fragment is detached or the decor view is not a FrameLayout; orientation
     * and page visibility then stay as they were.
     */
    private fun toggleFullScreen(isFullScreen: Boolean, landView: View? = null) {
        val activity = activity ?: return
        val decorView = activity.window?.decorView as? FrameLayout ?: return

        fun applyFullScreen() {
            if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            // A new container is made for each entry and laid over the whole window through the
            // decor view, while the WebView is hidden beneath it.
            mCustomViewContainer = FrameLayout(activity).apply {
                landView?.also {
                    addView(it)
                }
            }
            decorView.addView(mCustomViewContainer)
            mBinding.webView.visibility = View.GONE
        }

        fun exitFullScreen() {
            if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            mBinding.webView.visibility = View.VISIBLE
            // Removing the container from the decor view and emptying it releases the custom view;
            // resetting the field lets the next entry start fresh.
            decorView.removeView(mCustomViewContainer)
            mCustomViewContainer?.removeAllViews()
            mCustomViewContainer = null
        }

        if (isFullScreen) applyFullScreen() else exitFullScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // mBinding is lateinit and set only here, so every other method that reads it may only run
        // after this assignment.
        val binding = WebPageBinding.inflate(inflater, container, false)
        mBinding = binding
        return binding.root
    }

    private fun showSaveImageDialog(url: String) {
        val activity = activity ?: return
        // Confirming starts the download and save; cancelling only closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("保存图片到本地")
            .setPositiveButton("确定") { dialogInterface, _ ->
                saveRemoteImage(url)
                dialogInterface?.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog?.dismiss()
            }
            .create().show()
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the fragment while Glide runs
     * the request. It writes the loaded bitmap as a timestamped JPEG into the photo directory and
     * shows the outcome in a toast.
     */
    class SaveImageListener : RequestListener<Bitmap> {
        override fun onLoadFailed(
            p0: GlideException?,
            p1: Any?,
            p2: Target<Bitmap>,
            p3: Boolean
        ): Boolean {
            ToastManager.show("保存失败")
            // Returning false lets Glide carry on with its own failure handling after the toast.
            return false
        }

        override fun onResourceReady(
            bitmap: Bitmap,
            p1: Any,
            p2: Target<Bitmap>?,
            p3: DataSource,
            p4: Boolean
        ): Boolean {
            Log.d(TAG, "onResourceReady: ${Thread.currentThread().name}")
            if (bitmap == null) {
                return false
            }
            // The millisecond timestamp keeps file names apart unless two saves happen in the same
            // millisecond.
            val path = FileUtils.getPhotoDir()
            val destFile =
                File(path, "img_wvsave_${System.currentTimeMillis()}.jpg").absolutePath
            if (FileUtils.saveBitmap(bitmap, destFile)) {
                ToastManager.show("保存成功")
            } else {
                ToastManager.show("保存失败")
            }
            // Returning false lets the resource be delivered to the target as usual.
            return false
        }
    }

    private fun saveRemoteImage(imgUrl: String) {
        // submit() starts the load without a view target, so the listener does all the saving.
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
            .asBitmap()
            .load(imgUrl)
            .listener(SaveImageListener())
            .submit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        // Each header splits at its first colon: Accept:text/html gives key Accept and value
        // text/html, while X-A: b keeps the leading space in the value " b". A repeated key keeps
        // its last value.
        val headerMap = hashMapOf<String, String>()
        val headerStr = arguments?.getStringArray(KEY_HEADERS)
        headerStr?.also { headers ->
            headers.filter {
                it.contains(":")
            }.forEach {
                try {
                    val index = it.indexOf(":")
                    val key = it.substring(0, index)
                    val value = it.substring(index + 1)
                    headerMap[key] = value
                } catch (e: Exception) {
                    Logger2.error(TAG, "parse header failed", e)
                }
            }
        }
        // Only the key names are logged, not the header values.
        Logger2.debug(TAG, "headerMap = ${headerMap.keys}", null)
        // User-Agent is moved into the WebView settings instead of the header map, so it applies
        // to every request the page makes and not only to this first load.
        if (headerMap.containsKey("User-Agent")) {
            val userAgent = headerMap["User-Agent"]
            mBinding.webView.settings.userAgentString = userAgent
            headerMap.remove("User-Agent")
        }
        // A missing URL is loaded as an empty string.
        mBinding.webView.loadUrl(mUrl.orEmpty(), headerMap)
        EmptyObserver()
    }

    override fun onPause() {
        // The page's onPagePause hook is called before the WebView is paused; onResume calls
        // onPageResume only after the WebView has resumed, in the opposite order.
        if (this.pageLoaded) {
            mBinding.webView.loadUrl("javascript:onPagePause()")
        }
        mBinding.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mBinding.webView.onResume()
        if (this.pageLoaded) {
            mBinding.webView.loadUrl("javascript:onPageResume()")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val webView = mBinding.webView
        // After destroy the WebView must not be used again, although mBinding still points to it
        // until the next onCreateView.
        webView.clearHistory()
        webView.clearFormData()
        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        webView.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops posts that are still pending, such as payment launches, exit finishes, toolbar
        // setup and permission requests.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Most exposed methods return a JsBridgeResp JSON string and turn exceptions into a failure
     * response instead of throwing into the page. Actions that touch the UI go through mHandler.
     */
    inner class JsBridge {
        var enabled: Boolean = true

        /**
         * Serves as the (Int) -> Unit callback given to the toolbar host. Each clicked id is
         * passed to the page, so id 3 runs javascript:onToolbarMenuItemClicked(3).
         */
        private inner class ToolbarMenuCallback constructor(private val fragment: WebViewFragment) :
            (Int) -> Unit {
            fun notifyMenuItemClicked(id: Int) {
                fragment.mBinding.webView.loadUrl("javascript:onToolbarMenuItemClicked($id)")
            }

            override fun invoke(p1: Int) {
                notifyMenuItemClicked(p1)
            }
        }

        /**
         * Runs the deferred action only when the permission result is true and logs any exception
         * it throws; a denial shows a toast asking the user to grant the permission.
         */
        private inner class PermissionCallback constructor(private val runnable: Runnable) :
            (Boolean) -> Unit {

            fun handlePermissionResult(result: Boolean) {
                if (result) {
                    try {
                        runnable.run()
                    } catch (e: Exception) {
                        Logger2.error(TAG, "save bitmap failed", e)
                    }
                } else {
                    ToastManager.show("获取权限失败，授予权限后操作")
                }
            }

            override fun invoke(p1: Boolean) {
                handlePermissionResult(p1)
            }
        }

        @JvmOverloads
        @JavascriptInterface
        fun startRoute(path: String, paramsJson: String? = null): String {
            Logger2.info(TAG, "startRoute:path[$path],json[$paramsJson]", null)

            // Loads className by reflection and starts it with extras taken from json. Any
            // failure, including a missing class or an intent no activity resolves, is caught and
            // only logged as a warning, so startRoute still returns success.
            fun launchRoute(className: String, json: String) {
                val activity: Context = this@WebViewFragment.activity ?: return
                try {
                    val clazz = Class.forName(className)
                    val intent = Intent(activity, clazz)
                    val isMatched = intent.canResolveActivity()
                    if (!isMatched) {
                        throw RuntimeException("do not find match activity to handle intent")
                    }
                    // Turns top-level JSON fields into typed extras. For example,
                    // {"id":5,"name":"a","ok":true,"r":1.5} gives an Int extra id=5, a String
                    // name="a", a Boolean ok=true and a Double r=1.5. Blank json adds no extras.
                    fun Intent.putJsonExtras(json: String) {
                        if (json.isBlank()) return
                        val jsonObj = JSONObject(json)
                        val boolMap = mutableMapOf<String, Boolean>()
                        val intMap = mutableMapOf<String, Int>()
                        val strMap = mutableMapOf<String, String>()
                        val longMap = mutableMapOf<String, Long>()
                        val doub = mutableMapOf<String, Double>()
                        for (key in jsonObj.keys()) {
                            val value = jsonObj.opt(key) ?: continue
                            val valueStr = value.toString().trim()
                            // The type is chosen by the runtime class name of the org.json value,
                            // so nested objects, arrays and JSON null fall into the empty branch
                            // and are skipped.
                            when (value::class.java.simpleName) {
                                "String" -> strMap[key] = valueStr
                                "Integer" -> intMap[key] = valueStr.toIntOrNull() ?: 0
                                "Long" -> longMap[key] = valueStr.toLongOrNull() ?: 0L
                                "Boolean" -> boolMap[key] = valueStr.toBoolean()
                                "Double" -> doub[key] = valueStr.toDoubleOrNull() ?: 0.0
                                else -> {}
                            }
                        }
                        // Each key goes into exactly one map, so the order of these loops never
                        // lets one extra overwrite another.
                        for ((key, value) in boolMap) {
                            putExtra(key, value)
                        }
                        for ((key, value) in intMap) {
                            putExtra(key, value)
                        }
                        for ((key, value) in longMap) {
                            putExtra(key, value)
                        }
                        for ((key, value) in doub) {
                            putExtra(key, value)
                        }
                        for ((key, value) in strMap) {
                            putExtra(key, value)
                        }
                    }
                    intent.putJsonExtras(json)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Logger2.warn(TAG, "route failed", e)
                }
            }

            return try {
                val activity = requireActivity()
                // A path that resolves to null is turned into an exception here, so the page gets
                // a failure response with "invalid route path".
                val className =
                    RouteResolver.resolve(activity, path)
                        ?: throw IllegalArgumentException("invalid route path")
                launchRoute(className, paramsJson ?: "{}")
                JsBridgeResp.createSuccessResp(null).toJson()
            } catch (e: Exception) {
                Logger2.error(TAG, e.message, e)
                JsBridgeResp.createFailedResp(message = e.message).toJson()
            }
        }

        @JavascriptInterface
        fun goToCreditHistory() {
            // Goes through startRoute's alias list; the JSON response is discarded.
            startRoute("credit.history")
        }

        @JavascriptInterface
        fun getAccessToken(): String {
            return "invalid"
        }

        @JavascriptInterface
        fun saveImageToAlbum(base64: String): String {
            fun saveBase64Image() {
                // Everything up to the first comma is dropped, so data:image/png;base64,AAAA
                // decodes only AAAA. With no comma, indexOfFirst gives -1 and the whole string is
                // decoded.
                val index = base64.indexOfFirst { it == ',' }
                val base = base64.substring(index + 1, base64.length)
                val bytes = Base64.decode(base, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    ?: throw NullPointerException("create bitmap failed")
                // The bitmap is first written as a JPEG into the cache directory, then copied into
                // the camera directory under a generated name.
                val path = FileUtils.getCacheDir()
                val destFile = File(path, "h5_img_${System.currentTimeMillis()}.jpg").absolutePath
                var isOk = FileUtils.saveBitmap(bitmap, destFile)
                if (!isOk) {
                    throw RuntimeException("save bitmap to file failed")
                }
                val filePathEdit =
                    MediaHelper.cameraDir + File.separator + MediaHelper.generateFileName(destFile, 2)
                // The latch blocks the calling thread until doFinally runs, so isOk holds the copy
                // result when it is read below. The countDown and await pair also makes the
                // callback's write visible here.
                val latch = CountDownLatch(1)
                FileUtils.copyFileWithProgress(destFile, filePathEdit)
                    .doOnComplete {
                        isOk = true
                    }
                    .doOnError {
                        isOk = false
                    }
                    .doFinally {
                        latch.countDown()
                    }
                    .subscribe(ToastSubscriber.create())
                latch.await()
                if (!isOk) {
                    throw RuntimeException("save image to album failed")
                }
                Logger2.debug(TAG, "save bitmap success", null)
                ToastManager.show("保存成功")
            }

            fun requestStoragePermission(fragment: WebViewFragment, runnable: Runnable) {
                val context: Context = fragment.context ?: return
                // requestPermissions is only called when some storage permission is missing; the
                // runnable then waits for PermissionCallback's result.
                if (!PermissionHelper.areAllGranted(context, PermissionHelper.group.storagePermissions)) {
                    PermissionHelper.requestPermissions(fragment, PermissionCallback(runnable))
                }
            }

            val runnable = Runnable {
                saveBase64Image()
            }
            // Without WRITE_EXTERNAL_STORAGE the page gets failure code 201 at once. If the user
            // grants the permission later, the save runs then, and its result shows only as a
            // toast or a log entry.
            return if (!PermissionHelper.isGranted(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                mHandler.post {
                    requestStoragePermission(this@WebViewFragment, runnable)
                }
                JsBridgeResp.createFailedResp(201, "请授予存储权限").toJson()
            } else {
                try {
                    runnable.run()
                    JsBridgeResp.createSuccessResp(null).toJson()
                } catch (e: Exception) {
                    JsBridgeResp.createFailedResp(message = e.message).toJson()
                }
            }
        }

        @JavascriptInterface
        fun getAppInfo(): String {
            return try {
                // requireContext throws when the fragment is detached; that becomes a failure
                // response with the exception message, or an empty one.
                val context = requireContext()
                val entity = JsAppInfoEntity(context)
                val resp = JsBridgeResp.createSuccessResp(entity)
                return resp.toJson()
            } catch (e: Exception) {
                JsBridgeResp.createFailedResp(message = e.message.orEmpty()).toJson()
            }
        }

        @JavascriptInterface
        fun submitTrackEvent(trackType: Int, json: String): String {
            return try {
                when (trackType) {
                    1 -> {  // 1 表示上报的是自定义事件
                        // Malformed JSON makes Gson throw, and the page receives that message in a
                        // failure response.
                        val entity = GsonHelper.getGson().fromJson(json, JsTrackEventEntity::class.java)
                        val event = Analytics.Event.CommonEvent(
                            entity.eventId,
                            entity.paramsToMap()
                        )
                        Analytics.track(event)
                    }
                    2 -> {  // 2 表示上报的是页面生命周期事件
                        val entity = GsonHelper.getGson().fromJson(json, JsTrackPageLifeEntity::class.java)
                        // A page lifecycle event needs a non-blank page name and a type of 1 or 2.
                        // Anything else throws, and the page receives the message in a failure
                        // response.
                        if (entity.page.isNullOrBlank()) {
                            throw IllegalArgumentException("pageName cant be null")
                        }
                        when (entity.type) {
                            1 -> Analytics.onPageEnter(entity.page)
                            2 -> Analytics.onPageExit(entity.page)
                            else -> throw IllegalArgumentException("invalid lifeType (${entity.type})")
                        }
                    }
                    else -> throw IllegalArgumentException("invalid data type ($trackType)")
                }
                JsBridgeResp.createSuccessResp(null).toJson()
            } catch (e: Exception) {
                JsBridgeResp.createFailedResp(message = e.message).toJson()
            }
        }

        @JavascriptInterface
        fun exit(): String {
            return try {
                val activity = requireActivity()
                // Success is returned before the activity actually finishes, because finish is
                // posted to the main looper; a detached fragment fails with code 100.
                mHandler.post {
                    try {
                        activity.finish()
                    } catch (e: Exception) {
                        // Ignore
                    }
                }
                JsBridgeResp.createSuccessResp(null).toJson()
            } catch (e: Exception) {
                JsBridgeResp.createFailedResp(100, e.message).toJson()
            }
        }

        @JavascriptInterface
        fun getUserInfo(): String {
            return "invalid"
        }

        @JavascriptInterface
        fun getUserToken(): String {
            return "invalid"
        }

        @JavascriptInterface
        fun loginAccount() {
        }

        @JavascriptInterface
        fun getDeviceLocation(coordinateSystemType: String): String {
            return ""
        }

        @JavascriptInterface
        fun getSafeArea(): String {
            val activity = this@WebViewFragment.activity
            // Values are in the 375-wide design units: on a 1080 px wide screen, a 72 px status
            // bar becomes 72 * 375 / 1080 = 25.0. A detached fragment gets SafeAreaEntity with its
            // defaults.
            val data = if (activity != null) {
                val screenWidth = DisplayHelper.getScreenWidth(activity)
                val statusBarHeight = DisplayHelper.getStatusBarHeight(activity)
                // Converts pixels to the 375-wide design coordinate system
                fun scaleToDesign(px: Int): Float {
                    return px * 375 * 1F / screenWidth
                }
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                        // From API 28 the top inset is the larger of the status bar and the
                        // cutout's top. rootWindowInsets is null when the decor view is not
                        // attached, and the cutout sides are then 0.
                        val insets = activity.window.decorView.rootWindowInsets
                        val cutout = insets?.displayCutout
                        SafeAreaEntity(
                            top = scaleToDesign(
                                statusBarHeight.coerceAtLeast(cutout?.safeInsetTop ?: 0)
                            ),
                            bottom = scaleToDesign(cutout?.safeInsetBottom ?: 0),
                            left = scaleToDesign(cutout?.safeInsetLeft ?: 0),
                            right = scaleToDesign(cutout?.safeInsetRight ?: 0)
                        )
                    }
                    else -> {
                        // Before API 28 only the status bar height is used: on left and right in
                        // landscape, on top otherwise. Other sides take SafeAreaEntity defaults.
                        val scaledStatusBar = scaleToDesign(statusBarHeight)
                        when (activity.requestedOrientation) {
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> {
                                SafeAreaEntity(
                                    left = scaledStatusBar,
                                    right = scaledStatusBar
                                )
                            }
                            else -> {
                                SafeAreaEntity(
                                    top = scaledStatusBar
                                )
                            }
                        }
                    }
                }
            } else {
                SafeAreaEntity()
            }
            return JsBridgeResp.createSuccessResp(data).toJson()
        }

        @JavascriptInterface
        fun shareLink2Wx(
            target: String,
            coverUrl: String,
            title: String,
            content: String,
            linkUrl: String
        ) {
        }

        @JavascriptInterface
        fun configToolbar(json: String): String {
            return try {
                // All menus are checked before anything is applied, so one invalid item fails the
                // whole call and leaves the toolbar untouched; a null menus list passes.
                val configuration = GsonHelper.getGson().fromJson(json, JsToolbarConfiguration::class.java)
                configuration.menus?.forEach {
                    if (!it.isValid()) {
                        throw RuntimeException("menu is invalid , please check params")
                    }
                }
                val activity = requireActivity()
                // Only activities that implement ToolbarHost accept a toolbar configuration.
                if (activity !is ToolbarHost) {
                    throw RuntimeException("current webview can not config toolbar")
                }
                mHandler.post {
                    // A new ToolbarMenuCallback sends later menu clicks back to this page.
                    activity.setupToolbar(configuration, ToolbarMenuCallback(this@WebViewFragment))
                }
                JsBridgeResp.createSuccessResp(null).toJson()
            } catch (e: Exception) {
                JsBridgeResp.createFailedResp(message = e.message).toJson()
            }
        }

        @JavascriptInterface
        fun sendBroadcast(action: String): String {
            // Sends an implicit broadcast that carries only the action string; a blank action
            // throws and is returned as a failure.
            fun sendBroadcast(action: String) {
                if (action.isBlank()) {
                    throw IllegalArgumentException("action cant be blank")
                }
                val context = requireContext()
                val intent = Intent(action)
                context.sendBroadcast(intent)
            }
            return try {
                sendBroadcast(action)
                JsBridgeResp.createSuccessResp(null).toJson()
            } catch (e: Exception) {
                e.printStackTrace()
                JsBridgeResp.createFailedResp(message = e.message).toJson()
            }
        }
    }

    /**
     * Maps a route path to a class name. Listed aliases are returned unchanged, and any other path
     * is looked up among this package's declared activities.
     */
    object RouteResolver {
        fun resolve(act: Activity, path: String): String? {
            when (path) {
                "main.order.service",
                "account.login",
                "ui.community.posts.new",
                "weblink.new",
                "map.navi.plan",
                "ui.main",
                "main.order.home",
                "message.center",
                "credit.history",
                "main.mall.home",
                "ui.mine.userinfo" -> return path
            }
            val pm = act.packageManager
            val pn = act.packageName
            // With package p.q and path Settings, p.q.ui.SettingsActivity (4 segments) beats
            // p.q.ui.more.SettingsActivity (5). With no match, null is returned.
            val activities = pm.getPackageInfo(pn, PackageManager.GET_ACTIVITIES).activities.orEmpty()
            // The matching activity with the shortest class name wins
            return activities.map { it.name }
                .filter { it.startsWith(pn) && it.contains(path) }
                .minByOrNull { it.split(".").size }
        }
    }

    class EmptyObserver : Observer<GeoLocation> {
        override fun onChanged(t: GeoLocation) {
        }
    }
}
