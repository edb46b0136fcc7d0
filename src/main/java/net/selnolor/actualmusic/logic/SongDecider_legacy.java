/*
 * Chooses which area song and which event song should play. It samples the player and world
 * through the Ambassador envoys into static flags, then walks two priority ladders that read those
 * flags. decide is the entry point: on gated ticks it refreshes state in ascertainDetails, which
 * calls determineLocations and, less often, the block, portal and biome scans, and then runs
 * decideAreaSong and decideEventSong. Every candidate goes through setSong, which asks
 * SongLoader_legacy.pickSong for a named song group, first in the current alt-day folder and then
 * in folder 0. Home, zone and structure positions come from the nested Locations holder.
 */
package net.selnolor.actualmusic.logic;

import java.util.ArrayList;
import java.util.List;

import lumien.bloodmoon.client.ClientBloodmoonHandler;

import net.selnolor.actualmusic.thread.SongTapestry;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.common.Grammar;
import net.selnolor.embassy.logic.common.Location;
import net.selnolor.embassy.logic.sided.AbstractWorldEnvoy;

/**
 * All state is static, so the class acts as one global instance; fields persist between updates
 * and several flags read their own previous value as hysteresis.
 */
public class SongDecider_legacy {

	/**
	 * Fade lengths stored in songFade; SHORT and LONG are also reused as songDelay values.
	 */
	private static final int NO_FADE_DURATION = 4;
	private static final int SHORT_FADE_DURATION = 20;
	private static final int LONG_FADE_DURATION = 60;

	/**
	 * Recomputed by ascertainDetails and determineLocations on each gated update; the two song
	 * ladders only read them.
	 */
	static boolean inGame;
	static boolean lowHP;
	static boolean bed;
	static boolean horde;
	static boolean home;
	static boolean highAltitude;
	static boolean underground;
	static boolean endHouse;
	static boolean mansion;
	static boolean deepUnder;
	static boolean underwater;
	static boolean ravine;
	static boolean raining;
	static boolean storm;
	static boolean snowing;
	static boolean oceanTemple;
	static boolean mineshaft;
	static boolean netherFort;
	static boolean stronghold;
	static boolean village;
	static boolean dead;
	static boolean lifestream;
	static boolean desertTemple;
	static boolean jungleTemple;
	static boolean elytra;
	static boolean creative;
	static boolean battle;
	static boolean farm;

	
	/**
	 * One slot per Locations.zones entry, true while the player is inside that zone's box in its
	 * dimension; the length must match zones.
	 */
	static boolean[] zone = new boolean[1000];
	
	/**
	 * Only updated when CrossMod.BLOODMOON is set, so otherwise it stays false.
	 */
	static boolean bloodmoon;


	static int dimension;
	/**
	 * 0 when no hook is out, otherwise 1 to 3: one for the hook, one more if the hook sees sky,
	 * one more if it is raining there.
	 */
	static int fishing;
	/**
	 * World time saved while the player falls asleep; a later, lower reading means the night was
	 * skipped.
	 */
	static int bedOld;
	static int bedLock;
	/**
	 * Counts down once per gated update and is held at 200 / update delay while the player is
	 * dead.
	 */
	static int deathLock;
	/**
	 * Keeps horde true for a while after the aggro count drops; see the arithmetic in
	 * ascertainDetails.
	 */
	static int aggroBuffer;
	static int biome;
	static int mobsNearby;

	/**
	 * Block counts from the 15 x 7 x 15 scan in determineProximity, 1575 blocks in all, so
	 * thresholds such as 290 are out of 1575.
	 */
	static int waterProximity;
	static int airProximity;
	static int oceanTempleProximity;
	/**
	 * Updates left before the boss card is reset once no boss bar is shown.
	 */
	static int bossCooldown;
	static int netherFortProximity;
	static int strongholdProximity;
	static int endHouseProximity;
	static int mineshaftProximity;
	static int mansionProximity;
	/**
	 * date selects the alt-day folder; lastDate detects a change so the config is written once per
	 * change.
	 */
	static int date;
	static int lastDate;
	static int farmProximity;
	/**
	 * 0 when an end portal block is reached and 1 at 9 blocks or more, or when none is seen; the
	 * 999 sentinel clamps to 1.
	 */
	public static float endFrameDistance = 1F;

	public static int mobsAggro;

	/**
	 * Where the player stood while the hook was last out; used to keep the fishing level after
	 * reeling in.
	 */
	static Location lastFishingPos;

	static String riding = "";
	static String bossName = "";
	/**
	 * First area name tried in the current area pass, shown as the Location Card on the debug
	 * screen.
	 */
	static String nextAttemptedArea = "";
	/**
	 * Only ever holds one of the four literals assigned in ascertainDetails, which is why ==
	 * comparisons against those literals match.
	 */
	static String daytime;
	static String mobsLeader;
	static String gui;
	static String[] potions = new String[0];

	/**
	 * Set before each ladder attempt to describe the song's delay, persistence and fade.
	 */
	private static int songDelay;
	private static int songPersist;
	private static int songFade;

	public static enum SongType {
		AREA, EVENT;
	}


	/**
	 * Each func_76320_a opens a profiler section and the next func_76319_b closes it, so the
	 * sections stay balanced even when the gate skips the work.
	 */
	public static void decide() {
		Ambassador.gameEnvoy.getProfiler().func_76320_a("ascertainDetails");
		// Computed on every call, not only on gated ticks, so both ladders see the current world
		// state as soon as they next run.
		inGame = Ambassador.playerEnvoy.playerExists() && Ambassador.worldEnvoy.worldExists();
		// All three steps share this gate, so they run on the same tick.
		if ((Ambassador.timing - 1) % SongController.Options.getUpdateDelay() == 0)
			ascertainDetails();
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
		Ambassador.gameEnvoy.getProfiler().func_76320_a("decideAreaSong");
		if ((Ambassador.timing - 1) % SongController.Options.getUpdateDelay() == 0)
			decideAreaSong();
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
		Ambassador.gameEnvoy.getProfiler().func_76320_a("decideEventSong");
		if ((Ambassador.timing - 1) % SongController.Options.getUpdateDelay() == 0)
			decideEventSong();
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
	}

	/**
	 * The overloads supply defaults of updateArea true and alwaysReturn false, and wrap a single
	 * name in a one-element array.
	 */
	public static boolean setSong(boolean time, String song, SongType type) {
		return setSong(time, song, type, true);
	}

	public static boolean setSong(boolean time, String song, SongType type, boolean updateArea) {
		return setSong(time, song, type, updateArea, false);
	}

	public static boolean setSong(boolean time, String song, SongType type, boolean updateArea, boolean alwaysReturn) {
		return setSong(time, new String[] { song }, type, updateArea, alwaysReturn);
	}

	public static boolean setSong(boolean time, String[] songs, SongType type) {
		return setSong(time, songs, type, true);
	}

	public static boolean setSong(boolean time, String[] songs, SongType type, boolean updateArea) {
		return setSong(time, songs, type, updateArea, false);
	}

	/**
	 * Tries the current day's folder first, where date 0 maps to altDayFolders + 1. If pickSong's
	 * first entry is empty, it switches to folder 0 and picks again, returning true only when that
	 * second pick finds a song.
	 */
	public static boolean setSong(boolean time, String[] songs, SongType type, boolean updateArea, boolean alwaysReturn) {
		Ambassador.gameEnvoy.getProfiler().func_76320_a("setSong");
		try {
			// Only songs[0] is recorded, and only when nothing was recorded earlier in this pass;
			// the name is stored before picking, so a failed attempt still claims the card.
			if (updateArea)
				setNextAttemptedArea(songs[0]);
			SongLoader_legacy.setAltDayFolder(date == 0 ? SongLoader_legacy.altDayFolders + 1 : date);
			Ambassador.gameEnvoy.getProfiler().func_76320_a("pickSong");
			String[] play = SongLoader_legacy.pickSong(songs, time);
			Ambassador.gameEnvoy.getProfiler().func_76319_b();
			// intern makes the reference comparison with the literal behave as an equality test;
			// an empty first entry means no song matched.
			if (play[0].intern() != "") {
				return true;
			} else {
				SongLoader_legacy.setAltDayFolder(0);
				Ambassador.gameEnvoy.getProfiler().func_76320_a("pickSong");
				play = SongLoader_legacy.pickSong(songs, time);
				Ambassador.gameEnvoy.getProfiler().func_76319_b();
				if (play[0].intern() == "") {
					return false;
				}
				return true;
			}
		} finally {
			// Closes the outer setSong section on every exit, including an exception thrown from
			// pickSong.
			Ambassador.gameEnvoy.getProfiler().func_76319_b();
		}
	}

	/**
	 * Tries area candidates in the order below and stops at the first setSong that succeeds,
	 * changing songDelay between groups. Because the card is claimed before picking, a stronghold
	 * with no Stronghold songs leaves the card reading Stronghold even if Village then plays.
	 */
	private static void decideAreaSong() {
		resetNextAttemptedArea();
		songDelay = 0;
		songPersist = 0;
		songFade = LONG_FADE_DURATION;
		// Outside a world only Title is tried, with updateArea false so it never becomes the card.
		if (!inGame) {
			if (setSong(false, "Title", SongType.AREA, false, true))
				return;
			return;
		}
		songDelay = SHORT_FADE_DURATION;
		if (stronghold && setSong(false, "Stronghold", SongType.AREA))
			return;
		if (oceanTemple && setSong(false, "OceanTemple", SongType.AREA))
			return;
		if (netherFort && setSong(false, "NetherFort", SongType.AREA))
			return;
		if (endHouse && setSong(false, "EndCity", SongType.AREA))
			return;
		if (mansion && setSong(true, "Mansion", SongType.AREA))
			return;
		if (mineshaft && setSong(false, "Mineshaft", SongType.AREA))
			return;
		if (desertTemple && setSong(true, new String[] { "TempleDesert", "Temple" }, SongType.AREA))
			return;
		if (jungleTemple && setSong(true, new String[] { "TempleJungle", "Temple" }, SongType.AREA))
			return;
		// Sunrise and Sunset are skipped underground and pass updateArea false, so they never
		// claim the card.
		if (daytime == "SUNRISE" && !underground && setSong(false, new String[] { "Sunrise" }, SongType.AREA, false))
			return;
		if (daytime == "SUNSET" && !underground && setSong(false, new String[] { "Sunset" }, SongType.AREA, false))
			return;
		songDelay = LONG_FADE_DURATION;
		if (home && setSong(true, "Home", SongType.AREA))
			return;
		// Only the lowest-numbered active zone is tried; if its group has no song, the loop breaks
		// rather than trying higher zones.
		for (int i = 0; i < 1000; i++) {
			if (!zone[i])
				continue;
			if (setSong(true, "Zone" + i, SongType.AREA))
				return;
			break;
		}
		songDelay = 10;
		// Dimension 0 is skipped; in dimension -1, for example, the group tried is
		// "Dimension(-1)".
		if(dimension != 0 && setSong(true, "Dimension(" + dimension + ")", SongType.AREA))
			return;
		songDelay = 30;
		if (ravine && setSong(true, "Ravine", SongType.AREA))
			return;
		if (underwater && setSong(true, "Underwater", SongType.AREA))
			return;
		// The cave-depth and altitude songs apply only in dimensions that have sky.
		if (Ambassador.worldEnvoy.doesDimHaveSky()) {
			if (deepUnder && setSong(false, "DeepUnder", SongType.AREA))
				return;
			if (underground && setSong(false, "Underground", SongType.AREA))
				return;
			if (highAltitude && setSong(true, "HighAltitude", SongType.AREA))
				return;
		}
		songDelay = LONG_FADE_DURATION;
		if (farm && setSong(true, "Farm", SongType.AREA))
			return;
		if (village && setSong(true, "Village", SongType.AREA))
			return;
		// Claims the card as General before the biome attempts, all of which pass updateArea
		// false.
		setNextAttemptedArea("General");
		if (setSong(true, "Biome" + Ambassador.worldEnvoy.getBiomeName(biome), SongType.AREA, false))
			return;
		// Biome types are tried in this fixed order, so a biome that is both SNOWY and FOREST gets
		// the SNOWY group first.
		if (tryBiomeTypeSong("SPOOKY"))
			return;
		if (tryBiomeTypeSong("MAGICAL"))
			return;
		if (tryBiomeTypeSong("MESA"))
			return;
		if (tryBiomeTypeSong("MOUNTAIN"))
			return;
		if (tryBiomeTypeSong("BEACH"))
			return;
		if (tryBiomeTypeSong("OCEAN"))
			return;
		if (tryBiomeTypeSong("RIVER"))
			return;
		if (tryBiomeTypeSong("SANDY"))
			return;
		if (tryBiomeTypeSong("SNOWY"))
			return;
		if (tryBiomeTypeSong("WASTELAND"))
			return;
		if (tryBiomeTypeSong("SWAMP"))
			return;
		if (tryBiomeTypeSong("FOREST"))
			return;
		if (tryBiomeTypeSong("PLAINS"))
			return;
		// Last fallback; its result is ignored because nothing follows it.
		setSong(true, "General", SongType.AREA, false);
	}

	/**
	 * Builds the group name from BiomeType plus Grammar.toDisplayCase(type) and tries it only when
	 * the current biome has that type.
	 */
	private static boolean tryBiomeTypeSong(String type) {
		if (Ambassador.worldEnvoy.isBiomeType(biome, type)) {
			String b = "BiomeType" + Grammar.toDisplayCase(type);
			if (setSong(true, b, SongType.AREA, false)) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Unlike the area pass it does nothing outside a world, and the timing fields are reset only
	 * after that check.
	 */
	private static void decideEventSong() {
		if (!inGame)
			return;
		songDelay = 0;
		songPersist = 0;
		songFade = NO_FADE_DURATION;
		// lifestream is set when the player's Y is 0 or below.
		if (lifestream && setSong(false, "Void", SongType.EVENT, false))
			return;
		if (deathLock > 0 && setSong(true, "Dead", SongType.EVENT, false))
			return;
		if (creative && setSong(true, "Creative", SongType.EVENT, false))
			return;
		if (bossName.intern() != "" && setSong(false, new String[] { "Boss" + bossName, "Boss" }, SongType.EVENT, false))
			return;
		if (lowHP && setSong(true, "LowHP", SongType.EVENT, false))
			return;
		songDelay = 10;
		songFade = SHORT_FADE_DURATION;
		// Bed is tried while in bed or while bedLock is positive; when it plays, the else branch
		// returns. Otherwise, or when no Bed song exists, the rest of the ladder runs.
		if (!bed && bedLock <= 0 || !setSong(false, "Bed", SongType.EVENT, false)) {
			songDelay = 0;
			songFade = NO_FADE_DURATION;
			for (String p : potions) {
				if (setSong(true, "Potion" + p, SongType.EVENT, false))
					return;
			}
			// Inside a stronghold or ocean temple every remaining event check is skipped.
			if (stronghold)
				return;
			if (oceanTemple)
				return;
			if (horde && setSong(true, new String[] { "Horde" + mobsLeader, "Horde" }, SongType.EVENT, false))
				return;
			songDelay = 10;
			songFade = SHORT_FADE_DURATION;
			// Bloodmoon only counts during the NIGHT range of daytime.
			if (bloodmoon && daytime.intern() == "NIGHT")
				if (setSong(false, "Bloodmoon", SongType.EVENT, false))
					return;
			songDelay = 0;
			songFade = NO_FADE_DURATION;
			if (battle && setSong(true, new String[] { "Battle" + mobsLeader, "Battle" }, SongType.EVENT, false))
				return;
			songFade = SHORT_FADE_DURATION;
			if (elytra && setSong(true, "Elytra", SongType.EVENT, false))
				return;
			songDelay = SHORT_FADE_DURATION;
			// gui holds the current screen's name, with "None" meaning no screen, so an open
			// screen tries a group named after itself.
			if (gui.intern() != "None" && setSong(true, gui, SongType.EVENT, false))
				return;
			if (fishing > 0) {
				String fishSong;
				// Levels map 1 to FishingLow, 2 to FishingMed and 3 to FishingHigh, each falling
				// back to Fishing.
				switch (fishing) {
				case 1:
					fishSong = "FishingLow";
					break;
				case 2:
					fishSong = "FishingMed";
					break;
				default:
					fishSong = "FishingHigh";
				}
				if (setSong(true, new String[] { fishSong, "Fishing" }, SongType.EVENT, false))
					return;
			}
			if (riding != null && riding.intern() != "" && setSong(true, new String[] { "Riding" + riding, "Riding" }, SongType.EVENT, false))
				return;
			songFade = LONG_FADE_DURATION;
			// Weather songs apply only above ground and out of water and ravines; each array lists
			// fallbacks from most to least specific.
			if (!(underground || deepUnder || ravine || underwater)) {
				if (storm && Ambassador.worldEnvoy.isBiomeType(biome, "SANDY"))
					if (setSong(true, new String[] { "Sandstorm", "Storm" }, SongType.EVENT, false))
						return;
				if (storm && snowing)
					if (setSong(true, new String[] { "Snowstorm", "Snow", "Storm", "Rain" }, SongType.EVENT,
							false))
						return;
				if (snowing && setSong(true, new String[] { "Snow", "Rain" }, SongType.EVENT, false))
					return;
				if (storm && setSong(true, new String[] { "Storm", "Rain" }, SongType.EVENT, false))
					return;
				if (raining && setSong(true, "Rain", SongType.EVENT, false))
					return;
			}
			// Reached when no event matched.
			songDelay = 0;
			songFade = LONG_FADE_DURATION;
		} else
			return;
	}

	private static void resetNextAttemptedArea() {
		nextAttemptedArea = "";
	}

	/**
	 * Keeps the first name tried in the pass; resetNextAttemptedArea at the start of
	 * decideAreaSong clears it.
	 */
	private static void setNextAttemptedArea(String song) {
		if (nextAttemptedArea.intern() == "")
			nextAttemptedArea = song;
	}

	/**
	 * The Bloodmoon handler is only queried when the cross-mod flag is set.
	 */
	private static void ascertainModded() {
		if (CrossMod.BLOODMOON) {
			bloodmoon = ClientBloodmoonHandler.INSTANCE.isBloodmoonActive();
		}
	}

	/**
	 * Refreshes every flag the ladders read; determineLocations runs last because it reads riding,
	 * bedLock and the earlier flags it updates.
	 */
	private static void ascertainDetails() {
		if (!inGame)
			return;
		Ambassador.gameEnvoy.getProfiler().func_76320_a("General Information");
		ascertainModded();
		// The threshold is a third of max health clamped to 2..8: max 30 gives 10, clamped to 8,
		// and max 3 gives 1, raised to 2. With getDotLowHP, pending damage over time is subtracted
		// from health first.
		lowHP = Ambassador.playerEnvoy.getHealth() - (SongController.Options.getDotLowHP() ? Ambassador.playerEnvoy.getRemainingDamageOverTime() : 0) <= Math.max(2, Math.min(8, Ambassador.playerEnvoy.getMaxHealth() / 3));
		dead = Ambassador.playerEnvoy.isDead();
		// With an update delay of 5, death holds the counter at 40; after respawn it drops by one
		// per update, so Dead persists for 40 more updates.
		deathLock = (Math.max(deathLock - 1, dead ? 200 / SongController.Options.getUpdateDelay() : 0));
		dimension = Ambassador.worldEnvoy.getDimension();
		potions = Ambassador.playerEnvoy.getPotionEffects();
		if (lastFishingPos == null)
			lastFishingPos = new Location();
		// If the hook is gone but the player stays within 3 blocks of where it was last out, the
		// previous level is kept so reeling in does not cut the song; moving further away forgets
		// the spot.
		int prevFishing = fishing;
		fishing = 0;
		if (Ambassador.playerEnvoy.getFishingHook() != null) {
			fishing++;
			if (Ambassador.worldEnvoy.canSeeSkyAt(Ambassador.playerEnvoy.getFishingHookLocation()))
				fishing++;
			if (Ambassador.worldEnvoy.isRainingAt(Ambassador.playerEnvoy.getFishingHookLocation()))
				fishing++;
		}
		if (fishing > 0)
			lastFishingPos = Ambassador.playerEnvoy.getLocation();
		if (Location.calculateDistance(Ambassador.playerEnvoy.getLocation(), lastFishingPos) < 3) {
			if (fishing == 0)
				fishing = prevFishing;
		} else
			lastFishingPos = new Location();
		if (Ambassador.playerEnvoy.getMount() != null)
			riding = Ambassador.playerEnvoy.getMountName();
		else
			riding = "";
		elytra = Ambassador.playerEnvoy.usingElytra();
		bed = Ambassador.playerEnvoy.isInBed();
		// A time reading below bedOld means the clock wrapped after sleeping; bedLock then holds
		// Bed for 200 / delay updates and is only counted down in determineLocations once the
		// player is more than 5 blocks from spawn.
		bedOld = Ambassador.playerEnvoy.isFallingAsleep() ? Ambassador.worldEnvoy.getTime(0) : bedOld;
		if (Ambassador.worldEnvoy.getTime(0) < bedOld) {
			bedOld = -1;
			bedLock = 200 / SongController.Options.getUpdateDelay();
		}
		if (Ambassador.gameEnvoy.getBossMap() != null)
			bossName = Ambassador.gameEnvoy.getBossName();
		else
			bossName = "";
		// With no boss, bossCooldown counts down and resetBoss runs on every update once it
		// reaches zero; a visible boss refreshes the card and restores the cooldown to 200 /
		// delay.
		if (bossName.intern() == "") {
			if (--bossCooldown <= 0)
				SongCard.resetBoss();
		} else {
			SongCard.prepareBossCard(Ambassador.gameEnvoy.getBossDisplayName());
			bossCooldown = 200 / SongController.Options.getUpdateDelay();
		}
		mobsNearby = Ambassador.playerEnvoy.getNearbyMobs();
		mobsLeader = Ambassador.playerEnvoy.getMostCommonMob();
		// With delay 5, eight aggro mobs set the buffer to 40 and then raise it by one per update
		// toward 50 while more than two stay aggro. With none aggro it loses 4 per update, so from
		// 50 horde ends after 13 updates; no mobs nearby ends it at once.
		battle = mobsAggro >= 1;
		if(mobsAggro >= 8) {
			horde = true;
			aggroBuffer = 200 / SongController.Options.getUpdateDelay();
		}
		if(mobsAggro <= 2 || aggroBuffer <= 20)
			aggroBuffer--;
		if(mobsAggro <= 0)
			aggroBuffer -= 3;
		if(aggroBuffer < 50 && aggroBuffer > 20 && mobsAggro > 2)
			aggroBuffer++;
		if(mobsNearby == 0)
			aggroBuffer = 0;
		if(aggroBuffer <= 0)
			horde = false;
		gui = Ambassador.gameEnvoy.currentScreen();
		creative = Ambassador.playerEnvoy.isCreative();
		long time = Ambassador.worldEnvoy.getTime(0);
		// Time of day 0-11999 is DAY, 12000-13799 SUNSET, 13800-22199 NIGHT, and anything else,
		// including 22200 and up, SUNRISE.
		daytime = time >= 0 && time < 12000 ? "DAY"
				: time >= 12000 && time < 13800 ? "SUNSET" : time >= 13800 && time < 22200 ? "NIGHT" : "SUNRISE";
		date = (Ambassador.worldEnvoy.getDate(1000));
		// A change of date rewrites the config file once.
		if (lastDate != date) {
			lastDate = date;
			SongLoader_legacy.writeConfigFile(SongController.config);
		}
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
		Ambassador.gameEnvoy.getProfiler().func_76320_a("Location information");
		determineLocations(Ambassador.playerEnvoy.getLocation());
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
	}

	/**
	 * Samples the 3 x 3 blocks around pos, then square rings 3, 6 and 9 blocks out at 3-block
	 * spacing, giving 8, 16 and 24 points: 57 samples in all.
	 */
	private static void determineBiomes(Location pos) {
		List<Integer> biomes = new ArrayList<Integer>();
		int mostCommonBiome = -1;
		for (int x = -1; x <= 1; x++)
			for (int z = -1; z <= 1; z++)
				biomes.add(stepJump(pos, x, z));
		int jumps = 3;
		for (int steps = 1; steps <= 3; steps++) {
			int x = -(steps * jumps);
			int z = x;
			while (x / jumps < steps) {
				biomes.add(stepJump(pos, x, z));
				x += jumps;
			}
			while (z / jumps < steps) {
				biomes.add(stepJump(pos, x, z));
				z += jumps;
			}
			while (x / jumps > -steps) {
				biomes.add(stepJump(pos, x, z));
				x -= jumps;
			}
			while (z / jumps > -steps) {
				biomes.add(stepJump(pos, x, z));
				z -= jumps;
			}
		}
		// A biome still seen among the samples is kept unless the small-biomes option is on.
		if (biomes.contains(biome) && !SongController.Options.getSmallBiomes())
			return;
		// Finds the most frequent sample; the strict > keeps the earliest sample on ties, which
		// starts from the corner at offset (-1, -1).
		int mostCommonBiomeInfluence = 0;
		for (int i = 0; i < biomes.size(); i++) {
			int currentBiomeInfluence = 0;
			int currentBiome = biomes.get(i);
			for (int k = 0; k < biomes.size(); k++) {
				if (currentBiome == biomes.get(k))
					currentBiomeInfluence++;
			}
			if (currentBiomeInfluence > mostCommonBiomeInfluence) {
				mostCommonBiome = currentBiome;
				mostCommonBiomeInfluence = currentBiomeInfluence;
			}
		}
		// Switches when the old biome has vanished from the samples, or when the most common one
		// is a river or beach type; for example, a river filling 30 of 57 samples replaces the
		// current biome.
		if (!biomes.contains(biome) || Ambassador.worldEnvoy.isBiomeType(mostCommonBiome, "RIVER")
				|| Ambassador.worldEnvoy.isBiomeType(mostCommonBiome, "BEACH"))
			biome = mostCommonBiome;
	}

	private static int stepJump(Location pos, int x, int z) {
		return Ambassador.worldEnvoy.getBiome(new Location(pos.getX() + x, pos.getY(), pos.getZ() + z));
	}

	/**
	 * Sets the home, zone, altitude, weather, structure, portal and biome state from pos; the
	 * proximity counts it reads come from the most recent scan.
	 */
	private static void determineLocations(Location pos) {
		Ambassador.gameEnvoy.getProfiler().func_76320_a("Proximity");
		// This is nested inside decide's "(timing - 1) % updateDelay == 0" gate, so it runs only
		// when timing is one past a multiple of both. With a delay of 5 that is once every 60
		// ticks; with a delay of 4, every 12.
		if (Ambassador.timing % 12 == 1)
			determineProximity(pos);
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
		Ambassador.gameEnvoy.getProfiler().func_76320_a("Areas");
		Ambassador.gameEnvoy.getProfiler().func_76320_a("Home and Zones");
		// The home box is inclusive on all six bounds and applies only in homeDim.
		home = Ambassador.worldEnvoy.getDimension() == Locations.homeDim && pos.getX() >= Locations.homeXMin
				&& pos.getX() <= Locations.homeXMax && pos.getY() >= Locations.homeYMin && pos.getY() <= Locations.homeYMax
				&& pos.getZ() >= Locations.homeZMin && pos.getZ() <= Locations.homeZMax;
		for (int i = 0; i < 1000; i++)
			zone[i] = (Locations.zones[i] == null ? false : (Ambassador.worldEnvoy.getDimension() == Locations.zones[i].zoneDim
					&& pos.getX() >= Locations.zones[i].zoneXMin && pos.getX() <= Locations.zones[i].zoneXMax
					&& pos.getY() >= Locations.zones[i].zoneYMin && pos.getY() <= Locations.zones[i].zoneYMax
					&& pos.getZ() >= Locations.zones[i].zoneZMin && pos.getZ() <= Locations.zones[i].zoneZMax));
		// A spawn Y of 0 or below is treated as unknown, which also clears bedLock. A positive
		// homeSpawnDist adds a radius around spawn that also counts as home.
		if (Locations.playerSpawn.getY() > 0 && Locations.homeDim == Ambassador.worldEnvoy.getDimension()) {
			double dist = Location.calculateDistance(Ambassador.playerEnvoy.getLocation(), Locations.playerSpawn);
			if (Locations.homeSpawnDist > 0)
				home = home || dist <= Locations.homeSpawnDist;
			if (dist > 5 && bedLock > 0)
				bedLock--;
		} else
			bedLock = 0;
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
		Ambassador.gameEnvoy.getProfiler().func_76320_a("Altitude and Weather");
		int sky = Ambassador.worldEnvoy.getSkylight(pos);
		// Entered at Y 170 and kept down to 160, but only while not riding; riding is compared by
		// reference with the "" literal assigned when unmounted.
		highAltitude = sky > 9 && (pos.getY() >= 170 || (pos.getY() >= 160 && highAltitude && riding == ""));
		// Needs more than 290 of 1575 scanned blocks to be water; it is entered at Y 56 or below
		// and kept up to 64.
		underwater = Ambassador.playerEnvoy.isUnderwater() && (pos.getY() <= 56 || (pos.getY() <= 64 && underwater))
				&& sky <= 4 && waterProximity > 290;
		// Needs zero skylight; it is entered at Y 56 or below and kept up to 64 unless the player
		// is underwater.
		underground = sky <= 0 && (pos.getY() <= 56 || (pos.getY() <= 64 && underground && !underwater));
		deepUnder = sky <= 0 && (pos.getY() <= 20 || (pos.getY() <= 28 && deepUnder));
		// Needs some skylight low down with between 291 and 1389 air blocks of 1575: open, but not
		// open sky.
		ravine = sky >= 4 && pos.getY() <= 40 && airProximity > 290 && airProximity < 1390;
		lifestream = pos.getY() <= 0;
		Location top = new Location(pos.getX(), Ambassador.worldEnvoy.getHighestBlockAt(pos), pos.getZ());
		// Above Y 56 rain at the column's top also counts, so a roof does not stop it; at 56 or
		// lower only rain at the player's position counts.
		raining = (pos.getY() > 56
				&& (Ambassador.worldEnvoy.isRainingAt(top) || Ambassador.worldEnvoy.isRainingAt(pos)))
				|| (pos.getY() <= 56 && Ambassador.worldEnvoy.isRainingAt(pos));
		storm = Ambassador.worldEnvoy.isThundering();
		snowing = Ambassador.worldEnvoy.isRaining() && snowProximity(pos);
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
		Ambassador.gameEnvoy.getProfiler().func_76320_a("Structures");
		// A stored Y of 0 or below means the structure is unknown, and the flag then keeps its
		// previous value.
		if ( Locations.strongholdCoords.getY() > 0) {
			stronghold= Location.calculateDistance( Locations.strongholdCoords, Ambassador.playerEnvoy.getLocation()) < 100 && strongholdProximity > 32 && underground;
		}
		if (Locations.monumentCoords.getY() > 0) {
			oceanTemple= Location.calculateDistance( Locations.monumentCoords, Ambassador.playerEnvoy.getLocation()) < 100 && oceanTempleProximity > 32 && underwater;
		}
		if (Locations.fortressCoords.getY() > 0) {
			netherFort= Location.calculateDistance( Locations.fortressCoords, Ambassador.playerEnvoy.getLocation()) < 100 && netherFortProximity > 32 && Ambassador.worldEnvoy.getDimension() == -1;
		}
		if (Locations.mansionCoords.getY() > 0) {
			mansion= Location.calculateDistance( Locations.mansionCoords, Ambassador.playerEnvoy.getLocation()) < 100 && mansionProximity > 48;
		}
		if (Locations.mineshaftCoords.getY() > 0) {
			mineshaft= Location.calculateDistance( Locations.mineshaftCoords, Ambassador.playerEnvoy.getLocation()) < 400 && mineshaftProximity > 24 && underground;
		}
		if (Locations.endHouseCoords.getY() > 0) {
			endHouse= Location.calculateDistance( Locations.endHouseCoords, Ambassador.playerEnvoy.getLocation()) < 100 && endHouseProximity > 32 && Ambassador.worldEnvoy.getDimension() == 1;
		}
		if (Locations.templeCoords.getY() > 0) {
			// Both temple checks use templeCoords within 12 blocks and tell desert from jungle by
			// the biome at pos.
			desertTemple = Location.calculateDistance(Locations.templeCoords, Ambassador.playerEnvoy.getLocation()) < 12
					&& Ambassador.worldEnvoy.isBiomeType(Ambassador.worldEnvoy.getBiome(pos), "SANDY");
			jungleTemple = Location.calculateDistance(Locations.templeCoords, Ambassador.playerEnvoy.getLocation()) < 12
					&& Ambassador.worldEnvoy.getBiomeName(Ambassador.worldEnvoy.getBiome(pos)).contains("Jungle");
		}
		if (Locations.villageCoords.getY() > 0) {
			// Three villagers within 200 blocks of the village, or nine anywhere nearby.
			village = (Location.calculateDistance(Locations.villageCoords, Ambassador.playerEnvoy.getLocation()) < 200
					&& Ambassador.worldEnvoy.getNearbyVillagers() >= 3) || Ambassador.worldEnvoy.getNearbyVillagers() >= 9;
		}
		// More than 48 farmland blocks in the scan.
		farm = farmProximity > 48;
		if ("1.10.2".intern() == "1.10.2") {
			oceanTemple = oceanTempleProximity > 32 && underwater;
			netherFort = netherFortProximity > 32 && Ambassador.worldEnvoy.getDimension() == -1;
			mansion = false;
			mineshaft = false;
			endHouse = endHouseProximity > 32 && Ambassador.worldEnvoy.getDimension() == 1;
			desertTemple = false;
			jungleTemple = false;
			village = Ambassador.worldEnvoy.getNearbyVillagers() >= 3;
		}
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
		Ambassador.gameEnvoy.getProfiler().func_76320_a("Portals");
		if (Ambassador.timing % 12 == 1) {
			double efp = endFrameProximity(pos);
			// Maps the nearest visible portal block to 0..1 by dividing by 9; 4.5 blocks gives
			// 0.5, and the 999 sentinel gives 1.
			endFrameDistance = (float) Math.min(1, Math.max(0, efp / 9));
		}
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
		// This second close ends the Areas section opened before Home and Zones.
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
		Ambassador.gameEnvoy.getProfiler().func_76320_a("Biomes");
		if (Ambassador.timing % 12 == 1)
			determineBiomes(pos);
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
	}

	/**
	 * Zeroes each counter, then classifies every block in a 15 x 7 x 15 box centred on pos; one
	 * block can add to several counters.
	 */
	private static void determineProximity(Location pos) {
		airProximity = 0;
		waterProximity = 0;
		strongholdProximity = 0;
		netherFortProximity = 0;
		oceanTempleProximity = 0;
		endHouseProximity = 0;
		mineshaftProximity = 0;
		mansionProximity = 0;
		farmProximity = 0;
		int RADIUS = 7;
		int HEIGHT = 3;
		for (int x = -RADIUS; x <= RADIUS; x++) {
			for (int y = -HEIGHT; y <= HEIGHT; y++) {
				for (int z = -RADIUS; z <= RADIUS; z++) {
					Location p = new Location((pos.getX() + x), (pos.getY() + y), (pos.getZ() + z));
					String block = Ambassador.worldEnvoy.getBlockAtLocation(p);
					if (Ambassador.worldEnvoy.isBlockAtLocation(block, "air"))
						airProximity++;
					if (Ambassador.worldEnvoy.isBlockAtLocation(block, "water"))
						waterProximity++;
					if (Ambassador.worldEnvoy.isBlockAtLocation(block, "farmland"))
						farmProximity++;
					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.strongholdBlocks))
						strongholdProximity++;
					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.fortressBlocks))
						netherFortProximity++;
					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.monumentBlocks))
						oceanTempleProximity++;
					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.endHouseBlocks))
						endHouseProximity++;
					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.mineshaftBlocks))
						mineshaftProximity++;
					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.mansionBlocks))
						mansionProximity++;
				}
			}
		}
	}

	/**
	 * When portal volume is 100 it skips the scan and returns 999. Otherwise it checks 27 x 15 x
	 * 27 blocks and counts a portal block only if the ray from pos lands within 2 blocks of it,
	 * returning the nearest such distance or 999.
	 */
	private static double endFrameProximity(Location pos) {
		if (SongController.Options.getPortalVolume() == 100)
			return 999D;
		int RADIUS = 13;
		int HEIGHT = 7;
		double proximity = 999d;
		for (int x = -RADIUS; x <= RADIUS; x++) {
			for (int y = -HEIGHT; y <= HEIGHT; y++) {
				for (int z = -RADIUS; z <= RADIUS; z++) {
					Location bPos = new Location((int) pos.getX() + x, (int) pos.getY() + y, (int) pos.getZ() + z);
					String block = Ambassador.worldEnvoy.getBlockAtLocation(bPos);
					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.endPortalBlocks)) {
						Location ray = Ambassador.worldEnvoy.rayTraceFromTo(pos, bPos, true);
						if (Location.calculateDistance(ray, bPos) <= 2)
							proximity = Math.min(proximity, Location.calculateDistance(pos, bPos));
					}
				}
			}
		}
		return proximity;
	}

	/**
	 * Checks the 5 x 5 columns around pos, at the surface and one block above, for a snow layer or
	 * snowable spot; more than 3 of the 25 columns means snowing.
	 */
	private static boolean snowProximity(Location pos) {
		int RADIUS = 2;
		int proximity = 0;
		for (int x = -RADIUS; x <= RADIUS; x++) {
			for (int z = -RADIUS; z <= RADIUS; z++) {
				Location tPos = new Location(pos.getX() + x, pos.getY(), pos.getZ() + z);
				Location bPos = new Location(tPos.getX(), Ambassador.worldEnvoy.getHighestBlockAt(tPos), tPos.getZ());
				if (Ambassador.worldEnvoy.isBlockAtLocation(Ambassador.worldEnvoy.getBlockAtLocation(bPos), "snow_layer")
						|| Ambassador.worldEnvoy.isBlockAtLocation(Ambassador.worldEnvoy.getBlockAtLocation(bPos.up()), "snow_layer")
						|| Ambassador.worldEnvoy.canSnowAt(bPos)
						|| Ambassador.worldEnvoy.canSnowAt(bPos.up())) {
					proximity++;
				}
			}
		}
		return proximity > 3;
	}

	/**
	 * With DEBUG on it replaces both lists with this class's state; with it off it keeps the
	 * existing lines and only prepends a header and spacing.
	 */
	public static void debugScreen(ArrayList<String> info, ArrayList<String> debug) {
		if (SongController.Options.DEBUG) {
			SongTapestry tapestry = SongController.songTapestry;
			info.clear();
			info.add("ActualMusic General Info");
			info.add("Type /am debug to switch to Minecraft's debug screen.");
			info.add(" ");
			info.add(" ");
			// Shows the same folder number setSong passes on, reduced to 1..altDayFolders+1; with
			// 3 folders, date 0 gives 4 % 4 + 1 = 1 and date 6 gives 6 % 4 + 1 = 3.
			int day = (date == 0 ? SongLoader_legacy.altDayFolders + 1 : date);
			day %= SongLoader_legacy.altDayFolders + 1;
			day += 1;
			info.add("AltDay: " + day + "( " + date + " )"
					+ (SongController.Options.lockFolder == 0 ? " [ Unlocked ]"
							: " [ Locked to " + SongController.Options.lockFolder + " ]"));
			info.add(" ");
			info.add("Active Songs: " + tapestry.getThreadCount() + " / " + tapestry.getMaxThreadCount());
			for (String s : (" " + tapestry.getThreadNames()).split(",")) {
				String marker = " ";
				info.add(marker + s + marker);
			}
			info.add(" ");
			if (nextAttemptedArea.intern() != "")
				info.add("Location Card: " + nextAttemptedArea);
			if (riding.intern() != "")
				info.add("Riding: " + riding);
			if (bossName.intern() != "")
				info.add("Fighting:" + bossName);
			info.add("Mobs Aggro / Near: " + mobsAggro + "/" + mobsNearby + " [ " + mobsLeader + " ] ");
			info.add("Screen: " + Ambassador.gameEnvoy.currentScreen());
			info.add(" ");
			// Joins the potion names with ", " so they can be split back into one line each below.
			String pots = "";
			for (String p : potions) {
				if (pots != "")
					pots += ", " + p;
				else
					pots += p;
			}
			if (pots.intern() != "") {
				info.add("Potions: " + potions.length);
				for (String s : (" " + pots).split(","))
					info.add(" " + s + " ");
			}
			if (Ambassador.worldEnvoy.worldExists()) {
				info.add("Biome: " + Ambassador.worldEnvoy.getBiomeName(biome) + "( Dim " + Ambassador.worldEnvoy.getDimension() + " )");
				info.add("BiomeTypes: ");
				for (String s : (" " + Ambassador.worldEnvoy.listBiomeTypes(Ambassador.worldEnvoy.getBiomeTypes(biome)))
						.split(","))
					info.add(" " + s + " ");
			}
			debug.clear();
			debug.add("ActualMusic Debug Info");
			debug.add(" ");
			debug.add(" ");
			debug.add(" ");
			if (home)
				debug.add("In Home Area ");
			for (int i = 0; i < 1000; i++)
				if (zone[i])
					debug.add("In Zone " + i);
			debug.add("Standing on: "
					+ Ambassador.worldEnvoy.getBlockAtLocation(Ambassador.playerEnvoy.getLocation().down()));
			debug.add("Air: " + airProximity);
			debug.add("Water: " + waterProximity);
			// Shows only the largest of four structure counts.
			debug.add("Structure: " + Math.max(strongholdProximity, Math.max(oceanTempleProximity, Math.max(netherFortProximity, endHouseProximity))));
			debug.add(" ");
			debug.add("Moon: " + Ambassador.worldEnvoy.getMoonPhase());
			debug.add("Language: " + Ambassador.gameEnvoy.getLanguage());

		} else {
			ArrayList<String> infoCopy = new ArrayList<String>();
			infoCopy.addAll(info);
			info.clear();
			info.add("Minecraft Debug Info");
			info.add("Type /am debug to switch to ActualMusic's debug screen.");
			info.add(" ");
			info.addAll(infoCopy);
			infoCopy.clear();
			ArrayList<String> debugCopy = new ArrayList<String>();
			debugCopy.addAll(debug);
			debug.clear();
			debug.add(" ");
			debug.add(" ");
			debug.add(" ");
			debug.addAll(debugCopy);
			debugCopy.clear();
		}
	}

	/**
	 * Static data read by determineLocations; every structure check skips a position whose Y is 0
	 * or below.
	 */
	public static class Locations {
		
		/**
		 * An inclusive box in dimension zoneDim; the same slot in SongDecider_legacy.zone reports
		 * whether the player is inside it.
		 */
		public static class Zone {
			public int zoneXMin;
			public int zoneYMin;
			public int zoneZMin;
			public int zoneXMax;
			public int zoneYMax;
			public int zoneZMax;
			public int zoneDim;
			public String zoneTitle = "";
			public String zoneSubtitle = "";
		}
		
		public static class DimCard {
			public String dimTitle = "";
			public String dimSubtitle = "";
		}

		
		public static int homeXMin;
		public static int homeYMin;
		public static int homeZMin;
		public static int homeXMax;
		public static int homeYMax;
		public static int homeZMax;
		public static int homeDim;
		public static int homeSpawnDist;
		
		//Zone management
		
		public static Zone[] zones = new Zone[1000];
		public static DimCard[] overDimCards = new DimCard[100];
		public static DimCard[] underDimCards = new DimCard[100];
		
		//Location management
		
		public static Location strongholdCoords = new Location();
		public static Location monumentCoords = new Location();
		public static Location fortressCoords = new Location();
		public static Location mineshaftCoords = new Location();
		public static Location mansionCoords = new Location();
		public static Location endHouseCoords = new Location();
		public static Location templeCoords = new Location();
		public static Location villageCoords = new Location();
		public static Location playerSpawn = new Location();
	}

}
