// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

public class TokenPair {
	public final String key;
	public final String secret;

	public TokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
