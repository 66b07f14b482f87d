// Stand-in for zhy AutoLayout's ScreenUtils: the screen size in pixels and the status bar height.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * @param useDeviceSize true for the whole display, false for the area left to apps
     * @return {width, height}
     */
    public static int[] getScreenSize(Context context, boolean useDeviceSize) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        if (useDeviceSize && Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return new int[]{size.x, size.y};
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
