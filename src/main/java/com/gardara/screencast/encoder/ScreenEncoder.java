/*
 * Encodes the screen as H.264 for the shared muxer: the codec's input surface backs a virtual
 * display mirrored from the media projection, so there is no feed step. The constructor scales and
 * evens the size once, configure builds the codec and its surface, startRecording starts the drain
 * thread and then the display, and release frees the display, the surface and the projection after
 * the codec.
 */
package com.gardara.screencast.encoder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.gardara.screencast.RecordingSettings;

import java.io.IOException;

/**
 * H.264 from a virtual display of the projection, drawn into the codec's input surface.
 */
public class ScreenEncoder extends MediaEncoder {

	private static final String MIME_TYPE = "video/avc";
	private final MediaProjection projection;
	private final int width;
	private final int height;
	private final int densityDpi;
	private Surface surface;
	private VirtualDisplay display;

	/**
	 * When the projection stops from outside, this takes the same path as a requested stop, so the
	 * drain loop goes on to signal end of input.
	 */
	private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
		@Override
		public void onStop() {
			stopRecording();
		}
	};

	public ScreenEncoder(MediaMuxerWrapper muxer, EncoderListener listener, MediaProjection projection, int width, int height, int densityDpi) {
		super(muxer, listener);
		this.projection = projection;
		// sizeOption 0 gives half size, 1 two thirds, anything else full size, as startrecorder's
		// legacy "-s"; H.264 takes even sizes only.
		if (RecordingSettings.sizeOption == 0) {
			width = width / 2;
			height = height / 2;
		} else if (RecordingSettings.sizeOption == 1) {
			width = (int) (width / 3.0f * 2.0f);
			height = (int) (height / 3.0f * 2.0f);
		}
		// Clearing the low bit rounds down: 1080x1920 at sizeOption 1 gives 720x1280, and an odd
		// 541 becomes 540.
		this.width = width & ~1;
		this.height = height & ~1;
		this.densityDpi = densityDpi;
	}

	@Override
	void configure() throws IOException {
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, Integer.parseInt(RecordingSettings.bitRate));
		format.setInteger(MediaFormat.KEY_FRAME_RATE, Integer.parseInt(RecordingSettings.frameRate));
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// The input surface has to be created after configure and before the codec is started.
		surface = mediaCodec.createInputSurface();
	}

	/**
	 * The display is made once the codec runs; the projection takes a callback before it.
	 */
	@Override
	void startRecording() {
		super.startRecording();
		projection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
		display = projection.createVirtualDisplay("screencast", width, height, densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
	}

	@Override
	boolean signalEndOfInput() {
		mediaCodec.signalEndOfInputStream();
		// A surface codec takes the end of stream without an input buffer, so this never asks for
		// a retry.
		return true;
	}

	@Override
	void release() {
		if (display != null)
			display.release();
		if (surface != null)
			surface.release();
		// Unregistered first, so stopping the projection on the next line does not reach
		// projectionCallback.
		projection.unregisterCallback(projectionCallback);
		projection.stop();
	}
}
