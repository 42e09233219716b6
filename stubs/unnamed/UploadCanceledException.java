// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

/** Stand-in error: an aborted upload (DropboxPartialFileException). */
public class UploadCanceledException extends GenericException {
	public UploadCanceledException(String message) {
		super(message);
	}
}
