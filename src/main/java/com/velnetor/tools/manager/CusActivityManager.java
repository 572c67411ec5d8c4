/*
 * Keeps one lazily created, process-wide stack of open SDK activities. Screens push themselves
 * when created and remove themselves when destroyed. Lookups scan from the newest entry to the
 * oldest, and finishTop pops and finishes the newest entries first.
 */
package com.velnetor.tools.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * SDK界面栈管理
 */
public class CusActivityManager {
    private static CusActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private CusActivityManager() {
    }

    public static synchronized CusActivityManager getInstance() {
        if (instance == null) {
            instance = new CusActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 查找栈中最近打开的指定界面
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T findActivity(Class<T> cls) {
        // Scans from the top, so when two instances of one class are open the newer one is
        // returned. Only the exact class matches, not subclasses, and null comes back when none is
        // open.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return (T) activity;
            }
        }
        return null;
    }

    public int getSize() {
        return activityStack.size();
    }

    /**
     * 关闭栈顶的num个界面
     */
    public void finishTop(int num) {
        // Stops early once the stack empties, so a count larger than the stack finishes everything
        // without failing.
        for (int i = 0; i < num && !activityStack.isEmpty(); i++) {
            activityStack.pop().finish();
        }
    }
}
