// Stand-in for HappyBubble's BubbleDialog, which no registry here serves: a Dialog whose window shows
// the content inside a BubbleLayout next to the clicked view. The side is the first of the requested
// positions that has room on the screen (else the first one); the bubble is centred on the clicked
// view along that side, kept on the screen, moved by the offsets, and its arrow points at the view.
// A touch outside the bubble dismisses it.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleDialog extends Dialog {
    // Where the bubble appears, relative to the clicked view. The order makes opposite sides two apart.
    public enum Position { LEFT, TOP, RIGHT, BOTTOM }

    private View contentView;
    private View clickedView;
    private Position[] positions = {Position.TOP};
    private BubbleLayout bubbleLayout;
    private int offsetX;
    private int offsetY;
    private boolean calBar;

    public BubbleDialog(Context context) {
        // A floating, untitled window with a transparent background and no dim.
        super(context, android.R.style.Theme_Panel);
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog addContentView(View view) {
        contentView = view;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    public BubbleDialog setPosition(Position... positions) {
        this.positions = positions;
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
        return this;
    }

    public BubbleDialog setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** Nothing is drawn or dimmed behind the bubble. */
    public BubbleDialog setTransParentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    /** Whether the window sits below the status bar, so screen y must lose the bar's height. */
    public BubbleDialog calBar(boolean calBar) {
        this.calBar = calBar;
        return this;
    }

    @Override
    public void show() {
        if (contentView.getParent() == null) {
            bubbleLayout.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (bubbleLayout.getParent() == null) {
            setContentView(bubbleLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (clickedView != null) {
            place(lp);
        }
        window.setAttributes(lp);
        super.show();
    }

    private void place(WindowManager.LayoutParams lp) {
        Resources res = getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int[] loc = new int[2];
        clickedView.getLocationOnScreen(loc);
        int vw = clickedView.getWidth();
        int vh = clickedView.getHeight();

        Position position = positions[0];
        for (Position p : positions) {
            measure(p, dm);
            if (fits(p, loc, vw, vh, dm)) {
                position = p;
                break;
            }
        }
        measure(position, dm);
        int w = bubbleLayout.getMeasuredWidth();
        int h = bubbleLayout.getMeasuredHeight();

        int x;
        int y;
        switch (position) {
            case LEFT:
                x = loc[0] - w;
                y = loc[1] + (vh - h) / 2;
                break;
            case RIGHT:
                x = loc[0] + vw;
                y = loc[1] + (vh - h) / 2;
                break;
            case TOP:
                x = loc[0] + (vw - w) / 2;
                y = loc[1] - h;
                break;
            default:
                x = loc[0] + (vw - w) / 2;
                y = loc[1] + vh;
                break;
        }
        x = Math.max(0, Math.min(x, dm.widthPixels - w)) + offsetX;
        y = Math.max(0, Math.min(y, dm.heightPixels - h)) + offsetY;
        boolean horizontal = position == Position.TOP || position == Position.BOTTOM;
        bubbleLayout.setArrowCenter(horizontal ? loc[0] + vw / 2 - x : loc[1] + vh / 2 - y);

        if (calBar) {
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                y -= res.getDimensionPixelSize(id);
            }
        }
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = x;
        lp.y = y;
    }

    // The arrow sits on the side facing the clicked view, opposite the bubble's position.
    private void measure(Position position, DisplayMetrics dm) {
        bubbleLayout.setLook(Position.values()[(position.ordinal() + 2) % 4]);
        bubbleLayout.measure(
                View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
    }

    private boolean fits(Position p, int[] loc, int vw, int vh, DisplayMetrics dm) {
        switch (p) {
            case LEFT:
                return loc[0] >= bubbleLayout.getMeasuredWidth();
            case RIGHT:
                return loc[0] + vw + bubbleLayout.getMeasuredWidth() <= dm.widthPixels;
            case TOP:
                return loc[1] >= bubbleLayout.getMeasuredHeight();
            default:
                return loc[1] + vh + bubbleLayout.getMeasuredHeight() <= dm.heightPixels;
        }
    }
}
