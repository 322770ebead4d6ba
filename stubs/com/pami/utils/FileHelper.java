/*
 * Stand-in for the FileHelper of the "pami" utility library, which can't be had. A small working
 * replacement: it serialises objects into the given context's files dir and reads them back.
 */
package com.pami.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves Serializable objects as files in the app's files dir.
 */
public class FileHelper {

	/**
	 * Serialises entity into the file name, replacing it; a failure is logged.
	 */
	public static void saveEntity(Context context, Object entity, String name) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(
					context.getFilesDir(), name)));
			out.writeObject(entity);
		} catch (Exception e) {
			MLog.e("FileHelper", "save " + name + " failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The object saved in the file name, or null when the file is absent or cannot be read.
	 */
	public static Object getEntity(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			MLog.e("FileHelper", "read " + name + " failed: " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
