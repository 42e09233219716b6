// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import psv.apps.expmanager.ExpManApp;

/**
 * Client of the stand-in (the SDK's DropboxAPI). The app folder is the folder named by the system
 * property "dropbox.folder", else "dropbox" under the app's files dir.
 */
public class DropboxClient<S extends DropBoxSessionHandle> {
	private final S session;

	public DropboxClient(S session) {
		this.session = session;
	}

	public S getSession() {
		return session;
	}

	public UploadRequest createUploadRequest(String path, InputStream source, long length, ProgressListener listener)
			throws GenericException {
		return new UploadRequest(remoteFile(path), source, length, listener);
	}

	public void downloadFile(String path, String rev, OutputStream target, ProgressListener listener)
			throws GenericException {
		File file = remoteFile(path);
		if (!file.exists()) {
			throw new ServerException(404, "File not found: " + path);
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					target.write(buffer, 0, read);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new NetworkException(e.getMessage());
		}
	}

	private File remoteFile(String path) throws GenericException {
		if (!session.isLinked()) {
			throw new AuthException("Not linked");
		}
		String folder = System.getProperty("dropbox.folder");
		File root = folder != null ? new File(folder) : new File(ExpManApp.getInstance().getFilesDir(), "dropbox");
		root.mkdirs();
		return new File(root, path);
	}
}
