package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoPlayer base (com.shuyu:gsyVideoPlayer-java, not served by the registry here):
 * a view that plays one URL with android.media.MediaPlayer on a TextureView, with a top bar (back, title), a start
 * button, a thumbnail and a fullscreen button. The views come from getLayoutId() when a subclass gives one, found by
 * GSY's view names (surface_container, thumb, start, layout_top, back, title, fullscreen); otherwise they are built
 * here. It plays inline only: no window-full copy is made.
 */
public abstract class GSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    protected ViewGroup mTopContainer;
    protected GSYRenderView mTextureView;
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mStartButton;
    protected View mBackButton;
    protected View mFullscreenButton;
    protected TextView mTitleTextView;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String url;
    private VideoAllCallBack callBack;
    private long seekOnStart;
    private boolean looping;
    private boolean showPauseCover;
    private boolean prepared;
    private final GestureDetector gestureDetector;

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        // fullFlag is ignored here; in the library it marks the window-full copy of a player.
        super(context);
        init(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTopContainer != null) {
                    setViewShowState(mTopContainer, mTopContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
                }
                return true;
            }
        });
    }

    /** The player's layout; 0 builds the standard views in code. */
    public int getLayoutId() {
        // Also 0 for StandardGSYVideoPlayer, which does not override it here, so its views are
        // built in code; the library's standard player inflates its own layout.
        return 0;
    }

    protected void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        } else {
            buildStandardViews(context);
        }
        mTextureViewContainer = findByName("surface_container");
        mThumbImageViewLayout = findByName("thumb");
        mStartButton = findByName("start");
        mTopContainer = findByName("layout_top");
        mBackButton = findByName("back");
        mTitleTextView = findByName("title");
        mFullscreenButton = findByName("fullscreen");
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        mTextureView = new GSYRenderView(textureView);
        ViewGroup surfaceParent = mTextureViewContainer != null ? mTextureViewContainer : this;
        surfaceParent.addView(textureView, 0, new LayoutParams(-1, -1, Gravity.CENTER));
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findByName(String name) {
        int id = idOf(name);
        return id == 0 ? null : (T) findViewById(id);
    }

    private void buildStandardViews(Context context) {
        FrameLayout surface = new FrameLayout(context);
        surface.setId(idOrNew("surface_container"));
        addView(surface, new LayoutParams(-1, -1));
        FrameLayout thumb = new FrameLayout(context);
        thumb.setId(idOrNew("thumb"));
        addView(thumb, new LayoutParams(-1, -1));
        LinearLayout top = new LinearLayout(context);
        top.setId(idOrNew("layout_top"));
        top.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(context);
        back.setId(idOrNew("back"));
        back.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(back);
        TextView title = new TextView(context);
        title.setId(idOrNew("title"));
        top.addView(title);
        addView(top, new LayoutParams(-1, -2, Gravity.TOP));
        ImageView start = new ImageView(context);
        start.setId(idOrNew("start"));
        start.setImageResource(android.R.drawable.ic_media_play);
        addView(start, new LayoutParams(-2, -2, Gravity.CENTER));
        ImageView fullscreen = new ImageView(context);
        fullscreen.setId(idOrNew("fullscreen"));
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreen, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
    }

    private int idOrNew(String name) {
        int id = idOf(name);
        return id != 0 ? id : View.generateViewId();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps and double taps only; the library also seeks and sets volume and brightness by
        // swiping.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    /** The window-full copy of this player; this stand-in makes none. */
    public GSYVideoPlayer getFullWindowPlayer() {
        return null;
    }

    public void setBackFromFullScreenListener(View.OnClickListener listener) {
        if (mBackButton != null) {
            mBackButton.setOnClickListener(listener);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Called by GSYVideoOptionBuilder.build. */
    public void setUp(String url, String title, View thumb, VideoAllCallBack callBack, long seekOnStart,
                      boolean looping, boolean showPauseCover, int dismissControlTime) {
        // dismissControlTime is ignored: controls never hide on a timer here, and only the top bar
        // toggles, on a single tap.
        this.url = url;
        this.callBack = callBack;
        this.seekOnStart = seekOnStart;
        this.looping = looping;
        this.showPauseCover = showPauseCover;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        if (thumb != null && mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(thumb, new LayoutParams(-1, -1));
        }
    }

    public void startPlayLogic() {
        releasePlayer();
        prepared = false;
        changeUiToNormal();
        if (callBack != null) {
            callBack.onStartPrepared(url, this);
        }
        mediaPlayer = new MediaPlayer();
        GSYVideoManager.instance().setPlayer(mediaPlayer);
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (seekOnStart > 0) {
                mp.seekTo((int) seekOnStart);
            }
            mp.start();
            setViewShowState(mThumbImageViewLayout, INVISIBLE);
            if (callBack != null) {
                callBack.onPrepared(url, this);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setViewShowState(mThumbImageViewLayout, VISIBLE);
            if (callBack != null) {
                callBack.onAutoComplete(url, this);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            changeUiToError();
            if (callBack != null) {
                callBack.onPlayError(url, this);
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            changeUiToError();
            if (callBack != null) {
                callBack.onPlayError(url, this);
            }
        }
    }

    /** The start button: plays or pauses; after an error or the end, plays again from the start. */
    protected void clickStartIcon() {
        if (callBack != null) {
            callBack.onClickStartIcon(url, this);
        }
        if (mediaPlayer == null || !prepared) {
            startPlayLogic();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Here the pause cover is the thumbnail; the library shows a grab of the paused frame.
            if (showPauseCover) {
                setViewShowState(mThumbImageViewLayout, VISIBLE);
            }
        } else {
            mediaPlayer.start();
            setViewShowState(mThumbImageViewLayout, INVISIBLE);
        }
    }

    /** A double tap plays or pauses, like the start button. */
    protected void touchDoubleUp(MotionEvent e) {
        clickStartIcon();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    protected void changeUiToNormal() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToError() {
        setViewShowState(mStartButton, VISIBLE);
    }

    public void onVideoPause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Resumes playback; seek=true would seek back to where it paused, which MediaPlayer keeps anyway. */
    public void onVideoResume(boolean seek) {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void release() {
        releasePlayer();
        if (callBack != null) {
            callBack.onQuit(url, this);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (GSYVideoManager.instance().getPlayer() == mediaPlayer) {
                GSYVideoManager.instance().setPlayer(null);
            }
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    /** Grabs the frame on screen for the listener; before the first frame there is none and it is not called. */
    public void taskShotPic(GSYVideoShotListener listener, boolean high) {
        // high is ignored; the frame is TextureView.getBitmap() at the view's size, whereas the
        // library can grab a higher-quality frame.
        Bitmap bitmap = mTextureView.getBitmap();
        if (bitmap != null) {
            listener.getBitmap(bitmap);
        }
    }

    /** Follows a rotation; this stand-in stays inline, so the layout just re-measures. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        requestLayout();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
