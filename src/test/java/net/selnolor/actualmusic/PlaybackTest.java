/*
 * Plays real MP3 data and checks the console's "Playing:" lines, printed because /am debug is
 * turned on once for the whole class. Ticks here last 10 ms, so a song's length passes in real
 * time. The tests cover looping, following the music volume and pause, moving to another variant
 * with /am next, and chained txt redirects.
 */
package net.selnolor.actualmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.FloatControl;

import org.junit.BeforeClass;
import org.junit.Test;

import host.ExampleHost;
import host.StandIn;
import host.sound.StandInLine;
import net.selnolor.actualmusic.logic.SongController;

/** Songs played through SongTapestry, SongThread and the Decoder, with /am debug on. */
public class PlaybackTest extends ModHost
{
	@BeforeClass
	public static void start() throws Exception
	{
		load();
		chat("/am debug");
	}

	private static int count(String text)
	{
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
		// the occurrences. For example, "x Playing: a Playing: b" split on "Playing: " gives 3
		// pieces, a count of 2.
		return output().split(Pattern.quote(text), -1).length - 1;
	}

	private static float gain()
	{
		return ((FloatControl) StandInLine.lastOpened().getControl(FloatControl.Type.MASTER_GAIN)).getValue();
	}

	@Test
	public void undergroundPlaysForItsLengthRepeatsAndFollowsTheVolume() throws Exception
	{
		song("Underground.mp3");
		StandIn w = inGame();
		w.player.field_70163_u = 30;
		w.skylight = 0;
		String playing = "Playing: Underground.mp3 from folder " + SongController.musicDir;
		tickUntil(400, 10, () -> count(playing) == 1);
		long start = System.nanoTime();
		tickUntil(300, 10, () -> count(playing) == 2);
		// The second start comes at least 900 ms after the first, so the song played through its
		// length before repeating.
		assertTrue((System.nanoTime() - start) / 1000000 >= 900);

		tick(60);
		float full = gain();
		ExampleHost.set("music", "0.5");
		tick(2);
		// Setting music to 0.5 lowers the gain by 20·log10(0.5), about 6.02 dB, from what it was
		// at full volume.
		assertEquals(full - 6.02F, gain(), 0.1F);
		w.paused = true;
		tick(2);
		// Pausing the game takes the gain down another 6.02 dB here, ending 12.04 dB below full.
		assertEquals(full - 12.04F, gain(), 0.1F);
		ExampleHost.set("music", "1");
		w.paused = false;
	}

	@Test
	public void nextMovesToAnotherVariantThatThenLoops() throws Exception
	{
		song("Village[1].mp3");
		song("Village[2].mp3");
		StandIn w = inGame();
		w.villagers = 3;
		Pattern variant = Pattern.compile("Playing: (Village\\[\\d\\]\\.mp3)");
		tickUntil(400, 10, () -> variant.matcher(output()).find());
		String first = last(variant);
		int plays = count("Playing: Village[");
		tickUntil(300, 10, () -> count("Playing: Village[") == plays + 1);
		// After one repeat the same variant plays again, so a variant loops rather than
		// alternating on its own.
		assertEquals(first, last(variant));
		chat("/am next");
		tickUntil(100, 10, () -> count("Playing: Village[") == plays + 2);
		String next = last(variant);
		assertNotEquals(first, next);
		tickUntil(300, 10, () -> count("Playing: Village[") == plays + 3);
		assertEquals(next, last(variant));
	}

	@Test
	public void songFileRedirectsToAnotherSong() throws Exception
	{
		song("Deep.mp3");
		// HighAltitude.txt redirects to Sky, and Sky.txt redirects on to Deep, so the chain ends
		// at Deep.mp3. The lifetime values are left as written, one of them unreadable.
		Files.write(song("HighAltitude.txt").toPath(), "redirectFile:Sky\nlifetime:immortal\n".getBytes("UTF-8"));
		Files.write(song("Sky.txt").toPath(), "redirectFile:Deep\nlifetime:oops\n".getBytes("UTF-8"));
		StandIn w = inGame();
		w.player.field_70163_u = 180;
		tickUntil(400, 10, () -> output().contains("Redirecting file for: Sky.txt") && output().contains("Playing: Deep.mp3"));
	}

	private static String last(Pattern pattern)
	{
		Matcher m = pattern.matcher(output());
		String found = null;
		while (m.find())
			found = m.group(1);
		return found;
	}
}
