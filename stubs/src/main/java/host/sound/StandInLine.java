// Stand-in: a Java Sound device for machines without one (tests and the example host only).
// A SourceDataLine that plays into nothing: write takes as long as the audio it is given lasts.
package host.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

public final class StandInLine implements SourceDataLine
{
	/** A writer late by more than this has let the line run dry; playback then restarts from now. */
	private static final long SLACK_NANOS = 20_000_000L;
	private static volatile StandInLine lastOpened;

	private final StandInMixerProvider.StandInMixer mixer;
	private final Line.Info info;
	private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") {};
	private AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
	private int bufferSize;
	private boolean open, running;
	private long frames; // frames played since open
	private long clock; // System.nanoTime() at which the audio written so far has finished playing
	private int flushes; // counts flush calls, so that a flush releases a blocked write

	StandInLine(StandInMixerProvider.StandInMixer mixer, Line.Info info)
	{
		this.mixer = mixer;
		this.info = info;
	}

	/** Returns the stand-in line opened last, or null if none has been opened. */
	public static StandInLine lastOpened()
	{
		return lastOpened;
	}

	public void open(AudioFormat format, int bufferSize)
	{
		AudioFormat.Encoding encoding = format.getEncoding();
		if (!(encoding.equals(AudioFormat.Encoding.PCM_SIGNED) || encoding.equals(AudioFormat.Encoding.PCM_UNSIGNED)) || format.getFrameSize() <= 0 || format.getFrameRate() <= 0)
			throw new IllegalArgumentException("Unsupported format: " + format);
		synchronized (this)
		{
			if (open) throw new IllegalStateException("Line is already open");
			int frameSize = format.getFrameSize();
			this.format = format;
			// The default buffer holds half a second.
			this.bufferSize = bufferSize > 0 ? Math.max(frameSize, bufferSize - bufferSize % frameSize) : frameSize * Math.max(1, (int) (format.getFrameRate() / 2));
			frames = 0;
			open = true;
		}
		mixer.openLines.add(this);
		lastOpened = this;
	}

	public void open(AudioFormat format) { open(format, AudioSystem.NOT_SPECIFIED); }
	public void open() { open(getFormat()); }

	public void close()
	{
		synchronized (this)
		{
			open = running = false;
			notifyAll();
		}
		mixer.openLines.remove(this);
	}

	public synchronized void start()
	{
		if (!open || running) return;
		running = true;
		clock = System.nanoTime();
		notifyAll();
	}

	public synchronized void stop()
	{
		running = false;
		notifyAll();
	}

	public synchronized void flush()
	{
		flushes++;
		notifyAll();
	}

	/** Written data has already played by the time write returns, so there is nothing to drain. */
	public void drain() {}

	/**
	 * Plays the bytes in slices of at most 10 ms, each taking as long as its audio lasts. While
	 * the line is stopped this waits; close or flush make it return the bytes played so far. A
	 * slice cut short by stop is played again after start.
	 */
	public synchronized int write(byte[] b, int off, int len)
	{
		// A real line's write returns once the bytes fit in its buffer, ahead of playback. This
		// one returns only after they have played.
		final int frameSize = format.getFrameSize();
		final float frameRate = format.getFrameRate();
		if (len % frameSize != 0) throw new IllegalArgumentException("Not a whole number of frames: " + len);
		if (off < 0 || len < 0 || off + len > b.length) throw new ArrayIndexOutOfBoundsException(off + len);
		final int slice = frameSize * Math.max(1, (int) (frameRate / 100));
		final int flush = flushes;
		int done = 0;
		try
		{
			while (done < len && open && flush == flushes)
			{
				if (!running)
				{
					wait();
					continue;
				}
				final int n = Math.min(slice, len - done);
				if (System.nanoTime() - clock > SLACK_NANOS) clock = System.nanoTime();
				final long end = clock + (long) (n / frameSize * 1e9 / frameRate);
				long left;
				while (running && open && flush == flushes && (left = end - System.nanoTime()) > 0)
					wait(left / 1_000_000, (int) (left % 1_000_000));
				if (running && open && flush == flushes)
				{
					clock = end;
					done += n;
					frames += n / frameSize;
				}
			}
		}
		catch (InterruptedException e)
		{
			// Gives up like a flushed line, keeping the interrupt for the caller.
			Thread.currentThread().interrupt();
		}
		return done;
	}

	public synchronized boolean isOpen() { return open; }
	public synchronized boolean isRunning() { return running; }
	public synchronized boolean isActive() { return running; }
	public synchronized AudioFormat getFormat() { return format; }
	public synchronized int getBufferSize() { return bufferSize; }
	/**
	 * Always the whole buffer while open, whereas a real line gives the free space left in it.
	 */
	public synchronized int available() { return open ? bufferSize : 0; }
	public synchronized int getFramePosition() { return (int) frames; }
	public synchronized long getLongFramePosition() { return frames; }
	public synchronized long getMicrosecondPosition() { return (long) (frames * 1e6 / format.getFrameRate()); }
	public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

	public Line.Info getLineInfo() { return info; }
	public Control[] getControls() { return new Control[] { gain }; }
	public boolean isControlSupported(Control.Type control) { return control == FloatControl.Type.MASTER_GAIN; }

	public Control getControl(Control.Type control)
	{
		if (!isControlSupported(control)) throw new IllegalArgumentException("Unsupported control type: " + control);
		return gain;
	}

	/**
	 * Listeners are never called, while a real line sends them OPEN, CLOSE, START and STOP events.
	 */
	public void addLineListener(LineListener listener) {}
	public void removeLineListener(LineListener listener) {}
}
