/*
 * Creates a file holding a random UUID on first call, then reads it back and caches the text
 * statically. Later calls in the process skip disk, and the id persists until the app's files are
 * removed.
 */
package cn.zenvidex.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * One id for this install, made on first use and kept in the app's files.
 */
public class Installation {

	private static final String FILE_NAME = "INSTALLATION";
	private static String sID = null;

	public static synchronized String id(Context ctx) {
		if (sID == null) {
			File file = new File(ctx.getFilesDir(), FILE_NAME);
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[(int) file.length()];
				int n = in.read(bytes);
				in.close();
				// Math.max keeps a -1 from read from becoming a negative length.
				sID = new String(bytes, 0, Math.max(n, 0), "UTF-8");
			} catch (IOException e) {
				// I/O failure is rethrown unchecked, so callers never receive a null id.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
