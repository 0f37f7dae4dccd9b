/*
 * Runs one callback's work on an AsyncTask. onStart runs first on the UI thread, compute runs on a
 * background thread, and onResult then gets compute's return value back on the UI thread, each
 * call passing the same itemId. run is the only public entry point, and each call makes a new
 * worker. The worker holds the raw TaskCallback type, so the result passes through as Object.
 */
package ir.ralvetec.gnote.calendar;

import android.os.AsyncTask;

public class TaskRunner {
	private TaskCallback activityCallback;
	private int itemId;

	private TaskRunner(int itemId, TaskCallback activityCallback) {
		this.activityCallback = activityCallback;
		this.itemId=itemId;
	}

	private void start() {
		new BackgroundWorker(itemId,activityCallback).execute();
	}

	public static void run(int itemId,TaskCallback callback) {
		new TaskRunner(itemId,callback).start();
	}

	private static class BackgroundWorker extends AsyncTask<Void, Integer, Object> {
		private TaskCallback callback;
		private int itemId;

		public BackgroundWorker(int itemId,TaskCallback callback) {
			this.callback = callback;
			this.itemId=itemId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			callback.onStart(itemId);

		}

		@Override
		protected Object doInBackground(Void... unused) {
			return callback.compute(itemId);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			callback.onResult(itemId,result);

		}
	}

	public interface TaskCallback<T> {

		void onStart(int itemId);
		T compute(int itemId);
		void onResult(int itemId,T result);

	}
}
