/*
 * Receives the finished AsyncDialogTask and whether it succeeded.
 */
package unnamed;

public interface TaskCallback {
	void onTaskFinished(AsyncDialogTask task, boolean success);
}
