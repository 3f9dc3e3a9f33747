// Stand-in for HappyBubble's BubbleLayout, which no registry here serves: a FrameLayout that draws a
// speech bubble (rounded rectangle plus a small arrow, in the bubble colour) behind its children.
// BubbleDialog tells it which side the arrow sits on and where along that side it points.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * Draws the bubble with its arrow length, arrow width, corner radius and shadow radius fixed from
 * the display density when it is built. HappyBubble's BubbleLayout instead lets callers change
 * these through setters and XML attributes.
 */
public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final int radius;
    private final int arrowLength;
    private final int arrowWidth;
    private final int shadowRadius;
    private final int basePadding;
    private int bubbleColor = Color.WHITE;
    private int shadowColor = Color.argb(64, 0, 0, 0);
    // The side of the bubble the arrow sits on, and its centre along that side (px, -1 = middle).
    private BubbleDialog.Position look = BubbleDialog.Position.TOP;
    private int arrowCenter = -1;

    public BubbleLayout(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = Math.round(8 * density);
        arrowLength = Math.round(8 * density);
        arrowWidth = Math.round(16 * density);
        shadowRadius = Math.round(3 * density);
        basePadding = Math.round(8 * density) + shadowRadius;
        setWillNotDraw(false);
        // A shadow layer on a path is drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        updatePadding();
    }

    public void setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    void setLook(BubbleDialog.Position look) {
        this.look = look;
        updatePadding();
    }

    void setArrowCenter(int arrowCenter) {
        this.arrowCenter = arrowCenter;
        invalidate();
    }

    private void updatePadding() {
        setPadding(basePadding + (look == BubbleDialog.Position.LEFT ? arrowLength : 0),
                basePadding + (look == BubbleDialog.Position.TOP ? arrowLength : 0),
                basePadding + (look == BubbleDialog.Position.RIGHT ? arrowLength : 0),
                basePadding + (look == BubbleDialog.Position.BOTTOM ? arrowLength : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(shadowRadius + (look == BubbleDialog.Position.LEFT ? arrowLength : 0),
                shadowRadius + (look == BubbleDialog.Position.TOP ? arrowLength : 0),
                getWidth() - shadowRadius - (look == BubbleDialog.Position.RIGHT ? arrowLength : 0),
                getHeight() - shadowRadius - (look == BubbleDialog.Position.BOTTOM ? arrowLength : 0));
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);

        boolean horizontal = look == BubbleDialog.Position.TOP || look == BubbleDialog.Position.BOTTOM;
        float half = arrowWidth / 2f;
        float min = (horizontal ? rect.left : rect.top) + radius + half;
        float max = (horizontal ? rect.right : rect.bottom) - radius - half;
        float c = arrowCenter < 0 || max < min ? (min + max) / 2 : Math.max(min, Math.min(max, arrowCenter));
        switch (look) {
            case LEFT:
                path.moveTo(rect.left, c - half);
                path.lineTo(rect.left - arrowLength, c);
                path.lineTo(rect.left, c + half);
                break;
            case RIGHT:
                path.moveTo(rect.right, c - half);
                path.lineTo(rect.right + arrowLength, c);
                path.lineTo(rect.right, c + half);
                break;
            case TOP:
                path.moveTo(c - half, rect.top);
                path.lineTo(c, rect.top - arrowLength);
                path.lineTo(c + half, rect.top);
                break;
            default:
                path.moveTo(c - half, rect.bottom);
                path.lineTo(c, rect.bottom + arrowLength);
                path.lineTo(c + half, rect.bottom);
                break;
        }
        path.close();

        paint.setColor(bubbleColor);
        if (shadowColor != 0) {
            paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawPath(path, paint);
    }
}
