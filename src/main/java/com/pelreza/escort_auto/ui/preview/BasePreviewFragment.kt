/*
 * Open common parent for preview fragments, adding nothing to BaseFragment.
 */
package com.pelreza.escort_auto.ui.preview

import com.pelreza.escort_auto.ui.base.BaseFragment

open class BasePreviewFragment : BaseFragment()
