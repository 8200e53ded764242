// Stand-in for Jenly's ViewfinderView (com.github.jenly1314:viewfinderview), which no registry here serves:
// a square scan frame over the camera preview with a laser line moving down it.
package com.king.view.viewfinderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int laserMovementSpeed = 2;
    private int laserY;

    public ViewfinderView(Context context, AttributeSet attrs) {
        // The attribute set is passed on but not read, so frame and laser look fixed; Jenly's
        // ViewfinderView takes colours, frame size and laser style from XML attributes.
        super(context, attrs);
    }

    public void setLaserMovementSpeed(int laserMovementSpeed) {
        this.laserMovementSpeed = laserMovementSpeed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int size = Math.min(w, h) * 5 / 8;
        frame.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        laserY = frame.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
        paint.setColor(0xFF1FB3E2);
        canvas.drawLine(frame.left, laserY, frame.right, laserY, paint);
        laserY = laserY + laserMovementSpeed < frame.bottom ? laserY + laserMovementSpeed : frame.top;
        postInvalidateDelayed(20, frame.left, frame.top, frame.right, frame.bottom);
    }
}
