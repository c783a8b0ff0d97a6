/*
 * Stand-in for the system's screen-capture consent, on the test class path only. Where Android
 * answers the consent screen with an Intent holding the system's media projection, a test hands
 * startrecorder grant(): an Intent holding this IMediaProjection, which answers as the system's
 * projection service would, so MediaProjectionManager.getMediaProjection gives a real
 * MediaProjection.
 */
package com.gardara.screencast;

import android.app.ActivityOptions;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public final class ScreenCaptureConsent extends IMediaProjection.Stub {

	private final List<IMediaProjectionCallback> callbacks = new ArrayList<IMediaProjectionCallback>();
	private boolean valid = true;
	private ActivityOptions.LaunchCookie launchCookie;
	private int taskId = -1;

	public static Intent grant() {
		Bundle extras = new Bundle();
		extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new ScreenCaptureConsent());
		return new Intent().putExtras(extras);
	}

	@Override
	public synchronized void start(IMediaProjectionCallback callback) {
		callbacks.add(callback);
	}

	/** The projection ends once: every callback hears onStop. */
	@Override
	public void stop() throws RemoteException {
		List<IMediaProjectionCallback> toldNow;
		synchronized (this) {
			if (!valid)
				return;
			valid = false;
			toldNow = new ArrayList<IMediaProjectionCallback>(callbacks);
		}
		for (IMediaProjectionCallback callback : toldNow)
			callback.onStop();
	}

	@Override public boolean canProjectAudio() { return false; }
	@Override public boolean canProjectVideo() { return true; }
	@Override public boolean canProjectSecureVideo() { return false; }

	/** A whole-screen projection mirrors the screen, as the system's does. */
	@Override
	public int applyVirtualDisplayFlags(int flags) {
		return flags | DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR;
	}

	@Override public synchronized void registerCallback(IMediaProjectionCallback callback) { callbacks.add(callback); }
	@Override public synchronized void unregisterCallback(IMediaProjectionCallback callback) { callbacks.remove(callback); }
	@Override public ActivityOptions.LaunchCookie getLaunchCookie() { return launchCookie; }
	@Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { launchCookie = cookie; }
	@Override public int getTaskId() { return taskId; }
	@Override public void setTaskId(int id) { taskId = id; }
	@Override public synchronized boolean isValid() { return valid; }
	@Override public void notifyVirtualDisplayCreated(int displayId) { }
}
