/*
 * Sends one file plus extra form fields as a multipart/form-data POST and reports through one
 * listener. uploadFile builds the text head (fields, then the file part header) and the closing
 * boundary up front, so the exact body length is known. It then streams head, file bytes and tail,
 * reads the response, and reports a result code with the body or the exception text. The listener
 * is stored on the shared singleton, so whichever listener was set last receives every upload's
 * callbacks.
 */
package com.lanrarel.qbaby.activity.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 文件上传，在调用者的线程里执行
 */
public class UploadUtil {
	/**
	 * Result codes passed to onUploadDone: HTTP 200, missing file, and any other status or
	 * exception.
	 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";
	/**
	 * Used for both connect and read timeouts, in milliseconds.
	 */
	private static final int TIME_OUT = 30 * 1000;

	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	/**
	 * Lazily creates the one shared instance; synchronized so two threads cannot each create one.
	 */
	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	public void uploadFile(String filePath, String fileKey, String requestURL,
			Map<String, String> param) {
		// Wraps the path in a File, so a missing path is reported the same way as a missing File.
		uploadFile(new File(filePath), fileKey, requestURL, param);
	}

	public void uploadFile(File file, String fileKey, String requestURL,
			Map<String, String> param) {
		// Reports and returns without connecting; initUpload is not called in this case.
		if (file == null || !file.exists()) {
			done(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		// A random UUID boundary is very unlikely to appear inside the file bytes or field values.
		String boundary = UUID.randomUUID().toString();
		String prefix = "--" + boundary + LINE_END;
		// 表单字段 + 文件头
		StringBuilder sb = new StringBuilder();
		// param must not be null; an empty map sends only the file part.
		for (Map.Entry<String, String> entry : param.entrySet()) {
			// Fields with null values are left out entirely rather than sent empty.
			if (entry.getValue() == null) {
				continue;
			}
			sb.append(prefix);
			sb.append("Content-Disposition: form-data; name=\"")
					.append(entry.getKey()).append("\"").append(LINE_END);
			sb.append(LINE_END).append(entry.getValue()).append(LINE_END);
		}
		sb.append(prefix);
		sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
				.append("\"; filename=\"").append(file.getName()).append("\"")
				.append(LINE_END);
		sb.append("Content-Type: application/octet-stream").append(LINE_END);
		sb.append(LINE_END);
		HttpURLConnection conn = null;
		try {
			byte[] head = sb.toString().getBytes(CHARSET);
			// CRLF ends the file bytes, then --boundary-- closes the body; with a 36-character
			// UUID this is 44 bytes.
			byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END)
					.getBytes(CHARSET);
			// The size must fit in an int, both here and in the streaming length below.
			int fileSize = (int) file.length();
			if (onUploadProcessListener != null) {
				onUploadProcessListener.initUpload(fileSize);
			}
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			// Sets an exact Content-Length without buffering the body; it must equal head + file +
			// tail, e.g. 300 + 50000 + 44 = 50344, or the connection throws.
			conn.setFixedLengthStreamingMode(head.length + fileSize + tail.length);
			OutputStream out = conn.getOutputStream();
			out.write(head);
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int len;
			int curLen = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				curLen += len;
				if (onUploadProcessListener != null) {
					// Reports cumulative file bytes after each chunk of up to 8 KB, ending at
					// fileSize when the file did not change meanwhile.
					onUploadProcessListener.onUploadProcess(curLen);
				}
			}
			in.close();
			out.write(tail);
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			// Non-200 responses carry their body on the error stream, which may be null, hence the
			// check below.
			InputStream is = code == 200 ? conn.getInputStream() : conn
					.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (is != null) {
				while ((len = is.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				is.close();
			}
			done(code == 200 ? UPLOAD_SUCCESS_CODE : UPLOAD_SERVER_ERROR_CODE,
					body.toString(CHARSET));
		} catch (Exception e) {
			// Any failure, including timeouts and bad URLs, is reported as a server error with the
			// exception text.
			done(UPLOAD_SERVER_ERROR_CODE, e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Each outcome of uploadFile ends up here; with no listener set, results are dropped.
	 */
	private void done(int responseCode, String message) {
		if (onUploadProcessListener != null) {
			onUploadProcessListener.onUploadDone(responseCode, message);
		}
	}

	/**
	 * Callbacks run on the uploading thread: initUpload, then onUploadProcess for each chunk, then
	 * onUploadDone.
	 */
	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
