/*
 * Turns the player's game state into a bit set of music flags and answers finer questions about a
 * flag for song selection. decide() first counts block kinds around the player, picks a prevailing
 * biome and measures the nearest visible end portal, then runs the checks in a fixed order,
 * writing each result into bits through setBit. The first area-type flag set true in a run names
 * the location card in nextAttemptedArea. Several checks read flags that are written later in the
 * same pass, so they see the previous run's value. quantify and debugScreen are static and reach
 * the live instance through SongController.songDecider.
 */
package net.selnolor.actualmusic.logic;

import java.util.ArrayList;
import java.util.Arrays;

import lumien.bloodmoon.client.ClientBloodmoonHandler;

import net.selnolor.actualmusic.api.API;
import net.selnolor.actualmusic.thread.SongTapestry;
import net.selnolor.actualmusic.thread.SongThread;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.common.Grammar;
import net.selnolor.embassy.logic.common.Location;
import net.selnolor.embassy.logic.sided.AbstractWorldEnvoy;
import net.minecraftforge.common.BiomeDictionary;

@SuppressWarnings("unused")
public class SongDecider {

	// -- BEGIN CORE CLASSES

	public enum flags {

		/**
		 * Constants are declared in priority order: value() gives the first one the highest
		 * number, and each ordinal is also the flag's bit position in bits, so the enum can hold
		 * at most 64 constants (it has 51).
		 */
		title,					// MAIN MENU / WORLD LOAD

		rescue,					// EDGE CASES

		/**
		 * The seven MOD_ levels, MOD_highest down to MOD_lowest, are filled in decide from
		 * API.getModTriggers levels 1 to 7.
		 */
		MOD_highest,
		lifestream,

		dead,					// EVENTS

		creative,
		boss,
		lowHP,
		MOD_higher,

		bed,
		potion,

		stronghold,				// STRUCTURES

		oceanTemple,

		horde,					// ENTITIES

		netherFort,
		endHouse,
		mansion,

		bloodmoon,

		MOD_high,
		battle,

		elytra,

		gui,

		mineshaft,

		fishing,				// IN GAME / SHORT DURATION (DEBOUNCE)

		MOD_normal,
		riding,
		storm,
		snow,
		rain,

		MOD_low,
		desertTemple,
		jungleTemple,
		sunrise,
		sunset,

		home,
		zone,

		MOD_lower,
		ravine,
		underwater,
		deepUnder,
		underground,

		village,				// WORLD FEATURES

		farm,

		highAltitude,

		MOD_lowest,
		biome,
		biomeType,

		day, 					// TIME
		night,

		general,				// CATCHALL (DEBOUNCE)


		/**
		 * decide never sets silence; its lifetime is 1 and getType returns null for it.
		 */
		silence;

		@SuppressWarnings("SpellCheckingInspection")
		public enum SongType { AREA, EVENT; }

		/**
		 * Priority score: title (ordinal 0) gives 51 - 0 = 51 and silence (ordinal 50) gives 1, so
		 * earlier constants rank higher.
		 */
		public int value() { return this.values().length - this.ordinal(); }

		@Override
		public String toString() {

			switch(this) {

				// lifestream, which decide sets when the player is below Y 0, displays as "Void";
				// every other name passes through Grammar.
				case lifestream : return "Void";
				default : return Grammar.capitalizeFirstLetter(this.name());

			}

		}

		/**
		 * Lead-in per flag: urgent events such as dead, horde and battle get 0, short events 10 or
		 * 20, depth and altitude states and title 30, and everything else 60.
		 */
		public short getLeadIn() {

			switch(this) {

				case lifestream :
				case rescue :
				case dead :
				case lowHP :
				case horde :
				case battle :
				case elytra : return 0;

				case creative :
				case bed :
				case potion :
				case bloodmoon :
				case gui : return 10;

				case stronghold :
				case oceanTemple :
				case netherFort :
				case endHouse :
				case mansion :
				case fishing :
				case riding :
				case rain :
				case snow :
				case storm : return 20;

				case title :

				case ravine :
				case underwater :
				case deepUnder :
				case underground :
				case highAltitude : return 30;

				default: return 60;

			}

		}

		/**
		 * Lead-out is 0 for most flags; dead and bed hold 100, title 60, and lowHP and potion
		 * return a negative value, -20.
		 */
		public short getLeadOut() {

			switch (this) {

				case dead :
				case bed :				return 100;
				case lowHP :
				case potion :			return -20;
				case title :			return 60;
				default :				return 0;

			}

		}

		/**
		 * Fade is 0 for the most urgent events, 20 for the quick events and title, and 60
		 * otherwise.
		 */
		public short getFade() {

			switch (this) {

				case lifestream :
				case rescue :
				case dead :
				case lowHP :
				case horde :
				case battle :			return 0;
				case elytra :
				case creative :
				case bed :
				case potion :
				case bloodmoon :
				case gui :
				case title :			return 20;
				default : 				return 60;

			}

		}

		/**
		 * Lifetime is 10 for lowHP, horde and battle, 1 for silence and 180 for every other flag.
		 */
		public short getLifetime() {

			switch (this) {

				case lowHP :
				case horde :
				case battle :	return 10;
				case silence :	return 1;
				default : 		return 180;

			}

		}

		/**
		 * Flags missing from both lists, namely the MOD_ levels, sunrise, sunset, ravine, biome,
		 * biomeType, day, night and silence, return null, which setBit treats as not AREA.
		 */
		public SongType getType() {

			switch (this) {

				case lifestream :
				case rescue :
				case dead :
				case lowHP :
				case horde :
				case battle :
				case elytra :
				case creative :
				case bed :
				case potion :
				case bloodmoon :
				case gui :
				case fishing :
				case riding :
				case rain :
				case snow :
				case storm :
				case boss : 		return SongType.EVENT;

				case stronghold :
				case oceanTemple :
				case netherFort :
				case endHouse :
				case mansion :
				case title :
				case underwater :
				case deepUnder :
				case underground :
				case highAltitude :
				case desertTemple :
				case farm :
				case general :
				case home :
				case jungleTemple :
				case mineshaft :
				case village :
				case zone : 		return SongType.AREA;

				default :			return null;

			}

		}

	}

	/**
	 * Static store of places read by decide, quantify and debugScreen; no method in this class
	 * writes to it.
	 */
	public static class Locations {

		/**
		 * A box in one dimension, with a title and subtitle that start empty.
		 */
		public static class Zone {

			public int zoneXMin, zoneYMin, zoneZMin, zoneXMax, zoneYMax, zoneZMax, zoneDim;

			public String zoneTitle, zoneSubtitle;

			public Zone() {
				zoneTitle = "";
				zoneSubtitle = "";
			}

		}

		public static class DimCard {

			public String dimTitle, dimSubtitle;

			public DimCard() {
				dimTitle = "";
				dimSubtitle = "";
			}

		}

		/**
		 * The home box and its dimension; a homeSpawnDist of 0 or less turns off the radius around
		 * playerSpawn that also counts as home.
		 */
		public static int homeXMin,
							homeYMin,
							homeZMin,
							homeXMax,
							homeYMax,
							homeZMax,
							homeDim,
							homeSpawnDist;

		/**
		 * Fixed slots: decide, quantify and debugScreen scan or index zones 0 to 999 and skip null
		 * slots, so a zone's number is its index.
		 */
		public static Zone[] zones = new Zone[1000];
		public static DimCard[] overDimCards = new DimCard[100];
		public static DimCard[] underDimCards = new DimCard[100];
		/**
		 * Structure positions compared with the player in getStructureStatus; the home check uses
		 * playerSpawn only when its Y is above 0.
		 */
		public static Location	strongholdCoords = new Location(),
								monumentCoords = new Location(),
								fortressCoords = new Location(),
								mineshaftCoords = new Location(),
								mansionCoords = new Location(),
								endHouseCoords = new Location(),
								templeCoords = new Location(),
								villageCoords = new Location(),
								playerSpawn = new Location();

	}

	/**
	 * One bit per flags constant, at its ordinal; written by setBit and reset to 0 by decide when
	 * the game is left.
	 */
	private long bits;									// Current state

	/**
	 * Biome ID chosen by determineBiomes; it starts at 0 and persists between runs, so the last
	 * choice stays until the samples justify a switch.
	 */
	private short currentBiome;

	/**
	 * Block counts from the last determineProximity scan of a 15 x 7 x 15 cube, so each lies
	 * between 0 and 1575.
	 */
	private short	airProximity,
					waterProximity,
					strongholdProximity,
					netherFortProximity,
					oceanTempleProximity,
					endHouseProximity,
					mineshaftProximity,
					mansionProximity,
					farmProximity;

	/**
	 * Countdown kept across runs by getHordeStatus to hold the horde flag after aggression drops.
	 */
	private byte aggroBuffer;

	/**
	 * Count of aggressive mobs, written from outside this class; battle needs more than 0 and
	 * horde starts at 8.
	 */
	public byte mobsAggro;
	/**
	 * 0 to 1 scale from endFrameProximity; it is 1 when no visible end portal block is found
	 * within 10 or the portal volume option is 100.
	 */
	public float endFrameDistance = 1.0F;
	/**
	 * Location card for this run: cleared at the start of each in-game run and claimed by the
	 * first AREA flag set true.
	 */
	public String nextAttemptedArea = "";

	/**
	 * Checks run only when Ambassador.timing - 1 is a multiple of the update delay, e.g. at timing
	 * 1, 21, 41 for a delay of 20; a delay of 0 would make the modulo throw.
	 */
	public void decide() {

		// Profiler sections currently open, closed on the way out if a check throws
		byte pLayers = 0;

		// Each scan below is wrapped in a profiler section pair; pLayers counts the open sections
		// so the finally block can close any that an exception leaves open.
		try {

			// Out of game, all flags are cleared once, on the first call where title is not yet
			// set, and then only title stays on, so no stale flag survives a world change.
			if (!isInGame()) {
				if (!getBit(flags.title)) { bits = 0; }
				setBit(flags.title, true);
				return;
			}

							// RUN LESS OFTEN
			if ((Ambassador.timing - 1) % SongController.Options.getUpdateDelay() != 0) return;
							// PROXIMITIES
			Location		pos = Ambassador.playerEnvoy.getLocation(),
							top = new Location(pos.getX(), Ambassador.worldEnvoy.getHighestBlockAt(pos), pos.getZ());
			// World time is narrowed to short; the sunrise, sunset, day and night checks compare
			// it with 12000, 13000, 13800 and 22200.
			short			time = (short)Ambassador.worldEnvoy.getTime(0);
			// Skylight at the player's block feeds ravine (at least 4), underwater (at most 4),
			// deepUnder and underground (0) and highAltitude (above 9).
			byte			sky = (byte)Ambassador.worldEnvoy.getSkylight(pos);

			Ambassador.gameEnvoy.getProfiler().func_76320_a("Proximities");
			pLayers++;
			// Counts must be fresh before the terrain and structure checks below read them.
			determineProximity(pos);
			pLayers--;
			Ambassador.gameEnvoy.getProfiler().func_76319_b();

			Ambassador.gameEnvoy.getProfiler().func_76320_a("Biomes");
			pLayers++;
			determineBiomes(pos);
			pLayers--;
			Ambassador.gameEnvoy.getProfiler().func_76319_b();

			Ambassador.gameEnvoy.getProfiler().func_76320_a("Portal Distances");
			pLayers++;
			// Stored in the field that debugScreen shows as EFD; no check in decide reads it.
			endFrameDistance = endFrameProximity(pos);
			pLayers--;
			Ambassador.gameEnvoy.getProfiler().func_76319_b();

			// RESET (per-run areas)
			nextAttemptedArea = "";

			// BEGIN CHECKS:

			// -- PRIORITY --

			// -- TITLE FLAG --

			setBit(flags.title, false);

			// rescue needs both NBT calls on the player's rescue.injured key to pass.
			setBit(
					flags.rescue,
					Ambassador.playerEnvoy.getNBT().func_74764_b("rescue.injured") &&
					Ambassador.playerEnvoy.getNBT().func_74767_n("rescue.injured")
			);

			// -- MOD CHECKS --
			ArrayList<API.Trigger> triggers = API.getModTriggers(1);
			// Any trigger whose boolean field reads true sets the level; a reflection failure is
			// printed and counts as false. The same loop repeats for levels 2 to 7.
			boolean triggered = false;
			for (API.Trigger trigger : triggers) {
				try {
					if (trigger.getField().getBoolean(trigger.getObject())) triggered = true;
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			setBit(flags.MOD_highest, triggered);

			// -- EVENTS --

			setBit(flags.lifestream, pos.getY() < 0);
			setBit(flags.dead, Ambassador.playerEnvoy.isDead());

			// -- DIFFERENT ORDERS (for player status & custom lists) --

			setBit(flags.creative, Ambassador.playerEnvoy.isCreative());

			// boss needs a boss map and a non-empty boss name.
			setBit(flags.boss, Ambassador.gameEnvoy.getBossMap() != null && Ambassador.gameEnvoy.getBossName().intern() != "");

			setBit(flags.lowHP, Ambassador.playerEnvoy.hasLowHealth(SongController.Options.getDotLowHP())); // SETTING

			// -- MOD CHECKS --

			triggers = API.getModTriggers(2);
			triggered = false;
			for (API.Trigger trigger : triggers) {
				try {
					if (trigger.getField().getBoolean(trigger.getObject())) triggered = true;
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			setBit(flags.MOD_higher, triggered);

			// -- POTION + BED EFFECTS --

			setBit(flags.bed, Ambassador.playerEnvoy.isInBed());

			// Any active potion effect counts; quantify then matches effect names.
			setBit(flags.potion, Ambassador.playerEnvoy.getPotionEffects().length > 0);

			// -- TERRAIN SPECIFIC AREAS/STRUCTURES --

			setBit(flags.stronghold, getStructureStatus(pos, flags.stronghold));

			// This check and the stronghold one above read underwater and underground, which are
			// set further down, so they see the previous run's values.
			setBit(flags.oceanTemple, getStructureStatus(pos, flags.oceanTemple));

			// -- EVENTS --

			setBit(flags.horde, getHordeStatus());

			// -- PLACE-SPECIFIC AREAS --

			setBit(flags.netherFort, getStructureStatus(pos, flags.netherFort));

			setBit(flags.endHouse, getStructureStatus(pos, flags.endHouse));

			setBit(flags.mansion, getStructureStatus(pos, flags.mansion));

			// -- MODS --

			setBit(flags.bloodmoon, getModStatus(flags.bloodmoon));

			// -- MOD HIGH --

			triggers = API.getModTriggers(3);
			triggered = false;
			for (API.Trigger trigger : triggers) {
				try {
					if (trigger.getField().getBoolean(trigger.getObject())) triggered = true;
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			setBit(flags.MOD_high, triggered);

			// ~~ DEBOUNCE ~~

			// -- COMBAT --

			setBit(flags.battle, mobsAggro > 0);

			// -- PLAYER ACTIONS --

			setBit(flags.elytra, Ambassador.playerEnvoy.usingElytra());

			// Any fishing hook counts, and quantify(fishing, ...) is true for every quantifier.
			setBit(flags.fishing, Ambassador.playerEnvoy.getFishingHook() != null);

			// -- GUI --

			setBit(flags.gui, Ambassador.gameEnvoy.currentScreen().intern() != "None" );

			// -- MOD NORMAL FLAGS --

			triggers = API.getModTriggers(4);
			triggered = false;
			for (API.Trigger trigger : triggers) {
				try {
					if (trigger.getField().getBoolean(trigger.getObject())) triggered = true;
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			setBit(flags.MOD_normal, triggered);

			// ::: IN-GAME / SHORT DURATION :::

			// -- VEHICLE --

			setBit(flags.riding, Ambassador.playerEnvoy.isMounted());

			// -- WEATHER

			setBit(flags.storm, !getBit(flags.underground) && Ambassador.worldEnvoy.isThundering());

			// Weather flags read underground from the previous run; snow also needs at least 4 of
			// the 25 columns around the player to hold or allow snow.
			setBit(flags.snow, !getBit(flags.underground) && Ambassador.worldEnvoy.isRaining() && snowProximity(pos));

			// Groups as (not underground and raining at the column top or at the player) or
			// (underground and raining at the player), so underground only the player's own block
			// decides.
			setBit(flags.rain, !getBit(flags.underground) && (Ambassador.worldEnvoy.isRainingAt(top) ||
									Ambassador.worldEnvoy.isRainingAt(pos)) || getBit(flags.underground) &&
									Ambassador.worldEnvoy.isRainingAt(pos));

			// -- STRUCTURE

			setBit(flags.mineshaft, getStructureStatus(pos, flags.mineshaft));

			// -- MOD FLAGS LOW --

			triggers = API.getModTriggers(5);
			triggered = false;
			for (API.Trigger trigger : triggers) {
				try {
					if (trigger.getField().getBoolean(trigger.getObject())) triggered = true;
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			setBit(flags.MOD_low, triggered);

			// -- WORLD FEATURES --

			setBit(flags.desertTemple, getStructureStatus(pos, flags.desertTemple));

			setBit(flags.jungleTemple, getStructureStatus(pos, flags.jungleTemple));

			// sunrise covers 22200 upward and sunset 12000 to 13799; sunset overlaps day from
			// 12000 to 12999, so at time 12500 both are set.
			setBit(flags.sunrise, Ambassador.worldEnvoy.doesDimHaveSky() && time >= 22200);

			setBit(flags.sunset, Ambassador.worldEnvoy.doesDimHaveSky() && time >= 12000 && time < 13800);

			// -- TIME --

			setBit(flags.day, Ambassador.worldEnvoy.doesDimHaveSky() && time < 13000);

			// This value is what getModStatus reads on the next run, since bloodmoon is checked
			// earlier in the pass.
			setBit(flags.night, Ambassador.worldEnvoy.doesDimHaveSky() && time >= 13000);

			// -- ZONES --

			// Home is the home box, or within homeSpawnDist of a known spawn point (the bed).
			setBit(flags.home, Ambassador.worldEnvoy.getDimension() == Locations.homeDim && (pos.checkIfWithin(Locations.homeXMin, Locations.homeYMin, Locations.homeZMin, Locations.homeXMax, Locations.homeYMax, Locations.homeZMax) ||
									Locations.homeSpawnDist > 0 && Locations.playerSpawn.getY() > 0 && Location.calculateDistance(pos, Locations.playerSpawn) <= Locations.homeSpawnDist));

			// inZone holds the zone bit from the last run: each non-matching slot clears the bit
			// if it was set, and the first matching slot sets it and stops the scan, so the
			// lowest-numbered zone wins.
			boolean inZone = getBit(flags.zone);
			for (int i = 0; i < 1000; i++) {

				if (Locations.zones[i] != null && Ambassador.worldEnvoy.getDimension() == Locations.zones[i].zoneDim &&
						pos.checkIfWithin(	Locations.zones[i].zoneXMin, Locations.zones[i].zoneYMin, Locations.zones[i].zoneZMin,
												Locations.zones[i].zoneXMax, Locations.zones[i].zoneYMax, Locations.zones[i].zoneZMax)) {

					setBit(flags.zone, true);
					// The card of zone i is shown as "Zone<i>".
					if (nextAttemptedArea.intern() == "Zone") nextAttemptedArea += i;
					break;

				} else if (inZone) setBit(flags.zone, false);

			}

			// -- MOD FLAGS LOWER --

			triggers = API.getModTriggers(6);
			triggered = false;
			for (API.Trigger trigger : triggers) {
				try {
					if (trigger.getField().getBoolean(trigger.getObject())) triggered = true;
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			setBit(flags.MOD_lower, triggered);

			// -- TERRAIN STATE --

			setBit(flags.ravine, Ambassador.worldEnvoy.doesDimHaveSky() && sky >= 4 && pos.getY() <= 48 && airProximity > 290 && airProximity < 1390);

			// These keep their previous state within a band of heights
			setBit(flags.underwater, Ambassador.playerEnvoy.isUnderwater() && (pos.getY() <= 56 || pos.getY() <= 64 && getBit(flags.underwater)) && sky <= 4 && waterProximity > 290);

			// Enters at Y 20 or lower and stays set up to Y 28, e.g. climbing from 18 to 25 keeps
			// it while skylight stays 0.
			setBit(flags.deepUnder, Ambassador.worldEnvoy.doesDimHaveSky() && sky <= 0 && (pos.getY() <= 20 || pos.getY() <= 28 && getBit(flags.deepUnder)));

			// Enters at Y 56 or lower and holds up to 64, but the hold is dropped while
			// underwater, which was set just above in this run.
			setBit(flags.underground, Ambassador.worldEnvoy.doesDimHaveSky() && sky <= 0 && (pos.getY() <= 56 || pos.getY() <= 64 && getBit(flags.underground) && !getBit(flags.underwater)));

			setBit(flags.village, getStructureStatus(pos, flags.village));

			// Needs more than 48 farmland blocks in the 1575-block scan.
			setBit(flags.farm, farmProximity > 48);

			// Enters at Y 170 and holds down to 160 while skylight stays above 9.
			setBit(flags.highAltitude, Ambassador.worldEnvoy.doesDimHaveSky() && sky > 9 && (pos.getY() >= 170 || pos.getY() >= 160 && getBit(flags.highAltitude)));

			// -- MOD FLAGS LOWEST --

			triggers = API.getModTriggers(7);
			triggered = false;
			for (API.Trigger trigger : triggers) {
				try {
					if (trigger.getField().getBoolean(trigger.getObject())) triggered = true;
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			setBit(flags.MOD_lowest, triggered);

			// -- BIOMES --

			setBit(flags.biomeType, true);

			// biome, biomeType and general are set on every in-game run; only general is AREA, so
			// it names the card when no earlier area flag did.
			setBit(flags.biome, true);

			// -- CATCHALL --

			setBit(flags.general, true);

		} finally {

			// Closes sections that an exception left open; after a normal pass pLayers is 0 and
			// nothing is closed.
			for (byte i = pLayers; i > 0; i--) Ambassador.gameEnvoy.getProfiler().func_76319_b();

		}

	}

	/**
	 * Both a player and a world must exist; decide and quantify stop early otherwise.
	 */
	public static boolean isInGame() {

		return Ambassador.playerEnvoy.playerExists() && Ambassador.worldEnvoy.worldExists();

	}

	/**
	 * Tests a flag against a quantifier string, e.g. quantify(dead, "Fire") is true when the last
	 * damage type is Lava. Returns false out of game and for flags with no case.
	 */
	public static boolean quantify (flags f, String quantifier) {

		if (!isInGame()) return false;

		switch (f) {

			case dead :

				String dt = Ambassador.playerEnvoy.getLastDamageType();

				switch (quantifier) {

					// Named groups bundle damage types; any other quantifier must equal the damage
					// type exactly.
					case "Fire" :	return 	dt.intern() == "InFire" ||
											dt.intern() == "OnFire" ||
											dt.intern() == "Lava" || dt.intern() == "HotFloor";

					case "Natural" : return dt.intern() == "Starve" ||
							dt.intern() == "Fall" ||
							dt.intern() == "Drown" ||
							dt.intern() == "InWall" ||
							dt.intern() == "FallingBlock";

					case "Unnatural" : return 	dt.intern() == "Wither" ||
								dt.intern() == "Magic" ||
								dt.intern() == "IndirectMagic" ||
								dt.intern() == "OutOfWorld";

					case "Darwin" :	return	dt.intern() == "Cactus" ||
											dt.intern() == "FlyIntoWall" ||
											dt.intern() == "Anvil" ||
											dt.intern() == "Thorns" ||
											dt.intern() == "Fireworks";

					case "Combat" :	return	dt.intern() == "Player" ||
											dt.intern() == "Mob" ||
											dt.intern() == "Arrow" ||
											dt.intern() == "Thrown" ||
											dt.intern() == "DragonBreath";

					default : return Ambassador.playerEnvoy.getLastDamageType().equals(quantifier);

				}

			// battle and horde compare the most common nearby mob by exact name.
			case battle : case horde :	return Ambassador.playerEnvoy.getMostCommonMob().equals(quantifier);

			case potion :				return Arrays.asList(Ambassador.playerEnvoy.getPotionEffects()).contains(quantifier);

			case fishing : 				return true;

			case riding : 				return Ambassador.playerEnvoy.getMountName().equals(quantifier);

			case  boss :				return Ambassador.gameEnvoy.getBossName().equals(quantifier);

			case zone :

				try {

					// The quantifier is a zone index: non-numbers give false, and it must lie in 0
					// to 999 for the array lookup.
					Locations.Zone zone =  Locations.zones[Integer.parseInt(quantifier)];

					return	zone != null &&
							Ambassador.worldEnvoy.getDimension() == zone.zoneDim &&
							Ambassador.playerEnvoy.getLocation().checkIfWithin(
									zone.zoneXMin,
									zone.zoneYMin,
									zone.zoneZMin,
									zone.zoneXMax,
									zone.zoneYMax,
									zone.zoneZMax
							);

				} catch(NumberFormatException e) { return false; }

			case biome :
				// Uses the live instance's currentBiome because this method is static.
				return Ambassador.worldEnvoy.getBiomeName(SongController.songDecider.currentBiome).equals(quantifier);

			case biomeType :

				// Upper-casing the quantifier makes "forest" match a type that prints as FOREST.
				for (BiomeDictionary.Type type : Ambassador.worldEnvoy.getBiomeTypes(SongController.songDecider.currentBiome))
					if (type.toString().equals(quantifier.toUpperCase())) return true;

				return false;

		}

		return false;

	}

	/**
	 * Samples biomes on a 3 x 3 block around the player plus square rings 3, 6 and 9 blocks out,
	 * every 3 blocks, and switches currentBiome to the most common sample unless the current one
	 * is kept.
	 */
	private void determineBiomes(Location pos) {

		ArrayList<Short> biomes = new ArrayList<>();
		short mostCommonBiome = -1;

		for (byte x = -1; x <= 1; x++) for (byte z = -1; z <= 1; z++) biomes.add(stepJump(pos, x, z));

		byte jumps = 3;

		for (byte steps = 1; steps <= 3; steps++) {

			// The ring for steps s starts at corner (-3s, -3s) and walks its four sides; s = 1
			// adds (-3,-3), (0,-3), (3,-3), (3,0) and so on for 8 points, so the rings give 8 + 16
			// + 24 and the total is 57 samples.
			int x, z = x = -(steps * jumps);

			while (x / jumps < steps) { biomes.add(stepJump(pos, x, z)); x += jumps; }

			while (z / jumps < steps) { biomes.add(stepJump(pos, x, z)); z += jumps; }

			while (x / jumps > -steps) { biomes.add(stepJump(pos, x, z)); x -= jumps; }

			while (z / jumps > -steps) { biomes.add(stepJump(pos, x, z)); z -= jumps; }

		}

		// With the small-biomes option off, the current biome is kept as long as any sample still
		// shows it.
		if (biomes.contains(currentBiome)) {
			if(!SongController.Options.getSmallBiomes()) return;
		}

		short mostCommonBiomeInfluence = 0;

		// Counts every sample against all others; a biome replaces the leader only with a strictly
		// higher count, so among ties the one sampled first wins.
		for (byte index = 0;  index < biomes.size(); index++) {

			short loopBiomeInfluence = 0;
			short loopBiome = biomes.get(index);

			for (byte other = 0;  other < biomes.size(); other++)
				if (loopBiome == biomes.get(other)) {

					loopBiomeInfluence++;

					if (loopBiomeInfluence > mostCommonBiomeInfluence) {

						mostCommonBiome = loopBiome;
						mostCommonBiomeInfluence = loopBiomeInfluence;

					}

				}

		}

		// With small biomes on, a still-present current biome is kept unless the new leader is a
		// river or beach type.
		if (biomes.contains(currentBiome)
				&& !Ambassador.worldEnvoy.isBiomeType(mostCommonBiome, "RIVER")
				&& !Ambassador.worldEnvoy.isBiomeType(mostCommonBiome, "BEACH")) return;

		currentBiome = mostCommonBiome;

	}

	/**
	 * Biome ID at a horizontal offset from pos, at the same height, narrowed to short.
	 */
	private static short stepJump (Location pos, int x, int z) {

		return (short)Ambassador.worldEnvoy.getBiome(

			new Location(
				pos.getX() + x,
				pos.getY(),
				pos.getZ() + z
			)

		);

	}

	/**
	 * Resets, then counts block kinds in a 15 x 7 x 15 cube (x and z within 7, y within 3) around
	 * the player; one block can raise several counters if it is in several lists.
	 */
	private void determineProximity (Location pos) {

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

		for(int x = -RADIUS; x <= RADIUS; x++) {

			for(int y = -HEIGHT; y <= HEIGHT; y++) {

				for(int z = -RADIUS; z <= RADIUS; z++) {

					Location 	probe = new Location(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
					String		block = Ambassador.worldEnvoy.getBlockAtLocation(probe);

					if (Ambassador.worldEnvoy.isBlockAtLocation(block, "air")) airProximity++;

					if (Ambassador.worldEnvoy.isBlockAtLocation(block, "water")) waterProximity++;

					if (Ambassador.worldEnvoy.isBlockAtLocation(block, "farmland")) farmProximity++;

					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.strongholdBlocks)) strongholdProximity++;

					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.fortressBlocks)) netherFortProximity++;

					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.monumentBlocks))
						oceanTempleProximity++;

					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.endHouseBlocks)) endHouseProximity++;

					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.mineshaftBlocks)) mineshaftProximity++;

					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.mansionBlocks)) mansionProximity++;

				}

			}

		}

	}

	/**
	 * Searches a 27 x 15 x 27 cube for end portal blocks, returning 1 without scanning when portal
	 * volume is 100.
	 */
	private static float endFrameProximity(Location pos) {

		if (SongController.Options.getPortalVolume() == 100) return 1;

		int RADIUS = 13;
		int HEIGHT = 7;
		double proximity = 10;

		for (int x = -RADIUS; x <= RADIUS; x++) {

			for (int y = -HEIGHT; y <= HEIGHT; y++) {

				for (int z = -RADIUS; z <= RADIUS; z++) {

					Location bPos = new Location((int)pos.getX() + x, (int)pos.getY() + y, (int)pos.getZ() + z);
					String block = Ambassador.worldEnvoy.getBlockAtLocation(bPos);

					if (Ambassador.worldEnvoy.areBlocksAtLocation(block, AbstractWorldEnvoy.endPortalBlocks)) {

						Location ray = Ambassador.worldEnvoy.rayTraceFromTo(pos, bPos, true);

						// Only count portal blocks the ray actually reaches
						if (
								Location.calculateDistance(
										ray,
										bPos
								) <= 2
						) proximity = Math.min(proximity, Location.calculateDistance(pos, bPos));

					}

				}

			}

		}

		// Maps the nearest visible distance d to (d - 1) / 9 clamped to 0..1: d of 1 or less gives
		// 0, 5.5 gives 0.5, and no hit leaves d at 10, giving 1.
		return (float)Math.min(1, Math.max(0, (proximity - 1) / 9 ));

	}

	/**
	 * For each of the 25 columns in a 5 x 5 square, checks the top block and the one above it for
	 * a snow layer or for snow being possible; 4 or more such columns make it true.
	 */
	private static boolean snowProximity(Location pos) {

		int RADIUS = 2;
		int proximity = 0;

		for (int x = -RADIUS; x <= RADIUS; x++) for (int z = -RADIUS; z <= RADIUS; z++) {

			Location tPos = new Location(pos.getX() + x, pos.getY(), pos.getZ() + z);

			Location bPos = new Location(tPos.getX(), Ambassador.worldEnvoy.getHighestBlockAt(tPos), tPos.getZ());

				if (Ambassador.worldEnvoy.isBlockAtLocation(
						Ambassador.worldEnvoy.getBlockAtLocation(bPos), "snow_layer")

							||

					Ambassador.worldEnvoy.isBlockAtLocation(
							Ambassador.worldEnvoy.getBlockAtLocation(bPos.up()), "snow_layer")

							||

					Ambassador.worldEnvoy.canSnowAt(bPos)

							||

					Ambassador.worldEnvoy.canSnowAt(bPos.up())

				) proximity++;

		}

		return proximity > 3;

	}

	/**
	 * Bloodmoon counts only when its mod is present and the night flag, still from the previous
	 * run here, is set.
	 */
	private boolean getModStatus(flags mod) {

		if (CrossMod.BLOODMOON) return ClientBloodmoonHandler.INSTANCE.isBloodmoonActive() && getBit(flags.night);

		return false;

	}

	/**
	 * Decides a structure flag from proximity counts, flags and, in the second switch, distance to
	 * stored coordinates.
	 */
	private boolean getStructureStatus(Location pos, flags structure) {

		if ("1.10.2".intern() == "1.10.2") {

			switch (structure) {

				case stronghold :

					// Needs stored coordinates under 100 away, more than 32 matching blocks in the
					// 1575-block scan and the underground flag.
					return Location.calculateDistance(Locations.strongholdCoords, Ambassador.playerEnvoy.getLocation()) < 100 && strongholdProximity > 32 && getBit(flags.underground);

				case oceanTemple :

					return oceanTempleProximity > 32 && getBit(flags.underwater);

				case netherFort :

					return netherFortProximity > 32 && Ambassador.worldEnvoy.getDimension() == -1;

				case endHouse :

					return endHouseProximity > 32 && Ambassador.worldEnvoy.getDimension() == 1;

				case village :

					return Ambassador.worldEnvoy.getNearbyVillagers() >= 3;

				// mansion, mineshaft and both temples fall to false in this switch.
				default : return false;

			}

		} else {

			switch (structure) {

				case stronghold :

					 return Location.calculateDistance(Locations.strongholdCoords, Ambassador.playerEnvoy.getLocation()) < 100 && strongholdProximity > 32 && getBit(flags.underground);

				case oceanTemple :

					return Location.calculateDistance(Locations.monumentCoords, Ambassador.playerEnvoy.getLocation()) < 100 && oceanTempleProximity > 32 && getBit(flags.underwater);

				case netherFort :

					 return Location.calculateDistance(Locations.fortressCoords, Ambassador.playerEnvoy.getLocation()) < 100 && netherFortProximity > 32 && Ambassador.worldEnvoy.getDimension() == -1;

				case endHouse :

					return Location.calculateDistance(Locations.endHouseCoords, Ambassador.playerEnvoy.getLocation()) < 100 && endHouseProximity > 32 && Ambassador.worldEnvoy.getDimension() == 1;

				case mansion :

					 return Location.calculateDistance(Locations.mansionCoords, Ambassador.playerEnvoy.getLocation()) < 100 && mansionProximity > 48;

				case desertTemple :

					 return Location.calculateDistance(Locations.templeCoords, Ambassador.playerEnvoy.getLocation()) < 12 && Ambassador.worldEnvoy.isBiomeType(Ambassador.worldEnvoy.getBiome(pos), "SANDY");

				case jungleTemple :

					 return Location.calculateDistance(Locations.templeCoords, Ambassador.playerEnvoy.getLocation()) < 12 && Ambassador.worldEnvoy.getBiomeName(Ambassador.worldEnvoy.getBiome(pos)).contains("Jungle");

				case mineshaft :

					// Mineshaft allows a wider 400 reach but needs only more than 24 matching
					// blocks.
					return Location.calculateDistance(Locations.mineshaftCoords, Ambassador.playerEnvoy.getLocation()) < 400 && mineshaftProximity > 24 && getBit(flags.underground);

				case village :

					// Three villagers near a stored village within 200, or nine nearby villagers
					// wherever the player is.
					return (Location.calculateDistance(Locations.villageCoords, Ambassador.playerEnvoy.getLocation()) < 200 && Ambassador.worldEnvoy.getNearbyVillagers() >= 3) || Ambassador.worldEnvoy.getNearbyVillagers() >= 9;

				default : return false;

			}

		}

	}

	private boolean getHordeStatus() {

		boolean horde = getBit(flags.horde);

		// Eight or more aggressive mobs start or refresh the horde and reload the buffer to 200 /
		// update delay, e.g. 10 for a delay of 20; delays below 2 give a value that wraps in the
		// byte cast.
		if (mobsAggro >= 8) { horde = true; aggroBuffer = (byte)(200 / SongController.Options.getUpdateDelay()); }

		// Trace with delay 20: at 9 aggressive mobs the buffer goes 10 to 9; with 0 aggressive
		// mobs afterwards it drops by 4 a run, 9, 5, 1, -3, so the horde ends on the third quiet
		// run, or at once when no mobs are near.
		if (mobsAggro <= 2 || aggroBuffer <= 20) aggroBuffer--;

		if (mobsAggro <= 0) aggroBuffer -= 3;

		// Between 21 and 49 the buffer climbs again while more than 2 mobs stay aggressive; only
		// update delays under 10 load it that high.
		if (aggroBuffer < 50 &&	aggroBuffer > 20 && mobsAggro > 2) aggroBuffer++;

		if (Ambassador.playerEnvoy.getNearbyMobs() == 0) aggroBuffer = 0;

		if (aggroBuffer <= 0) horde = false;

		return horde;

	}

	/**
	 * Sets or clears the flag's bit and, in debug mode, prints only real transitions. Setting an
	 * AREA flag claims the card only if no earlier flag this run has.
	 */
	private void setBit(flags bit, boolean value) {

		long currentBit = 1L << bit.ordinal();

		if (value) {
			if (bit.getType() == flags.SongType.AREA && nextAttemptedArea.intern() == "") nextAttemptedArea = bit.toString();

			if (!getBit(bit) && SongController.Options.DEBUG) System.out.print(bit.toString() + " set.\n");

			bits |= currentBit;

		} else {

			if (getBit(bit) && SongController.Options.DEBUG) System.out.print(bit.toString() + " unset.\n");

			bits &= ~currentBit;

		}

	}

	/**
	 * Reads the bit at the flag's ordinal, e.g. underground, ordinal 40, uses mask 1L << 40.
	 */
	public boolean getBit(flags bit) {

		long mask = 1L << bit.ordinal();

		return (bits & mask) != 0;

	}

	// -- END CORE LOGIC

	// -- BEGIN CORE UI LOGIC

	public static void debugScreen(ArrayList<String> info, ArrayList<String> debug) {

		// Minecraft Information

		if (!SongController.Options.DEBUG) {

			// With ActualMusic debug off, the game's own lines stay and only a header goes in
			// front of info and three blank lines in front of debug.
			ArrayList<String> infoCopy = new ArrayList<>();
			infoCopy.addAll(info);
			info.clear();
			info.add("Minecraft Debug Info");
			info.add("Type /am debug to switch to ActualMusic's debug screen.");
			info.add(" ");
			info.addAll(infoCopy);
			infoCopy.clear();

			ArrayList<String> debugCopy = new ArrayList<>();
			debugCopy.addAll(debug);
			debug.clear();
			debug.add(" ");
			debug.add(" ");
			debug.add(" ");
			debug.addAll(debugCopy);
			debugCopy.clear();

			return;

		}

		// Music Information

		SongTapestry tapestry = SongController.songTapestry;

		// In debug mode both lists are rebuilt from scratch.
		info.clear();

		info.add("ActualMusic General Info");
		info.add("Type /am debug to switch to Minecraft's debug screen.");

		info.add(" ");
		info.add(" ");

		// Alternate-day folder in play: with altDayFolders of 3, date 0 gives (4 % 4) + 1 = 1 and
		// date 6 gives (6 % 4) + 1 = 3.
		int	day = (SongController.date == 0) ? SongController.songLoader.altDayFolders + 1 : SongController.date;

		day = day % (SongController.songLoader.altDayFolders + 1);

		day = day + 1;

		info.add("AltDay: " 	+ day + "( " + SongController.date + " )" + (SongController.Options.lockFolder == 0 ? " [ Unlocked ]" : " [ Locked to " + SongController.Options.lockFolder + " ]"));

		info.add(" ");

		info.add("Active Songs: " + tapestry.getThreadCount() + " / " + tapestry.getMaxThreadCount());

		// substring(1) drops each entry's first character before comparing with the current song's
		// name, and the added leading space supplies that character for the first entry; a null in
		// the lookup leaves the entry unmarked.
		for (String threadName : (" " + tapestry.getThreadNames()).split(",")) {
			String marker = " ";
			try { if (threadName.substring(1,threadName.length()).intern() == tapestry.findSongThread(tapestry.getCurrentSong()).getSongName().intern()) marker = " * "; }
			catch (NullPointerException e) {}
			info.add(marker + threadName + marker);
		}

		info.add(" ");

		if (SongController.songDecider.nextAttemptedArea.intern() != "") info.add("Location Card: " + SongController.songDecider.nextAttemptedArea);

		if (Ambassador.playerEnvoy.getMountName().intern() != "") info.add("Riding: " + Ambassador.playerEnvoy.getMountName());

		if (Ambassador.gameEnvoy.getBossName().intern() != "") info.add("Fighting:" + Ambassador.gameEnvoy.getBossName());

		info.add("Mobs Aggro / Near: " + SongController.songDecider.mobsAggro + "/" + Ambassador.playerEnvoy.getNearbyMobs() + " [ " + Ambassador.playerEnvoy.getMostCommonMob() + " ] ");

		info.add("Screen: " + Ambassador.gameEnvoy.currentScreen());

		info.add(" ");

		// Potion names are joined with commas, then split again so each prints on its own line.
		String pots = "";

		for (String potion : Ambassador.playerEnvoy.getPotionEffects()) {
			if (pots != "") { pots += ", " + potion; }
			else { pots += potion; }
		}

		if (pots.intern() != "") {

			info.add("Potions: " + Ambassador.playerEnvoy.getPotionEffects().length);

			for (String potionName : (" " + pots).split(",")) info.add(" " + potionName + " ");

		}

		if (Ambassador.worldEnvoy.worldExists()) {

			info.add("Biome: " + Ambassador.worldEnvoy.getBiomeName(SongController.songDecider.currentBiome) + "( Dim " + Ambassador.worldEnvoy.getDimension() + " )");
			info.add("BiomeTypes: ");

			String[] biomeTypes = (" " +
					Ambassador.worldEnvoy.listBiomeTypes(
							Ambassador.worldEnvoy.getBiomeTypes(SongController.songDecider.currentBiome)
					)
			).split(",");

			// Biome types print in typeOrder order; a type prints once for every typeOrder name it
			// contains.
			for (String typeName : SongController.songLoader.typeOrder) {

				for (String biomeType : biomeTypes) {

					biomeType = Grammar.toDisplayCase(biomeType);

					if (biomeType.contains(typeName)) info.add(" " + biomeType + " ");

				}

			}

		}

		// SongDecider Information

		debug.clear();

		debug.add("ActualMusic Debug Info");

		debug.add(" ");
		debug.add(" ");
		debug.add(" ");
		// The raw flag set as a decimal long; bit n is the flag with ordinal n.
		debug.add(String.valueOf(SongController.songDecider.bits));
		if (SongController.songDecider.getBit(flags.home)) debug.add("In Home Area ");

		// Unlike decide, lists every zone the player stands in, not just the first.
		for (int i = 0; i < 1000; i++) if (
				Locations.zones[i] != null &&
						Ambassador.worldEnvoy.getDimension() == Locations.zones[i].zoneDim &&
						Ambassador.playerEnvoy.getLocation().checkIfWithin(
								Locations.zones[i].zoneXMin, Locations.zones[i].zoneYMin, Locations.zones[i].zoneZMin,
								Locations.zones[i].zoneXMax, Locations.zones[i].zoneYMax, Locations.zones[i].zoneZMax
						)
		) debug.add("In Zone " + i);

		debug.add("Standing on: " + Ambassador.worldEnvoy.getBlockAtLocation(Ambassador.playerEnvoy.getLocation().down()));
		debug.add("Air: " + SongController.songDecider.airProximity);
		debug.add("Water: " + SongController.songDecider.waterProximity);
		// Shows the largest of four structure counters; mineshaft, mansion and farm counts are
		// left out.
		debug.add("Structure: " + Math.max(SongController.songDecider.strongholdProximity, Math.max(SongController.songDecider.oceanTempleProximity, Math.max(SongController.songDecider.netherFortProximity, SongController.songDecider.endHouseProximity))));

		debug.add(" ");

		debug.add("Moon: " + Ambassador.worldEnvoy.getMoonPhase() );
		debug.add("Language: " + Ambassador.gameEnvoy.getLanguage());

		debug.add(" ");

		debug.add("Tapestry Volume: " + SongController.songTapestry.masterVolume);
		debug.add("Minecraft Volume: " + SongThread.getMinecraftVolume());

		// The 0..1 end portal value from the last decide run.
		debug.add("EFD: " + SongController.songDecider.endFrameDistance);

	}

}
