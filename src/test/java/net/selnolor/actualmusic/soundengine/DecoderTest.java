/*
 * Drives Decoder over the bundled one-second tone and watches the line it opens. On the device
 * used here, each write blocks for as long as its audio lasts, so wall-clock time and the line's
 * frame count show how far playback got. Playback runs play on its own thread so the test can
 * change gain, pause, resume or stop it midway, and await polls for the line's state in between.
 */
package net.selnolor.actualmusic.soundengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import org.junit.Test;

import host.sound.StandInLine;

/** Plays tone.mp3 (about 1 s of 44.1 kHz stereo) on the stand-in sound device. */
public class DecoderTest
{
	/**
	 * One second of frames at 44100 per second.
	 */
	private static final int TONE_FRAMES = 44100;

	@Test
	public void playsTheWholeSongInRealTime() throws IOException
	{
		long start = System.nanoTime();
		try (InputStream in = getClass().getResourceAsStream("/tone.mp3"))
		{
			new Decoder().play("tone", in);
		}
		long millis = (System.nanoTime() - start) / 1_000_000;
		// Writes take real time, so about one second of audio needs at least 800 ms. The upper
		// bound leaves room for decoding and a slow machine.
		assertTrue("played for " + millis + " ms", millis >= 800 && millis < 3000);

		SourceDataLine line = StandInLine.lastOpened();
		// play must close its line before it returns.
		assertFalse(line.isOpen());
		assertTrue(line.getFormat().matches(new AudioFormat(44100, 16, 2, true, false)));
		assertTrue("played " + line.getLongFramePosition() + " frames", line.getLongFramePosition() >= TONE_FRAMES);
	}

	@Test
	public void appliesGainWhenTheLineOpensAndStopsPromptly() throws Exception
	{
		Decoder decoder = new Decoder();
		// Gain set before any line exists must be applied when the line opens.
		decoder.setGain(-20);
		Playback playback = new Playback(decoder);
		SourceDataLine line = playback.runningLine();
		FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
		assertEquals(-20, gain.getValue(), 0.001);
		decoder.setGain(-100);
		// The line's gain control reaches no lower than -80 dB, so a request for -100 must read
		// back as -80.
		assertEquals("clamped to the minimum", -80, gain.getValue(), 0.001);

		Thread.sleep(200);
		decoder.stop();
		playback.join(2000);
		assertFalse(playback.isAlive());
		// The song lasts about 1000 ms and stop came after 200 ms, so under 700 ms shows that play
		// ended early.
		assertTrue("stopped after " + playback.millis + " ms", playback.millis < 700);
		assertFalse(line.isOpen());
	}

	@Test
	public void pauseHoldsPlaybackUntilResumedOrStopped() throws Exception
	{
		Decoder decoder = new Decoder();
		Playback playback = new Playback(decoder);
		final SourceDataLine line = playback.runningLine();
		Thread.sleep(200);
		decoder.setPaused(true);
		// Waits until the decoder has stopped the line, then checks that the frame count stays
		// fixed for 500 ms.
		await(() -> !line.isRunning());
		long held = line.getLongFramePosition();
		Thread.sleep(500);
		assertEquals("no frames while paused", held, line.getLongFramePosition());
		decoder.setPaused(false);
		playback.join(3000);
		assertFalse(playback.isAlive());
		// Playing about 1000 ms of audio plus the 500 ms held paused gives roughly 1500 ms; 1300
		// is the bound that allows for timing slack.
		assertTrue("played for " + playback.millis + " ms", playback.millis >= 1300);
		assertTrue(line.getLongFramePosition() >= TONE_FRAMES);

		// A song paused from the start opens its line, writes nothing and ends on stop.
		Decoder pausedDecoder = new Decoder();
		pausedDecoder.setPaused(true);
		Playback paused = new Playback(pausedDecoder);
		// Waits until the second decoder has opened a line of its own, different from the first
		// one.
		await(() -> StandInLine.lastOpened() != line);
		Thread.sleep(300);
		pausedDecoder.stop();
		paused.join(1000);
		assertFalse(paused.isAlive());
		assertNotSame(line, StandInLine.lastOpened());
		assertEquals(0, StandInLine.lastOpened().getLongFramePosition());
	}

	/** Plays tone.mp3 on its own thread, timing the play call. */
	private static final class Playback extends Thread
	{
		private final Decoder decoder;
		/**
		 * Stays -1 until play has returned normally.
		 */
		volatile long millis = -1;

		Playback(Decoder decoder)
		{
			this.decoder = decoder;
			// Starts itself, so the caller gets a thread that is already playing.
			start();
		}

		@Override
		public void run()
		{
			long start = System.nanoTime();
			try (InputStream in = DecoderTest.class.getResourceAsStream("/tone.mp3"))
			{
				decoder.play("tone", in);
			}
			catch (IOException e)
			{
				// run cannot throw checked exceptions, so the IOException is wrapped.
				throw new UncheckedIOException(e);
			}
			millis = (System.nanoTime() - start) / 1_000_000;
		}

		/** Waits until the decoder's line has started, which is after the gain is applied. */
		SourceDataLine runningLine() throws InterruptedException
		{
			await(() -> StandInLine.lastOpened() != null && StandInLine.lastOpened().isOpen() && StandInLine.lastOpened().isRunning());
			return StandInLine.lastOpened();
		}
	}

	/**
	 * Polls every 5 ms, 200 times at most (about one second), then checks once more so a timeout
	 * fails with a message.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(5);
		assertTrue("timed out", condition.getAsBoolean());
	}
}
