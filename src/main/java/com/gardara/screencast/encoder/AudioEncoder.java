/*
 * Records microphone PCM and feeds it to an AAC encoder for the shared muxer, using the channel
 * count, sampling rate and sound bit rate from RecordingSettings. The base class calls configure,
 * then startRecording, then feed on its drain thread until a stop is requested, then
 * signalEndOfInput until it returns true, and release last.
 */
package com.gardara.screencast.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.gardara.screencast.RecordingSettings;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The microphone through AudioRecord into AAC.
 */
public class AudioEncoder extends MediaEncoder {

	private static final String MIME_TYPE = "audio/mp4a-latm";
	private AudioRecord audioRecord;
	private byte[] pcm;
	private long startNanos;

	public AudioEncoder(MediaMuxerWrapper muxer, EncoderListener listener) {
		super(muxer, listener);
	}

	@Override
	void configure() throws IOException {
		int channelConfig = RecordingSettings.channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		int bufferSize = AudioRecord.getMinBufferSize(RecordingSettings.samplingRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RecordingSettings.samplingRate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
		pcm = new byte[bufferSize];
		MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, RecordingSettings.samplingRate, RecordingSettings.channels);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		// soundBitRate is a string and must be a decimal number, or parseInt throws
		// NumberFormatException.
		format.setInteger(MediaFormat.KEY_BIT_RATE, Integer.parseInt(RecordingSettings.soundBitRate));
		mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	}

	@Override
	void startRecording() {
		audioRecord.startRecording();
		// Timestamps count from here: a buffer queued 20,000,000 ns later gets presentation time
		// 20,000 µs.
		startNanos = System.nanoTime();
		super.startRecording();
	}

	@Override
	void feed() {
		int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
		if (index < 0)
			return;
		ByteBuffer buffer = mediaCodec.getInputBuffer(index);
		// Each read is capped by both pcm and the codec buffer's free space; a negative error code
		// becomes 0, which queues an empty buffer.
		int read = Math.max(audioRecord.read(pcm, 0, Math.min(pcm.length, buffer.remaining())), 0);
		buffer.put(pcm, 0, read);
		mediaCodec.queueInputBuffer(index, 0, read, (System.nanoTime() - startNanos) / 1000, 0);
	}

	@Override
	boolean signalEndOfInput() {
		int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
		// No free input buffer within TIMEOUT_USEC: false makes the drain loop try again on its
		// next pass.
		if (index < 0)
			return false;
		mediaCodec.queueInputBuffer(index, 0, 0, (System.nanoTime() - startNanos) / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		return true;
	}

	@Override
	void release() {
		audioRecord.stop();
		audioRecord.release();
	}
}
