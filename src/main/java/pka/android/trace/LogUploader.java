/*
 * Background thread that sends one compressed trace payload through the owner's transport under
 * the name "c" and reports back through uploadFinished. Exceptions from the upload are swallowed.
 */
package pka.android.trace;

import java.io.ByteArrayInputStream;

final class LogUploader extends Thread {
	private TraceLog owner;
	private byte[] payload;
	
	public LogUploader(TraceLog owner, byte[] payload) {
		super();
		this.owner = owner;
		this.payload = payload;
	}
	
	@Override
	public final void run() {
		try {
			owner.transport.upload("c", payload.length, new ByteArrayInputStream(payload));
			owner.uploadFinished(true);
		} catch(Throwable e) {
		}
		owner.uploadFinished(false);
	}
}
