/*
 * Gives the toast library its view and placement: white 14sp text with padding scaled by screen
 * density, on a translucent dark background with rounded corners, centred horizontally at the
 * bottom of the screen and offset 200 upward.
 */
package com.lv.iotcarrier;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.hjq.toast.IToastStyle;

/**
 * The app's toast look: white text on a dark rounded box near the bottom of the screen.
 */
public class ToastThemeStyle implements IToastStyle {

    @Override
    public TextView createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(14);
        // Twelve dp becomes pixels through density. At density 3 that is 36 px on the left and
        // right and 18 px on the top and bottom.
        int padding = (int) (12 * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        // In ARGB form, 0xCC is the alpha, so the dark grey 0x222222 is drawn at about 80%
        // opacity.
        background.setColor(0xCC222222);
        background.setCornerRadius(8 * density);
        view.setBackground(background);
        return view;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getYOffset() {
        return 200;
    }
}
