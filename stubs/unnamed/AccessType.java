// Stand-in for the Dropbox Android SDK 1.x, not the real library: the remote Dropbox is a local folder.
package unnamed;

public enum AccessType {
	APP_FOLDER
}
