/*
 * Starts one download through DownloadEngine for the given action and reports the result with a
 * broadcast. For "Task" it reposts itself every second on the current thread's looper: first until
 * the engine returns an id of 100 or more, then until the target file exists or 30 checks have
 * run. Other actions add a task once. They either join TaskUniapp.linkedBQ or, when it is full,
 * are stopped and given id 100. send() then broadcasts under the same action name.
 */
package com.quanoria;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.ghost.flashdownloadengine.DownloadEngine;

import java.io.File;

public class TaskRunnable implements Runnable
{

	/**
	 * id holds the engine's task id; for "Task", a value under 100 also means the magnet task is
	 * not yet accepted. i counts the file checks.
	 */
	public int id, i = 0;

	public String url, mfile, name, action, token, index;

	public Context con;

	public TaskRunnable(Context context, String index,  String url, String mfile, String name, String token, String action)
	{
		super();
		
		this.url = url;
		
		this.mfile = mfile;
		
		this.name = name;
		
		this.token = token;
		
		this.action = action;

		this.index = index;

		this.con = context;
	}
	
	@Override
	public void run()
	{

		if (this.action.equals("Task"))
		{
			if (this.id < 100)
			{
				// Each pass calls addMagnetTask again, so a task can be requested several times
				// before an id of 100 or more comes back.
				this.id = DownloadEngine.addMagnetTask(this.url, this.mfile, this.name, this.token);
				new Handler().postDelayed(this, 1000);
				return;
			}

			// Wait up to 30 seconds for the target file to appear
			if (!new File(this.mfile + this.name).exists() && this.i < 30)
			{
				this.i++;
				new Handler().postDelayed(this, 1000);
				return;
			}
		}
		else if (this.action.equals("Magnet"))
		{
			// index must parse as an integer; it becomes the only entry of the index array.
			this.id = DownloadEngine.addTorrentTask(this.url, this.mfile, new int[]{Integer.valueOf(index)}, this.token);
		}
		else if (this.action.equals("Http"))
		{
			this.id = DownloadEngine.addHttpTask(this.url, this.mfile, this.name, "", false, 64, this.token);
		}
		else if (this.action.equals("Ed2k"))
		{
			this.id = DownloadEngine.addEd2kTask(this.url, this.mfile, this.name, this.token);
		}

		if (!this.action.equals("Task"))
		{
			if (TaskUniapp.linkedBQ.remainingCapacity() > 0 && !this.action.equals("Task"))
			{
				TaskUniapp.linkedBQ.offer(this);
			}
			else
			{
				DownloadEngine.stopTask(this.id);

				this.id = 100;
			}
		}

		this.send();
	}
	
	public void send() {
		Intent i = new Intent();
		i.setAction(this.action);

		// The id travels as a string; 100 here can mean the task was stopped because the queue was
		// full.
		i.putExtra("id", String.valueOf(this.id));
		i.putExtra("url", this.url);
		i.putExtra("name", this.name);
		i.putExtra("file", this.mfile);
		i.putExtra("index", this.index);

		con.sendBroadcast(i);
	}

	public void mToast(String msg) {
		Toast.makeText(this.con, msg, Toast.LENGTH_SHORT).show();
	}
}
