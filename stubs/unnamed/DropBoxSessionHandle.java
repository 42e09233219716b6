// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Session of the stand-in (the SDK's AndroidAuthSession). Sign-in needs no server: startAuthentication
 * hands out a new token pair, which the calling screen picks up with finishAuthentication when it
 * resumes, as it would after the SDK's sign-in screen.
 */
public class DropBoxSessionHandle {
	/** The sign-in result waiting for the next resume (static, as the SDK's AuthActivity.result). */
	private static AccessTokenPair pendingResult;

	private AccessTokenPair accessTokenPair;

	public DropBoxSessionHandle(AppKeyPair appKeyPair, AccessType accessType) {
		this(appKeyPair, accessType, null);
	}

	public DropBoxSessionHandle(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	public void startAuthentication(Context context) {
		pendingResult = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		context.startActivity(new Intent(context, AuthActivity.class));
	}

	public boolean authenticationSuccessful() {
		return pendingResult != null;
	}

	public String finishAuthentication() throws IllegalStateException {
		if (pendingResult == null) {
			throw new IllegalStateException("No sign-in result");
		}
		accessTokenPair = pendingResult;
		pendingResult = null;
		return accessTokenPair.key;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public boolean isLinked() {
		return accessTokenPair != null;
	}

	public void unlink() {
		accessTokenPair = null;
	}
}
