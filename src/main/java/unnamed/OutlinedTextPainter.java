/*
 * Draws text as an outline only. The caller's paint is copied into a reused member Paint, switched
 * to stroke style with strokeWidth and strokeColor, and used for one drawText call, so the
 * caller's paint is left unchanged.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

/**
 * 给文本增加绘制轮廓的样式
 */
public final class OutlinedTextPainter extends TextPainter {
    public final Paint paint = new Paint();
    public int strokeWidth;
    public int strokeColor;

    @Override
    public void draw(@NonNull Canvas canvas,
                  CharSequence text,
                  int start,
                  int end,
                  float x,
                  int y,
                  @NonNull Paint paint) {
        Paint p = this.paint;
        p.set(paint);

        p.setAntiAlias(true);
        p.setDither(true);
        p.setTextSize(paint.getTextSize());
        p.setStrokeWidth(strokeWidth);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(strokeColor);
        canvas.drawText(text, start, end, x, y, p);
    }

    @Override
    public float measureWidth(@NonNull Paint paint, CharSequence text, int start, int end) {
        // Width comes from the caller's paint alone, so the stroke width is not added.
        return paint.measureText(text, start, end);
    }
}
