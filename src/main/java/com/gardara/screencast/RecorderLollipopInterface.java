/*
 * Declares the calls that servicerecorderLollipop's binder answers, and a stub base class that a
 * service extends to serve them. The stub registers itself under a descriptor string, and
 * asInterface looks that same string up on the binder a bind hands back, casting the result back
 * to this interface.
 */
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
	/**
	 * Every method declares RemoteException as IInterface methods do, so callers must catch it
	 * even for in-process calls.
	 */
	abstract void start3() throws RemoteException;
	abstract boolean isRecording() throws RemoteException;
	abstract void startRecord() throws RemoteException;
	abstract boolean stopRecord() throws RemoteException;
	abstract String getFilePath() throws RemoteException;
	abstract long getDuration() throws RemoteException;
	abstract long getElapsedMillis() throws RemoteException;
	abstract long getTimestamp() throws RemoteException;
	abstract void setFrameRate(String frameRate) throws RemoteException;
	abstract void setSizeOption(int sizeOption) throws RemoteException;
	abstract void setBitRate(String bitRate) throws RemoteException;
	abstract void setAudioEnabled(boolean enabled) throws RemoteException;
	abstract boolean isRunning() throws RemoteException;
	abstract int getState() throws RemoteException;
	abstract String getStatus() throws RemoteException;
	abstract void startForegroundNotification() throws RemoteException;
	abstract void setCountdownDelay(int delayIndex) throws RemoteException;
	abstract void setLowPriority(boolean enabled) throws RemoteException;
	abstract void setShowCameraPreview(boolean enabled) throws RemoteException;
	abstract void setPreviewSize(int w, int h) throws RemoteException;
	abstract void setSoundBitRate(String soundBitRate) throws RemoteException;
	abstract void setSamplingRate(String samplingRate) throws RemoteException;
	abstract void setChannelIndex(int channelIndex) throws RemoteException;
	abstract void setShowTouches(boolean enabled) throws RemoteException;
	abstract void setActionBarShown(boolean show) throws RemoteException;
	abstract boolean isActionBarShown() throws RemoteException;
	abstract void updateActionBarLayout(boolean show) throws RemoteException;

	public static abstract class RecorderLollipopStub extends Binder implements RecorderLollipopInterface
	{
		/**
		 * The constructor and asInterface must use this same string, or the lookup finds nothing.
		 */
		private static final String DESCRIPTOR = "com.gardara.screencast.RecorderLollipopInterface";

		public RecorderLollipopStub()
		{
			// Records this object as the local implementation for DESCRIPTOR; queryLocalInterface
			// returns it only when asked with an equal descriptor.
			attachInterface(this, DESCRIPTOR);
		}

		public static RecorderLollipopInterface asInterface(IBinder ibinder)
		{
			// A null binder gives null here rather than a NullPointerException.
			if(ibinder==null)
				return null;
			// queryLocalInterface yields null when the binder was attached under another
			// descriptor, so the result can be null in that case too.
			return (RecorderLollipopInterface)ibinder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{ return this; }
	}
}
