/*
 * Binds the file_manager_list layout, a smaller variant with seven required children and no
 * cleanHintText or handlerView. inflate passes the new root to bind, which looks the children up
 * in a fixed order, throws NullPointerException naming the first missing ID, and otherwise builds
 * the binding through the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.widget.FileManagerDateSelectorView;

import views.ViewFinder;

public final class FileManagerListBinding {
  @NonNull
  public final LinearLayout rootView;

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
   * Holds the included layout's binding, not its root View.
   */
  @NonNull
  public final ImageTextBinding fileManagerEmpty;

  public FileManagerListBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView cleanProgress, @NonNull FrameLayout container,
      @NonNull LinearLayoutCompat fileManagerFilterBar, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView videoRecycler, @NonNull FileManagerDateSelectorView dateSelector,
      @NonNull ImageTextBinding fileManagerEmpty) {
    this.rootView = rootView;
    this.cleanProgress = cleanProgress;
    this.container = container;
    this.fileManagerFilterBar = fileManagerFilterBar;
    this.refreshLayout = refreshLayout;
    this.videoRecycler = videoRecycler;
    this.dateSelector = dateSelector;
    this.fileManagerEmpty = fileManagerEmpty;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent is never handed to the inflater as an attach target; it gives layout parameters, and
   * addView attaches only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static FileManagerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_manager_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before its lookup, so when a null result breaks out of the labeled block id
   * names the view that was missing; views after it are not examined.
   */
  @NonNull
  public static FileManagerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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
      // fileManagerEmpty is the last lookup, so the nested binding is only built once every other
      // child has been found.
      ImageTextBinding binding_fileManagerEmpty = ImageTextBinding.bind(fileManagerEmpty);

      // The root must be a LinearLayout; any other type throws ClassCastException after all
      // lookups passed.
      return new FileManagerListBinding((LinearLayout) rootView, cleanProgress, container,
          fileManagerFilterBar, refreshLayout, videoRecycler, dateSelector,
          binding_fileManagerEmpty);
    }
    // getResourceName turns the ID into its package:type/entry name, for example one ending in
    // id/videoRecycler when the recycler is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
