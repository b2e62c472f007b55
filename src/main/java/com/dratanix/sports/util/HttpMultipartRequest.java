/*
 * Sends one HTTP POST whose body is multipart/form-data and returns the response text. execute
 * opens the connection and writes one text part per map entry. It then writes the file part when
 * the path names an existing file, and then the closing boundary. Only after the body stream is
 * closed does it ask for the response code, which picks the normal or the error stream to read.
 * contentType supplies the file part's MIME type, and the connection is disconnected on every exit
 * path, including a thrown IOException.
 */
package com.dratanix.sports.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data POST of text fields plus one optional file.
 */
public class HttpMultipartRequest {
	/**
	 * Marks where each part starts and, with a trailing "--", where the body ends; the
	 * Content-Type header carries it so the server can split the body.
	 */
	private static final String BOUNDARY = "----KcMultipartBoundary7d93b2";
	private static final String CRLF = "\r\n";

	/**
	 * Posts params as text parts and the file at filePath (skipped when empty or missing) as the
	 * part named fileField; returns the response body.
	 */
	public static String execute(Context context, String url, HashMap<String, String> params,
			String filePath, String fileField) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(60000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text part is laid out as "--BOUNDARY", its headers, a blank line, the
					// value and a CRLF; the map's iteration order sets the order of the parts.
					out.write(("--" + BOUNDARY + CRLF
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF
							+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF).getBytes("UTF-8"));
					// A null value is sent as an empty part rather than as the text "null".
					String value = entry.getValue() == null ? "" : entry.getValue();
					out.write(value.getBytes("UTF-8"));
					out.write(CRLF.getBytes("UTF-8"));
				}
			}
			File file = filePath == null || filePath.length() == 0 ? null : new File(filePath);
			// A path naming a directory or a missing file sends no file part and raises no error.
			if (file != null && file.isFile()) {
				out.write(("--" + BOUNDARY + CRLF
						+ "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
						+ file.getName() + "\"" + CRLF
						+ "Content-Type: " + contentType(file.getName()) + CRLF + CRLF).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.write(CRLF.getBytes("UTF-8"));
			}
			// The body must be complete here, because getResponseCode below sends the request and
			// waits for the reply.
			out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Statuses of 400 and above are read from the error stream, so the server's error body
			// is returned instead of an exception being thrown; a missing stream gives "".
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String contentType(String name) {
		// Matching is case-insensitive, so "Photo.JPG" gives image/jpeg; unknown extensions fall
		// back to application/octet-stream.
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".gif")) {
			return "image/gif";
		}
		return "application/octet-stream";
	}
}
