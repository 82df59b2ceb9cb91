/*
 * Binds a LinearLayoutCompat row layout with two nested row containers plus title and value texts,
 * exposing the root through both the field and getRoot. inflate creates the layout, and bind looks
 * up all four children by id in order. bind returns a binding only when each child exists;
 * otherwise it throws a NullPointerException with the first missing view's resource name.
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
public final class SettingsRowBinding {
    /** 总布局 **/
    @NonNull public final LinearLayoutCompat root;

    @NonNull public final LinearLayoutCompat firstRow;
    @NonNull public final LinearLayoutCompat secondRow;

    @NonNull public final AppCompatTextView titleText;
    @NonNull public final AppCompatTextView valueText;

    /** 构造器 **/
    public SettingsRowBinding(@NonNull LinearLayoutCompat root,
            @NonNull LinearLayoutCompat firstRow,
            @NonNull LinearLayoutCompat secondRow,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView valueText) {
        // No checks happen here; the non-null contract holds because bind calls this only after
        // every lookup succeeds.
        this.root = root;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    /**
     * Four nested lookups where the first null ends the search; for example, a missing titleText
     * means valueText is never searched. A root that is not a LinearLayoutCompat makes the final
     * cast throw ClassCastException.
     */
    public static SettingsRowBinding bind(View root) {
        // 当前View每个的标识
        final int  id_firstRow = 2131362404;
        final int  id_secondRow = 2131362405;
        final int id_titleText = 2131362943;
        final int id_valueText = 2131363012;

        // 逐层检查已注册的UI组件
        String missingId;
        // A null result marks the view absent, and getResourceName turns its id into the name
        // printed in the message.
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
                        // Reached only when all four locals are non-null, so every field of the
                        // new binding is set.
                        return new SettingsRowBinding((LinearLayoutCompat) root,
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

    public static SettingsRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false to inflate keeps the returned view as the row root for bind. When
        // attachToParent is true, the parent, which must not be null, receives the view through
        // addView before binding.
        View root = inflater.inflate(2131558571, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
