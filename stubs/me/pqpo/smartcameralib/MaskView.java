// Stand-in for smartcameralib's me.pqpo.smartcameralib.MaskView: outlines the scan area; the scan line is not drawn,
// so its settings are taken and not kept.
package me.pqpo.smartcameralib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class MaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int maskLineColor = 0xFFFFFFFF, maskLineWidth = 2, maskRadius, maskWidth, maskHeight, offsetX, offsetY;

    public MaskView(Context context) {
        super(context);
    }

    public void setMaskLineColor(int color) { maskLineColor = color; invalidate(); }

    public void setMaskLineWidth(int width) { maskLineWidth = width; invalidate(); }

    public void setMaskRadius(int radius) { maskRadius = radius; invalidate(); }

    public void setMaskSize(int width, int height) { maskWidth = width; maskHeight = height; invalidate(); }

    public void setMaskOffset(int x, int y) { offsetX = x; offsetY = y; invalidate(); }

    public void setShowScanLine(boolean show) { }

    public void setScanLineGradient(int startColor, int endColor) { }

    public void setScanSpeed(int speed) { }

    public void setScanGradientSpread(int spread) { }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskWidth <= 0 || maskHeight <= 0) {
            return;
        }
        float left = (getWidth() - maskWidth) / 2f + offsetX, top = (getHeight() - maskHeight) / 2f + offsetY;
        rect.set(left, top, left + maskWidth, top + maskHeight);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(maskLineWidth);
        paint.setColor(maskLineColor);
        canvas.drawRoundRect(rect, maskRadius, maskRadius, paint);
    }
}
