package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ZzHorizontalProgressBar (me.zhouzhuo:zzhorizontalprogressbar), which no registry here
 * serves: a rounded horizontal bar whose filled part shows progress out of max.
 */
public class ZzHorizontalProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;
    private int bgColor = Color.LTGRAY;
    private int progressColor = Color.parseColor("#6964FF");

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        // Reads no XML attributes, so the colours and max keep their defaults; the library sets
        // them from its styled attributes.
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(max, 0);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max > 0 && progress > 0) {
            rect.right = getWidth() * (progress / (float) max);
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
