// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

/** Stand-in error: (DropboxParseException). */
public class DropboxException extends GenericException {
	public DropboxException(String message) {
		super(message);
	}
}
