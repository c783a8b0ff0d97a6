package com.gardara.screencast.encoder;

import android.media.MediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The base of the encoders: its codec is drained into the muxer on its own thread until the end
 * of stream.
 */
public abstract class MediaEncoder implements Runnable {

	public interface EncoderListener {
		void onPrepared(MediaEncoder encoder);
		void onStopped(MediaEncoder encoder);
	}

	static final long TIMEOUT_USEC = 10000;
	/**
	 * Polls without output after the end of input is signalled before the encoder stops on its
	 * own: a codec that has had no input may never send its end of stream.
	 */
	private static final int MAX_IDLE_POLLS = 100;

	private final MediaMuxerWrapper muxer;
	private final EncoderListener listener;
	protected MediaCodec mediaCodec;
	private volatile boolean requestStop = false;
	private int trackIndex = -1;

	MediaEncoder(MediaMuxerWrapper muxer, EncoderListener listener) {
		this.muxer = muxer;
		this.listener = listener;
		muxer.addEncoder(this);
	}

	/**
	 * Creates and configures mediaCodec.
	 */
	abstract void configure() throws IOException;

	/**
	 * Tells the codec that no input follows; false when it has to be tried again.
	 */
	abstract boolean signalEndOfInput();

	/**
	 * Queues input while recording; a codec fed from a surface has nothing to do here.
	 */
	void feed() {
	}

	/**
	 * Releases what the encoder holds besides its codec.
	 */
	void release() {
	}

	final void prepare() throws IOException {
		configure();
		listener.onPrepared(this);
	}

	void startRecording() {
		mediaCodec.start();
		new Thread(this, getClass().getSimpleName()).start();
	}

	void stopRecording() {
		requestStop = true;
	}

	@Override
	public void run() {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		boolean endSignalled = false;
		int idlePolls = 0;
		try {
			while (true) {
				if (!requestStop)
					feed();
				else if (!endSignalled)
					endSignalled = signalEndOfInput();
				int index = mediaCodec.dequeueOutputBuffer(info, TIMEOUT_USEC);
				if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					trackIndex = muxer.addTrack(mediaCodec.getOutputFormat());
				} else if (index >= 0) {
					ByteBuffer data = mediaCodec.getOutputBuffer(index);
					// The codec's config data reaches the muxer through the output format.
					if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0)
						muxer.writeSampleData(trackIndex, data, info);
					mediaCodec.releaseOutputBuffer(index, false);
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
						break;
				} else if (endSignalled && ++idlePolls > MAX_IDLE_POLLS) {
					break;
				}
			}
		} finally {
			mediaCodec.stop();
			mediaCodec.release();
			release();
			muxer.encoderStopped();
			listener.onStopped(this);
		}
	}
}
