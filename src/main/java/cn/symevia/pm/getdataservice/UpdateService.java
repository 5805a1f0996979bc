/*
 * The download runs on a new worker thread, because network I/O cannot block the main thread. The
 * result is then posted back to the main looper, where the installer is started or the toast is
 * shown. stopSelf runs on the main thread in both cases. The target file is update.apk in the
 * external files dir, or the internal one when that is unavailable.
 */
package cn.symevia.pm.getdataservice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

/**
 * Downloads the APK at the extra "url" into a file of the app, opens the package installer on it
 * and stops; a failed download toasts and stops.
 */
public class UpdateService extends Service {
	/**
	 * Bound to the main looper so the toast and startActivity run on the UI thread after the
	 * worker finishes.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		// getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
		// to internal storage.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		final File file = new File(dir, "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK is needed because a Service has no activity task to launch
							// into.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						} else {
							Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
						}
						stopSelf();
					}
				});
			}
		}).start();
		// NOT_STICKY: if the process is killed mid-download, the system does not restart the
		// service with a null intent.
		return START_NOT_STICKY;
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 fails before the output file is opened, so nothing is
			// written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes a partly written file so a broken download does not remain as update.apk.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
