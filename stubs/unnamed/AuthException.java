// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

/** Stand-in error: the session is not linked (DropboxUnlinkedException). */
public class AuthException extends GenericException {
	public AuthException(String message) {
		super(message);
	}
}
