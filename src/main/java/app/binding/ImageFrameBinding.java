/*
 * Binds a layout whose root FrameLayout holds a single required image view. inflate creates the
 * layout, and bind finds the image by resource id and returns the binding, or throws a
 * NullPointerException naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import views.ViewFinder;

/**
 * 采用ViewBinding方式绑定UI组件
 */
public final class ImageFrameBinding {
    /** 总布局 **/
    @NonNull public final FrameLayout root;

    @NonNull public final AppCompatImageView icon;

    /** 构造器 **/
    public ImageFrameBinding(@NonNull FrameLayout root,
            @NonNull AppCompatImageView icon) {
        this.root = root;
        this.icon = icon;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    public static ImageFrameBinding bind(View root) {
        // 当前View每个的标识
        final int id_icon = 2131362297;

        // 逐层检查已注册的UI组件
        String missingId;
        // A null lookup means the image is absent, and its resource name is put in the exception
        // message.
        AppCompatImageView icon = ViewFinder.findChildViewById(root, id_icon);
        if (icon == null) {
            missingId = root.getResources().getResourceName(id_icon);
        } else {
            return new ImageFrameBinding((FrameLayout)root, icon);
        }

        // 如果遍历完没有找到对应名称的UI组件，则直接抛出异常
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ImageFrameBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the returned view stays the layout root; when attachToParent is
        // true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(2131558517, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
