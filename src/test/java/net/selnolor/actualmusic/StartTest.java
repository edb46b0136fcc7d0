/*
 * Checks the mod's first load on an empty config folder. The mod is loaded once for the whole
 * class, so the folder, the config and the chat state carry from one test to the next. The tests
 * read back the folders and config the mod wrote, the music ticker and sound manager it put in
 * place, the chat commands' replies and tab completions, and the rewrite of the date when the day
 * changes.
 */
package net.selnolor.actualmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import host.ExampleHost;
import host.StandIn;
import net.minecraftforge.client.ClientCommandHandler;
import net.selnolor.actualmusic.proxy.ClientProxy;

/** A first start on a new config folder. */
public class StartTest extends ModHost
{
	/**
	 * Runs once before every test in the class, so a setting saved by one test can still be in
	 * place when another runs.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		load();
	}

	private static String masterConfig() throws Exception
	{
		// Rereads the file on every call, so each check sees what the mod saved last, such as
		// mute=true right after /am mute.
		return new String(Files.readAllBytes(new File(config, "ActualMusic/Config.cfg").toPath()), "UTF-8");
	}

	@Test
	public void makesItsFoldersAndConfigAndSilencesTheGamesMusic() throws Exception
	{
		assertTrue(new File(config, "ActualMusic/music").isDirectory());
		assertTrue(masterConfig().contains("# Location Card Size\n# This can be either NORMAL, SMALL, or TINY."));
		assertTrue(masterConfig().contains("cardsize=NORMAL\n"));
		assertTrue(ExampleHost.game.func_181535_r() instanceof ClientProxy.NullMusicTicker);
		assertTrue(soundManager() instanceof ClientProxy.MusiclessSoundManager);
		assertTrue(output().contains("ActualMusic is preparing to replace the sound manager... and has done so successfully."));
	}

	@Test
	public void commandAnswersCompletesAndSavesTheConfig() throws Exception
	{
		chat("/am mute");
		assertEquals("Music muted.", lastChat());
		assertTrue(masterConfig().contains("mute=true\n"));
		// /music reaches the same mute toggle as /am, so this turns the mute from the line above
		// off again.
		chat("/music mute");
		assertEquals("Music unmuted", lastChat());
		// "ti" is the start of only one subcommand, so titlecards is the single completion.
		assertEquals(Arrays.asList("titlecards"), ClientCommandHandler.instance.func_180524_a(StandIn.world.player, "/am ti", null));
		assertEquals(Arrays.asList("home"), ClientCommandHandler.instance.func_180524_a(StandIn.world.player, "/actualmusic h", null));
	}

	@Test
	public void rewritesLastDateWhenTheDayChanges() throws Exception
	{
		// A Minecraft day lasts 24000 ticks, so 73000 ticks is 1000 ticks into day 3, and lastdate
		// must read 3 after one tick.
		inGame().time = 3 * 24000 + 1000;
		tick(1);
		assertTrue(masterConfig().contains("lastdate=3\n"));
	}
}
