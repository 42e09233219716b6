// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/** The sign-in screen of the stand-in: it closes at once, so the calling screen resumes signed in. */
public class AuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
