/*
 * Binds the file_manager_content layout: inflate expands it and passes the root to bind, which
 * resolves nine required children in a fixed order and hands them to the constructor's final
 * fields. The first lookup that returns null stops bind, and it throws NullPointerException
 * carrying the resource name of that ID. Unlike FileManagerBinding it binds no radio group or type
 * buttons.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.widget.FileManagerDateSelectorView;

import views.ViewFinder;

public final class FileManagerContentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView cleanHintText;

  @NonNull
  public final FragmentContainerView cleanProgress;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayoutCompat fileManagerFilterBar;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView videoRecycler;

  @NonNull
  public final FileManagerDateSelectorView dateSelector;

  /**
   * A nested ImageTextBinding rather than a View; bind finds the included root by
   * R.id.fileManagerEmpty and binds it as a whole.
   */
  @NonNull
  public final ImageTextBinding fileManagerEmpty;

  @NonNull
  public final LinearLayoutCompat handlerView;

  public FileManagerContentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView cleanHintText, @NonNull FragmentContainerView cleanProgress,
      @NonNull FrameLayout container, @NonNull LinearLayoutCompat fileManagerFilterBar,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView videoRecycler,
      @NonNull FileManagerDateSelectorView dateSelector, @NonNull ImageTextBinding fileManagerEmpty,
      @NonNull LinearLayoutCompat handlerView) {
    this.rootView = rootView;
    this.cleanHintText = cleanHintText;
    this.cleanProgress = cleanProgress;
    this.container = container;
    this.fileManagerFilterBar = fileManagerFilterBar;
    this.refreshLayout = refreshLayout;
    this.videoRecycler = videoRecycler;
    this.dateSelector = dateSelector;
    this.fileManagerEmpty = fileManagerEmpty;
    this.handlerView = handlerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot is always false in the inflater call, so parent only shapes the root's layout
   * parameters; a true attachToParent then needs a non-null parent for addView.
   */
  @NonNull
  public static FileManagerContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_manager_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in the order written and stops at the first null; id keeps the failing value
   * because it is declared outside the labeled block.
   */
  @NonNull
  public static FileManagerContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This lookup and the one for handlerView use literal integers instead of R.id constants; if
      // a literal stops matching the layout the lookup fails, and getResourceName then either
      // names whatever resource owns that number or throws Resources.NotFoundException.
      id = 2131361996;
      AppCompatTextView cleanHintText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (cleanHintText == null) {
        break missingId;
      }

      id = R.id.cleanProgress;
      FragmentContainerView cleanProgress = (FragmentContainerView) ViewFinder.findChildViewById(rootView, id);
      if (cleanProgress == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fileManagerFilterBar;
      LinearLayoutCompat fileManagerFilterBar = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
      if (fileManagerFilterBar == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewFinder.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.videoRecycler;
      RecyclerView videoRecycler = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (videoRecycler == null) {
        break missingId;
      }

      id = R.id.dateSelector;
      FileManagerDateSelectorView dateSelector = (FileManagerDateSelectorView) ViewFinder.findChildViewById(rootView, id);
      if (dateSelector == null) {
        break missingId;
      }

      id = R.id.fileManagerEmpty;
      View fileManagerEmpty = ViewFinder.findChildViewById(rootView, id);
      if (fileManagerEmpty == null) {
        break missingId;
      }
      // Built before handlerView is checked, so a missing handlerView discards this binding and
      // the message names the handlerView ID.
      ImageTextBinding binding_fileManagerEmpty = ImageTextBinding.bind(fileManagerEmpty);

      id = 2131363074;
      LinearLayoutCompat handlerView = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
      if (handlerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child was found; another root type
      // throws ClassCastException here.
      return new FileManagerContentBinding((LinearLayout) rootView, cleanHintText, cleanProgress,
          container, fileManagerFilterBar, refreshLayout, videoRecycler, dateSelector,
          binding_fileManagerEmpty, handlerView);
    }
    // Only reached by a break; the message is the fixed prefix followed by the package:type/entry
    // name of the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
