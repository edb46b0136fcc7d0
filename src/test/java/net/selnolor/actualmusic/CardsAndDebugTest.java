/*
 * Checks what the HUD shows while in game. It covers location, pack, zone and boss title cards,
 * and the debug screen's lines before and after /am debug. Each test starts in the open air with
 * zone 3 cleared, and it polls the HUD lines through drawn until a card appears.
 */
package net.selnolor.actualmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import host.ExampleHost;
import host.StandIn;
import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.actualmusic.logic.SongDecider;

/** What the HUD draws: title cards and the F3 screen. */
public class CardsAndDebugTest extends ModHost
{
	@BeforeClass
	public static void start() throws Exception
	{
		load();
		song("Underground.mp3");
		song("General.mp3");
	}

	/** In the open at first, with no zone, after any card has faded. */
	@Before
	public void openAir() throws Exception
	{
		inGame();
		// zoneCardWithItsTitle fills zone 3. Clearing it here keeps that zone from showing its
		// card in whichever test runs next.
		SongDecider.Locations.zones[3] = null;
		tick(100);
	}

	/**
	 * A card line on the HUD is its text followed by " [#", so a prefix match finds the card
	 * whatever follows that bracket.
	 */
	private static boolean drawn(String text)
	{
		for (String line : ExampleHost.hud())
			if (line.startsWith(text + " [#"))
				return true;
		return false;
	}

	@Test
	public void locationCardOfTheNewArea() throws Exception
	{
		// Being at y 30 with no sky light puts the player underground, which brings up the
		// Underground card along with its subtitle line.
		StandIn.world.player.field_70163_u = 30;
		StandIn.world.skylight = 0;
		tickUntil(400, 0, () -> drawn("Underground"));
		assertTrue(drawn("The Only Light is Your Own"));
	}

	@Test
	public void packCardWithNoSubtitleThenTheGamesLanguage() throws Exception
	{
		song("DeepUnder.mp3");
		// The pack file gives Underground only a title, so its card is expected to show "Only a
		// Title" and no subtitle.
		Files.write(new File(SongController.musicDir, "`Cards.cfg").toPath(), "Underground=Only a Title\n".getBytes("UTF-8"));
		SongController.Options.packCards = true;
		ExampleHost.set("language", "hu_hu");
		StandIn.world.player.field_70163_u = 30;
		StandIn.world.skylight = 0;
		// The finally block restores English and turns pack cards off, so later tests read the
		// default card texts.
		try
		{
			tickUntil(400, 0, () -> drawn("Only a Title"));
			// Dropping to y 10 moves the player into the area whose card is not in the pack file,
			// so that card is drawn in the game's language, hu_hu.
			StandIn.world.player.field_70163_u = 10;
			tickUntil(400, 0, () -> drawn("A mag"));
		}
		finally
		{
			ExampleHost.set("language", "en_us");
			SongController.Options.packCards = false;
		}
	}

	@Test
	public void zoneCardWithItsTitle() throws Exception
	{
		// The six bounds make a box from -5 to 5 on both horizontal axes and from 0 to 100 in
		// height, which holds the player at y 64.
		for (String bound : new String[] {"north -5", "south 5", "west -5", "east 5", "bottom 0", "top 100"})
			chat("/am zone 3 area " + bound);
		chat("/am zone 3 data title Deep Caves");
		assertEquals("Zone 3's title is now \"Deep Caves\".", lastChat());
		tickUntil(400, 0, () -> drawn("Deep Caves"));
	}

	@Test
	public void bossCard() throws Exception
	{
		StandIn.world.boss = "Wither";
		tick(5);
		assertTrue(drawn("Wither") && drawn("A Devastating Enemy") && drawn("is Approaching Fast!"));
		// Clears the boss so later tests see no boss card.
		StandIn.world.boss = "";
	}

	@Test
	public void debugScreenHeaderThenActualMusicsLines() throws Exception
	{
		// The first snapshot shows only the game's own debug lines. The second is taken between
		// two /am debug commands, which turn the mod's lines on and then off again.
		ExampleHost.set("f3", "true");
		List<String> shown = ExampleHost.hud();
		assertTrue(shown.contains("F3 left | Minecraft Debug Info"));
		assertTrue(shown.contains("F3 left | Minecraft 1.12.2 (stand-in)"));
		chat("/am debug");
		shown = ExampleHost.hud();
		chat("/am debug");
		ExampleHost.set("f3", "false");
		assertTrue(shown.contains("F3 left | ActualMusic General Info"));
		assertTrue(shown.contains("F3 right | ActualMusic Debug Info"));
		assertTrue(shown.contains("F3 left | Biome: Plains( Dim 0 )"));
	}
}
