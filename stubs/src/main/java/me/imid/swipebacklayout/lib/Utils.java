/*
 * Stand-in for the SwipeBackLayout library's Utils (me.imid.swipebacklayout): a small working
 * replacement; turns an activity's window translucent so the page below shows while it is swiped.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Only the to-translucent direction exists here; the library's Utils also has
 * convertActivityFromTranslucent to make the window opaque again.
 */
public class Utils {

    private Utils() {
    }

    /**
     * 把 activity 的窗口转为半透明
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
            return;
        }
        // API 19 到 29 只有隐藏的 convertToTranslucent, 参数都传 null
        try {
            for (Method method : Activity.class.getDeclaredMethods()) {
                if (method.getName().equals("convertToTranslucent")) {
                    method.setAccessible(true);
                    method.invoke(activity, new Object[method.getParameterTypes().length]);
                    return;
                }
            }
        } catch (Exception e) {
            // 系统不给转换时窗口保持不透明, 滑动照常, 只是看不到下层页面
        }
    }
}
