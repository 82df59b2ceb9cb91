/*
 * Declares the layout contract: one boolean setter and ViewGroup access.
 */
package refresh;

import android.view.ViewGroup;

/**
 * 刷新核心布局 接口定义
 */
public interface RefreshLayout {

    RefreshLayout a(boolean enabled);

    ViewGroup getLayout();
}
