package com.obderio.mobile.util;

import com.obderio.mobile.MSystem;

/**
 * Saves objects (such as the cart, "cart.txt", a List of Goods) in the app's files, through
 * com.pami.utils.FileHelper with the application context.
 */
public class FileHelper {

	/**
	 * Returns the object saved under name, or null when there is none.
	 */
	public static Object getEntity(String name) {
		return com.pami.utils.FileHelper.getEntity(MSystem.getContext(), name);
	}

	/**
	 * Saves a serializable object under name, replacing what was there.
	 */
	public static void saveEntity(Object entity, String name) {
		com.pami.utils.FileHelper.saveEntity(MSystem.getContext(), entity, name);
	}
}
