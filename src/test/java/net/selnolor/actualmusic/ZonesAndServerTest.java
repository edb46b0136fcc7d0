/*
 * Checks that home bounds and dimension cards go to a zone file kept per world and are reloaded
 * when that world is entered again. It also checks what the server answers by packet: the player's
 * bed, strongholds and the count of aggressive mobs. The tests share one loaded mod and one world,
 * so each one resets what it changed when later tests depend on it.
 */
package net.selnolor.actualmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import host.StandIn;
import net.minecraft.util.math.BlockPos;
import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.actualmusic.logic.SongDecider;
import net.selnolor.actualmusic.logic.SongDecider.Locations;
import net.selnolor.actualmusic.network.BedPacket;
import net.selnolor.embassy.logic.common.Location;

/** The world's zone file, home, and what the server answers by packet. */
public class ZonesAndServerTest extends ModHost
{
	@BeforeClass
	public static void start() throws Exception
	{
		load();
	}

	/**
	 * Renames the world and ticks until the song controller has taken up the new name, then runs
	 * one more tick, so the checks come after a full tick in the new world.
	 */
	private static void enterWorld(String name) throws Exception
	{
		inGame().worldName = name;
		tickUntil(700, 0, () -> SongController.worldName.equals(name));
		tick(1);
	}

	@Test
	public void homeIsWrittenToTheWorldsZoneFileAndReadBack() throws Exception
	{
		// A northern boundary of 5 becomes homeZMin 5, because north lies toward lower Z. Leaving
		// for Beta must clear it and dimension card 7, and coming back must reload both from
		// Zones(Alpha).cfg.
		enterWorld("Alpha");
		chat("/am home north 5");
		assertEquals("The northern boundary of your home is now at 5Z.", lastChat());
		String zones = new String(Files.readAllBytes(new File(SongController.modDir, "Zones(Alpha).cfg").toPath()), "UTF-8");
		assertTrue(zones.contains("\nhomeNorth=5\n"));
		// 1000 lies outside the dimensions the cards cover, so the command only answers with an
		// error. Dimension 7 is accepted.
		chat("/am dimcard 1000 title Far");
		assertEquals("This command isn't valid for the dimension you've provided.", lastChat());
		chat("/am dimcard 7 title Sky Lands");
		enterWorld("Beta");
		assertEquals(0, Locations.homeZMin);
		assertEquals(null, Locations.overDimCards[7]);
		assertFalse(new String(Files.readAllBytes(new File(SongController.modDir, "Zones(Beta).cfg").toPath()), "UTF-8").contains("dim7"));
		enterWorld("Alpha");
		assertEquals(5, Locations.homeZMin);
		assertEquals("Sky Lands", Locations.overDimCards[7].dimTitle);
	}

	@Test
	public void withinTheSpawnRadiusOfTheBedIsHome() throws Exception
	{
		StandIn w = inGame();
		w.player.field_71077_c = new BlockPos(100, 64, 100);
		w.player.field_70165_t = 103;
		w.player.field_70161_v = 100;
		// Ticks until the bed at 100, 64, 100 has reached the client, with the player standing 3
		// blocks east of it.
		tickUntil(200, 0, () -> Locations.playerSpawn.equals(new Location(100, 64, 100)));
		// The server answers about the sender, whichever player the request names.
		Locations.playerSpawn = new Location();
		// playerSpawn was cleared first, so the assertion below shows that this request's answer
		// set it again, with the sender's own bed even though it names player 99.
		SongController.networkController.network.sendToServer(new BedPacket.BedReqPacket(99));
		assertEquals(new Location(100, 64, 100), Locations.playerSpawn);
		// With no number given, the radius is set to the player's distance from the bed: 103 minus
		// 100 gives 3. Moving to x = 104 makes that distance 4, which is outside home.
		chat("/am home spawnradius");
		assertEquals("The radius around your spawn point considered \"home\" is now 3.", lastChat());
		tick(8);
		assertTrue(SongController.songDecider.getBit(SongDecider.flags.home));
		w.player.field_70165_t = 104;
		tick(8);
		assertFalse(SongController.songDecider.getBit(SongDecider.flags.home));
		// Puts the radius back to 0 so the bed does not make later tests count as home.
		chat("/am home spawnradius 0");
	}

	@Test
	public void serverAnswersStructuresAndAggressiveMobs() throws Exception
	{
		StandIn w = inGame();
		w.structures.put("Stronghold", new Location(10, 20, 30));
		w.mobsAggro = 3;
		// The stronghold arrives in one server answer. The 16 extra ticks give the mob count time
		// to arrive as well, and 3 aggressive mobs must set the battle flag.
		tickUntil(700, 0, () -> Locations.strongholdCoords.equals(new Location(10, 20, 30)));
		tick(16);
		assertEquals(3, SongController.songDecider.mobsAggro);
		assertTrue(SongController.songDecider.getBit(SongDecider.flags.battle));
	}
}
