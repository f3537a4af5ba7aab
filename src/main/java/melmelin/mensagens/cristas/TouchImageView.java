/*
 * Shows an image through its own matrix. ajustarImagem fits the drawable centred whenever the
 * drawable or the view size changes, and the gesture listeners then add scaling and translation to
 * that same matrix. After every pinch or drag, ajustarLimites corrects the translation so the
 * image is either centred or covers the view. zoom tracks only the scale added on top of the fit,
 * so its limits are relative to the fitted size, not to the image's pixels.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zoomable image of the image viewer: pinch zooms (1x to 4x), a drag pans the zoomed image, a
 * double tap fits it back to the view and a single tap is a click.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float ZOOM_MAXIMO = 4f;

    private final Matrix matriz = new Matrix();
    /**
     * Scale relative to the fitted image; each fit sets it back to 1.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom to 1..4, then turns it back into this event's step: at
                // zoom 3.5 a factor of 1.5 would reach 5.25, which is clamped to 4, so fator is 4
                // / 3.5, about 1.14.
                float fator = Math.max(1f, Math.min(ZOOM_MAXIMO, zoom * detector.getScaleFactor())) / zoom;
                zoom *= fator;
                // Scaling around the fingers' focus point keeps the spot under them fixed, before
                // the bounds correction moves it.
                matriz.postScale(fator, fator, detector.getFocusX(), detector.getFocusY());
                ajustarLimites();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image along with the finger.
                matriz.postTranslate(-distanceX, -distanceY);
                ajustarLimites();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ajustarImagem();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the fields exist.
        if (gestureDetector != null) ajustarImagem();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ajustarImagem();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of each gesture coming to this view.
        return true;
    }

    /** Fits the whole image centred in the view, at zoom 1. */
    private void ajustarImagem() {
        Drawable d = getDrawable();
        zoom = 1f;
        // With no drawable, no laid-out size, or no intrinsic size (a colour drawable, for
        // example, reports -1), the matrix falls back to identity.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            matriz.reset();
        } else {
            matriz.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matriz);
    }

    /** Centres an axis smaller than the view; otherwise keeps the image's edges outside the view. */
    private void ajustarLimites() {
        Drawable d = getDrawable();
        if (d != null) {
            // Maps the image's own bounds through the current matrix to find where the image sits
            // on screen.
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matriz.mapRect(r);
            matriz.postTranslate(deslocamento(r.left, r.right, getWidth()), deslocamento(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matriz);
    }

    private static float deslocamento(float inicio, float fim, float tamanho) {
        // An image no larger than the view is shifted to the centre: 200 wide in 1000, with its
        // left edge at 100, moves 300 to a left edge of 400. A larger image closes any gap at its
        // start edge, else at its end edge, else stays put.
        if (fim - inicio <= tamanho) return (tamanho - (fim - inicio)) / 2 - inicio;
        if (inicio > 0) return -inicio;
        if (fim < tamanho) return tamanho - fim;
        return 0;
    }
}
