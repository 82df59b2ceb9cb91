/*
 * Hosts a web page screen: onCreate sets the toolbar-frame layout, registers a back handler and
 * adds a WebViewFragment built from the intent's url and header extras. The toolbar first takes
 * its visibility and title from intent extras. A later setupToolbar call can replace them and fill
 * up to three fixed menu slots from config.menus, reporting clicks by each entry's id.
 * Navigation-icon and system back presses both reach the dispatcher callback, which lets
 * BaseFragment children claim them before the screen finishes.
 */
package com.pelreza.escort_auto.ui.webview

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.size
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.jsbridge.JsToolbarConfiguration
import com.pelreza.escort_auto.ui.base.BaseActivity
import com.pelreza.escort_auto.ui.base.BaseFragment
import app.binding.ToolbarFrameBinding

class WebViewActivity : BaseActivity(), ToolbarHost {
    /**
     * Created on first access in onCreate; setupToolbar later works on this same binding.
     */
    private val binding by lazy { ToolbarFrameBinding.inflate(layoutInflater) }
    /**
     * The launching intent must carry WEB_KEY_URL, since a missing extra throws here when initView
     * first reads it.
     */
    private val url by lazy { intent.getStringExtra(WEB_KEY_URL)!! }
    private val titleText by lazy { intent.getStringExtra(WEB_KEY_TITLE) ?: "" }
    /**
     * The toolbar is shown when the extra is absent.
     */
    private val showToolbar by lazy { intent.getBooleanExtra(WEB_KEY_SHOW_TOOLBAR, true) }
    override fun setupToolbar(
        config: JsToolbarConfiguration,
        menuItemClickCallback: (menuId: Int) -> Unit
    ) {
        // A null flag counts as false and hides the toolbar.
        if (config.isShowToolbar == true) {
            binding.toolbar.visibility = View.VISIBLE
            binding.toolbar.inflateMenu(R.menu.web_view_toolbar_menu)
            val menu = binding.toolbar.menu
            // Hides every inflated item so only the slots filled below end up visible.
            for (menuIndex in 0 until menu.size) {
                val menuItem = menu.getItem(menuIndex)
                menuItem.isVisible = false
            }
            // Position picks the slot. For menus [A, "", C, D], slot 1 shows "A", slot 2 stays
            // hidden for the blank name, slot 3 shows "C", and D is dropped.
            config.menus?.forEachIndexed { index, menuItemEntity ->
                if (index < 3 && menuItemEntity.name.isNotBlank()) {
                    //设置最多只能有3个按钮
                    val menuItem: MenuItem? = when (index) {
                        0 -> binding.toolbar.menu.findItem(R.id.menu_item1)
                        1 -> binding.toolbar.menu.findItem(R.id.menu_item2)
                        2 -> binding.toolbar.menu.findItem(R.id.menu_item3)
                        else -> null
                    }
                    menuItem?.isVisible = true
                    menuItem?.title = menuItemEntity.name
                }
            }
            binding.toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    // Maps each slot back to the list entry at the same position and passes its
                    // id, or -1 when menus or the id is null.
                    R.id.menu_item1 -> menuItemClickCallback.invoke(config.menus?.get(0)?.id ?: -1)
                    R.id.menu_item2 -> menuItemClickCallback.invoke(config.menus?.get(1)?.id ?: -1)
                    R.id.menu_item3 -> menuItemClickCallback.invoke(config.menus?.get(2)?.id ?: -1)
                    else -> return@setOnMenuItemClickListener false
                }
                return@setOnMenuItemClickListener true
            }
            // A null title clears the one set from the intent.
            binding.toolbar.title = config.title ?: ""
        } else {
            binding.toolbar.visibility = View.GONE
        }
    }

    private fun registerBackCallback() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // This callback is always enabled, so back presses stop here; fragments are
                    // asked in order until one's isCustomStatusBar() (back handling) returns true,
                    // and when none does the screen finishes.
                    supportFragmentManager.fragments.filterIsInstance<BaseFragment>()
                        .takeIf { it.isNotEmpty() }
                        ?.firstOrNull { it.isCustomStatusBar() }
                        ?: finish()
                }
            }
        )
    }

    private fun initView() {
        binding.toolbar.run {
            visibility = if (showToolbar) View.VISIBLE else View.GONE
            setNavigationOnClickListener {
                // Goes through onBackPressedDispatcher, so the callback registered in onCreate
                // decides the outcome.
                onBackPressed()
            }
            title = titleText
        }
        // Hosts the fragment in the layout's container under a fixed tag, passing an empty header
        // array when no headers extra was given.
        supportFragmentManager.beginTransaction()
            .add(
                binding.container.id,
                WebViewFragment.newInstance(
                    url = url,
                    headers = intent.getStringArrayExtra(WEB_KEY_HEADERS) ?: arrayOf()
                ),
                "KEY_WEB_VIEW_FRAG_TAG"
            )
            .commit()
    }

    companion object {
        /** 原生传来的url */
        val WEB_KEY_URL = "key.url"

        /** 原生传来的标题 */
        val WEB_KEY_TITLE = "key.title"

        /** 原生传来的是否显示顶部bar */
        val WEB_KEY_SHOW_TOOLBAR = "key.show.toolbar"

        /** 请求url时设置的headers */
        val WEB_KEY_HEADERS = "key.headers"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        registerBackCallback()
        initView()
    }
}
