package net.selnolor.actualmusic.soundengine;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/** Plays one MP3 stream through Java Sound, frame by frame, on the thread that calls play. */
public class Decoder
{
	/**
	 * These are volatile because stop, setPaused and setGain run on threads other than the one in
	 * play.
	 */
	private volatile boolean stopped, paused;
	private volatile float gain;
	// The open line, or null before it opens and after it closes.
	private volatile SourceDataLine line;

	/** Plays the stream to its end or until stop is called. */
	public void play(String name, InputStream stream)
	{
		Bitstream bitstream = new Bitstream(stream);
		javazoom.jl.decoder.Decoder decoder = new javazoom.jl.decoder.Decoder();
		SourceDataLine out = null;
		try
		{
			Header header;
			while (!stopped && (header = bitstream.readFrame()) != null)
			{
				SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				bitstream.closeFrame();
				// The line opens on the first frame, whose rate and channels the whole stream keeps.
				if (out == null)
				{
					// 16-bit signed little-endian PCM, which matches the bytes toLittleEndian
					// produces.
					AudioFormat format = new AudioFormat(samples.getSampleFrequency(), 16, samples.getChannelCount(), true, false);
					out = AudioSystem.getSourceDataLine(format);
					out.open(format);
					// Set before applyGain, so every setGain from here on also reaches this line.
					line = out;
					applyGain(out);
					out.start();
				}
				// Checked before each write, so a pause holds the stream at a frame boundary.
				if (!holdWhilePaused(out)) break;
				byte[] bytes = toLittleEndian(samples.getBuffer(), samples.getBufferLength());
				out.write(bytes, 0, bytes.length);
			}
			// On a natural end, drain lets the buffered audio finish playing. After stop it is
			// skipped, so play returns at once.
			if (!stopped && out != null) out.drain();
		}
		catch (JavaLayerException | LineUnavailableException e)
		{
			System.out.println("Could not play " + name + ": " + e.getMessage());
		}
		finally
		{
			// Cleared first, so a later setGain leaves the line that is being closed alone.
			line = null;
			if (out != null) out.close();
			try
			{
				bitstream.close();
			}
			catch (BitstreamException e)
			{}
		}
	}

	/** Makes play return after the frame it is writing. */
	public synchronized void stop()
	{
		stopped = true;
		notifyAll();
	}

	/** Holds play while paused, with its line stopped. */
	public synchronized void setPaused(boolean paused)
	{
		this.paused = paused;
		notifyAll();
	}

	/** Sets the gain in decibels, now or when the line opens. */
	public void setGain(float gain)
	{
		this.gain = gain;
		SourceDataLine l = line;
		if (l != null) applyGain(l);
	}

	// Synchronized so that a gain set while the line opens is never overwritten by an older one.
	private synchronized void applyGain(SourceDataLine l)
	{
		if (!l.isControlSupported(FloatControl.Type.MASTER_GAIN)) return;
		FloatControl control = (FloatControl) l.getControl(FloatControl.Type.MASTER_GAIN);
		// Clamped because FloatControl.setValue throws IllegalArgumentException outside the
		// control's range.
		control.setValue(Math.max(control.getMinimum(), Math.min(control.getMaximum(), gain)));
	}

	/** Waits while paused; returns false if play should end instead. */
	private synchronized boolean holdWhilePaused(SourceDataLine l)
	{
		if (!paused || stopped) return !stopped;
		// Stopping the line halts the playing of its buffer for as long as the pause lasts.
		l.stop();
		try
		{
			while (paused && !stopped)
				wait();
		}
		catch (InterruptedException e)
		{
			// Keeps the interrupt flag set and ends play.
			Thread.currentThread().interrupt();
			return false;
		}
		if (!stopped) l.start();
		return !stopped;
	}

	/** Converts interleaved 16-bit samples into little-endian bytes. */
	private static byte[] toLittleEndian(short[] samples, int length)
	{
		byte[] bytes = new byte[length * 2];
		for (int i = 0; i < length; i++)
		{
			// Low byte first: the sample 0x1234 becomes 0x34, then 0x12.
			bytes[2 * i] = (byte) samples[i];
			bytes[2 * i + 1] = (byte) (samples[i] >>> 8);
		}
		return bytes;
	}
}
