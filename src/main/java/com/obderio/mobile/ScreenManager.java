package com.obderio.mobile;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open screens. Screens push themselves when created and pop themselves when
 * destroyed; the manager finishes groups of them.
 */
public class ScreenManager {

	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * Adds a screen on top; a screen already in the stack is not added twice.
	 */
	public void pushActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/**
	 * Removes a screen from the stack without finishing it.
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every stacked screen whose class is one of the given classes, so the user returns
	 * to the screen below them.
	 */
	public void popAllActivityExceptOne(Class<?>... classes) {
		List<Activity> toFinish = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			for (Class<?> cls : classes) {
				if (activity.getClass().equals(cls)) {
					toFinish.add(activity);
					break;
				}
			}
		}
		for (Activity activity : toFinish) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every stacked screen, top first, and empties the stack.
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
