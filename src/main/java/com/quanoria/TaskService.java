/*
 * Receives download requests as intents and turns each one into a TaskRunnable posted one second
 * later on the service's handler. One token is made in onCreate and shared by every task the
 * service starts.
 */
package com.quanoria;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.flash.download.EncryptHelper;

public class TaskService extends Service {

	private String token;

	@Override
	public void onCreate() {
		super.onCreate();

		EncryptHelper.a();
		// The seed joins a fixed prefix, an eight-digit random number from getRandom and "X", so
		// each service creation gets its own token.
		TaskService.this.token = EncryptHelper.a(
				13500,
				"",
				"",
				("DAF2990".concat(String.valueOf(getRandom(10000000, 99999999)).concat("X"))),
				false
		);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid)
	{
		synchronized (this) {

			// A missing intent (a sticky restart) or one without an action starts no task.
			if(intent==null || intent.getAction()==null)
			{
				return super.onStartCommand(intent, flags, startid);
			}
			else
			{

				String action = intent.getAction();
				String url = intent.getStringExtra("url");
				String name = intent.getStringExtra("name");
				String index = intent.getStringExtra("index");
				String mfile = intent.getStringExtra("file");

				TaskRunnable task = new TaskRunnable(getApplicationContext(), index, url, mfile, name, TaskService.this.token, action);

				new Handler().postDelayed(task, 1000);

				return super.onStartCommand(intent, flags, startid);
			}

		}

	}

	public void mToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns a uniform value between min and max inclusive, in either order, or -1 if either is
	 * negative; for 3 and 5, Math.random()*3 truncates to 0..2, plus 3 gives 3..5.
	 */
	public int getRandom(int min, int max)
	{
		int result = -1;
		if (min < 0 || max < 0)
		{
			return result;
		}
		result = (int) (Math.random() * (Math.max(min, max) - Math.min(min, max) + 1)) + Math.min(min, max);
		return result;
	}
}
