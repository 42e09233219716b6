// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

/** Base of the stand-in's errors (the SDK's DropboxException). */
public class GenericException extends Exception {
	public GenericException(String message) {
		super(message);
	}
}
