/*
 * Binds a FrameLayout-rooted configuration layout made of six row containers, an icon, an inner
 * panel, a ConstraintLayout Group, five guidelines, a status text and a RecordConfigView. inflate
 * creates the layout, and bind looks up the sixteen children by resource id in a fixed order.
 * Thirteen of them must exist, and a missing one ends binding with a NullPointerException naming
 * it. The second, fourth and fifth guidelines are fetched without a check and may be null in the
 * result. Callers must null-check guidelineTwo, guidelineFour and guidelineFive, while bind leaves
 * every other field non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.pelreza.escort_auto.widget.RecordConfigView;

import views.ViewFinder;

/**
 * 采用ViewBinding方式绑定UI组件
 */
public final class RecordConfigBinding {
    /** 总布局 **/
    @NonNull public final FrameLayout root;

    /**
     * The rows are the first six lookups, so a missing row is reported before any later view is
     * searched.
     */
    @NonNull public final LinearLayoutCompat firstRow;
    @NonNull public final LinearLayoutCompat secondRow;
    @NonNull public final LinearLayoutCompat thirdRow;
    @NonNull public final LinearLayoutCompat fourthRow;
    @NonNull public final LinearLayoutCompat fifthRow;
    @NonNull public final LinearLayoutCompat sixthRow;

    @NonNull public final AppCompatImageView icon;
    /**
     * A FrameLayout nested inside the root FrameLayout; the root itself is held in the separate
     * root field.
     */
    @NonNull public final FrameLayout panel;
    /**
     * The Group is looked up by id like any other child and is required.
     */
    @NonNull public final Group contentGroup;

    /**
     * Guidelines one and three are required, and bind throws if either is absent.
     */
    @NonNull public final Guideline guidelineOne;
    /**
     * May be null: bind stores whatever its lookup returns without checking, so a layout lacking
     * this guideline still binds.
     */
    @Nullable public final Guideline guidelineTwo;
    @NonNull public final Guideline guidelineThree;
    /**
     * Optional in the same way as guidelineTwo; bind never reports it as missing.
     */
    @Nullable public final Guideline guidelineFour;
    @Nullable public final Guideline guidelineFive;

    /**
     * Required; it is only searched after guidelineThree is found.
     */
    @NonNull public final AppCompatTextView statusText;

    /**
     * This is the last lookup, and finding it is what lets bind return.
     */
    @NonNull public final RecordConfigView recordConfig;

    /** 构造器 **/
    public RecordConfigBinding(@NonNull FrameLayout root,
            @NonNull LinearLayoutCompat firstRow,
            @NonNull LinearLayoutCompat secondRow,
            @NonNull LinearLayoutCompat thirdRow,
            @NonNull LinearLayoutCompat fourthRow,
            @NonNull LinearLayoutCompat fifthRow,
            @NonNull LinearLayoutCompat sixthRow,
            @NonNull AppCompatImageView icon,
            @NonNull FrameLayout panel,
            @NonNull Group contentGroup,
            @NonNull Guideline guidelineOne,
            @Nullable Guideline guidelineTwo,
            @NonNull Guideline guidelineThree,
            @Nullable Guideline guidelineFour,
            @Nullable Guideline guidelineFive,
            @NonNull AppCompatTextView statusText,
            @NonNull RecordConfigView recordConfig) {
        // Null is accepted only for the three @Nullable guidelines; the other arguments are
        // assumed non-null without checks.
        this.root = root;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
        this.sixthRow = sixthRow;

        this.icon = icon;
        this.panel = panel;
        this.contentGroup = contentGroup;

        this.guidelineOne = guidelineOne;
        this.guidelineTwo = guidelineTwo;
        this.guidelineThree = guidelineThree;
        this.guidelineFour = guidelineFour;
        this.guidelineFive = guidelineFive;

        this.statusText = statusText;
        this.recordConfig = recordConfig;
    }

    @NonNull
    public FrameLayout getRoot() {
        // Returns the FrameLayout that bind cast from its argument.
        return root;
    }

    /**
     * The nested checks stop at the first required view that is missing, so ids after it are never
     * searched. The optional guidelines sit between required lookups: guidelineTwo is fetched
     * after guidelineOne passes, and guidelineFour and guidelineFive after guidelineThree passes,
     * but their results never cause a branch. For example, with only guidelineFour absent, bind
     * returns a binding whose guidelineFour is null; with guidelineThree absent, it throws naming
     * guidelineThree and never fetches guidelines four and five.
     */
    public static RecordConfigBinding bind(View root) {
        // 当前View每个的标识
        final int  id_firstRow = 2131361963;
        final int  id_secondRow = 2131361968;
        final int  id_thirdRow = 2131361975;
        final int  id_fourthRow = 2131361976;
        final int  id_fifthRow = 2131361985;
        final int  id_sixthRow = 2131362003;

        final int  id_icon = 2131362012;
        final int  id_panel = 2131362240;
        final int  id_contentGroup = 2131362260;

        // The ids for guidelines two, four and five are never passed to getResourceName, because
        // no missing-view message is built for them.
        final int  id_guidelineOne = 2131362375;
        final int  id_guidelineTwo = 2131362379;
        final int  id_guidelineThree = 2131362382;
        final int  id_guidelineFour = 2131362388;
        final int  id_guidelineFive = 2131362389;

        final int id_statusText = 2131362617;
        final int id_recordConfig = 2131362690;

        // 逐层检查已注册的UI组件
        String missingId;
        // A null lookup marks the view absent, and getResourceName converts its id into the
        // readable name used in the message.
        LinearLayoutCompat firstRow = ViewFinder.findChildViewById(root, id_firstRow);
        if (firstRow == null) {
            missingId = root.getResources().getResourceName(id_firstRow);
        } else {
            LinearLayoutCompat secondRow = ViewFinder.findChildViewById(root, id_secondRow);
            if (secondRow == null) {
                missingId = root.getResources().getResourceName(id_secondRow);
            } else {
                LinearLayoutCompat thirdRow = ViewFinder.findChildViewById(root, id_thirdRow);
                if (thirdRow == null) {
                    missingId = root.getResources().getResourceName(id_thirdRow);
                } else {
                    LinearLayoutCompat fourthRow = ViewFinder.findChildViewById(root, id_fourthRow);
                    if (fourthRow == null) {
                        missingId = root.getResources().getResourceName(id_fourthRow);
                    } else {
                        LinearLayoutCompat fifthRow = ViewFinder.findChildViewById(root, id_fifthRow);
                        if (fifthRow == null) {
                            missingId = root.getResources().getResourceName(id_fifthRow);
                        } else {
                            LinearLayoutCompat sixthRow = ViewFinder.findChildViewById(root, id_sixthRow);
                            if (sixthRow == null) {
                                missingId = root.getResources().getResourceName(id_sixthRow);
                            } else {
                                AppCompatImageView icon = ViewFinder.findChildViewById(root, id_icon);
                                if (icon == null) {
                                    missingId = root.getResources().getResourceName(id_icon);
                                } else {
                                    FrameLayout panel = ViewFinder.findChildViewById(root, id_panel);
                                    if (panel == null) {
                                        missingId = root.getResources().getResourceName(id_panel);
                                    } else {
                                        Group contentGroup = ViewFinder.findChildViewById(root, id_contentGroup);
                                        if (contentGroup == null) {
                                            missingId = root.getResources().getResourceName(id_contentGroup);
                                        } else {
                                            // Required guideline; its failure branch is taken
                                            // before any optional guideline is fetched.
                                            Guideline g1 = ViewFinder.findChildViewById(root, id_guidelineOne);
                                            if (g1 == null) {
                                                missingId = root.getResources().getResourceName(id_guidelineOne);
                                            } else {
                                                // 可选的参考线，允许为空
                                                Guideline g2 = ViewFinder.findChildViewById(root, id_guidelineTwo);
                                                // Required again after the optional guidelineTwo, so
                                                // its absence still throws.
                                                Guideline g3 = ViewFinder.findChildViewById(root, id_guidelineThree);
                                                if (g3 == null) {
                                                    missingId = root.getResources().getResourceName(id_guidelineThree);
                                                } else {
                                                    // 可选的参考线，允许为空
                                                    Guideline g4 = ViewFinder.findChildViewById(root, id_guidelineFour);
                                                    // g4 and g5 may both be null here and are passed
                                                    // straight to the constructor.
                                                    Guideline g5 = ViewFinder.findChildViewById(root, id_guidelineFive);
                                                    // The status text is checked whatever the optional
                                                    // guidelines returned.
                                                    AppCompatTextView statusText = ViewFinder.findChildViewById(root, id_statusText);
                                                    if (statusText == null) {
                                                        missingId = root.getResources().getResourceName(id_statusText);
                                                    } else {
                                                        RecordConfigView recordConfig = ViewFinder.findChildViewById(root, id_recordConfig);
                                                        if (recordConfig == null) {
                                                            missingId = root.getResources().getResourceName(id_recordConfig);
                                                        } else {
                                                            // Root must be a FrameLayout for this cast;
                                                            // otherwise ClassCastException is thrown even though
                                                            // all required views were found.
                                                            return new RecordConfigBinding(
                                                                    (FrameLayout) root,
                                                                    firstRow,
                                                                    secondRow,
                                                                    thirdRow,
                                                                    fourthRow,
                                                                    fifthRow,
                                                                    sixthRow,
                                                                    icon,
                                                                    panel,
                                                                    contentGroup,
                                                                    g1, g2, g3, g4, g5,
                                                                    statusText,
                                                                    recordConfig);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 如果遍历完没有找到对应名称的UI组件，则直接抛出异常
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RecordConfigBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the returned view stays the root FrameLayout that bind casts.
        // When attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(2131558543, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
