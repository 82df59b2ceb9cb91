/*
 * Binds a layout with title and subtitle texts, four guidelines, two row containers, a
 * MaterialToolbar and four labels. inflate creates the layout and passes the root to bind, which
 * finds the thirteen children by id in a fixed order and requires eleven of them. The second and
 * third guidelines are looked up without a check and may be null. A missing required view ends
 * binding with a NullPointerException naming it. The root is kept as a plain View with no cast, so
 * any root view type is accepted.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.appbar.MaterialToolbar;

import views.ViewFinder;

/**
 * 采用ViewBinding方式绑定UI组件
 */
public final class ToolbarPanelBinding {
    /** 总布局 **/
    @NonNull public final View root;

    /**
     * These are the first two lookups in bind, so if either is missing the search stops
     * immediately.
     */
    @NonNull public final AppCompatTextView titleText;
    @NonNull public final AppCompatTextView subtitleText;

    /**
     * Guidelines one and four are required; guidelines two and three are fetched between them
     * without checks.
     */
    @NonNull public final Guideline guidelineOne;
    /**
     * May be null whenever the layout lacks this guideline, so readers must null-check before use.
     */
    @Nullable public final Guideline guidelineTwo;
    /**
     * Optional in the same way as guidelineTwo.
     */
    @Nullable public final Guideline guidelineThree;
    @NonNull public final Guideline guidelineFour;

    /**
     * Required rows, searched only after guidelineFour is found.
     */
    @NonNull public final LinearLayoutCompat firstRow;
    @NonNull public final LinearLayoutCompat secondRow;

    /**
     * Required; it is searched after both rows.
     */
    @NonNull public final MaterialToolbar toolbar;

    /**
     * The four labels are the last lookups, done in order from one to four.
     */
    @NonNull public final AppCompatTextView labelOne;
    @NonNull public final AppCompatTextView labelTwo;
    @NonNull public final AppCompatTextView labelThree;
    @NonNull public final AppCompatTextView labelFour;

    /** 构造器 **/
    public ToolbarPanelBinding(@NonNull View root,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText,
            @NonNull Guideline guidelineOne,
            @Nullable Guideline guidelineTwo,
            @Nullable Guideline guidelineThree,
            @NonNull Guideline guidelineFour,
            @NonNull LinearLayoutCompat firstRow,
            @NonNull LinearLayoutCompat secondRow,
            @NonNull MaterialToolbar toolbar,
            @NonNull AppCompatTextView labelOne,
            @NonNull AppCompatTextView labelTwo,
            @NonNull AppCompatTextView labelThree,
            @NonNull AppCompatTextView labelFour) {
        // Only guidelineTwo and guidelineThree may be null here; the other arguments are stored
        // without checks.
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;

        this.guidelineOne = guidelineOne;
        this.guidelineTwo = guidelineTwo;
        this.guidelineThree = guidelineThree;
        this.guidelineFour = guidelineFour;

        this.firstRow = firstRow;
        this.secondRow = secondRow;

        this.toolbar = toolbar;

        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    /**
     * Returns the root as a plain View, because bind never casts it.
     */
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Each required lookup is nested in the success branch of the previous one, so the first
     * absent required view ends the search and later ids are never queried. guidelineTwo and
     * guidelineThree are fetched right after guidelineOne passes and are never tested. For
     * example, a layout without guidelineThree still binds with that field null. A layout without
     * guidelineFour throws naming it and skips the rows, toolbar and labels.
     */
    public static ToolbarPanelBinding bind(View root) {
        // 当前View每个的标识
        final int id_titleText = 2131362004;
        final int id_subtitleText = 2131362014;

        final int id_guidelineOne = 2131362374;
        final int id_guidelineTwo = 2131362378;
        final int id_guidelineThree = 2131362380;
        final int id_guidelineFour = 2131362383;

        final int  id_firstRow = 2131362410;
        final int  id_secondRow = 2131362417;

        final int id_toolbar = 2131362887;

        final int id_labelOne = 2131362993;
        final int id_labelTwo = 2131363018;
        final int id_labelThree = 2131363022;
        final int id_labelFour = 2131363037;

        // 逐层检查已注册的UI组件
        String missingId;
        // A null result marks the view absent, and getResourceName turns the id into the name
        // shown in the message.
        AppCompatTextView titleText = ViewFinder.findChildViewById(root, id_titleText);
        if (titleText == null) {
            missingId = root.getResources().getResourceName(id_titleText);
        } else {
            AppCompatTextView subtitleText = ViewFinder.findChildViewById(root, id_subtitleText);
            if (subtitleText == null) {
                missingId = root.getResources().getResourceName(id_subtitleText);
            } else {
                Guideline g1 = ViewFinder.findChildViewById(root, id_guidelineOne);
                if (g1 == null) {
                    missingId = root.getResources().getResourceName(id_guidelineOne);
                } else {
                    // 可选的参考线，允许为空
                    Guideline g2 = ViewFinder.findChildViewById(root, id_guidelineTwo);
                    // g2 and g3 fall through to the g4 check whatever their values are.
                    Guideline g3 = ViewFinder.findChildViewById(root, id_guidelineThree);
                    Guideline g4 = ViewFinder.findChildViewById(root, id_guidelineFour);
                    if (g4 == null) {
                        missingId = root.getResources().getResourceName(id_guidelineFour);
                    } else {
                        LinearLayoutCompat firstRow = ViewFinder.findChildViewById(root, id_firstRow);
                        if (firstRow == null) {
                            missingId = root.getResources().getResourceName(id_firstRow);
                        } else {
                            LinearLayoutCompat secondRow = ViewFinder.findChildViewById(root, id_secondRow);
                            if (secondRow == null) {
                                missingId = root.getResources().getResourceName(id_secondRow);
                            } else {
                                MaterialToolbar toolbar = ViewFinder.findChildViewById(root, id_toolbar);
                                if(toolbar == null) {
                                    missingId = root.getResources().getResourceName(id_toolbar);
                                } else {
                                    // Only reached when both rows and the toolbar were found.
                                    AppCompatTextView labelOne = ViewFinder.findChildViewById(root, id_labelOne);
                                    if(labelOne == null) {
                                        missingId = root.getResources().getResourceName(id_labelOne);
                                    } else {
                                        AppCompatTextView labelTwo = ViewFinder.findChildViewById(root, id_labelTwo);
                                        if(labelTwo == null) {
                                            missingId = root.getResources().getResourceName(id_labelTwo);
                                        } else {
                                            AppCompatTextView labelThree = ViewFinder.findChildViewById(root, id_labelThree);
                                            if(labelThree == null) {
                                                missingId = root.getResources().getResourceName(id_labelThree);
                                            } else {
                                                AppCompatTextView labelFour = ViewFinder.findChildViewById(root, id_labelFour);
                                                if(labelFour == null) {
                                                    missingId = root.getResources().getResourceName(id_labelFour);
                                                } else {
                                                    // root is passed uncast, so no ClassCastException
                                                    // can arise here whatever the root's type.
                                                    return new ToolbarPanelBinding(
                                                            root,
                                                            titleText,
                                                            subtitleText,
                                                            g1, g2, g3, g4,
                                                            firstRow,
                                                            secondRow,
                                                            toolbar,
                                                            labelOne,
                                                            labelTwo,
                                                            labelThree,
                                                            labelFour);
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

    public static ToolbarPanelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind receives the layout root; attachToParent true requires a
        // non-null parent for addView.
        View root = inflater.inflate(2131558544, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
