/*
 * Binds a layout with a toolbar, a title, seven switches, two selection widgets, five images,
 * twenty-five text views, separators and two panel layouts to one final field per child. inflate
 * creates the view tree and passes its root to bind, which looks up fifty-three required children
 * in ascending id order plus one optional row that may stay null. The first required view that
 * comes back null ends the lookups and raises a NullPointerException naming that view's resource.
 * When built through bind, every field except contentRow is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import views.ViewFinder;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelreza.escort_auto.widget.RecordConfigSelectView;
import com.pelreza.escort_auto.widget.SwitchView;

public final class RecordSettingsBinding2 {
    /**
     * Outer layout; bind casts the given root to this type only after all required children are
     * found.
     */
    public final LinearLayoutCompat rootView;

    /**
     * First lookup in bind, so a layout missing it fails before any other child is checked.
     */
    public final AppCompatTextView titleText;

    /**
     * Typed as plain View, so any view class with this id satisfies the lookup; only a null result
     * fails.
     */
    public final View dividerOne;

    /**
     * imageFirst through imageFourth and imageEnd are the five image fields, all required by bind.
     */
    public final AppCompatImageView imageFirst;

    public final AppCompatImageView imageSecond;

    public final AppCompatImageView imageThird;

    public final AppCompatImageView imageFourth;

    /**
     * bind assigns this from an unchecked lookup, so it is null whenever the layout lacks the row;
     * code using it must test for null first.
     */
    public final LinearLayoutCompat contentRow;

    /**
     * SwitchView and RecordConfigSelectView are resolved like any other child; bind requires all
     * seven switches and both selectors.
     */
    public final SwitchView switchAutoStart;

    /**
     * selectFirst and selectSecond are looked up between switchAutoStart and switchOne.
     */
    public final RecordConfigSelectView selectFirst;

    public final RecordConfigSelectView selectSecond;

    public final SwitchView switchOne;

    public final SwitchView switchTwo;

    public final SwitchView switchThree;

    public final SwitchView switchFour;

    public final SwitchView switchFive;

    public final SwitchView switchSix;

    /**
     * The fifth image is looked up after the six numbered switches, not with the other four
     * images.
     */
    public final AppCompatImageView imageEnd;

    /**
     * Its lookup comes between imageEnd and the text views, so a missing toolbar reports its own
     * id and leaves every text view unchecked.
     */
    public final MaterialToolbar toolbar;

    /**
     * Twenty-five required text views follow, textOne to textTwentyFive; field order, constructor
     * parameter order and bind's lookup order all match.
     */
    public final AppCompatTextView textOne;

    public final AppCompatTextView textTwo;

    public final AppCompatTextView textThree;

    public final AppCompatTextView textFour;

    public final AppCompatTextView textFive;

    public final AppCompatTextView textSix;

    public final AppCompatTextView textSeven;

    public final AppCompatTextView textEight;

    public final AppCompatTextView textNine;

    public final AppCompatTextView textTen;

    public final AppCompatTextView textEleven;

    public final AppCompatTextView textTwelve;

    public final AppCompatTextView textThirteen;

    public final AppCompatTextView textFourteen;

    public final AppCompatTextView textFifteen;

    public final AppCompatTextView textSixteen;

    public final AppCompatTextView textSeventeen;

    public final AppCompatTextView textEighteen;

    public final AppCompatTextView textNineteen;

    public final AppCompatTextView textTwenty;

    public final AppCompatTextView textTwentyOne;

    public final AppCompatTextView textTwentyTwo;

    public final AppCompatTextView textTwentyThree;

    public final AppCompatTextView textTwentyFour;

    public final AppCompatTextView textTwentyFive;

    /**
     * Nine required separators typed as plain View, looked up with consecutive ids right after the
     * last text view.
     */
    public final View separatorOne;

    public final View separatorTwo;

    public final View separatorThree;

    public final View separatorFour;

    public final View separatorFive;

    public final View separatorSix;

    public final View separatorSeven;

    public final View separatorEight;

    public final View separatorNine;

    /**
     * The two panels are the last lookups in bind, so a missing panel is reported only after every
     * other required view was found.
     */
    public final ConstraintLayout panelOne;

    public final ConstraintLayout panelTwo;

    /**
     * Stores each argument as given without checks. Through bind, every argument except contentRow
     * is non-null, but a direct call may pass anything.
     */
    public RecordSettingsBinding2(LinearLayoutCompat rootView,
                                  AppCompatTextView titleText, View dividerOne,
                                  AppCompatImageView imageFirst,
                                  AppCompatImageView imageSecond,
                                  AppCompatImageView imageThird,
                                  AppCompatImageView imageFourth,
                                  LinearLayoutCompat contentRow,
                                  SwitchView switchAutoStart,
                                  RecordConfigSelectView selectFirst,
                                  RecordConfigSelectView selectSecond,
                                  SwitchView switchOne, SwitchView switchTwo,
                                  SwitchView switchThree,
                                  SwitchView switchFour, SwitchView switchFive,
                                  SwitchView switchSix,
                                  AppCompatImageView imageEnd,
                                  MaterialToolbar toolbar,
                                  AppCompatTextView textOne,
                                  AppCompatTextView textTwo,
                                  AppCompatTextView textThree,
                                  AppCompatTextView textFour,
                                  AppCompatTextView textFive,
                                  AppCompatTextView textSix,
                                  AppCompatTextView textSeven,
                                  AppCompatTextView textEight,
                                  AppCompatTextView textNine,
                                  AppCompatTextView textTen,
                                  AppCompatTextView textEleven,
                                  AppCompatTextView textTwelve,
                                  AppCompatTextView textThirteen,
                                  AppCompatTextView textFourteen,
                                  AppCompatTextView textFifteen,
                                  AppCompatTextView textSixteen,
                                  AppCompatTextView textSeventeen,
                                  AppCompatTextView textEighteen,
                                  AppCompatTextView textNineteen,
                                  AppCompatTextView textTwenty,
                                  AppCompatTextView textTwentyOne,
                                  AppCompatTextView textTwentyTwo,
                                  AppCompatTextView textTwentyThree,
                                  AppCompatTextView textTwentyFour,
                                  AppCompatTextView textTwentyFive,
                                  View separatorOne, View separatorTwo,
                                  View separatorThree, View separatorFour,
                                  View separatorFive, View separatorSix,
                                  View separatorSeven, View separatorEight,
                                  View separatorNine,
                                  ConstraintLayout panelOne,
                                  ConstraintLayout panelTwo) {
        // Assignments follow the parameters one to one; adding a view means changing the field,
        // this parameter list, this block and the constructor call in bind together.
        this.rootView = rootView;
        this.titleText = titleText;
        this.dividerOne = dividerOne;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.contentRow = contentRow;
        this.switchAutoStart = switchAutoStart;
        this.selectFirst = selectFirst;
        this.selectSecond = selectSecond;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.switchThree = switchThree;
        this.switchFour = switchFour;
        this.switchFive = switchFive;
        this.switchSix = switchSix;
        this.imageEnd = imageEnd;
        this.toolbar = toolbar;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
        this.textEight = textEight;
        this.textNine = textNine;
        this.textTen = textTen;
        this.textEleven = textEleven;
        this.textTwelve = textTwelve;
        this.textThirteen = textThirteen;
        this.textFourteen = textFourteen;
        this.textFifteen = textFifteen;
        this.textSixteen = textSixteen;
        this.textSeventeen = textSeventeen;
        this.textEighteen = textEighteen;
        this.textNineteen = textNineteen;
        this.textTwenty = textTwenty;
        this.textTwentyOne = textTwentyOne;
        this.textTwentyTwo = textTwentyTwo;
        this.textTwentyThree = textTwentyThree;
        this.textTwentyFour = textTwentyFour;
        this.textTwentyFive = textTwentyFive;
        this.separatorOne = separatorOne;
        this.separatorTwo = separatorTwo;
        this.separatorThree = separatorThree;
        this.separatorFour = separatorFour;
        this.separatorFive = separatorFive;
        this.separatorSix = separatorSix;
        this.separatorSeven = separatorSeven;
        this.separatorEight = separatorEight;
        this.separatorNine = separatorNine;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
    }

    /**
     * Returns the LinearLayoutCompat that was cast from the view bind received.
     */
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Resolves children from rootView, returning a binding or throwing at the first required one
     * missing; nothing is cached, so each call repeats every lookup.
     */
    public static RecordSettingsBinding2 bind(View rootView) {
        // Declared outside the labeled block so the throw after it can still read the id that
        // failed.
        int id;
        // break missingId jumps straight to the error path below the block; the return inside is
        // the only exit that yields a binding.
        missingId:
        {
            // Each step writes id before its lookup, then breaks on null. For example, if
            // titleText resolves but dividerOne is null, id is 2131362005 at the break, so the
            // message names that resource and no later view is checked.
            id = 2131361964;
            AppCompatTextView titleText = ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362005;
            View dividerOne = ViewFinder.findChildViewById(rootView, id);
            if (dividerOne == null) {
                break missingId;
            }

            id = 2131362318;
            AppCompatImageView imageFirst = ViewFinder.findChildViewById(rootView, id);
            if (imageFirst == null) {
                break missingId;
            }

            id = 2131362334;
            AppCompatImageView imageSecond = ViewFinder.findChildViewById(rootView, id);
            if (imageSecond == null) {
                break missingId;
            }

            id = 2131362348;
            AppCompatImageView imageThird = ViewFinder.findChildViewById(rootView, id);
            if (imageThird == null) {
                break missingId;
            }

            // Once this passes, the first six required views exist; the next lookup is the
            // optional row.
            id = 2131362350;
            AppCompatImageView imageFourth = ViewFinder.findChildViewById(rootView, id);
            if (imageFourth == null) {
                break missingId;
            }

            // Optional view; may be null.
            LinearLayoutCompat contentRow = ViewFinder.findChildViewById(rootView, 2131362411);

            // The optional lookup above never writes id, and this line overwrites id before any
            // check, so the optional row can never be the one named in the error.
            id = 2131362679;
            SwitchView switchAutoStart = ViewFinder.findChildViewById(rootView, id);
            if (switchAutoStart == null) {
                break missingId;
            }

            // From here on, order decides only which view is reported: the first missing one in
            // this sequence is named, even if later ones are missing too.
            id = 2131362680;
            RecordConfigSelectView selectFirst = ViewFinder.findChildViewById(rootView, id);
            if (selectFirst == null) {
                break missingId;
            }

            id = 2131362681;
            RecordConfigSelectView selectSecond = ViewFinder.findChildViewById(rootView, id);
            if (selectSecond == null) {
                break missingId;
            }

            // switchOne to switchFour share the SwitchView type with switchAutoStart; a missing
            // one ends bind here with its own id reported.
            id = 2131362682;
            SwitchView switchOne = ViewFinder.findChildViewById(rootView, id);
            if (switchOne == null) {
                break missingId;
            }

            id = 2131362683;
            SwitchView switchTwo = ViewFinder.findChildViewById(rootView, id);
            if (switchTwo == null) {
                break missingId;
            }

            id = 2131362684;
            SwitchView switchThree = ViewFinder.findChildViewById(rootView, id);
            if (switchThree == null) {
                break missingId;
            }

            id = 2131362685;
            SwitchView switchFour = ViewFinder.findChildViewById(rootView, id);
            if (switchFour == null) {
                break missingId;
            }

            id = 2131362816;
            SwitchView switchFive = ViewFinder.findChildViewById(rootView, id);
            if (switchFive == null) {
                break missingId;
            }

            id = 2131362824;
            SwitchView switchSix = ViewFinder.findChildViewById(rootView, id);
            if (switchSix == null) {
                break missingId;
            }

            // This view is reported missing only if all seven switches were found first.
            id = 2131362830;
            AppCompatImageView imageEnd = ViewFinder.findChildViewById(rootView, id);
            if (imageEnd == null) {
                break missingId;
            }

            id = 2131362887;
            MaterialToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The text-view run starts here; if several text views are missing, only the earliest
            // in this sequence is named, for example textOne rather than textTen.
            id = 2131362913;
            AppCompatTextView textOne = ViewFinder.findChildViewById(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            id = 2131362914;
            AppCompatTextView textTwo = ViewFinder.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = 2131362915;
            AppCompatTextView textThree = ViewFinder.findChildViewById(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            id = 2131362922;
            AppCompatTextView textFour = ViewFinder.findChildViewById(rootView, id);
            if (textFour == null) {
                break missingId;
            }

            id = 2131362927;
            AppCompatTextView textFive = ViewFinder.findChildViewById(rootView, id);
            if (textFive == null) {
                break missingId;
            }

            id = 2131362965;
            AppCompatTextView textSix = ViewFinder.findChildViewById(rootView, id);
            if (textSix == null) {
                break missingId;
            }

            id = 2131362966;
            AppCompatTextView textSeven = ViewFinder.findChildViewById(rootView, id);
            if (textSeven == null) {
                break missingId;
            }

            id = 2131362967;
            AppCompatTextView textEight = ViewFinder.findChildViewById(rootView, id);
            if (textEight == null) {
                break missingId;
            }

            id = 2131362968;
            AppCompatTextView textNine = ViewFinder.findChildViewById(rootView, id);
            if (textNine == null) {
                break missingId;
            }

            id = 2131362975;
            AppCompatTextView textTen = ViewFinder.findChildViewById(rootView, id);
            if (textTen == null) {
                break missingId;
            }

            id = 2131362976;
            AppCompatTextView textEleven = ViewFinder.findChildViewById(rootView, id);
            if (textEleven == null) {
                break missingId;
            }

            id = 2131362977;
            AppCompatTextView textTwelve = ViewFinder.findChildViewById(rootView, id);
            if (textTwelve == null) {
                break missingId;
            }

            id = 2131362978;
            AppCompatTextView textThirteen = ViewFinder.findChildViewById(rootView, id);
            if (textThirteen == null) {
                break missingId;
            }

            id = 2131362979;
            AppCompatTextView textFourteen = ViewFinder.findChildViewById(rootView, id);
            if (textFourteen == null) {
                break missingId;
            }

            id = 2131362994;
            AppCompatTextView textFifteen = ViewFinder.findChildViewById(rootView, id);
            if (textFifteen == null) {
                break missingId;
            }

            id = 2131362996;
            AppCompatTextView textSixteen = ViewFinder.findChildViewById(rootView, id);
            if (textSixteen == null) {
                break missingId;
            }

            id = 2131362998;
            AppCompatTextView textSeventeen = ViewFinder.findChildViewById(rootView, id);
            if (textSeventeen == null) {
                break missingId;
            }

            id = 2131362999;
            AppCompatTextView textEighteen = ViewFinder.findChildViewById(rootView, id);
            if (textEighteen == null) {
                break missingId;
            }

            id = 2131363002;
            AppCompatTextView textNineteen = ViewFinder.findChildViewById(rootView, id);
            if (textNineteen == null) {
                break missingId;
            }

            id = 2131363003;
            AppCompatTextView textTwenty = ViewFinder.findChildViewById(rootView, id);
            if (textTwenty == null) {
                break missingId;
            }

            id = 2131363005;
            AppCompatTextView textTwentyOne = ViewFinder.findChildViewById(rootView, id);
            if (textTwentyOne == null) {
                break missingId;
            }

            id = 2131363015;
            AppCompatTextView textTwentyTwo = ViewFinder.findChildViewById(rootView, id);
            if (textTwentyTwo == null) {
                break missingId;
            }

            id = 2131363016;
            AppCompatTextView textTwentyThree = ViewFinder.findChildViewById(rootView, id);
            if (textTwentyThree == null) {
                break missingId;
            }

            id = 2131363019;
            AppCompatTextView textTwentyFour = ViewFinder.findChildViewById(rootView, id);
            if (textTwentyFour == null) {
                break missingId;
            }

            // This is the last text view; after it only separators and panels remain to be
            // checked.
            id = 2131363028;
            AppCompatTextView textTwentyFive = ViewFinder.findChildViewById(rootView, id);
            if (textTwentyFive == null) {
                break missingId;
            }

            // Typed as View, so the lookup accepts any view with these ids; only a null result
            // fails.
            id = 2131363048;
            View separatorOne = ViewFinder.findChildViewById(rootView, id);
            if (separatorOne == null) {
                break missingId;
            }

            id = 2131363049;
            View separatorTwo = ViewFinder.findChildViewById(rootView, id);
            if (separatorTwo == null) {
                break missingId;
            }

            id = 2131363050;
            View separatorThree = ViewFinder.findChildViewById(rootView, id);
            if (separatorThree == null) {
                break missingId;
            }

            id = 2131363051;
            View separatorFour = ViewFinder.findChildViewById(rootView, id);
            if (separatorFour == null) {
                break missingId;
            }

            id = 2131363052;
            View separatorFive = ViewFinder.findChildViewById(rootView, id);
            if (separatorFive == null) {
                break missingId;
            }

            id = 2131363053;
            View separatorSix = ViewFinder.findChildViewById(rootView, id);
            if (separatorSix == null) {
                break missingId;
            }

            id = 2131363054;
            View separatorSeven = ViewFinder.findChildViewById(rootView, id);
            if (separatorSeven == null) {
                break missingId;
            }

            id = 2131363055;
            View separatorEight = ViewFinder.findChildViewById(rootView, id);
            if (separatorEight == null) {
                break missingId;
            }

            id = 2131363056;
            View separatorNine = ViewFinder.findChildViewById(rootView, id);
            if (separatorNine == null) {
                break missingId;
            }

            // Reaching this lookup means the fifty-one required lookups before it all succeeded.
            id = 2131363057;
            ConstraintLayout panelOne = ViewFinder.findChildViewById(rootView, id);
            if (panelOne == null) {
                break missingId;
            }

            // Final required lookup, so a layout missing only this view passes every earlier check
            // before failing here.
            id = 2131363060;
            ConstraintLayout panelTwo = ViewFinder.findChildViewById(rootView, id);
            if (panelTwo == null) {
                break missingId;
            }

            // Reached only after all fifty-three required lookups succeed; the cast then demands a
            // LinearLayoutCompat root, otherwise ClassCastException is thrown rather than
            // NullPointerException.
            return new RecordSettingsBinding2((LinearLayoutCompat) rootView, titleText, dividerOne,
                    imageFirst, imageSecond, imageThird, imageFourth, contentRow, switchAutoStart,
                    selectFirst, selectSecond, switchOne, switchTwo, switchThree, switchFour,
                    switchFive, switchSix, imageEnd, toolbar, textOne, textTwo, textThree, textFour,
                    textFive, textSix, textSeven, textEight, textNine, textTen, textEleven, textTwelve,
                    textThirteen, textFourteen, textFifteen, textSixteen, textSeventeen, textEighteen,
                    textNineteen, textTwenty, textTwentyOne, textTwentyTwo, textTwentyThree,
                    textTwentyFour, textTwentyFive, separatorOne, separatorTwo, separatorThree,
                    separatorFour, separatorFive, separatorSix, separatorSeven, separatorEight,
                    separatorNine, panelOne, panelTwo);
        }
        // Runs only after a break; getResourceName maps the failing id to its resource name.
        // Callers that handle a layout lacking a child must catch NullPointerException, as that is
        // the type thrown.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static RecordSettingsBinding2 inflate(LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the returned root has no parent layout
        // params and is not in any hierarchy.
        return inflate(inflater, null, false);
    }

    public static RecordSettingsBinding2 inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // Attach is always false here so the inflater returns the new view itself; when parent is
        // given, it still provides layout params for that view.
        View root = inflater.inflate(2131558548, parent, false);
        // Attaching after inflation means bind always receives the inflated root; with
        // attachToParent true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is bound after any attach, so a bind failure leaves the view already added to
        // parent.
        return bind(root);
    }
}
