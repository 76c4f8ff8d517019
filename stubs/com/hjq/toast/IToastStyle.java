// Stand-in for the Toast library's style interface: the view a toast shows and where.
package com.hjq.toast;

import android.content.Context;
import android.widget.TextView;

public interface IToastStyle {
    TextView createView(Context context);

    int getGravity();

    int getYOffset();
}
