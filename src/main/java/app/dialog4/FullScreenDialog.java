/*
 * Shows a dialog that Back and outside taps cannot dismiss, and whose window is sized to the full
 * screen from DisplayHelper and centered each time it starts.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.display.DisplayHelper;

public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Runs during construction, so an instance is non-cancelable from the start.
        setupWindow();
    }

    /**
     * Being final, subclasses cannot change what the constructor runs.
     */
    public final void setupWindow() {
        setCancelable(false);           // 不可通过Back键取消
        setCanceledOnTouchOutside(false); // 不可通过外部触摸取消
    }

    /**
     * 隐藏系统UI（状态栏、导航栏）
     */
    public void setSystemUiHidden(boolean hidden) {
        // Passing false leaves the current flags as they are; nothing here shows the bars again.
        if (hidden) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * 设置全屏尺寸和居中
     */
    public void applyFullScreenLayout() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayHelper.INSTANCE.getScreenWidth(
                getContext());  // 全屏宽度
        lp.height = DisplayHelper.INSTANCE.getScreenHeight(getContext()); // 全屏高度
        lp.gravity = Gravity.CENTER;      // 居中显示
        // Writing the edited attributes back makes the window apply the new size and gravity.
        getWindow().setAttributes(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, after super.onStart, so showing the dialog again refreshes the
        // size.
        applyFullScreenLayout();
    }

    @Override
    public void show() {
        super.show();
    }
}
