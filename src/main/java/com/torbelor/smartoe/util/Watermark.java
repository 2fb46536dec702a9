/*
 * Draws rotated, repeated text over an activity's content area as a watermark. One process-wide
 * instance holds the text, color, size and rotation set by the chained setters. show copies those
 * values into a new drawable and adds a full-size FrameLayout with it as background on top of the
 * content view, 300 pixels down. Each call to show adds one more overlay layer.
 */
package com.torbelor.smartoe.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbelor.smartoe.APPAplication;

public class Watermark {

    private static Watermark sInstance;
    private String mText = "";
    private int mTextColor = 0xAEAEAEAE;
    /**
     * Size in sp; it is converted to pixels each time the drawable is drawn.
     */
    private float mTextSize = 18;
    /**
     * Canvas rotation in degrees; the negative default tilts the text counterclockwise.
     */
    private float mRotation = -25;

    private Watermark(){
    }

    public static Watermark getInstance(){
        if(sInstance == null){
            synchronized (Watermark.class){
                sInstance = new Watermark();
            }
        }
        return sInstance;
    }

    public Watermark setText(String text){
        mText = text;
        // Returns the shared instance so that calls can be chained.
        return sInstance;
    }

    public Watermark setTextColor(int color){
        mTextColor = color;
        return sInstance;
    }

    public Watermark setTextSize(float textSize) {
        mTextSize = textSize;
        return sInstance;
    }

    public Watermark setRotation(float rotation){
        mRotation = rotation;
        return sInstance;
    }

    public void show(Activity activity){
        show(activity,mText);
    }
    public void show(Activity activity, String text){
        WatermarkDrawable drawable = new WatermarkDrawable();
        // The values are copied at show time, so later setter calls do not change overlays already
        // shown.
        drawable.mText = text;
        drawable.mTextColor = mTextColor;
        drawable.mTextSize = mTextSize;
        drawable.mRotation = mRotation;

        ViewGroup decorView = activity.findViewById(android.R.id.content);
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The margin is in pixels and leaves the top 300 pixels of the content area uncovered.
        params.topMargin=300;
        frameLayout.setLayoutParams(params);
        frameLayout.setBackground(drawable);
        // Added as the last child, so it draws above the existing content.
        decorView.addView(frameLayout);
    }

    private class WatermarkDrawable extends Drawable{
        private Paint mPaint = new Paint();
        private String mText;
        private int mTextColor;
        private float mTextSize;
        private float mRotation;

        @Override
        public void draw(@NonNull Canvas canvas) {
            // right and bottom serve as width and height, which holds when the bounds start at
            // 0,0.
            int realw = getBounds().right;
            int realh = getBounds().bottom;
            // 画布的对角线长度
            int d = (int) Math.sqrt(realw * realw + realh * realh);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(MeasureUtil.sp2px(
                    APPAplication.getInstance().getApplicationContext(), mTextSize));
            mPaint.setAntiAlias(true);// 去锯齿

            // 计算字符将要占据的宽度
            float textWidth = mPaint.measureText(mText);
            // Each copy is followed by a gap of one text width.
            float wordWidth = textWidth * 2;
            int lineHeight = d / 10;
            // 空文字或过小的画布无法推进循环
            if (textWidth <= 0 || lineHeight <= 0) {
                return;
            }
            canvas.drawColor(Color.TRANSPARENT);
            // The save paired with the restore below keeps the rotation out of later drawing.
            canvas.save();
            // 按设定角度旋转画布坐标轴
            canvas.rotate(mRotation);
            // 控制字符以怎样的高度刷满屏幕
            int row = 0;
            // Steps down by d/10, giving about ten rows; the baseline of the first row is one
            // lineHeight down.
            for (int hei = lineHeight; hei <= d; hei += lineHeight, row++) {
              //偶数行和奇数行交错一个字串宽度
              for(float wid = -realw + (row % 2 * textWidth) ;wid < realw;wid += wordWidth){
                  canvas.drawText(mText, wid , hei, mPaint);
              }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // Only the text pixels are painted, so the rest stays see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }

}
