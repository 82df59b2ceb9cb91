/*
 * Hosts a WebViewFragment inside a toolbar frame, reading the URL, title, toolbar flag and
 * optional header array from intent extras. onCreate registers back handling before adding the
 * fragment. bindToolbar is public and lets a caller reconfigure the toolbar from a
 * JsToolbarConfiguration, showing up to three text menu items and mapping their clicks back to the
 * configured menu ids. Back presses finish the screen unless a BaseFragment reports
 * isCustomStatusBar as true.
 */
package com.pelreza.escort_auto.ui.webview

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import app.dialog5.ImmersiveActivity
import app.binding.ToolbarFrameBinding
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.jsbridge.JsToolbarConfiguration
import com.pelreza.escort_auto.ui.base.BaseFragment

/**
 * web view host
 */
class WebViewHostActivity : ImmersiveActivity() {
  private val binding by lazy { ToolbarFrameBinding.inflate(layoutInflater) }
  /**
   * The !! throws when the "key.url" extra is absent, so every launcher must supply it.
   */
  private val url by lazy { intent.getStringExtra("key.url")!! }
  private val title by lazy { intent.getStringExtra("key.title") ?: "" }
  /**
   * The toolbar is shown unless the caller passes false explicitly.
   */
  private val showToolbar by lazy { intent.getBooleanExtra("key.show.toolbar", true) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    setupBackPress()
    setupContent()
  }

  fun bindToolbar(config: JsToolbarConfiguration, menuItemClickCallback: (menuId: Int) -> Unit/*menu id*/) {
    // A null isShowToolbar counts as false and hides the toolbar.
    if (config.isShowToolbar == true) {
      binding.toolbar.visibility = View.VISIBLE

      binding.toolbar.inflateMenu(R.menu.main_menu)
      // Every inflated item is hidden first, so only slots filled from config.menus end up
      // visible.
      repeat(binding.toolbar.menu.size()) { i -> // 隐藏所有
        binding.toolbar.menu.getItem(i).isVisible = false
      }
      config.menus?.forEachIndexed { i, menu -> // 显示
        if (i >= 3 || menu.name.isBlank()) return@forEachIndexed

        val mi = when (i) {
          0 -> binding.toolbar.menu.findItem(R.id.menu_item_text_1)
          1 -> binding.toolbar.menu.findItem(R.id.menu_item_text_2)
          2 -> binding.toolbar.menu.findItem(R.id.menu_item_text_3)
          else -> null
        }

        mi?.apply {
          isVisible = true
          title = menu.name
        }
      }

      binding.toolbar.setOnMenuItemClickListener { item ->
        when (item.itemId) {
          R.id.menu_item_text_1 -> {
            // Slot position is the index into config.menus; a null list sends -1 to the callback.
            menuItemClickCallback(config.menus?.get(0)?.id ?: -1)
            return@setOnMenuItemClickListener true
          }
          R.id.menu_item_text_2 -> {
            menuItemClickCallback(config.menus?.get(1)?.id ?: -1)
            return@setOnMenuItemClickListener true
          }
          R.id.menu_item_text_3 -> {
            menuItemClickCallback(config.menus?.get(2)?.id ?: -1)
            return@setOnMenuItemClickListener true
          }
          else -> {
            return@setOnMenuItemClickListener false
          }
        }
      }

      binding.toolbar.title = config.title ?: ""
    } else {
      binding.toolbar.visibility = View.GONE
    }
  }

  private fun setupBackPress() {
    // Tying the callback to this lifecycle removes it automatically when the Activity is
    // destroyed.
    onBackPressedDispatcher.addCallback(this /*lock the LifecycleOwner*/, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        val fragments = supportFragmentManager.fragments.filterIsInstance<BaseFragment>()
        // stops at the first fragment that returns true; when none does, the screen finishes
        if (!fragments.any { it.isCustomStatusBar() }) finish()
      }
    })
  }

  private fun setupContent() {
    binding.toolbar.let {
      it.visibility = if (showToolbar) View.VISIBLE else View.GONE
      // Routes through the back dispatcher so the toolbar arrow follows the same fragment check as
      // the system back gesture.
      it.setNavigationOnClickListener { onBackPressed() }
      it.title = title
    }

    // A missing headers extra becomes an empty array before being passed to the fragment.
    supportFragmentManager.beginTransaction().add(
      binding.container.id,
      WebViewFragment.newInstance(url, intent.getStringArrayExtra("key.headers") ?: arrayOf()),
      "KEY_WEB_VIEW_FRAG_TAG"
    ).commit()
  }
}
