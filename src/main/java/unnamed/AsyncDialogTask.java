/*
 * Runs background work while dialog 1010 is shown on the owning activity, then reports a Boolean
 * outcome to a TaskCallback. onPreExecute shows the dialog, and each progress update stores its
 * first value as message and shows the dialog again. onPostExecute dismisses the dialog before
 * calling the callback. attach and detach replace the activity and callback that the task talks
 * to.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

@SuppressLint("NewApi")
public abstract class AsyncDialogTask extends AsyncTask {
	
	@Override
	protected void onPostExecute(Object result) {
		// doInBackground must return a Boolean, because any other type fails this cast.
		notifyResult((Boolean) result);
	}

	@Override
	protected void onProgressUpdate(Object[] progresses) {
		// Only the first progress value is used, turned into text by String.valueOf.
		updateProgress(String.valueOf(progresses[0]));
	}

	public AsyncDialogTask(Activity a, TaskCallback callback) {
		this.activity = a;
		setCallback(callback);
	}

	protected String message = "";
	protected String resultMessage = "";
	private Activity activity;
	private TaskCallback callback;

	@Override
	protected void onPreExecute() {
		activity.showDialog(1010);
	}

	protected abstract void setWaitMessage();

	protected void updateProgress(String... values) {
		this.message = values[0];
		activity.showDialog(1010);
	}

	protected void notifyResult(Boolean success) {
		activity.dismissDialog(1010);
		getCallback().onTaskFinished(this, success);
	}

	public void attach(Activity activity, TaskCallback callback) {
		this.activity = activity;
		setCallback(callback);
	}

	public void detach() {
		this.activity = null;
		this.setCallback(null);
	}

	public String getMessage() {
		return message;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	protected Activity getActivity() {
		return activity;
	}

	public TaskCallback getCallback() {
		return callback;
	}

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

}
