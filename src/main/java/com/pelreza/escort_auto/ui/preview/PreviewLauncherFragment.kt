/*
 * Receives PreviewArgs from the navigation bundle under the key "key.preview.args" and stores them
 * in a view model scoped to the previewLauncherFragment graph. It then hosts either an image or a
 * video preview as a child fragment. The holder is filled before the child is committed. The
 * companion functions build the bundle under that same key, so the key must match in both places.
 */
package com.pelreza.escort_auto.ui.preview

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.preview.image.ImagePreviewFragment
import com.pelreza.escort_auto.ui.preview.video.VideoPreviewFragment
import app.binding.FrameBinding
import navigation.safeNavigate
import preview.PreviewArgsHolder

/**
 * 预览加载器, 主要用于处理图片预览以及视频预览的统一接口.
 */
class PreviewLauncherFragment : BasePreviewFragment() {
  /**
   * Set only between onCreateView and onDestroyView; the binding getter throws outside that
   * window.
   */
  private var bindingNullable: FrameBinding? = null

  private val binding: FrameBinding
    get() = bindingNullable!!

  /**
   * Scoped to the graph with id previewLauncherFragment, so it is shared by every fragment within
   * that graph's back-stack entry.
   */
  private val viewModel by navGraphViewModels<PreviewArgsHolder>(R.id.previewLauncherFragment)

  /**
   * Parsed on first use, and fails at that point if the bundle lacks valid args.
   */
  private val args by lazy(this::buildArgs)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return FrameBinding.inflate(inflater, null, false).also { bindingNullable = it }.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    bindingNullable = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    viewModel.setPreviewArgs(args)

    // Any child still under the tag, for example one restored after recreation, is removed first,
    // so the container holds one preview.
    childFragmentManager.commit {
      (childFragmentManager.findFragmentByTag("PreviewLauncherFragment") as? BasePreviewFragment)?.let(::remove)
      // 0 为图片预览, 其余为视频预览
      val previewFragment = if (args.previewType == 0)
        ImagePreviewFragment.createInstance()
      else VideoPreviewFragment.create()

      add(binding.root.id, previewFragment, "PreviewLauncherFragment")
    }
  }

  /**
   * From API 33 the typed getParcelable is used. Older versions cast the untyped result, which
   * gives null on a wrong type. requireNotNull then throws IllegalArgumentException.
   */
  private fun buildArgs(): PreviewArgs = requireNotNull(arguments?.run {
    if (SDK_INT >= TIRAMISU) {
      getParcelable("key.preview.args", PreviewArgs::class.java)
    } else {
      @Suppress("DEPRECATION")
      getParcelable<Parcelable>("key.preview.args") as? PreviewArgs
    }
  }) { "arguments error." }

  companion object {
    /**
     * 导航到预览页
     *
     * @param navController [NavController]
     * @param args [PreviewArgs]
     */
    fun navigateToPreview(
      navController: NavController,
      args: PreviewArgs
    ) {
      // navigateToPreviewDirect below skips safeNavigate and calls navigate with the same id and
      // bundle.
      navController.safeNavigate(
        R.id.previewLauncherFragment,
        bundleOf("key.preview.args" to args),
        null
      )
    }

    /**
     * ”直接“导航到预览页
     *
     * @param navController [NavController]
     * @param args [PreviewArgs]
     */
    fun navigateToPreviewDirect(
      navController: NavController,
      args: PreviewArgs
    ) = navController.navigate(
      R.id.previewLauncherFragment,
      bundleOf("key.preview.args" to args),
      null
    )
  }
}
