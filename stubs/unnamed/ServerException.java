// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

/** Stand-in error with a status code and a body, as the SDK's DropboxServerException. */
public class ServerException extends GenericException {
	public final int statusCode;
	public final Body body;

	public static class Body {
		public String userMessage;
		public String errorMessage;
	}

	public ServerException(int statusCode, String errorMessage) {
		super(errorMessage);
		this.statusCode = statusCode;
		this.body = new Body();
		this.body.errorMessage = errorMessage;
	}
}
