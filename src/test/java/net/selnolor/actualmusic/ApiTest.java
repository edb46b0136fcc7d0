/*
 * Registers this test's own boolean field as a group 4 trigger. While the field is true,
 * MOD_normal is set and its song is chosen; once it turns false, the flag clears and General.mp3
 * is chosen instead.
 */
package net.selnolor.actualmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import net.selnolor.actualmusic.api.API;
import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.actualmusic.logic.SongDecider;

/** Another mod's boolean field as a trigger of group 4 (MOD_normal). */
public class ApiTest extends ModHost
{
	/** The other mod's state. */
	private boolean raid;

	@BeforeClass
	public static void start() throws Exception
	{
		load();
	}

	@Test
	public void triggerSetsItsFlagAndSong() throws Exception
	{
		// Passing this makes the trigger read the private instance field raid from this test
		// object.
		API.addTrigger(4, ApiTest.class, this, "raid");
		song("MOD_normal.mp3");
		song("General.mp3");
		inGame();
		raid = true;
		// Allows 17 ticks after entering the world before reading the flag, and 8 after a later
		// change, the same waits the other song tests use.
		tick(17);
		assertTrue(SongController.songDecider.getBit(SongDecider.flags.MOD_normal));
		assertEquals("music/MOD_normal.mp3", chosen());
		raid = false;
		tick(8);
		assertFalse(SongController.songDecider.getBit(SongDecider.flags.MOD_normal));
		assertEquals("music/General.mp3", chosen());
	}
}
