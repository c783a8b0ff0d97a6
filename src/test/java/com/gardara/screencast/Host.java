package com.gardara.screencast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.function.BooleanSupplier;

// The host's part: what Android does around the app and Robolectric does not
final class Host {

	/**
	 * Creates the real recorder service and lets bindService hand its binder on, as the system
	 * binds a service.
	 */
	static <T extends servicerecorderLollipop> T bindService(Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		T service = Robolectric.buildService(type).create().get();
		IBinder binder = service.onBind(new Intent(app, type));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
		return service;
	}

	/**
	 * Runs the main looper, its clock following real time, until done holds.
	 */
	static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Opens startrecorder and answers the system's screen-capture consent with result and data.
	 */
	static startrecorder consent(int result, Intent data) {
		startrecorder starter = Robolectric.buildActivity(startrecorder.class).setup().get();
		Intent ask = nextStarted();
		assertNotNull("the consent screen opens", ask);
		shadowOf(starter).receiveResult(ask, result, data);
		return starter;
	}

	/**
	 * The floating window that holds the view id, or null, once the main thread's queued work has run.
	 */
	static View window(int id) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (view.findViewById(id) != null)
				return view.findViewById(id);
		return null;
	}

	static Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
