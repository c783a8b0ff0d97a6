/*
 * Defines a cross-process control channel for a recording service: lifecycle commands, status
 * queries and setters for capture, audio and on-screen options, all carried over Android Binder. A
 * client turns a service IBinder into a ServiceRecorder through asInterface, getting either the
 * service object itself (same process) or a ServiceRecorderProxy (other process). Each proxy
 * method writes the interface token and its arguments into a Parcel, sends a fixed transaction
 * code, then reads the exception header and any result. ServiceRecorderStub.onTransact decodes the
 * same code, checks the token, reads the arguments in the same order, calls the implementation and
 * writes the reply, so codes and argument order must agree on both sides.
 */
package com.gardara.screencast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The 31 methods are listed in the same order as their transaction codes 1 to 31, from start2 as
 * code 1 to updateActionBarLayout as code 31. Every method declares RemoteException because a call
 * may cross a process boundary and fail in transit.
 */
public interface ServiceRecorder extends IInterface
{
	abstract void start2() throws RemoteException;
	abstract void stop() throws RemoteException;
	abstract boolean isRecording() throws RemoteException;
	abstract void stopRecord() throws RemoteException;
	abstract void startRecord() throws RemoteException;
	abstract void reset() throws RemoteException;
	abstract boolean isPaused() throws RemoteException;
	abstract String getOutputPath() throws RemoteException;
	abstract long getElapsedTime() throws RemoteException;
	abstract long getStartTime() throws RemoteException;
	abstract long getFileSize() throws RemoteException;
	abstract boolean isAudioEnabled() throws RemoteException;
	abstract void discard() throws RemoteException;
	abstract int getState() throws RemoteException;
	abstract String getStatus() throws RemoteException;
	/**
	 * Frame rate, size and both bit rates, plus sampling rate, travel as strings and pass through
	 * the parcel unchanged; the channel count and countdown delay travel as plain ints.
	 */
	abstract void setFrameRate(String value) throws RemoteException;
	abstract void setSize(String value) throws RemoteException;
	abstract void setCountdownDelay(int value) throws RemoteException;
	abstract void setBitRate(String value) throws RemoteException;
	abstract void setSamplingRate(String value) throws RemoteException;
	abstract void setChannels(int value) throws RemoteException;
	abstract void setSoundBitRate(String value) throws RemoteException;
	abstract void setAudioEnabled(boolean value) throws RemoteException;
	abstract void setLowPriority(boolean value) throws RemoteException;
	abstract void setShowTouches(boolean value) throws RemoteException;
	abstract void setShowCameraPreview(boolean value) throws RemoteException;
	/**
	 * Width and height are two separate ints in one transaction (code 27), not a combined value.
	 */
	abstract void setPreviewSize(int width, int height) throws RemoteException;
	abstract void prepare() throws RemoteException;
	abstract void setActionBarShown(boolean value) throws RemoteException;
	abstract boolean isActionBarShown() throws RemoteException;
	abstract void updateActionBarLayout(boolean value) throws RemoteException;

	/**
	 * Service-side base class: a service subclasses it, supplies the abstract methods, and hands
	 * the instance out as its IBinder. Incoming transactions land in onTransact, which calls those
	 * methods on this object.
	 */
	public static abstract class ServiceRecorderStub extends Binder implements ServiceRecorder
	{
		public ServiceRecorderStub()
		{
			// Registering this object under the descriptor is what lets queryLocalInterface in
			// asInterface find it again when the caller shares the process.
			attachInterface(this,"com.gardara.screencast.Iservicerecorder");
		}

		/**
		 * Client entry point that wraps a binder received from a service connection. The result is
		 * the stub itself for an in-process binder, a new proxy for a remote one, or null for a
		 * null binder.
		 */
		public static ServiceRecorder asInterface(IBinder ibinder)
		{
			// A null binder gives a null result rather than a proxy whose every call would fail.
			if(ibinder==null)
				return null;
			// For a binder living in this process, this returns the object registered in the
			// constructor, so calls then go straight to it with no parceling.
			IInterface iinterface = ibinder.queryLocalInterface("com.gardara.screencast.Iservicerecorder");
			// The instanceof check stops an object registered under the same descriptor but of
			// another type from being cast; such a binder falls through to a proxy instead.
			if( (iinterface!=null) && (iinterface instanceof ServiceRecorder) )
				return (ServiceRecorder)iinterface;
			else
				return new ServiceRecorderProxy(ibinder);
		}

		/**
		 * The stub is itself the Binder, so it returns itself.
		 */
		@Override
		public IBinder asBinder()
		{ return this; }

		/**
		 * Dispatches one incoming call by its code and returns true when the code was handled.
		 * Each case reads arguments in the proxy's write order, calls the matching abstract
		 * method, then writes the no-exception header followed by any return value.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		  throws RemoteException
		{
			// Stays false only when a code is neither matched here nor handled by the superclass.
			boolean flag = false;
			switch(code)
			{
			// Answering IBinder.INTERFACE_TRANSACTION with the descriptor is
			// what lets IBinder.getInterfaceDescriptor() on a remote handle report this interface.
			// No interface token is checked here, because callers of that query do not write one.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.gardara.screencast.Iservicerecorder");
				flag=true;
				break;
			
			case 1:
				// Reads the token the proxy wrote with writeInterfaceToken; a mismatched
				// descriptor makes Parcel throw SecurityException before the method runs.
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				start2();
				// The no-exception header must come first in the reply because the proxy calls
				// readException before reading any result.
				reply.writeNoException();
				flag = true;
				break;
			case 2:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				stop();
				reply.writeNoException();
				flag = true;
				break;
			case 3:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				boolean recording = isRecording();
				reply.writeNoException();
				// Booleans go out as 1 or 0; the proxy treats any nonzero int as true.
				reply.writeInt(recording ? 1 : 0);
				flag = true;
				break;

			case 4:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				stopRecord();
				reply.writeNoException();
				flag = true;
				break;
			case 5:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				startRecord();
				reply.writeNoException();
				flag = true;
				break;
			case 6:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				reset();
				reply.writeNoException();
				flag = true;
				break;

			case 7:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				boolean paused=isPaused();
				reply.writeNoException();
				reply.writeInt(paused ? 1:0);
				flag = true;
				break;

			case 8:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				String outputPath = getOutputPath();
				reply.writeNoException();
				// The path string may be null; writeString and the proxy's readString carry null
				// through as null.
				reply.writeString(outputPath);
				flag = true;
				break;

			case 9:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				long elapsedTime = getElapsedTime();
				reply.writeNoException();
				// Times and sizes go as 64-bit longs and are read back with readLong, so no width
				// is lost across the call.
				reply.writeLong(elapsedTime);
				flag = true;
				break;
			
			case 10:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				long startTime = getStartTime();
				reply.writeNoException();
				reply.writeLong(startTime);
				flag = true;
				break;
			case 11:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				long fileSize = getFileSize();
				reply.writeNoException();
				reply.writeLong(fileSize);
				flag = true;
				break;
			
			case 12:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				boolean audioEnabled = isAudioEnabled();
				reply.writeNoException();
				reply.writeInt(audioEnabled ? 1 : 0);
				flag = true;
				break;
			case 13:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				discard();
				reply.writeNoException();
				flag = true;
				break;
			
			case 14:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				int state = getState();
				reply.writeNoException();
				// The state int is forwarded as is; its values are defined entirely by the
				// implementation.
				reply.writeInt(state);
				flag = true;
				break;
			case 15:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				String status = getStatus();
				reply.writeNoException();
				reply.writeString(status);
				flag = true;
				break;
			case 16:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				// The argument is read only after the token, matching the proxy, which writes it
				// right after writeInterfaceToken.
				String frameRate = data.readString();
				setFrameRate(frameRate);
				reply.writeNoException();
				flag = true;
				break;
			case 17:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				String size = data.readString();
				setSize(size);
				reply.writeNoException();
				flag = true;
				break;
			case 18:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				// Read as a raw int with no range check here; any limits belong to the
				// implementation of setCountdownDelay.
				int countdownDelay = data.readInt();
				setCountdownDelay(countdownDelay);
				reply.writeNoException();
				flag = true;
				break;
			
			case 19:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				String bitRate = data.readString();
				setBitRate(bitRate);
				reply.writeNoException();
				flag = true;
				break;
			case 20:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				String samplingRate = data.readString();
				setSamplingRate(samplingRate);
				reply.writeNoException();
				flag = true;
				break;
			case 21:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				int channels = data.readInt();
				setChannels(channels);
				reply.writeNoException();
				flag = true;
				break;
			case 22:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				String soundBitRate = data.readString();
				setSoundBitRate(soundBitRate);
				reply.writeNoException();
				flag = true;
				break;
			case 23:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				boolean enableAudio=true;
				// Only 0 maps to false; any other int is true, so 1 gives true and so would 5. The
				// same decoding is used for codes 24, 25, 26, 29 and 31.
				if(data.readInt()==0)
					enableAudio = false;
				setAudioEnabled(enableAudio);
				reply.writeNoException();
				flag = true;
				break;
			case 24:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				boolean lowPriority=true;
				if(data.readInt()==0)
					lowPriority = false;
				setLowPriority(lowPriority);
				reply.writeNoException();
				flag = true;
				break;
			case 25:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				boolean showTouches=true;
				if(data.readInt()==0)
					showTouches = false;
				setShowTouches(showTouches);
				reply.writeNoException();
				flag = true;
				break;
			case 26:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				boolean showCameraPreview=true;
				if(data.readInt()==0)
					showCameraPreview = false;
				setShowCameraPreview(showCameraPreview);
				reply.writeNoException();
				flag = true;
				break;
			case 27:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				// Width is read before height. This order must match the order of the two writeInt
				// calls in the proxy's setPreviewSize.
				int width = data.readInt();
				int height = data.readInt();
				setPreviewSize(width, height);
				reply.writeNoException();
				flag = true;
				break;
			
			case 28:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				// prepare takes no arguments and returns nothing, so the reply holds only the
				// exception header.
				prepare();
				reply.writeNoException();
				flag = true;
				break;
			case 29:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				boolean actionBarShown=true;
				if(data.readInt()==0)
					actionBarShown = false;
				setActionBarShown(actionBarShown);
				reply.writeNoException();
				flag = true;
				break;
			case 30:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				// Same 1/0 encoding as codes 3, 7 and 12.
				boolean shown=isActionBarShown();
				reply.writeNoException();
				reply.writeInt(shown ? 1:0);
				flag = true;
				break;
			case 31:
				data.enforceInterface("com.gardara.screencast.Iservicerecorder");
				// The decoded boolean is passed to updateActionBarLayout unchanged; the local name
				// here differs from the interface parameter name.
				boolean touchable=true;
				if(data.readInt()==0)
					touchable = false;
				updateActionBarLayout(touchable);
				reply.writeNoException();
				flag = true;
				break;
			
			default:
				// Codes outside 1 to 31 and the descriptor query go to Binder.onTransact, which
				// returns false for codes it does not recognise.
				flag = super.onTransact(code, data, reply, flags);
			}
		return flag;
		}

	private static final class ServiceRecorderProxy implements ServiceRecorder
	{
		/**
		 * The remote handle is set once in the constructor and used by every call; it is never
		 * reassigned.
		 */
		private IBinder remote;
		ServiceRecorderProxy(IBinder ibinder)
		{ remote = ibinder; }

		/**
		 * Returns the remote handle, not the proxy, so callers get the underlying binder back.
		 */
		@Override
		public final IBinder asBinder()
		{ return remote; }

		@Override
		public final void start2()
		  throws RemoteException
		{
			// Both parcels come from Parcel's pool and must be recycled; the finally block does
			// that even when transact or readException throws.
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				// Flags 0 make this a blocking two-way call, so reply is filled by the time
				// transact returns.
				remote.transact(1, data, reply, 0);
				// Rethrows an exception reported by the service side; otherwise it consumes the
				// header the stub wrote with writeNoException.
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void stop() throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(2, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final boolean isRecording()
		  throws RemoteException
		{
		// The initial false is returned only when the reply int is 0; a failed call throws instead
		// of returning it.
		boolean flag = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
			remote.transact(3, data, reply, 0);
			reply.readException();
			// Any nonzero reply counts as recording, mirroring the stub's 1/0 encoding.
			if(reply.readInt()!=0)
				flag = true;
		}
		finally
		{
		reply.recycle();
		data.recycle();
		}
		return flag;
		}

		@Override
		public final void stopRecord()
		  throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(4, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void startRecord() throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(5, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void reset()
		  throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(6, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final boolean isPaused()
		  throws RemoteException
		{
			boolean flag = false;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(7, data, reply, 0);
				reply.readException();
				if(reply.readInt()!=0)
					flag = true;
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return flag;
		}

		@Override
		public final String getOutputPath()
		  throws RemoteException
		{
		String s = null;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
			remote.transact(8, data, reply, 0);
			reply.readException();
			// May yield null when the service returned a null path.
			s = reply.readString();
		}
		finally
		{
		reply.recycle();
		data.recycle();
		}
		return s;
		}

		@Override
		public final long getElapsedTime()
		  throws RemoteException
		{
			long l = 0L;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(9, data, reply, 0);
				reply.readException();
				// Read after readException, matching the stub's order of header then value.
				l = reply.readLong();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return l;
		}

		@Override
		public final long getStartTime()
		  throws RemoteException
		{
			long l = 0L;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(10, data, reply, 0);
				reply.readException();
				l = reply.readLong();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return l;
		}

		@Override
		public final long getFileSize()
		  throws RemoteException
		{
			long l = 0L;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(11, data, reply, 0);
				reply.readException();
				l = reply.readLong();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return l;
		}

		@Override
		public final boolean isAudioEnabled() throws RemoteException
		{
			boolean flag = false;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(12, data, reply, 0);
				reply.readException();
				if(reply.readInt()!=0)
					flag = true;
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return flag;
		}

		@Override
		public final void discard() throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(13, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final int getState()
		  throws RemoteException
		{
			int i = 0;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(14, data, reply, 0);
				reply.readException();
				// The int comes back exactly as getState returned it on the service side.
				i = reply.readInt();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return i;
		}

		@Override
		public final String getStatus() throws RemoteException
		{
			String s = null;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(15, data, reply, 0);
				reply.readException();
				// Like getOutputPath, the status may come back null.
				s = reply.readString();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return s;
		}
		@Override
		public final void setFrameRate(String s) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				// The string follows the token, which is the order in which the stub's case 16
				// reads it.
				data.writeString(s);
				remote.transact(16, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setSize(String s) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				data.writeString(s);
				remote.transact(17, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setCountdownDelay(int i) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				// Sent as a raw int with no checks on the client side.
				data.writeInt(i);
				remote.transact(18, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setBitRate(String s) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				data.writeString(s);
				remote.transact(19, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setSamplingRate(String s) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				data.writeString(s);
				remote.transact(20, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setChannels(int i) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				data.writeInt(i);
				remote.transact(21, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setSoundBitRate(String s) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				data.writeString(s);
				remote.transact(22, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setAudioEnabled(boolean flag)	throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				// Encodes the boolean as 1 or 0; the stub decodes 0 as false and anything else as
				// true.
				data.writeInt(flag ? 1 : 0);
				remote.transact(23, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setLowPriority(boolean flag) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				data.writeInt(flag ? 1 : 0);
				remote.transact(24, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setShowTouches(boolean flag)	throws RemoteException
		{

			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				data.writeInt(flag ? 1 : 0);
				remote.transact(25, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}
		@Override
		public final void setShowCameraPreview(boolean flag) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				data.writeInt(flag ? 1 : 0);
				remote.transact(26, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}

		@Override
		public final void setPreviewSize(int i, int j)
			throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				// With the stub reading in the same order, i arrives as width and j as height; for
				// example, setPreviewSize(320, 240) gives width 320 and height 240.
				data.writeInt(i);
				data.writeInt(j);
				remote.transact(27, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}
		@Override
		public final void prepare() throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				// Only the token is sent; prepare carries no arguments.
				remote.transact(28, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}
		@Override
		public final void setActionBarShown(boolean flag) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				data.writeInt(flag ? 1 : 0);
				remote.transact(29, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}
			
		@Override
		public final boolean isActionBarShown() throws RemoteException
		{
			boolean flag = false;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				remote.transact(30, data, reply, 0);
				reply.readException();
				// Nonzero means shown; a failed call throws before this is reached.
				if(reply.readInt()!=0)
					flag = true;
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return flag;
		}
		@Override
		public final void updateActionBarLayout(boolean flag) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.gardara.screencast.Iservicerecorder");
				// The boolean reaches the service as updateActionBarLayout's argument after the
				// usual 1/0 round trip.
				data.writeInt(flag ? 1 : 0);
				remote.transact(31, data, reply, 0);
				reply.readException();
			}
			finally
			{
			reply.recycle();
			data.recycle();
			}
			return;
		}
	}
	}
}
