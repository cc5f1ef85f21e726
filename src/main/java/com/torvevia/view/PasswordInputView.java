/*
 * Accepts at most six digits with the cursor hidden. onDraw never calls super, so neither the
 * typed text nor the cursor is drawn: a grey frame with five dividers and one dark dot per typed
 * character replace them.
 */
package com.torvevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password box: six cells, a dot in each cell typed. The digits themselves are not
 * drawn; getText() holds them as usual.
 */
public class PasswordInputView extends EditText {
    private static final int LENGTH = 6;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 300 each cell is 50, and the dividers fall at 50, 100 and so on up to
        // 250.
        float w = getWidth(), h = getHeight(), cell = w / LENGTH;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFBDBDBD);
        // The half-pixel inset keeps the outer stroke inside the view's bounds.
        canvas.drawRect(0.5f, 0.5f, w - 0.5f, h - 0.5f, mPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF333333);
        for (int i = 0; i < length(); i++) {
            // The dot is centred in cell i, with a radius of an eighth of the smaller of the cell
            // and the height: a cell of 50 and a height of 40 give radius 5 at x = 25 + 50i.
            canvas.drawCircle(cell * i + cell / 2, h / 2, Math.min(cell, h) / 8, mPaint);
        }
    }
}
