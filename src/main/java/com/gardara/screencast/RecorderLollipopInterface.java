package com.gardara.screencast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of servicerecorderLollipop's binder. The service runs in the app's own process,
 * so callers always get the stub itself from asInterface: there is no proxy.
 */
public interface RecorderLollipopInterface extends IInterface
{
	abstract void start3() throws RemoteException;
	abstract boolean isRecording() throws RemoteException;
	abstract void stop() throws RemoteException;
	abstract boolean isPaused() throws RemoteException;
	abstract String getFilePath() throws RemoteException;
	abstract long getDuration() throws RemoteException;
	abstract long getFileSize() throws RemoteException;
	abstract long getTimestamp() throws RemoteException;
	abstract void setOutputPath(String path) throws RemoteException;
	abstract void setBitrate(int bps) throws RemoteException;
	abstract void setFileName(String name) throws RemoteException;
	abstract void setAudioEnabled(boolean enabled) throws RemoteException;
	abstract boolean isRunning() throws RemoteException;
	abstract int getState() throws RemoteException;
	abstract String getStatus() throws RemoteException;
	abstract void resume() throws RemoteException;
	abstract void setFrameRate(int rate) throws RemoteException;
	abstract void setMicEnabled(boolean enabled) throws RemoteException;
	abstract void setNotificationEnabled(boolean enabled) throws RemoteException;
	abstract void setResolution(int w, int h) throws RemoteException;
	abstract void setEncoder(String encoder) throws RemoteException;
	abstract void setWatermark(String watermark) throws RemoteException;
	abstract void setOrientation(int orientation) throws RemoteException;
	abstract void setCursorVisible(boolean visible) throws RemoteException;
	abstract void setDebugMode(boolean enabled) throws RemoteException;
	abstract boolean isSupported() throws RemoteException;
	abstract void setShowIndicator(boolean show) throws RemoteException;

	public static abstract class RecorderLollipopStub extends Binder implements RecorderLollipopInterface
	{
		private static final String DESCRIPTOR = "com.gardara.screencast.RecorderLollipopInterface";

		public RecorderLollipopStub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static RecorderLollipopInterface asInterface(IBinder ibinder)
		{
			if(ibinder==null)
				return null;
			return (RecorderLollipopInterface)ibinder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{ return this; }
	}
}
