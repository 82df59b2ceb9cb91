/*
 * Wraps the file_manager layout in typed, non-null view references so callers can reach its
 * widgets without repeated lookups. inflate expands the layout and hands the new root to bind,
 * which looks up each required child in a fixed order and either builds the binding or throws
 * NullPointerException naming the first ID it could not find. The nested FilterPanelBinding
 * follows the same inflate-then-bind path for a second layout with a smaller set of views and no
 * cleanHintText or handlerView. Each binding keeps only references set once in its constructor and
 * holds no other state.
 */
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.widget.FileManagerDateSelectorView;

import views.ViewFinder;

/**
 * Each instance wraps one inflated view tree; all fields are final and set once, so binding
 * another tree means calling bind again for a new instance.
 */
public final class FileManagerBinding {
  /**
   * bind casts whatever root it receives to LinearLayout, so the layout's top element has to be
   * one or binding ends in ClassCastException.
   */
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
  public final RadioButton fileManagerTypeEmergency;

  @NonNull
  public final RadioButton fileManagerTypeRotate;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RadioGroup typeRadioGroup;

  @NonNull
  public final RecyclerView videoRecycler;

  @NonNull
  public final FileManagerDateSelectorView dateSelector;

  /**
   * Holds a nested binding rather than a View: bind finds the included layout's root by
   * R.id.fileManagerEmpty and wraps it with ImageTextBinding.bind.
   */
  @NonNull
  public final ImageTextBinding fileManagerEmpty;

  @NonNull
  public final LinearLayoutCompat handlerView;

  public FileManagerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView cleanHintText, @NonNull FragmentContainerView cleanProgress,
      @NonNull FrameLayout container, @NonNull LinearLayoutCompat fileManagerFilterBar,
      @NonNull RadioButton fileManagerTypeEmergency, @NonNull RadioButton fileManagerTypeRotate,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RadioGroup typeRadioGroup,
      @NonNull RecyclerView videoRecycler, @NonNull FileManagerDateSelectorView dateSelector,
      @NonNull ImageTextBinding fileManagerEmpty, @NonNull LinearLayoutCompat handlerView) {
    this.rootView = rootView;
    this.cleanHintText = cleanHintText;
    this.cleanProgress = cleanProgress;
    this.container = container;
    this.fileManagerFilterBar = fileManagerFilterBar;
    this.fileManagerTypeEmergency = fileManagerTypeEmergency;
    this.fileManagerTypeRotate = fileManagerTypeRotate;
    this.refreshLayout = refreshLayout;
    this.typeRadioGroup = typeRadioGroup;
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
   * Inflates with attachToRoot false even when parent is given, so parent only supplies layout
   * parameters for the root; attaching, if asked for, happens afterwards through addView.
   */
  @NonNull
  public static FileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_manager, parent, false);
    // A true attachToParent needs a non-null parent; with null, parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing the exception is thrown with the view
    // already added to parent.
    return bind(root);
  }

  /**
   * Looks up each required child under rootView in declaration order, writing the ID to id before
   * every lookup. The first null result breaks out of the labeled block and skips the return, so
   * id still holds the ID that failed. Later views are never checked, so only the first missing ID
   * is reported; with two missing, fixing one exposes the next.
   */
  @NonNull
  public static FileManagerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and can be turned
    // into a name for the message.
    int id;
    missingId: {
      id = R.id.cleanHintText;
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

      // The resource names use underscores (fileManagerType_emergency, fileManagerType_rotate,
      // type_radio_group) while the fields are camel case; search the layout by the ID form.
      id = R.id.fileManagerType_emergency;
      RadioButton fileManagerTypeEmergency = (RadioButton) ViewFinder.findChildViewById(rootView, id);
      if (fileManagerTypeEmergency == null) {
        break missingId;
      }

      id = R.id.fileManagerType_rotate;
      RadioButton fileManagerTypeRotate = (RadioButton) ViewFinder.findChildViewById(rootView, id);
      if (fileManagerTypeRotate == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewFinder.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.type_radio_group;
      RadioGroup typeRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
      if (typeRadioGroup == null) {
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
      // The inner binding is built before handlerView is checked; if handlerView is missing, this
      // result is discarded and the exception names handlerView.
      ImageTextBinding binding_fileManagerEmpty = ImageTextBinding.bind(fileManagerEmpty);

      id = R.id.handlerView;
      LinearLayoutCompat handlerView = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
      if (handlerView == null) {
        break missingId;
      }

      // Every child has been found at this point; the cast can still throw ClassCastException if
      // rootView is not a LinearLayout.
      return new FileManagerBinding((LinearLayout) rootView, cleanHintText, cleanProgress,
          container, fileManagerFilterBar, fileManagerTypeEmergency, fileManagerTypeRotate,
          refreshLayout, typeRadioGroup, videoRecycler, dateSelector, binding_fileManagerEmpty,
          handlerView);
    }
    // Reached only through a break. getResourceName maps the failing ID to its package:type/entry
    // name, so a missing cleanProgress yields a message ending in id/cleanProgress; an ID unknown
    // to these resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Same inflate-then-bind scheme as the outer class for a second layout, binding ten children
   * with no cleanHintText or handlerView. As a static nested class it holds no reference to a
   * FileManagerBinding and can be used on its own.
   */
  public static final class FilterPanelBinding {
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
     * Like fileManagerEmpty in the outer class, a binding for an included layout rather than a
     * View.
     */
    @NonNull
    public final ImageTextBinding nestedLayout;

    public FilterPanelBinding(@NonNull LinearLayout rootView,
        @NonNull FragmentContainerView fragmentContainer, @NonNull FrameLayout frameContainer,
        @NonNull LinearLayoutCompat optionsLayout, @NonNull RadioButton radioOne,
        @NonNull RadioButton radioTwo, @NonNull SmartRefreshLayout refreshLayout,
        @NonNull RadioGroup radioGroup, @NonNull RecyclerView recyclerView,
        @NonNull FileManagerDateSelectorView dateSelector, @NonNull ImageTextBinding nestedLayout) {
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
    public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // The layout and every child ID in this class are literal integers rather than R constants,
      // so they have to match the IDs the build assigns to these resources; a mismatch surfaces
      // only as a failed lookup in bind.
      View root = inflater.inflate(2131558534, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Same first-failure order and labeled break as the outer bind; the error message is built
     * from the literal ID, so it names whatever resource currently owns that number.
     */
    @NonNull
    public static FilterPanelBinding bind(@NonNull View rootView) {
      int id;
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
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewFinder.findChildViewById(rootView, id);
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
        // reports this ID. Views missing inside it are handled by ImageTextBinding.bind, not
        // here.
        id = 2131363070;
        View nestedRoot = ViewFinder.findChildViewById(rootView, id);
        if (nestedRoot == null) {
          break missingId;
        }
        ImageTextBinding nestedLayout = ImageTextBinding.bind(nestedRoot);

        // Child lookups all succeeded; the root must still be a LinearLayout for this cast to
        // pass.
        return new FilterPanelBinding((LinearLayout) rootView, fragmentContainer, frameContainer,
            optionsLayout, radioOne, radioTwo, refreshLayout, radioGroup, recyclerView, dateSelector,
            nestedLayout);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
