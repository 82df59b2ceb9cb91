/*
 * Holds one video render view from the GSY player library and forwards layout, rendering and
 * screenshot calls to it. initRenderView picks a surface, GL or texture view from the global
 * render type and stores it; until then each forwarding method except getRenderLayoutParams does
 * nothing or returns 0 or null. addViewToGroup and getLayoutSize are static helpers that add a
 * child centred in a RelativeLayout or FrameLayout, sized from the global show type.
 */
package videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.render.view.GSYSurfaceView;
import com.shuyu.gsyvideoplayer.render.view.GSYTextureView;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.IGSYRenderView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import glrender.GlVideoRenderer;

import java.io.File;

import shot.ShotListener;
import shot.ShotSaveListener;

import surface.SurfaceListener;

public class VideoRenderWrapper {

    /**
     * Null until initRenderView; replaced by each later call.
     */
    public IGSYRenderView renderView;

    /**
     * For any other ViewGroup type the child is not added.
     */
    public static void addViewToGroup(ViewGroup viewGroup, View childView) {
        int layoutSize = getLayoutSize();
        if (viewGroup instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutSize, layoutSize);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewGroup.addView(childView, layoutParams);
        } else if (viewGroup instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutSize,layoutSize);
            layoutParams.gravity = Gravity.CENTER;
            viewGroup.addView(childView, layoutParams);
        }
    }

    /**
     * The same value is used for both width and height of the child.
     */
    public static int getLayoutSize() {
        int showType = GSYVideoType.getShowType();
        // 默认显示比例时铺满父布局, 其他比例自适应
        int layoutSize =
                showType != 0
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        return layoutSize;
    }

    /**
     * Render type SUFRACE selects a SurfaceView and GLSURFACE a GL view, the only branch that uses
     * the shader filter, MVP matrix, renderer and render mode; every other value falls through to
     * a TextureView.
     */
    public void initRenderView(Context context, ViewGroup parent, int rotation, SurfaceListener videoDisplayParam, MeasureHelper.MeasureFormVideoParamsListener listener, GSYVideoGLView.ShaderInterface glEffectFilter, float[] mvpMatrix, GlVideoRenderer effect, int renderMode) {
        // 创建渲染View, 默认TextureView
        if (GSYVideoType.getRenderType() == GSYVideoType.SUFRACE) {
            renderView = GSYSurfaceView.addSurfaceView(context, parent, rotation, videoDisplayParam, listener);
        } else if(GSYVideoType.getRenderType() == GSYVideoType.GLSURFACE) {
            renderView = GSYVideoGLView.addGLView(context, parent, rotation, videoDisplayParam, listener, glEffectFilter, mvpMatrix, effect, renderMode);
        } else {
            renderView = GSYTextureView.addTextureView(context, parent, rotation, videoDisplayParam, listener);
        }
    }

    /**
     * Width and height report 0 before initialization and before the view has been laid out.
     */
    public int getRenderViewHeight() {
        return renderView != null ? renderView.getRenderView().getHeight() : 0;
    }

    public ViewGroup.LayoutParams getRenderLayoutParams() {
        // Unlike the other accessors this has no null check, so it requires initRenderView to have
        // run first.
        return renderView.getRenderView().getLayoutParams();
    }

    public View getRenderView() {
        return renderView != null ? renderView.getRenderView() : null;
    }

    public int getRenderViewWidth() {
        return renderView != null ? renderView.getRenderView().getWidth() : 0;
    }

    /**
     * Returns null before initRenderView; otherwise the bitmap comes from the render view.
     */
    public Bitmap getScreenshot() {
        if (renderView != null) {
            return renderView.a();
        }
        return null;
    }

    public void invalidateView() {
        if (renderView != null) {
            renderView.getRenderView().invalidate();
        }
    }

    public void pauseRender() {
        if (renderView != null) {
            renderView.c();
        }
    }

    /**
     * Asks the render view to be measured again, for example after its layout params change.
     */
    public void requestLayoutView() {
        if (renderView != null) {
            renderView.getRenderView().requestLayout();
        }
    }

    /**
     * saveToAlbum and listener are passed straight through; with no render view the listener is
     * never called.
     */
    public void saveFrame(File dest, boolean saveToAlbum, ShotSaveListener listener) {
        if (renderView != null) {
            renderView.saveFrame(dest, saveToAlbum, listener);
        }
    }

    /**
     * Like the setters below, this passes the value only to the current render view and stores
     * nothing, so a value set before initRenderView is lost and must be given to initRenderView
     * instead.
     */
    public void setEffectFilter(GSYVideoGLView.ShaderInterface effectFilter) {
        if (renderView != null) {
            renderView.setGLEffectFilter(effectFilter);
        }
    }

    public void setRenderMode(int mode) {
        if (renderView != null) {
            renderView.setRenderMode(mode);
        }
    }

    public void setGLRenderer(GlVideoRenderer renderer) {
        if (renderView != null) {
            renderView.setGLRenderer(renderer);
        }
    }

    public void setRenderLayoutParams(ViewGroup.LayoutParams params) {
        if (renderView != null) {
            renderView.getRenderView().setLayoutParams(params);
        }
    }

    public void setMvpMatrix(float[] mvpMatrix) {
        if (renderView != null) {
            renderView.setGLMVPMatrix(mvpMatrix);
        }
    }

    /**
     * Rotates the Android view itself, in degrees, separately from the rotation given to the
     * factory in initRenderView.
     */
    public void setRenderRotation(float rotation) {
        if (renderView != null) {
            renderView.getRenderView().setRotation(rotation);
        }
    }

    /**
     * The Matrix goes to the render view's own transform handling rather than to View properties.
     */
    public void setRenderTransform(Matrix transform) {
        if (renderView != null) {
            renderView.setRenderTransform(transform);
        }
    }

    /**
     * Forwards the listener and loop flag to taskShotPic on the render view.
     */
    public void setVideoDisplay(ShotListener videoAllCallBack, boolean loop) {
        if (renderView != null) {
            renderView.taskShotPic(videoAllCallBack, loop);
        }
    }
}
