/*
 * Downloads one URL into a file in a folder. It writes first to a ".tmp" sibling and renames that
 * into place only after the whole body has arrived, so an interrupted download never appears under
 * the final name. The finally block closes both streams, removes any leftover temp file and
 * disconnects.
 */
package com.dratanix.sports.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsClient {

	/**
	 * Downloads the image at url into folder, named after the last part of the url. Does nothing
	 * for an empty url; a failed download leaves no partial file.
	 */
	public static void saveLocalImg(String folder, String url) throws IOException {
		if (url == null || url.trim().length() == 0 || folder == null) {
			return;
		}
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the text after the last slash with any query cut off, so
		// ".../pics/b.png?w=1" becomes "b.png"; a URL ending in "/" gives an empty name, which
		// falls back to the URL's hash code.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		if (name.length() == 0) {
			name = String.valueOf(url.hashCode());
		}
		File target = new File(dir, name);
		File temp = new File(dir, name + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		InputStream in = null;
		OutputStream out = null;
		try {
			// Any status other than 200 throws before a temp file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			// Cleared so the finally block does not close the stream a second time.
			out = null;
			// An existing target is removed first so it does not stand in the way of renameTo.
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			// After a successful rename the temp file no longer exists; on any failure this
			// removes the partial download.
			if (temp.exists()) {
				temp.delete();
			}
			conn.disconnect();
		}
	}
}
