/*
 * Binds a screen whose root is a ScrollView, holding a LinearLayoutCompat content area, a
 * FlowLayout for tags, two SwitchView toggles and a MaterialToolbar. bind resolves these five
 * children in a fixed order, all required. On the first null it throws a NullPointerException
 * carrying that view's resource name. inflate builds the tree from a fixed layout id and then
 * calls bind, so both entry points return a fully populated binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelreza.escort_auto.widget.SwitchView;
import com.zhy.view.flowlayout.FlowLayout;

import views.ViewFinder;

public final class SwitchSettingsBinding {
  public final ScrollView rootView;

  public final LinearLayoutCompat content;

  public final FlowLayout tagLayout;

  public final SwitchView firstSwitch;

  public final SwitchView secondSwitch;

  public final MaterialToolbar toolbar;

  public SwitchSettingsBinding(ScrollView rootView, LinearLayoutCompat content,
      FlowLayout tagLayout, SwitchView firstSwitch,
      SwitchView secondSwitch, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.tagLayout = tagLayout;
    this.firstSwitch = firstSwitch;
    this.secondSwitch = secondSwitch;
    this.toolbar = toolbar;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static SwitchSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the ScrollView root itself; it is added to parent
    // only when attachToParent is true.
    View root = inflater.inflate(2131558549, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SwitchSettingsBinding bind(View rootView) {
    // On leaving the block early, id holds the first required view that is missing.
    int id;
    missingId: {
      id = 2131362013;
      LinearLayoutCompat content = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131362233;
      FlowLayout tagLayout = (FlowLayout) ViewFinder.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = 2131362686;
      // Both switches have the same type and differ only by id. Swapping the two ids here would
      // swap firstSwitch and secondSwitch without any error.
      SwitchView firstSwitch = (SwitchView) ViewFinder.findChildViewById(rootView, id);
      if (firstSwitch == null) {
        break missingId;
      }

      id = 2131362687;
      SwitchView secondSwitch = (SwitchView) ViewFinder.findChildViewById(rootView, id);
      if (secondSwitch == null) {
        break missingId;
      }

      id = 2131362887;
      MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root to ScrollView throws ClassCastException if the layout's root is of
      // another type.
      return new SwitchSettingsBinding((ScrollView) rootView, content, tagLayout, firstSwitch,
          secondSwitch, toolbar);
    }
    // The saved id is the first view not found, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
