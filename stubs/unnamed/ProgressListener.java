// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

/** Told the bytes copied so far, at most once per poll interval. */
public abstract class ProgressListener {
	public long getPollInterval() {
		return 500;
	}

	public abstract void onProgress(long bytes, long total);
}
