package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import views.ViewFinder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pelreza.escort_auto.widget.FileManagerDateSelectorView;

/**
 * Holds the file manager screen's views, plus a nested binding for an inner layout.
 */
public final class FileManagerBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LinearLayoutCompat optionsLayout;

  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioTwo;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FileManagerDateSelectorView dateSelector;

  /**
   * This field is a binding, not a view; the inner layout's views are reached through it.
   */
  @NonNull
  public final NestedLayoutBinding nestedLayout;

  public FileManagerBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull FrameLayout frameContainer,
      @NonNull LinearLayoutCompat optionsLayout, @NonNull RadioButton radioOne,
      @NonNull RadioButton radioTwo, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RadioGroup radioGroup, @NonNull RecyclerView recyclerView,
      @NonNull FileManagerDateSelectorView dateSelector, @NonNull NestedLayoutBinding nestedLayout) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.frameContainer = frameContainer;
    this.optionsLayout = optionsLayout;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.refreshLayout = refreshLayout;
    this.radioGroup = radioGroup;
    this.recyclerView = recyclerView;
    this.dateSelector = dateSelector;
    this.nestedLayout = nestedLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The literal must stay equal to the layout's resource ID. Attach is false so that the
    // screen's own root, not parent, reaches bind.
    View root = inflater.inflate(2131558534, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and stop at the first missing view, leaving its ID in id for the
    // error.
    missingId: {
      id = 2131362218;
      FragmentContainerView fragmentContainer = ViewFinder.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = 2131362231;
      FrameLayout frameContainer = ViewFinder.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131362404;
      LinearLayoutCompat optionsLayout = ViewFinder.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = 2131362657;
      RadioButton radioOne = ViewFinder.findChildViewById(rootView, id);
      if (radioOne == null) {
        break missingId;
      }

      id = 2131362659;
      RadioButton radioTwo = ViewFinder.findChildViewById(rootView, id);
      if (radioTwo == null) {
        break missingId;
      }

      id = 2131362696;
      SmartRefreshLayout refreshLayout = ViewFinder.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = 2131362700;
      RadioGroup radioGroup = ViewFinder.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = 2131362715;
      RecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362716;
      FileManagerDateSelectorView dateSelector = ViewFinder.findChildViewById(rootView, id);
      if (dateSelector == null) {
        break missingId;
      }

      // The inner layout's root is found by this ID and only then bound as a whole. A missing root
      // reports this ID. Views missing inside it are handled by NestedLayoutBinding.bind, not
      // here.
      id = 2131363070;
      View nestedRoot = ViewFinder.findChildViewById(rootView, id);
      if (nestedRoot == null) {
        break missingId;
      }
      NestedLayoutBinding nestedLayout = NestedLayoutBinding.bind(nestedRoot);

      // rootView must be a plain LinearLayout here, unlike the LinearLayoutCompat roots of the
      // other row bindings.
      return new FileManagerBinding((LinearLayout) rootView, fragmentContainer, frameContainer,
          optionsLayout, radioOne, radioTwo, refreshLayout, radioGroup, recyclerView, dateSelector,
          nestedLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
