/*
 * Starts the mod on a config folder that already holds an edited Config.cfg and a song pack's
 * `Override.cfg, with two other mod ids loaded. It then checks the edited options, the noalias
 * command rule, the pack's overriding setting, yielding the music to Dynamic Surroundings, and the
 * Bloodmoon flag.
 */
package net.selnolor.actualmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import host.ExampleHost;
import lumien.bloodmoon.client.ClientBloodmoonHandler;
import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.actualmusic.logic.SongDecider;
import net.selnolor.actualmusic.proxy.ClientProxy;

/** A start on an existing "`ActualMusic" folder whose files were edited, with Dynamic Surroundings and Bloodmoon loaded. */
public class RestartTest extends ModHost
{
	@BeforeClass
	public static void start() throws Exception
	{
		// Sets a fresh folder before load, so load keeps it and the edited files are in place when
		// the mod first reads them.
		config = Files.createTempDirectory("config").toFile();
		File modDir = new File(config, "`ActualMusic");
		new File(modDir, "music").mkdirs();
		// portalvol holds an unreadable value, which the test expects to come out as 0.
		Files.write(new File(modDir, "Config.cfg").toPath(), "# edited\nnoalias=true\ncardsize=TINY\nportalvol=oops\npausevol=20\n".getBytes("UTF-8"));
		Files.write(new File(modDir, "music/`Override.cfg").toPath(), "updateDelay=1\n".getBytes("UTF-8"));
		// These ids make the host report Dynamic Surroundings and Bloodmoon as loaded.
		load("dsurround", "bloodmoon");
	}

	@Test
	public void usesTheEditedConfigAndTheSongPacksSettings() throws Exception
	{
		assertEquals("`ActualMusic", SongController.modDir.getName());
		assertEquals("TINY", SongController.Options.cardSize);
		assertEquals(0, SongController.Options.portalVolume);
		// With noalias=true the short /am command has no effect, so mute stays off; only
		// /actualmusic mutes.
		chat("/am mute");
		assertFalse(SongController.Options.mute);
		chat("/actualmusic mute");
		assertEquals("Music muted.", lastChat());
		// The pack's updateDelay applies once ticks have run, while pauseVolume keeps the user's
		// 20 because the pack file does not set it.
		tick(2);
		assertEquals(1, SongController.Options.getUpdateDelay());
		// The pack's file leaves pauseVolume out, so the user's value holds.
		assertEquals(20, SongController.Options.getPauseVolume());
	}

	@Test
	public void yieldsTheSoundManagerToDynamicSurroundings() throws Exception
	{
		// When yielding, only the music ticker is replaced; the sound manager stays the game's
		// own.
		assertTrue(ExampleHost.game.func_181535_r() instanceof ClientProxy.NullMusicTicker);
		assertFalse(soundManager() instanceof ClientProxy.MusiclessSoundManager);
		assertTrue(output().contains("but it detected that Dynamic Surroundings is loaded, and will yield to it."));
	}

	@Test
	public void bloodMoonAtNightSetsTheBloodmoonFlag() throws Exception
	{
		// Time 15000 is night, when an active blood moon sets the flag within 17 ticks and clears
		// it within 8 after the moon ends.
		inGame().time = 15000;
		ClientBloodmoonHandler.INSTANCE.bloodmoonActive = true;
		tick(17);
		assertTrue(SongController.songDecider.getBit(SongDecider.flags.bloodmoon));
		ClientBloodmoonHandler.INSTANCE.bloodmoonActive = false;
		tick(8);
		assertFalse(SongController.songDecider.getBit(SongDecider.flags.bloodmoon));
	}
}
