/*
 * Draws a gray vertical dashed line one pixel right of the left edge, from y 0 to a fixed y 1480
 * whatever the view's height; only onDraw does any work.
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

public class VerticalDashedLineView extends View {

    public VerticalDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalDashedLineView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//不填充
        paint.setColor(Color.rgb(153,153,153));
        Path path = new Path();
        path.moveTo(1,0);
        path.lineTo(1,1480);
        // The pattern repeats every 14 px (4 + 10), and phase 1 shortens the first dash to 3 px.
        PathEffect effects = new DashPathEffect(new float[] { 4, 10, 4, 10 }, 1);//前两个是实线,虚线长度，然后交替。
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }

}
