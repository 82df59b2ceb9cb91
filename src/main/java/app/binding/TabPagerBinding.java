/*
 * Holds two separate bindings for tabbed view trees. The outer class binds a LinearLayoutCompat
 * tree with a TabLayout, a ViewPager2, two LinearLayouts and header views. The nested
 * RadioTabsBinding binds another tree with five RadioButtons, a RadioGroup and its own ViewPager2.
 * Both follow the same path, from inflate to bind to constructor, and they share no state. No code
 * here connects the tab views to the pager.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import views.ViewFinder;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pelreza.escort_auto.R;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class TabPagerBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Filled from R.id.tabIcon.
   */
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final TabLayout tab;

  /**
   * Filled from R.id.toolbar, even though the field is named tabBody. The view under that id must
   * be a FrameLayout in this layout.
   */
  @NonNull
  public final FrameLayout tabBody;

  /**
   * Filled from R.id.tabTitle.
   */
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ViewPager2 viewPager;

  public TabPagerBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView icon,
      @NonNull LinearLayout layout1, @NonNull LinearLayout layout2, @NonNull TabLayout tab,
      @NonNull FrameLayout tabBody, @NonNull AppCompatTextView title,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.icon = icon;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.tab = tab;
    this.tabBody = tabBody;
    this.title = title;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated root for bind. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(2131558528, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // If R.id.tab is missing, id holds R.id.tab on exit, and the lookups for toolbar, tabTitle and
    // viewPager never run.
    missingId: {
      id = R.id.tabIcon;
      AppCompatImageView icon = ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = ViewFinder.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = ViewFinder.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = ViewFinder.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout tabBody = ViewFinder.findChildViewById(rootView, id);
      if (tabBody == null) {
        break missingId;
      }

      id = R.id.tabTitle;
      AppCompatTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewFinder.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayoutCompat. It runs only
      // after all seven children are found.
      return new TabPagerBinding((LinearLayoutCompat) rootView, icon, layout1, layout2, tab, tabBody,
          title, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * A static nested binding with no reference to an outer TabPagerBinding. It is inflated and
   * bound on its own.
   */
  public static final class RadioTabsBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final LinearLayout topLayout;

    /**
     * Typed as a plain View, so the assignment places no type requirement on the view under its
     * id.
     */
    @NonNull
    public final View separator;

    @NonNull
    public final LinearLayoutCompat tabContainer;

    @NonNull
    public final RadioButton radioOne;

    @NonNull
    public final RadioButton radioTwo;

    @NonNull
    public final RadioButton radioThree;

    @NonNull
    public final RadioButton radioFour;

    @NonNull
    public final RadioButton radioFive;

    /**
     * bind looks up the group and each button separately from the root. Nothing here checks that
     * the buttons are children of the group.
     */
    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final ViewPager2 viewPager;

    public RadioTabsBinding(@NonNull LinearLayoutCompat rootView, @NonNull LinearLayout topLayout,
        @NonNull View separator, @NonNull LinearLayoutCompat tabContainer,
        @NonNull RadioButton radioOne, @NonNull RadioButton radioTwo, @NonNull RadioButton radioThree,
        @NonNull RadioButton radioFour, @NonNull RadioButton radioFive,
        @NonNull RadioGroup radioGroup, @NonNull AppCompatTextView titleText,
        @NonNull ViewPager2 viewPager) {
      this.rootView = rootView;
      this.topLayout = topLayout;
      this.separator = separator;
      this.tabContainer = tabContainer;
      this.radioOne = radioOne;
      this.radioTwo = radioTwo;
      this.radioThree = radioThree;
      this.radioFour = radioFour;
      this.radioFive = radioFive;
      this.radioGroup = radioGroup;
      this.titleText = titleText;
      this.viewPager = viewPager;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
      return rootView;
    }

    @NonNull
    public static RadioTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
      // attachToRoot is false so that bind receives the inflated root. When attachToParent is
      // true, parent must be non-null.
      View root = inflater.inflate(2131558533, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static RadioTabsBinding bind(@NonNull View rootView) {
      int id;
      // Unlike the outer bind, this one looks up numeric ids written directly in the code. On a
      // miss, the code after the block still turns the failing id into a readable name through
      // getResourceName.
      missingId: {
        id = 2131362002;
        LinearLayout topLayout = ViewFinder.findChildViewById(rootView, id);
        if (topLayout == null) {
          break missingId;
        }

        id = 2131362386;
        View separator = ViewFinder.findChildViewById(rootView, id);
        if (separator == null) {
          break missingId;
        }

        id = 2131362399;
        LinearLayoutCompat tabContainer = ViewFinder.findChildViewById(rootView, id);
        if (tabContainer == null) {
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

        id = 2131362660;
        RadioButton radioThree = ViewFinder.findChildViewById(rootView, id);
        if (radioThree == null) {
          break missingId;
        }

        id = 2131362661;
        RadioButton radioFour = ViewFinder.findChildViewById(rootView, id);
        if (radioFour == null) {
          break missingId;
        }

        id = 2131362662;
        RadioButton radioFive = ViewFinder.findChildViewById(rootView, id);
        if (radioFive == null) {
          break missingId;
        }

        id = 2131362700;
        RadioGroup radioGroup = ViewFinder.findChildViewById(rootView, id);
        if (radioGroup == null) {
          break missingId;
        }

        id = 2131362995;
        AppCompatTextView titleText = ViewFinder.findChildViewById(rootView, id);
        if (titleText == null) {
          break missingId;
        }

        id = 2131363073;
        ViewPager2 viewPager = ViewFinder.findChildViewById(rootView, id);
        if (viewPager == null) {
          break missingId;
        }

        // The five RadioButton arguments share a type, so their order, one through five, is not
        // checked by the compiler. This call passes them in field order.
        return new RadioTabsBinding((LinearLayoutCompat) rootView, topLayout, separator, tabContainer,
            radioOne, radioTwo, radioThree, radioFour, radioFive, radioGroup, titleText, viewPager);
      }
      // Reached only through a break. id holds the first numeric id whose lookup returned null.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
