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

/**
 * Holds the tab strip, pager and surrounding views of one inflated layout. bind fails on the first
 * of the seven children it cannot find.
 */
public final class TabPagerBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final FrameLayout tabBody;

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
    // Attach is false, so the inflated root comes back rather than the parent. A non-null parent
    // is needed when attachToParent is true.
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
    missingId: {
      // icon and title are found under R.id.tabIcon and R.id.tabTitle. Those ids, not the field
      // names, must match the layout.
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

      // tabBody is looked up by R.id.toolbar and must be a FrameLayout. A view of another type
      // under that id throws ClassCastException here.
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

      // The root must be a LinearLayoutCompat for this cast to succeed.
      return new TabPagerBinding((LinearLayoutCompat) rootView, icon, layout1, layout2, tab, tabBody,
          title, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
