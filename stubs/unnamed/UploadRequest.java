// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Copies the stream into the remote folder; abort stops the copy and keeps the old file. */
public class UploadRequest {
	private final File target;
	private final InputStream source;
	private final long length;
	private final ProgressListener listener;
	private volatile boolean aborted;

	UploadRequest(File target, InputStream source, long length, ProgressListener listener) {
		this.target = target;
		this.source = source;
		this.length = length;
		this.listener = listener;
	}

	public void upload() throws GenericException {
		File part = new File(target.getPath() + ".part");
		try {
			FileOutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long written = 0;
				long lastReport = 0;
				int read;
				while ((read = source.read(buffer)) > 0) {
					if (aborted) {
						throw new UploadCanceledException("Upload canceled");
					}
					out.write(buffer, 0, read);
					written += read;
					long now = System.currentTimeMillis();
					if (now - lastReport >= listener.getPollInterval() || written == length) {
						listener.onProgress(written, length);
						lastReport = now;
					}
				}
			} finally {
				out.close();
				source.close();
			}
			if (!part.renameTo(target)) {
				throw new NetworkException("Could not store " + target.getName());
			}
		} catch (IOException e) {
			throw new NetworkException(e.getMessage());
		} finally {
			part.delete();
		}
	}

	public void abort() {
		aborted = true;
	}
}
