/*
 * Stand-in for the LibVLC media player, which cannot run here. readMedia opens the stream and reads
 * its WAV header: a recording's header gives its length, a live stream's gives none (length 0). It
 * plays nothing; a play clock stands for the playback: getTime is the elapsed ms (-1 when stopped),
 * capped at the length of a recording, and getPosition is time over length.
 */
package org.videolan.vlc;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

public class LibVLC {
	private static LibVLC sInstance;

	private long startTime = -1;
	private long length;

	public static synchronized LibVLC getInstance() throws LibVlcException {
		if (sInstance == null) {
			sInstance = new LibVLC();
		}
		return sInstance;
	}

	/** Opens the stream; a stream that cannot be opened or is not WAV throws. */
	public synchronized void readMedia(String mrl, boolean noVideo) {
		// Only WAV streams are accepted and noVideo is ignored; LibVLC itself plays most formats.
		try {
			InputStream in = new URL(mrl).openStream();
			byte[] header = new byte[44];
			new DataInputStream(in).readFully(header);
			in.close();
			if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII"))
					|| !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
				throw new IllegalStateException("not a WAV stream: " + mrl);
			}
			long byteRate = le(header, 28);
			long dataSize = le(header, 40);
			length = dataSize == 0xFFFFFFFFL || byteRate == 0 ? 0 : dataSize * 1000 / byteRate;
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			startTime = -1;
			throw new IllegalStateException("cannot play " + mrl, e);
		}
	}

	private static long le(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (long) (b[at + 3] & 0xff) << 24;
	}

	public synchronized long getTime() {
		if (startTime < 0) {
			return -1;
		}
		long time = System.currentTimeMillis() - startTime;
		return length > 0 ? Math.min(time, length) : time;
	}

	public synchronized long getLength() {
		return length;
	}

	public synchronized float getPosition() {
		long time = getTime();
		return length > 0 && time > 0 ? (float) time / length : 0;
	}

	public synchronized void setPosition(float position) {
		if (startTime >= 0 && length > 0) {
			startTime = System.currentTimeMillis() - (long) (position * length);
		}
	}

	public synchronized void stop() {
		startTime = -1;
	}
}
