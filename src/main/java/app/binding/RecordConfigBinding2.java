/*
 * Holds typed references to a LinearLayout root with fourteen children: two LinearLayoutCompat
 * containers, two icons, eight RecordConfigSelectView options, a SwitchView and a title. inflate
 * builds the layout and hands its root to bind. bind resolves every child in ascending id order
 * and only then constructs the object. Field declaration order and constructor parameter order
 * differ: the fields list the options first, while the constructor and bind take the containers
 * and icons first. Any change to the children must keep bind's argument list aligned with the
 * constructor, not with the fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelreza.escort_auto.widget.RecordConfigSelectView;
import com.pelreza.escort_auto.widget.SwitchView;

import views.ViewFinder;

public final class RecordConfigBinding2 {
  /**
   * Typed as the platform LinearLayout rather than LinearLayoutCompat, so bind's cast checks for
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecordConfigSelectView ivAutoOption;

  @NonNull
  public final RecordConfigSelectView ivCrashOption;

  @NonNull
  public final RecordConfigSelectView ivEndOption;

  @NonNull
  public final LinearLayoutCompat layoutFive;

  @NonNull
  public final LinearLayoutCompat layoutFour;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  @NonNull
  public final SwitchView svAutoOption;

  @NonNull
  public final RecordConfigSelectView tvEndOption;

  @NonNull
  public final RecordConfigSelectView tvLeftOption;

  @NonNull
  public final RecordConfigSelectView tvOneOption;

  @NonNull
  public final RecordConfigSelectView tvRightOption;

  @NonNull
  public final RecordConfigSelectView tvTwoOption;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Eight parameters in a row share the type RecordConfigSelectView. A swap anywhere from
   * ivAutoOption to tvTwoOption still compiles and stores a view under the wrong field.
   */
  public RecordConfigBinding2(@NonNull LinearLayout rootView,
      @NonNull LinearLayoutCompat layoutFive, @NonNull LinearLayoutCompat layoutFour,
      @NonNull AppCompatImageView leftIcon, @NonNull AppCompatImageView rightIcon,
      @NonNull RecordConfigSelectView ivAutoOption,
      @NonNull RecordConfigSelectView ivCrashOption,
      @NonNull RecordConfigSelectView ivEndOption,
      @NonNull RecordConfigSelectView tvEndOption,
      @NonNull RecordConfigSelectView tvLeftOption,
      @NonNull RecordConfigSelectView tvOneOption, @NonNull RecordConfigSelectView tvRightOption,
      @NonNull RecordConfigSelectView tvTwoOption, @NonNull SwitchView svAutoOption,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.layoutFive = layoutFive;
    this.layoutFour = layoutFour;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.ivAutoOption = ivAutoOption;
    this.ivCrashOption = ivCrashOption;
    this.ivEndOption = ivEndOption;
    this.tvEndOption = tvEndOption;
    this.tvLeftOption = tvLeftOption;
    this.tvOneOption = tvOneOption;
    this.tvRightOption = tvRightOption;
    this.tvTwoOption = tvTwoOption;
    this.svAutoOption = svAutoOption;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordConfigBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the attach below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(2131558519, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordConfigBinding2 bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup assigns `id` before searching, so a break leaves the absent child's id for the
    // error path after the block.
    missingId: {
      id = 2131361956;
      LinearLayoutCompat layoutFive = ViewFinder.findChildViewById(rootView, id);
      if (layoutFive == null) {
        break missingId;
      }

      id = 2131361978;
      LinearLayoutCompat layoutFour = ViewFinder.findChildViewById(rootView, id);
      if (layoutFour == null) {
        break missingId;
      }

      id = 2131362281;
      AppCompatImageView leftIcon = ViewFinder.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = 2131362348;
      AppCompatImageView rightIcon = ViewFinder.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = 2131362669;
      RecordConfigSelectView ivAutoOption = ViewFinder.findChildViewById(rootView, id);
      if (ivAutoOption == null) {
        break missingId;
      }

      id = 2131362670;
      RecordConfigSelectView ivCrashOption = ViewFinder.findChildViewById(rootView, id);
      if (ivCrashOption == null) {
        break missingId;
      }

      id = 2131362671;
      RecordConfigSelectView ivEndOption = ViewFinder.findChildViewById(rootView, id);
      if (ivEndOption == null) {
        break missingId;
      }

      id = 2131362674;
      RecordConfigSelectView tvEndOption = ViewFinder.findChildViewById(rootView, id);
      if (tvEndOption == null) {
        break missingId;
      }

      id = 2131362675;
      RecordConfigSelectView tvLeftOption = ViewFinder.findChildViewById(rootView, id);
      if (tvLeftOption == null) {
        break missingId;
      }

      id = 2131362676;
      RecordConfigSelectView tvOneOption = ViewFinder.findChildViewById(rootView, id);
      if (tvOneOption == null) {
        break missingId;
      }

      id = 2131362677;
      RecordConfigSelectView tvRightOption = ViewFinder.findChildViewById(rootView, id);
      if (tvRightOption == null) {
        break missingId;
      }

      id = 2131362678;
      RecordConfigSelectView tvTwoOption = ViewFinder.findChildViewById(rootView, id);
      if (tvTwoOption == null) {
        break missingId;
      }

      id = 2131362826;
      SwitchView svAutoOption = ViewFinder.findChildViewById(rootView, id);
      if (svAutoOption == null) {
        break missingId;
      }

      id = 2131362997;
      AppCompatTextView txtTitle = ViewFinder.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, not the field declarations. The cast
      // requires a LinearLayout root.
      return new RecordConfigBinding2((LinearLayout) rootView, layoutFive, layoutFour, leftIcon,
          rightIcon, ivAutoOption, ivCrashOption, ivEndOption, tvEndOption, tvLeftOption,
          tvOneOption, tvRightOption, tvTwoOption, svAutoOption, txtTitle);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
