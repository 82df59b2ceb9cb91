/*
 * Binds a LinearLayoutCompat layout that holds a MaterialToolbar and a FrameLayout container.
 * inflate creates the layout, and bind looks up the container and then the toolbar, throwing a
 * NullPointerException that names the first one missing. The one-argument inflate passes a null
 * parent and does not attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.appbar.MaterialToolbar;

import views.ViewFinder;

/**
 * 采用ViewBinding方式绑定UI组件
 */
public final class ToolbarFrameBinding {
    /** 总布局 **/
    @NonNull public final LinearLayoutCompat root;

    @NonNull public final FrameLayout container;
    @NonNull public final MaterialToolbar toolbar;

    /** 构造器 **/
    public ToolbarFrameBinding(@NonNull LinearLayoutCompat root,
            @NonNull FrameLayout container,
            @NonNull MaterialToolbar toolbar) {
        this.root = root;
        this.container = container;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * The toolbar is searched only after the container is found, so when both are absent the
     * message names the container. The root must be a LinearLayoutCompat for the cast.
     */
    public static ToolbarFrameBinding bind(View root) {
        // 当前View每个的标识
        final int id_container = 2131362235;
        final int id_toolbar = 2131362887;

        // 逐层检查已注册的UI组件
        String missingId;
        FrameLayout container = ViewFinder.findChildViewById(root, id_container);
        if (container == null) {
            missingId = root.getResources().getResourceName(id_container);
        } else {
            MaterialToolbar toolbar = ViewFinder.findChildViewById(root, id_toolbar);
            if (toolbar == null) {
                missingId = root.getResources().getResourceName(id_toolbar);
            }
            else {
                return new ToolbarFrameBinding((LinearLayoutCompat)root, container, toolbar);
            }
        }

        // 如果遍历完没有找到对应名称的UI组件，则直接抛出异常
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ToolbarFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ToolbarFrameBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the layout root is what bind receives; attaching needs a non-null
        // parent.
        View root = inflater.inflate(2131558487, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
