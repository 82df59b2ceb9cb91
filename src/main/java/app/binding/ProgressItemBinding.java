/*
 * Gives typed access to the views of a ConstraintLayout item: title and subtitle text, an icon,
 * two row containers, a horizontal progress bar and three more text views. inflate creates the
 * layout and passes it to bind, which finds the nine children in a fixed order by resource id.
 * bind returns a binding only if every child exists. The first absent child ends the search with a
 * NullPointerException naming it, so the fields of a binding built by bind are never null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import views.ViewFinder;

/**
 * 采用ViewBinding方式绑定UI组件
 */
public final class ProgressItemBinding {
    /** 总布局 **/
    @NonNull public final ConstraintLayout root;

    /**
     * Title and subtitle are the first two lookups in bind, so their absence is reported before
     * anything else.
     */
    @NonNull public final AppCompatTextView titleText;
    @NonNull public final AppCompatTextView subtitleText;

    /**
     * Required like the texts; it is searched only after both title and subtitle are found.
     */
    @NonNull public final AppCompatImageView icon;

    /**
     * The two row containers are required; a layout change that drops either makes bind throw.
     */
    @NonNull public final LinearLayoutCompat firstRow;
    @NonNull public final LinearLayoutCompat secondRow;

    /** 指示符-水平进度条 **/
    @NonNull public final ZzHorizontalProgressBar progressBar;
    /**
     * Checked right after the progress bar; together with the two text views below it, it
     * completes the nine required children.
     */
    @NonNull public final AppCompatTextView valueText;

    @NonNull public final AppCompatTextView percentText;
    @NonNull public final AppCompatTextView statusText;

    /** 构造器 **/
    public ProgressItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatImageView icon,
            @NonNull LinearLayoutCompat firstRow,
            @NonNull LinearLayoutCompat secondRow,
            @NonNull ZzHorizontalProgressBar progressBar,
            @NonNull AppCompatTextView valueText,
            @NonNull AppCompatTextView percentText,
            @NonNull AppCompatTextView statusText) {
        // Plain field assignment with no checks, so null-safety depends on callers going through
        // bind or passing views they have already found.
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.icon = icon;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.progressBar = progressBar;
        this.valueText = valueText;
        this.percentText = percentText;
        this.statusText = statusText;
    }

    /**
     * Returns the ConstraintLayout that bind cast from the view it was given.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Each lookup sits in the success branch of the previous one, so bind queries ids only until
     * the first miss. For example, with the icon absent, the rows, progress bar and three trailing
     * text views are never looked up, and the message names the icon's resource. The final cast
     * requires root to be a ConstraintLayout; any other root type throws ClassCastException only
     * after all nine views are found.
     */
    public static ProgressItemBinding bind(View root) {
        // 当前View每个的标识
        final int id_titleText = 2131361966;
        final int id_subtitleText = 2131362010;
        final int id_icon = 2131362354;

        final int  id_firstRow = 2131362408;
        final int  id_secondRow = 2131362416;
        final int id_progressBar = 2131362633;
        final int id_valueText = 2131362931;

        final int id_percentText = 2131362980;
        final int id_statusText = 2131363012;

        // 逐层检查已注册的UI组件
        String missingId;
        // A null return means the id is not present under root; getResourceName turns that id into
        // a readable name for the message.
        AppCompatTextView titleText = ViewFinder.findChildViewById(root, id_titleText);
        if (titleText == null) {
            missingId = root.getResources().getResourceName(id_titleText);
        } else {
            AppCompatTextView subtitleText = ViewFinder.findChildViewById(root, id_subtitleText);
            if (subtitleText == null) {
                missingId = root.getResources().getResourceName(id_subtitleText);
            } else {
                AppCompatImageView icon = ViewFinder.findChildViewById(root, id_icon);
                if (icon == null) {
                    missingId = root.getResources().getResourceName(id_icon);
                } else {
                    LinearLayoutCompat firstRow = ViewFinder.findChildViewById(root, id_firstRow);
                    if (firstRow == null) {
                        missingId = root.getResources().getResourceName(id_firstRow);
                    } else {
                        LinearLayoutCompat secondRow = ViewFinder.findChildViewById(root, id_secondRow);
                        if (secondRow == null) {
                            missingId = root.getResources().getResourceName(id_secondRow);
                        } else {
                            // Reached only after the title, subtitle, icon and both rows exist.
                            ZzHorizontalProgressBar progressBar = ViewFinder.findChildViewById(root, id_progressBar);
                            if (progressBar == null) {
                                missingId = root.getResources().getResourceName(id_progressBar);
                            } else {
                                AppCompatTextView valueText = ViewFinder.findChildViewById(root, id_valueText);
                                if (valueText == null) {
                                    missingId = root.getResources().getResourceName(id_valueText);
                                } else {
                                    AppCompatTextView percentText = ViewFinder.findChildViewById(root, id_percentText);
                                    if (percentText == null) {
                                        missingId = root.getResources().getResourceName(id_percentText);
                                    } else {
                                        AppCompatTextView statusText = ViewFinder.findChildViewById(root, id_statusText);
                                        if (statusText == null) {
                                            missingId = root.getResources().getResourceName(id_statusText);
                                        } else {
                                            // All locals are non-null here because each was
                                            // checked on the way in.
                                            return new ProgressItemBinding((ConstraintLayout) root,
                                                    titleText,
                                                    subtitleText,
                                                    icon,
                                                    firstRow,
                                                    secondRow,
                                                    progressBar,
                                                    valueText,
                                                    percentText,
                                                    statusText);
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

    public static ProgressItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the ConstraintLayout root
        // rather than the parent. Attaching is done separately and needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(2131558488, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
