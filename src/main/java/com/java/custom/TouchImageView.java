/*
 * Shows a drawable through its own Matrix. fitImage scales and centres the picture whenever the
 * drawable or the view size changes, a pinch scales it about the fingers, and a one-finger move
 * pans it while zoomed in. The zoom field holds the scale relative to that fitted state and stays
 * between 1 and 4. After each scale or pan, keepInBounds corrects the translation.
 */
package com.java.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that fits its picture, zooms it with a pinch and drags it while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    private Matrix imageMatrix;
    private ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private float zoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the total zoom, then applies only the part of the factor that is allowed.
                // At zoom 3.5 a factor of 1.5 would reach 5.25, so the target is 4 and the applied
                // factor is 4/3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                factor = target / zoom;
                zoom = target;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Centres the whole picture in the view and resets the zoom.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // The superclass constructor can call setImageDrawable before init has created the matrix,
        // so that call does nothing here and init fits the picture later.
        if (imageMatrix == null) return;
        imageMatrix.reset();
        zoom = 1f;
        // Without a drawable of known size or a laid-out view, the matrix stays at identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            imageMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the drag continues from the finger that stays, so
                // the next move does not make the picture jump.
                int other = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(other), event.getY(other));
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch, and none at zoom 1, where the whole picture already
                // fits.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    imageMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInBounds();
                }
                // The last point moves on every event, so a later pan starts from where the finger
                // is now.
                last.set(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /**
     * Keeps the zoomed picture covering the view, or centred on an axis where it is smaller.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imageMatrix.mapRect(r);
            imageMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(imageMatrix);
    }

    private static float shift(float start, float end, float size) {
        // A picture that fits on this axis is centred: spanning 100 to 700 in a view 1000 wide
        // gives (1000-700-100)/2 = 100, which moves it to 200..800. A larger picture has any gap
        // at an edge closed by pulling that edge to the view's edge.
        if (end - start <= size) return (size - end - start) / 2;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
