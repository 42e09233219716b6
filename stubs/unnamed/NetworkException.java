// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

/** Stand-in error: an I/O failure on the remote folder (DropboxIOException). */
public class NetworkException extends GenericException {
	public NetworkException(String message) {
		super(message);
	}
}
