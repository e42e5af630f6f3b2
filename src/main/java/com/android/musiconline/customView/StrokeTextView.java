/*
 * Draws text with a black outline under a white fill. onDraw paints the text twice: first black,
 * stroked 3 pixels wide and fake-bold, then white with no stroke on top. The colour is changed
 * both on the paint and, by reflection, in TextView's private mCurTextColor field, which TextView
 * uses for the text colour when it draws.
 */
package com.android.musiconline.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {
    private TextPaint mPaint;
    /**
     * Never changed in the shown code, so the outline pass always runs.
     */
    private boolean replaceFont = true;


    public StrokeTextView(Context context) {
        super(context);
    }


    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
      if (replaceFont) {
            mPaint = this.getPaint();
            applyTextColor(Color.BLACK);
            mPaint.setStrokeWidth(3);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setFakeBoldText(true);
            mPaint.setShadowLayer(1F, 0, 0, 0);

            // The first pass lays down the thick black stroke. The super.onDraw after the if block
            // then draws the white fill over it.
            super.onDraw(canvas);

            applyTextColor(Color.WHITE);
            mPaint.setStrokeWidth(0);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setFakeBoldText(false);
            mPaint.setShadowLayer(0, 0, 0, 0);
        }
        super.onDraw(canvas);
    }


    private void applyTextColor(int color) {
        try {
            // If reflection fails, the exception is only printed and the paint colour below is
            // still set.
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mPaint.setColor(color);
    }
}
