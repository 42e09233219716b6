// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

/** Stand-in error: (DropboxFileSizeException). */
public class FileTooLargeException extends GenericException {
	public FileTooLargeException(String message) {
		super(message);
	}
}
