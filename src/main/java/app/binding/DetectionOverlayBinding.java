/*
 * Holds typed references to the views of one inflated overlay layout, so callers reach six text
 * labels, four DetectionAreaView regions, a card, two separators and a loading progress bar
 * without repeated lookups. Either inflate method inflates the layout and hands its root to bind.
 * bind looks up each child by resource id in a fixed order and builds the binding only when all
 * fourteen are present. The first absent view stops the search and is reported by its resource
 * name in a NullPointerException, so a binding built by bind never holds a null field. The fields
 * are final, so the references never change after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;

import com.pelreza.escort_auto.widget.doodle.DetectionAreaView;

import views.ViewFinder;

/**
 * 采用ViewBinding方式绑定UI组件
 */
public final class DetectionOverlayBinding {
    /** 总布局 **/
    @NonNull public final FrameLayout root;

    /**
     * The six labels are all required: bind fails before creating an instance if any one is
     * absent, so these fields are non-null in every binding bind returns.
     */
    @NonNull public final AppCompatTextView firstLabel;
    @NonNull public final AppCompatTextView secondLabel;
    @NonNull public final AppCompatTextView thirdLabel;
    @NonNull public final AppCompatTextView fourthLabel;
    @NonNull public final AppCompatTextView fifthLabel;
    @NonNull public final AppCompatTextView sixthLabel;

    /**
     * The four area fields are filled from the ids that bind names first to fourth area, in that
     * order: top-left, top-right, bottom-left, bottom-right.
     */
    @NonNull public final DetectionAreaView topLeftArea;
    @NonNull public final DetectionAreaView topRightArea;
    @NonNull public final DetectionAreaView bottomLeftArea;
    @NonNull public final DetectionAreaView bottomRightArea;

    /**
     * Fetched only after all labels and areas were found, so a missing card is reported only when
     * nothing earlier is missing.
     */
    @NonNull public final CardView card;
    @NonNull public final View topSeparator;
    @NonNull public final View bottomSeparator;
    /**
     * This is the last view bind checks, and finding it is what lets bind return a binding.
     */
    @NonNull public final ContentLoadingProgressBar progressBar;

    /** 构造器 **/
    public DetectionOverlayBinding(
            @NonNull FrameLayout root,
            @NonNull AppCompatTextView firstLabel,
            @NonNull AppCompatTextView secondLabel,
            @NonNull AppCompatTextView thirdLabel,
            @NonNull AppCompatTextView fourthLabel,
            @NonNull AppCompatTextView fifthLabel,
            @NonNull AppCompatTextView sixthLabel,
            @NonNull DetectionAreaView topLeftArea,
            @NonNull DetectionAreaView topRightArea,
            @NonNull DetectionAreaView bottomLeftArea,
            @NonNull DetectionAreaView bottomRightArea,
            @NonNull CardView card,
            @NonNull View topSeparator,
            @NonNull View bottomSeparator,
            @NonNull ContentLoadingProgressBar progressBar) {
        // Stores the references as given with no checks of its own; @NonNull is not enforced at
        // runtime, so a direct caller must pass found views itself, as bind does.
        this.root = root;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthLabel = sixthLabel;
        this.topLeftArea = topLeftArea;
        this.topRightArea = topRightArea;
        this.bottomLeftArea = bottomLeftArea;
        this.bottomRightArea = bottomRightArea;
        this.card = card;
        this.topSeparator = topSeparator;
        this.bottomSeparator = bottomSeparator;
        this.progressBar = progressBar;
    }

    /**
     * Returns the FrameLayout given to the constructor, which for bind is the layout root it
     * received and cast.
     */
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Looks up the fourteen children of root one at a time, each inside the success branch of the
     * previous one, so the search stops at the first null and later ids are never queried. For
     * example, if the third label is absent, bind never looks up the areas and throws with the
     * third label's resource name. The root must itself be a FrameLayout, or the final cast throws
     * ClassCastException after all lookups succeed. If the root's Resources cannot resolve the
     * missing id, getResourceName throws Resources.NotFoundException instead.
     */
    public static DetectionOverlayBinding bind(View root) {
        // 当前View每个的标识
        final int id_firstLabel = 2131361961;
        // These ids must match the ids in the inflated layout; a mismatch shows up only at runtime
        // as the missing-view exception.
        final int id_secondLabel = 2131361962;
        final int id_thirdLabel = 2131361982;
        final int id_fourthLabel = 2131361988;
        final int id_fifthLabel = 2131361998;
        final int id_sixthLabel = 2131361999;

        // Declared first to fourth; bind assigns them in that order to the top-left, top-right,
        // bottom-left and bottom-right fields.
        final int id_firstArea = 2131362117;
        final int id_secondArea = 2131362118;
        final int id_thirdArea = 2131362119;
        final int id_fourthArea = 2131362120;

        final int id_card = 2131362239;
        final int id_topSeparator = 2131362384;
        final int id_bottomSeparator = 2131362385;
        final int id_progressBar = 2131362635;

        // 逐层检查已注册的UI组件
        String missingId;
        // A null result is treated as the view being absent from the layout.
        AppCompatTextView firstLabel = ViewFinder.findChildViewById(root, id_firstLabel);
        if (firstLabel == null) {
            // getResourceName turns the integer id into its package-qualified resource name, so
            // the failure message names the view rather than printing a number.
            missingId = root.getResources().getResourceName(id_firstLabel);
        } else {
            AppCompatTextView secondLabel = ViewFinder.findChildViewById(root, id_secondLabel);
            if (secondLabel == null) {
                missingId = root.getResources().getResourceName(id_secondLabel);
            } else {
                AppCompatTextView thirdLabel = ViewFinder.findChildViewById(root, id_thirdLabel);
                if (thirdLabel == null) {
                    missingId = root.getResources().getResourceName(id_thirdLabel);
                } else {
                    AppCompatTextView fourthLabel = ViewFinder.findChildViewById(root, id_fourthLabel);
                    if (fourthLabel == null) {
                        missingId = root.getResources().getResourceName(id_fourthLabel);
                    } else {
                        AppCompatTextView fifthLabel = ViewFinder.findChildViewById(root, id_fifthLabel);
                        if (fifthLabel == null) {
                            missingId = root.getResources().getResourceName(id_fifthLabel);
                        } else {
                            AppCompatTextView sixthLabel = ViewFinder.findChildViewById(root, id_sixthLabel);
                            if (sixthLabel == null) {
                                missingId = root.getResources().getResourceName(id_sixthLabel);
                            } else {
                                // Reached only once all six labels exist; the area lookups follow
                                // the same null-check pattern.
                                DetectionAreaView topLeftArea = ViewFinder.findChildViewById(root, id_firstArea);
                                if(topLeftArea == null) {
                                    missingId = root.getResources().getResourceName(id_firstArea);
                                } else {
                                    DetectionAreaView topRightArea = ViewFinder.findChildViewById(root, id_secondArea);
                                    if(topRightArea == null) {
                                        missingId = root.getResources().getResourceName(id_secondArea);
                                    } else {
                                        DetectionAreaView bottomLeftArea = ViewFinder.findChildViewById(root, id_thirdArea);
                                        if(bottomLeftArea == null) {
                                            missingId = root.getResources().getResourceName(id_thirdArea);
                                        } else {
                                            DetectionAreaView bottomRightArea = ViewFinder.findChildViewById(root, id_fourthArea);
                                            if(bottomRightArea == null) {
                                                missingId = root.getResources().getResourceName(id_fourthArea);
                                            } else {
                                                // Only searched when every label and area is
                                                // present.
                                                CardView card = ViewFinder.findChildViewById(root, id_card);
                                                if(card == null) {
                                                    missingId = root.getResources().getResourceName(id_card);
                                                } else {
                                                    View topSeparator = ViewFinder.findChildViewById(root, id_topSeparator);
                                                    if (topSeparator == null) {
                                                        missingId = root.getResources().getResourceName(id_topSeparator);
                                                    } else {
                                                        View bottomSeparator = ViewFinder.findChildViewById(root, id_bottomSeparator);
                                                        if (bottomSeparator == null) {
                                                            missingId = root.getResources().getResourceName(id_bottomSeparator);
                                                        } else {
                                                            // Success here means every earlier lookup also
                                                            // succeeded, which is the only path that returns
                                                            // instead of throwing.
                                                            ContentLoadingProgressBar progressBar = ViewFinder.findChildViewById(root, id_progressBar);
                                                            if (progressBar == null) {
                                                                missingId = root.getResources().getResourceName(id_progressBar);
                                                            } else {
                                                                // Every local passed here is non-null because of the
                                                                // enclosing checks, which is what makes the @NonNull
                                                                // fields hold.
                                                                return new DetectionOverlayBinding(
                                                                        (FrameLayout)root,
                                                                        firstLabel,
                                                                        secondLabel,
                                                                        thirdLabel,
                                                                        fourthLabel,
                                                                        fifthLabel,
                                                                        sixthLabel,
                                                                        topLeftArea,
                                                                        topRightArea,
                                                                        bottomLeftArea,
                                                                        bottomRightArea,
                                                                        card,
                                                                        topSeparator,
                                                                        bottomSeparator,
                                                                        progressBar
                                                                );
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
        }

        // 如果遍历完没有找到对应名称的UI组件，则直接抛出异常
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Convenience form that inflates with no parent and no attaching, so the root gets no layout
     * params from a parent and the caller must add it to a view hierarchy itself.
     */
    public static DetectionOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is then called
     * on it.
     */
    public static DetectionOverlayBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the returned view as the layout root: LayoutInflater.inflate returns
        // the parent instead when it attaches, and bind needs the root to cast. A non-null parent
        // still supplies the layout params.
        View root = inflater.inflate(2131558516, parent, false);
        // The view is attached before bind runs, so if bind throws, the view has already been
        // added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
