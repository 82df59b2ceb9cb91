/*
 * Binds a LinearLayoutCompat layout with two nested row containers and title and value text views.
 * inflate creates the layout and passes its root to bind. bind requires all four children and
 * throws a NullPointerException naming the first one it finds missing. Callers reach the root
 * through the public root field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

/**
 * 采用ViewBinding方式绑定UI组件
 */
public final class SettingsPanelBinding {
    /**
     * The root as cast by bind; it holds the two rows and two text views below.
     */
    @NonNull public final LinearLayoutCompat root;

    @NonNull public final LinearLayoutCompat firstRow;
    @NonNull public final LinearLayoutCompat secondRow;

    @NonNull public final AppCompatTextView titleText;
    @NonNull public final AppCompatTextView valueText;

    /**
     * Stores the views as given; null-safety relies on callers using bind, which only constructs
     * after all four lookups succeed.
     */
    public SettingsPanelBinding(@NonNull LinearLayoutCompat root,
            @NonNull LinearLayoutCompat firstRow,
            @NonNull LinearLayoutCompat secondRow,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView valueText) {
        this.root = root;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    /**
     * Looks up the two rows and then the two texts, each only after the previous one is found. For
     * example, an absent secondRow stops the search before either text view is queried. The root
     * must be a LinearLayoutCompat for the final cast to succeed.
     */
    public static SettingsPanelBinding bind(View root) {
        final int id_firstRow = 2131362404;
        final int id_secondRow = 2131362405;

        final int id_titleText = 2131362943;
        final int id_valueText = 2131363012;

        // Assigned on every failing branch, so it is always set when the throw below is reached.
        String missingId;
        LinearLayoutCompat firstRow = ViewFinder.findChildViewById(root, id_firstRow);
        if (firstRow == null) {
            missingId = root.getResources().getResourceName(id_firstRow);
        } else {
            LinearLayoutCompat secondRow = ViewFinder.findChildViewById(root, id_secondRow);
            if (secondRow == null) {
                missingId = root.getResources().getResourceName(id_secondRow);
            } else {
                AppCompatTextView titleText = ViewFinder.findChildViewById(root, id_titleText);
                if (titleText == null) {
                    missingId = root.getResources().getResourceName(id_titleText);
                } else {
                    AppCompatTextView valueText = ViewFinder.findChildViewById(root, id_valueText);
                    if (valueText == null) {
                        missingId = root.getResources().getResourceName(id_valueText);
                    } else {
                        return new SettingsPanelBinding((LinearLayoutCompat) root,
                                firstRow,
                                secondRow,
                                titleText,
                                valueText);
                    }
                }
            }
        }

        // 如果遍历完没有找到对应名称的UI组件，则直接抛出异常
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SettingsPanelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so bind receives the layout root itself; attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(2131558572, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
