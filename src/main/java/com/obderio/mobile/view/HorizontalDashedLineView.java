/*
 * Draws a dark gray horizontal dashed line one pixel below the top, from x 0 to a fixed x 480
 * whatever the view's width, so a wider view leaves the rest blank.
 */
package com.obderio.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalDashedLineView extends View {
    public HorizontalDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalDashedLineView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        Path path = new Path();
        path.moveTo(0,1);
        path.lineTo(480,1);
        // 4 px dashes and 5 px gaps repeat every 9 px; phase 1 shortens the first dash to 3 px.
        PathEffect effects = new DashPathEffect(new float[] { 4, 5, 4, 5 }, 1);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }

}
