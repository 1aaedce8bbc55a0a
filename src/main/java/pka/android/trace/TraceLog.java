/*
 * Buffers trace events as text lines in memory and uploads them gzip-compressed on a background
 * thread. Writers append through one shared Writer into a byte buffer; writes, compression and
 * trimming synchronize on the instance. startUpload records the buffer size, compresses everything
 * and starts a LogUploader. After a successful upload, only bytes written since that snapshot are
 * kept. Each event is "name:seconds?key=value&..." followed by a newline.
 */
package pka.android.trace;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

import pka.android.util.UrlEncoder;
import app.net.HttpUploader;
import pka.util.pool.NumberText;

public final class TraceLog {
	/**
	 * Shared instance that NativeCrash reads for the session id and crash data.
	 */
	public static final TraceLog instance = new TraceLog();

	/**
	 * While null, startUpload does nothing.
	 */
	public HttpUploader transport = null;
	public long sessionId;

	/**
	 * Non-null while an upload runs, which stops startUpload from starting a second one.
	 */
	LogUploader uploadThread = null;
	ByteArrayOutputStream buffer;
	private ByteArrayOutputStream compressed;
	/**
	 * Buffer size captured when the current upload started; bytes before this point are dropped on
	 * success.
	 */
	private int uploadedSize;
	public Writer writer;

	/**
	 * Returns an empty string if the package lookup fails in any way.
	 */
	public static String getAppVersion(Activity activity) {
		String s = "";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(activity
					.getPackageName(), 0);
			s = packageInfo.versionName;
		} catch (Throwable e) {
		}
		return s;
	}

	public TraceLog() {
		new UrlEncoder();
		buffer = new ByteArrayOutputStream(4096);
		compressed = new ByteArrayOutputStream(16384);
		writer = new OutputStreamWriter(buffer);
	}

	/** Called by the upload thread when it ends; removes the uploaded events after a successful upload. */
	void uploadFinished(boolean success) {
		synchronized (this) {
			if (success) {
				// Events written while the upload ran sit after uploadedSize. For example, with
				// 1000 bytes uploaded and 1200 now buffered, the last 200 are kept.
				byte[] rest = buffer.toByteArray();
				buffer.reset();
				buffer.write(rest, uploadedSize, rest.length - uploadedSize);
			}
			uploadThread = null;
		}
	}

	public final void startUpload() {
		synchronized (this) {
			if (uploadThread == null && transport != null) {
				byte[] data = takeCompressed();
				if (data != null) {
					// takeCompressed has already flushed the writer, so this size covers exactly
					// the bytes just compressed.
					uploadedSize = buffer.size();
					LogUploader uploadThread = new LogUploader(this, data);
					this.uploadThread = uploadThread;
					uploadThread.start();
				}
			}
		}
	}

	public final byte[] takeCompressed() {
		synchronized (this) {
			try {
				// Flushes the writer first so characters it still holds reach the byte buffer
				// before compression.
				writer.flush();
				buffer.flush();
				// Returns null for an empty buffer or on any error; the buffer itself is not
				// cleared here.
				if (buffer.size() != 0) {
					compressed.reset();
					GZIPOutputStream comp = new GZIPOutputStream(compressed);
					comp.write(buffer.toByteArray());
					comp.close();
					return compressed.toByteArray();
				}
			} catch (Throwable e) {
			}
		}
		return null;
	}

	public final void waitForUpload(int milliseconds) {
		long endTime = SystemClock.uptimeMillis() + milliseconds;
		// Polls every 50 ms until no upload thread remains or the time runs out; it does not
		// cancel a running upload.
		while (SystemClock.uptimeMillis() < endTime) {
			synchronized(this) {
				LogUploader thread = uploadThread;
				if (thread == null) {
					break;
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e){}
		}
	}
	
	public final void writeEvent(final String event) {
		synchronized (this) {
			try {
				// Once the buffer exceeds 16384 bytes, new events are dropped silently until a
				// successful upload trims it.
				if (!isBufferFull()) {
					writeHeader(event);
					writer.write('\n');
				}
			} catch (Throwable e) {
			}
		}
	}
	public final boolean isBufferFull() {
		return (buffer.size() > 16384);
	}

	public final void writeEventParam(final String event, final String param1) {
		synchronized (this) {
			try {
				if (!isBufferFull()) {
					writeHeader(event);
					// The single parameter is written under the key "a".
					writeParam("a", param1);
					writer.write('\n');
				}
			} catch (Throwable e) {
			}
		}
	}

	public final void writeEventPair(final String event, final String key, final String value) {
		synchronized (this) {
			try {
				if (!isBufferFull()) {
					writeHeader(event);
					writeParam(key, value);
					writer.write('\n');
				}
			} catch (Throwable e) {
			}
		}
	}

	public final void writeEventPairs(final String event, final String key1, final String value1, final String key2, final String value2) {
		synchronized (this) {
			try {
				if (!isBufferFull()) {
					writeHeader(event);
					writeParam(key1, value1);
					writeParam(key2, value2);
					writer.write('\n');
				}
			} catch (Throwable e) {
			}
		}
	}

	public final void writeHeader(final String event) throws IOException {
		// Time is written in whole seconds of uptime; 12345 ms is written as 12.
		long time = (SystemClock.uptimeMillis() / 1000);
		writer.write(event);
		writer.write(':');
		writer.write(Integer.toString((int) time));
		writer.write('?');
	}

	public final void writeParam(String name, String value) throws IOException {
		writer.write(name);
		writer.write('=');
		if (value != null) {
			final int length = value.length();
			for (int i = 0; i < length; i++) {
				final char b = value.charAt(i);
				switch (b) {
				// Characters that would break the key=value& format are percent-escaped using
				// NumberText.toHex of the character's low byte.
				case '%':
				case '=':
				case '&':
				case '\n':		
					writer.write("%");
					writer.write(NumberText.toHex((byte) b, 2));
					break;
				default:
					writer.write(b);
					break;
				}
			}
		}
		// Every parameter ends with '&', including the last one before the newline; a null value
		// writes just the key and '='.
		writer.write('&');
	}
}
