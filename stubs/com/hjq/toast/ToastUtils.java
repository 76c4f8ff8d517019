// Stand-in for the Toast library's ToastUtils: shows an Android toast in the style it was given.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static IToastStyle style;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void initStyle(IToastStyle toastStyle) {
        style = toastStyle;
    }

    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils is not initialised");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
            if (style != null) {
                TextView view = style.createView(application);
                view.setText(text);
                toast.setView(view);
                toast.setGravity(style.getGravity(), 0, style.getYOffset());
            }
            toast.show();
        });
    }
}
