/*
 * Draws a spinning prize wheel: the inner WheelView paints one slice per item around the centre,
 * and this frame adds the cursor image above it. setData supplies the items and setRound the
 * number of turns, and startLuckyWheelWithTargetIndex rotates the whole WheelView with a
 * decelerating animation so the chosen slice ends under the top pointer. The end of the animation
 * stops the given sound and hands the 1-based index to the listener.
 */
package com.luck.spinwin.Wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.luck.spinwin.R;
import com.luck.spinwin.Wheel.model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of LuckyItems, one coloured slice each with its text and icon, and a cursor in the
 * middle. The pointer is at the top: with the wheel at rest, item 0 sits under it.
 */
public class LuckyWheelView extends FrameLayout {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private final WheelView wheelView;
    private final ImageView ivCursorView;
    /**
     * Five turns by default; it also sets the duration at 200 ms per turn, so five turns take one
     * second.
     */
    private int mRound = 5;
    private LuckyRoundItemSelectedListener mListener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheelView = new WheelView(context);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ivCursorView = new ImageView(context);
        ivCursorView.setImageResource(R.drawable.ic_cursor);
        addView(ivCursorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getIvCursorView() {
        return ivCursorView;
    }

    public void setData(List<LuckyItem> data) {
        wheelView.items = data;
        wheelView.invalidate();
    }

    /**
     * Full turns the wheel makes before it stops.
     */
    public void setRound(int round) {
        mRound = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Turns the set rounds and stops with item index - 1 under the pointer (index is 1-based),
     * then stops the ring and reports index to the listener.
     */
    public void startLuckyWheelWithTargetIndex(final int index, final MediaPlayer ring) {
        // Example with 8 items: sweep is 45; index 3 gives (360 - 90) % 360 = 270 and a target of
        // 5*360 + 270 = 2070, and turning clockwise by 270 brings the slice centred at 90 up to
        // the top. Index 1 gives 360 % 360 = 0, which is why the modulo is there.
        float sweep = 360f / wheelView.items.size();
        float target = mRound * 360f + (360f - (index - 1) * sweep) % 360f;
        // rotation() animates to an absolute angle, so without this reset a second spin to the
        // same index would already be at its target and not move.
        wheelView.setRotation(0);
        wheelView.animate().rotation(target).setDuration(mRound * 200L)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // ring may be null when no sound is playing; the listener, if set, is
                        // called after the wheel stops.
                        if (ring != null) {
                            ring.stop();
                        }
                        if (mListener != null) {
                            mListener.LuckyRoundItemSelected(index);
                        }
                    }
                });
    }

    private static class WheelView extends View {
        private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private List<LuckyItem> items = new ArrayList<>();

        WheelView(Context context) {
            super(context);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(40);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (items.isEmpty()) {
                return;
            }
            // The wheel fits the shorter side of the view and is centred in it.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float sweep = 360f / items.size();
            for (int i = 0; i < items.size(); i++) {
                LuckyItem item = items.get(i);
                // Slice i is centred at i * sweep clockwise from the top.
                float middle = -90f + i * sweep;
                slicePaint.setColor(item.color);
                // Starting half a sweep before the middle centres the slice on its angle.
                canvas.drawArc(bounds, middle - sweep / 2, sweep, true, slicePaint);
                double angle = Math.toRadians(middle);
                // Text sits at 70% of the radius and the icon at 45%, both along the slice's
                // centre line.
                float x = cx + (float) (Math.cos(angle) * radius * 0.7);
                float y = cy + (float) (Math.sin(angle) * radius * 0.7);
                canvas.drawText(item.text, x, y, textPaint);
                // An icon of 0 means no icon; the drawable is a square 16% of the radius wide.
                if (item.icon != 0) {
                    Drawable icon = ContextCompat.getDrawable(getContext(), item.icon);
                    int half = (int) (radius * 0.08f);
                    int ix = (int) (cx + Math.cos(angle) * radius * 0.45);
                    int iy = (int) (cy + Math.sin(angle) * radius * 0.45);
                    icon.setBounds(ix - half, iy - half, ix + half, iy + half);
                    icon.draw(canvas);
                }
            }
        }
    }
}
