/*
 * Lets a user pinch an image between 1x and 5x and drag it while zoomed. Each touch goes to the
 * scale detector first, whose onScale scales the shared matrix about the pinch focus, and
 * onTouchEvent then pans the same matrix by the finger's movement. apply pushes the matrix to the
 * view, switching to MATRIX scaling on the first zoom and back to fitted display at 1x.
 */
package com.support.dataresult1;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that pinches to zoom (1x to 5x) and drags while zoomed.
 */
public class ZoomImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new scale and applies only the step that remains; e.g. at 4x a pinch
                // factor of 1.5 would give 6x, is held to 5x, and scales the matrix by 5/4 = 1.25.
                float next = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            apply();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private void apply() {
        if (scale == 1f) {
            // Back at 1x the image returns to its plain fitted place.
            matrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // The first zoom starts from the fitted image the view already shows.
            matrix.preConcat(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(matrix);
    }
}
