package com.gardara.screencast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

//Starts the recorder service and binds an activity to it
public final class ScreencastServiceBinder {

	public static final class BindToken {
		private final Context context;
		private final ServiceConnection connection;

		BindToken(Context context, ServiceConnection connection) {
			this.context = context;
			this.connection = connection;
		}
	}

	/**
	 * The service is servicerecorderLollipop from SDK 21 on, the legacy servicerecorder below.
	 * Returns null when the binding fails.
	 */
	public static BindToken bind(Activity activity, ServiceConnection connection) {
		Intent intent = new Intent(activity, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? servicerecorder.class : servicerecorderLollipop.class);
		activity.startService(intent);
		if (!activity.bindService(intent, connection, Context.BIND_AUTO_CREATE))
			return null;
		return new BindToken(activity, connection);
	}

	public static void unbind(BindToken token) {
		if (token == null)
			return;
		token.context.unbindService(token.connection);
	}
}
