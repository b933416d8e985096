/*
 * Process-wide singleton holding live activities in the order they were added. Screens add
 * themselves and leave through finishActivity, and getActivity scans from the newest entry. Only
 * getInstance is synchronized; the stack itself has no locking.
 */
package nyk.gf.com.nyklib.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：界面创建时加入，销毁或关闭时移除
 */
public class BaseActivityManager {

    private static BaseActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private BaseActivityManager() {
    }

    public static synchronized BaseActivityManager getInstance() {
        if (instance == null) {
            instance = new BaseActivityManager();
        }
        return instance;
    }

    /**
     * 加入界面
     */
    public void addActivity(Activity activity) {
        // The contains check keeps an activity from being stacked twice when it is added again.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 移出界面；界面还没有关闭、也没有在销毁时将其关闭
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        // Skipping finish for an activity that is already finishing or destroyed lets this be
        // called from onDestroy without finishing twice.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * @return 栈中该类的最近一个界面；没有时为 null
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            // This is an exact class match, so an instance of a subclass of cls is not returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
