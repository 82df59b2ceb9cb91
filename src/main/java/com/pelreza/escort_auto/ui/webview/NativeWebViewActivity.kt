/*
 * Shows one link from the launching intent in a WebView with JavaScript, DOM storage, file access,
 * zoom and caching turned off. start packs the link, title and intercept flag into extras, and
 * onCreate inflates the layout, configures the views and then loads the link. The WebViewClient
 * and WebChromeClient drive the shared progress bar from page start, progress and finish events.
 * When the intercept flag is set, navigations whose URL does not end with a whitelisted suffix are
 * handed to another app through ACTION_VIEW. The Activity's pause and resume calls are forwarded
 * to the WebView.
 */
package com.pelreza.escort_auto.ui.webview

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.dialog5.ImmersiveActivity
import app.binding.WebViewBinding
import app.escort.net.ProdEnv
import app.escort.net.TestEnv
import log.Logger2
import app.toast.ToastManager

class NativeWebViewActivity : ImmersiveActivity() {
  /**
   * Lazy, so the first access in onCreate's setContentView inflates the layout before setupViews
   * touches any view.
   */
  private val binding: WebViewBinding by lazy { WebViewBinding.inflate(layoutInflater) }
  private val title: String? by lazy { intent.getStringExtra("key.title") }
  /**
   * A missing extra becomes an empty string, which onCreate treats as blank and answers with a
   * toast instead of loading.
   */
  private val link: String by lazy { intent.getStringExtra("key.link") ?: "" }
  private val interceptOtherLink: Boolean by lazy { intent.getBooleanExtra("key.intercept.other.link", false) }

  /**
   * Holds the suffixes of both environments, so a link ending with either one stays in the
   * WebView, whichever environment is active.
   */
  private val interceptWhitelist: List<String> by lazy {
    listOf(
      // 以以下链接结尾的跳转不拦截
      TestEnv().linkSuffix(),
      ProdEnv().linkSuffix(),
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    setupViews()
    // isBlank also rejects whitespace-only links.
    if (!link.isBlank())
      binding.webView.loadUrl(link)
    else
      ToastManager.show("数据异常，请退出后重试")
  }

  override fun onPause() {
    super.onPause()
    binding.webView.onPause()
  }

  override fun onResume() {
    super.onResume()
    binding.webView.onResume()
  }

  private fun setupViews() {
    // A null or blank title hides the toolbar; a null title is also stored as an empty string.
    title.let {
      binding.toolbar.visibility = if (it != null && !it.isBlank()) View.VISIBLE else View.GONE
      binding.toolbar.title = it ?: ""
    }

    // The navigation icon closes the screen directly and does not step back through the WebView's
    // history.
    binding.toolbar.setNavigationOnClickListener { finish() }

    with(binding.webView) {
      isHorizontalScrollBarEnabled = false
      isVerticalScrollBarEnabled = false
      settings.run {
        domStorageEnabled = false
        cacheMode = WebSettings.LOAD_NO_CACHE
        allowFileAccess = false // 禁止访问文件
        useWideViewPort = true // 自适应屏幕
        loadWithOverviewMode = true
        setSupportZoom(false) // 不支持缩放
        builtInZoomControls = false
        displayZoomControls = false
        cacheMode = WebSettings.LOAD_NO_CACHE
        javaScriptCanOpenWindowsAutomatically = false
        javaScriptEnabled = false
        blockNetworkImage = false
        // 设置图片是否自动加载.
        loadsImagesAutomatically = true
        defaultTextEncodingName = "utf-8"
      }

      webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
          super.onPageFinished(view, url)
          binding.progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
          super.onPageStarted(view, url, favicon)
          binding.progressBar.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(
          view: WebView?,
          request: WebResourceRequest?
        ): Boolean {
          val url = request?.url ?: return false
          // For example, a URL ending with ProdEnv's suffix matches, skips the intercept branch
          // and returns false, so the WebView loads it itself.
          val urlMatch = interceptWhitelist.firstOrNull {
            url.toString().endsWith(it)
          }
          if (urlMatch == null && interceptOtherLink) {
            // 链接跳转拦截，只跳转匹配的url，否则交给系统处理
            val intent = Intent(Intent.ACTION_VIEW, url)
            // runCatching absorbs the failure raised when no app can handle the URI; the failure
            // is logged and the method falls through to false, so the WebView loads the link
            // instead.
            val result = runCatching { startActivity(intent) }
            result.exceptionOrNull()?.let {
              Logger2.log("NativeWebViewActivity", "url[$url] route fail[$it]", null)
            }
            if (result.isSuccess)
              return true
          }
          return false
        }
      }

      webChromeClient = object : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
          Logger2.log("WebViewFragment", "onConsoleMessage:${consoleMessage?.message()}", null)
          return super.onConsoleMessage(consoleMessage)
        }

        // The alert is confirmed at once and true is returned, so no dialog is shown and the page
        // continues.
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
          result?.confirm()
          return true
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
          super.onProgressChanged(view, newProgress)
          binding.progressBar.progress = newProgress
          // Hides the bar at 100 as well as in onPageFinished, whichever comes first.
          binding.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
        }
      }
    }
  }

  companion object {
    /**
     * [interceptOtherLink] 拦截其他链接跳转，true：交给系统处理，false：在 WebView 内加载
     */
    fun start(ctx: Context, title: String, url: String, interceptOtherLink: Boolean = false) {
      val intent = Intent(ctx, NativeWebViewActivity::class.java)
      if (ctx is Application) {
        // A context that is not an Activity has no task to start into, so NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      intent.putExtra("key.link", url)
      intent.putExtra("key.title", title)
      intent.putExtra("key.intercept.other.link", interceptOtherLink)
      ctx.startActivity(intent)
    }
  }
}
