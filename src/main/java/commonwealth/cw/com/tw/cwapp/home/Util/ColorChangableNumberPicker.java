package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * A NumberPicker whose numbers are drawn in R.color.black, so they stay readable on the white
 * year dialog in dark mode too. The colour is set on the picker's text field as the picker adds
 * it, which is also where the picker takes the colour of its wheel from.
 */
public class ColorChangableNumberPicker extends NumberPicker {

    public ColorChangableNumberPicker(Context context) {
        super(context);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    private void updateView(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }
}
