// Stand-in for Todd Davies' ProgressWheel (com.todddavies.components.progressbar).
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc on it; after spin() the arc goes round until the wheel is hidden.
 */
public class ProgressWheel extends View {
    private static final int BAR_LENGTH = 60;
    private static final int SPIN_STEP = 8;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /** Where the arc starts, in degrees from the top. */
    private int progress;
    private boolean spinning;

    /**
     * Colors and the stroke width are fixed here, and attrs only goes to View. The library's
     * ProgressWheel reads its bar and rim colors, widths and text from those XML attributes.
     */
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x33000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(0xFF33B5E5);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, progress - 90, BAR_LENGTH, false, barPaint);
        if (spinning) {
            progress = (progress + SPIN_STEP) % 360;
            postInvalidateDelayed(16);
        }
    }
}
