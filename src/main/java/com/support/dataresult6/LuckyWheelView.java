package com.support.dataresult6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of {@link WheelItem} segments, item 0 first and clockwise, under a fixed pointer at the
 * top. rotateTo spins the wheel a set number of full rounds and stops with the given item under
 * the pointer, then tells the listener which item was selected.
 */
public class LuckyWheelView extends View {

    /**
     * Told the index of the item under the pointer when a spin stops.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private List<WheelItem> items = new ArrayList<>();
    private int round = 5;
    private OnItemSelectedListener listener;
    /** Clockwise turn of the wheel in degrees; 0 puts item 0 under the pointer. */
    private float angle = 0f;

    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path pointer = new Path();

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        pointerPaint.setColor(Color.DKGRAY);
    }

    public void setData(List<WheelItem> items) {
        this.items = items;
        invalidate();
    }

    /** Full turns made before each spin stops. */
    public void setRound(int round) {
        this.round = round;
    }

    /** Whether the wheel takes touches; it has no touch action of its own. */
    public void setTouchEnabled(boolean touchEnabled) {
        setEnabled(touchEnabled);
    }

    public void setLuckyRoundItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Spins to the item at index; an index outside the items is ignored.
     */
    public void rotateTo(final int index) {
        if (index < 0 || index >= items.size()) return;
        float sweep = 360f / items.size();
        float start = angle % 360f;
        float end = 360f * round + (360f - index * sweep) % 360f;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(1000L * round);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onItemSelected(index);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setTextSize(radius / 6f);
        float sweep = 360f / items.size();

        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            // Item i is centred at i * sweep clockwise from the top.
            float middle = -90f + i * sweep;
            segmentPaint.setColor(item.color);
            canvas.drawArc(bounds, middle - sweep / 2f, sweep, true, segmentPaint);
            double rad = Math.toRadians(middle);
            float tx = cx + (float) (Math.cos(rad) * radius * 0.7f);
            float ty = cy + (float) (Math.sin(rad) * radius * 0.7f) - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(item.text, tx, ty, textPaint);
        }
        canvas.restore();

        // The fixed pointer at the top, pointing down into the wheel.
        float size = radius / 8f;
        pointer.reset();
        pointer.moveTo(cx - size / 2f, cy - radius - size / 2f);
        pointer.lineTo(cx + size / 2f, cy - radius - size / 2f);
        pointer.lineTo(cx, cy - radius + size / 2f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }
}
