// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

public class AppKeyPair extends TokenPair {
	public AppKeyPair(String key, String secret) {
		super(key, secret);
	}
}
