/*
 * Checks which file SongLoader picks for the flags set and from which folder. It covers the title
 * screen, time variants, quantified names and biome type order, AltDay folders chosen by day or by
 * lock, Dimension subfolders, All.txt redirects, and silence when no set flag has a song. Before
 * each test the music folder is emptied and the folder lock reset, so songs from one test never
 * leak into another.
 */
package net.selnolor.actualmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import host.StandIn;
import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.actualmusic.thread.SongTapestry;
import net.selnolor.actualmusic.thread.SongThread;

/** Which song file is picked for the flags set, and from which folder. */
public class SongChoiceTest extends ModHost
{
	@BeforeClass
	public static void start() throws Exception
	{
		load();
	}

	@Before
	public void emptyMusicFolder() throws IOException
	{
		// Reverse order puts each file before its parent folder, so folders are already empty when
		// deleted. Any song thread on a file is stopped before that file goes.
		try (Stream<Path> files = Files.walk(SongController.musicDir.toPath()))
		{
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).filter(f -> !f.equals(SongController.musicDir)).forEach(f -> {
				SongController.songTapestry.affectSongThread(SongController.songTapestry.findSongThread(f), SongTapestry.ThreadAction.STOP);
				f.delete();
			});
		}
		// altDayFolderByDateLockOrBaseFolder locks folder 2, so the lock is cleared before every
		// test.
		SongController.Options.lockFolder = 0;
	}

	/** In game at y 30 with no sky light. */
	private static StandIn underground()
	{
		StandIn w = inGame();
		w.player.field_70163_u = 30;
		w.skylight = 0;
		return w;
	}

	@Test
	public void titleScreenPlaysTitle() throws Exception
	{
		song("Title.mp3");
		// A new world with inGame left false is the title screen, where the Title song is chosen.
		StandIn.world = new StandIn();
		tick(9);
		assertEquals("music/Title.mp3", chosen());
		// Beyond the choice, this waits until a thread named Title is the current song and has
		// actually started.
		tickUntil(300, 10, () -> {
			SongThread t = SongController.songTapestry.findSongThread(SongController.songTapestry.getCurrentSong());
			return t != null && t.getSongName().equals("Title") && t.hasStarted();
		});
	}

	@Test
	public void undergroundThenItsNightVariant() throws Exception
	{
		song("Underground.mp3");
		song("General.mp3");
		StandIn w = underground();
		tick(17);
		assertEquals("music/Underground.mp3", chosen());
		song("UndergroundNight.mp3");
		// Time 15000 sets the night flag, so UndergroundNight is tried before the plain name.
		// Returning to time 1000 drops back to Underground.
		w.time = 15000;
		tick(8);
		assertEquals("music/UndergroundNight.mp3", chosen());
		w.time = 1000;
		tick(8);
		assertEquals("music/Underground.mp3", chosen());
	}

	@Test
	public void quantifiedNamesComeFirst() throws Exception
	{
		song("Zone2.mp3");
		song("Zone3.mp3");
		song("Home.mp3");
		song("BiomeTypeForest.mp3");
		song("BiomeTypeSpooky[1].mp3");
		inGame().biome = 29; // Roofed Forest: SPOOKY, DENSE, FOREST
		for (String bound : new String[] {"north -5", "south 5", "west -5", "east 5", "bottom 0", "top 100"})
			chat("/am zone 3 area " + bound);
		tick(17);
		// Only zone 3 holds the player, so Zone3 is taken over Zone2, Home and the plain names.
		// The flag in second place found BiomeTypeSpooky[1] ahead of BiomeTypeForest, because
		// Spooky comes before Forest in typeOrder and the numbered first variant gives the type
		// mp3_r.
		assertEquals("music/Zone3.mp3", chosen());
		assertEquals("music/BiomeTypeSpooky[1].mp3", SongController.songLoader.validSongs.get(1).file.getParentFile().getName() + "/" + SongController.songLoader.validSongs.get(1).file.getName());
		assertEquals("mp3_r", SongController.songLoader.validSongs.get(1).type);
		// Moving to x 10 leaves the zone box, so the biome type song moves to first place.
		StandIn.world.player.field_70165_t = 10;
		tick(8);
		assertEquals("music/BiomeTypeSpooky[1].mp3", chosen());
	}

	@Test
	public void altDayFolderByDateLockOrBaseFolder() throws Exception
	{
		song("AltDay[2]/Underground.mp3");
		song("AltDay[2]/Title.mp3");
		song("Underground.mp3");
		song("General.mp3");
		StandIn w = underground();
		tick(17); // day 0: AltDay[2 % 2 + 1], which is the base folder, from the first scan on
		assertEquals("music/Underground.mp3", chosen());
		// The first scans settle on one folder, so only one song thread has been made.
		assertEquals(1, SongController.songTapestry.getThreadCount());
		w.time = 24000 + 1000; // day 1: AltDay[1 % 2 + 1]
		tick(8);
		assertEquals("AltDay[2]/Underground.mp3", chosen());
		w.time = 2 * 24000 + 1000; // day 2: AltDay[1], which is the base folder
		tick(8);
		assertEquals("music/Underground.mp3", chosen());
		// Locking folder 2 picks AltDay[2] whatever the day.
		chat("/am lock folder 2");
		tick(8);
		assertEquals("AltDay[2]/Underground.mp3", chosen());
		// Above ground under full sky light, General is the flag's song. AltDay[2] has no
		// General.mp3, so it is taken from the base folder.
		w.player.field_70163_u = 80;
		w.skylight = 15;
		tick(8);
		assertEquals("music/General.mp3", chosen());
	}

	@Test
	public void dimensionSubfolderAndAllTxtRedirect() throws Exception
	{
		song("General.mp3");
		song("Dimension(-1)/General.mp3");
		song("Pack/General.mp3");
		// Dimension -1 uses the Dimension(-1) subfolder because it exists. After the player
		// returns to dimension 0, the All.txt line sends the lookup to Pack.
		inGame().player.field_71093_bK = -1;
		tick(17);
		assertEquals("Dimension(-1)/General.mp3", chosen());
		StandIn.world.player.field_71093_bK = 0;
		Files.write(new File(SongController.musicDir, "All.txt").toPath(), "redirectFolder:Pack\n".getBytes("UTF-8"));
		tick(8);
		assertEquals("Pack/General.mp3", chosen());
	}

	@Test
	public void noSongForAnyFlagIsSilence() throws Exception
	{
		song("Title.mp3");
		inGame();
		tick(17);
		// In game no set flag has a song, since Title is only for the title screen, so nothing is
		// chosen.
		assertEquals("silence", chosen());
	}
}
