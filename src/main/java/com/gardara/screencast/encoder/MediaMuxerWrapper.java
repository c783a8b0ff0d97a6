package com.gardara.screencast.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.gardara.screencast.utils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One recording file. Encoders register when they are constructed; the MPEG-4 muxer starts once
 * every encoder has added its track, and is stopped and released once every encoder has stopped.
 */
public class MediaMuxerWrapper {

	private final String outputPath;
	private final MediaMuxer mediaMuxer;
	private final List<MediaEncoder> encoders = new ArrayList<MediaEncoder>();
	private int trackCount = 0;
	private int stoppedCount = 0;

	public MediaMuxerWrapper(String ext) throws IOException {
		new File(utils.baseDir).mkdirs();
		outputPath = utils.uniqueFilePath(utils.baseDir, "screencast_", ext);
		mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}

	public String getPath() {
		return outputPath;
	}

	public void prepare() throws IOException {
		for (MediaEncoder encoder : encoders)
			encoder.prepare();
	}

	public void start() {
		for (MediaEncoder encoder : encoders)
			encoder.startRecording();
	}

	/**
	 * Only asks the encoders to stop: each drains its codec on its own thread, and the last one
	 * to end closes the file.
	 */
	public void stop() {
		for (MediaEncoder encoder : encoders)
			encoder.stopRecording();
	}

	synchronized void addEncoder(MediaEncoder encoder) {
		encoders.add(encoder);
	}

	private boolean isStarted() {
		return trackCount == encoders.size();
	}

	synchronized int addTrack(MediaFormat format) {
		int track = mediaMuxer.addTrack(format);
		trackCount++;
		if (isStarted())
			mediaMuxer.start();
		return track;
	}

	/**
	 * Samples that come before every track is added are dropped.
	 */
	synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
		if (isStarted())
			mediaMuxer.writeSampleData(track, data, info);
	}

	synchronized void encoderStopped() {
		stoppedCount++;
		if (stoppedCount < encoders.size())
			return;
		if (isStarted())
			mediaMuxer.stop();
		mediaMuxer.release();
	}
}
