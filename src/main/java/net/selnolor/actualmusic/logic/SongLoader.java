package net.selnolor.actualmusic.logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import net.selnolor.actualmusic.logic.SongDecider.flags;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.common.Grammar;

/**
 * Finds the song files for the flags SongDecider has set, in the music folder chosen for the
 * day, the dimension and the folder lock.
 */
public class SongLoader {
	
	/**
	 * A song to play: the flag it was found for, its type ("mp3", "txt", or "mp3_r" and "txt_r"
	 * for numbered variants), its name without extension, and its file.
	 */
	public static class ComboMeal {
		public flags flag;
		public String type;
		public String name;
		public File file;
		
		public ComboMeal(flags flag, String type, String name, File file) {
			this.flag = flag;
			this.type = type;
			this.name = name;
			this.file = file;
		}
	}
	
	/** Time words that a song name may end with, tried by pickSong. */
	private static final String[] TIMES = {"Day", "Sunset", "Night", "NightNew", "NightFull", "Sunrise"};
	
	/**
	 * The length of the unbroken run AltDay[2], AltDay[3], and so on. 0 means only the main folder
	 * is used.
	 */
	public int altDayFolders = 0;
	
	/** Biome types in the order their songs are tried, as in their song names. */
	public String[] typeOrder = {"Spooky", "Magical", "Mesa", "Mountain", "Beach", "Ocean", "River", "Sandy", "Snowy", "Wasteland", "Swamp", "Forest", "Plains"};
	
	/** The songs found on the last scan, one for each set flag that has one, highest priority first. */
	public ArrayList<ComboMeal> validSongs = new ArrayList<>();
	
	/** The folder whose pack settings were read last. */
	private File packDir = null;
	
	/**
	 * Chooses the folder, then looks up a song for every set flag. Returns the song of the
	 * highest-priority flag that has one, or null.
	 */
	public ComboMeal scan() {
		findAltDayFolders();
		// Day 0 is passed as altDayFolders + 1 and so maps to AltDay[1]. With one AltDay folder: 2
		// % 2 + 1 = 1.
		setAltDayFolder(SongController.date == 0 ? altDayFolders + 1 : SongController.date);
		// Runs after the day folder is chosen, so the All.txt read is the one in that folder.
		redirectFolder();
		// Pack settings are read again only when the folder changes, not on every scan.
		if (!SongController.currentDir.equals(packDir)) {
			packDir = SongController.currentDir;
			new SongController.PackOptions().readPackConfig();
		}
		
		File baseDir = inDimension(SongController.musicDir);
		ArrayList<ComboMeal> found = new ArrayList<>();
		// flags.values() order is the priority order, and validSongs keeps it.
		for (flags f : flags.values()) {
			if (!SongController.songDecider.getBit(f)) continue;
			ComboMeal combo = findSong(f, SongController.currentDir);
			// A song missing from an AltDay folder is looked up in the base folder.
			if (combo == null && !SongController.currentDir.equals(baseDir)) combo = findSong(f, baseDir);
			if (combo != null) found.add(combo);
		}
		validSongs = found;
		return found.isEmpty() ? null : found.get(0);
	}
	
	/**
	 * Counts only an unbroken run starting at AltDay[2], as SongLoader_legacy does.
	 */
	private void findAltDayFolders() {
		altDayFolders = 0;
		// Stops at the first gap, so AltDay[2] and AltDay[4] without AltDay[3] count as 1. At most
		// 98 folders are counted.
		for (int x = 2; x < 100; x++) {
			if (new File(SongController.musicDir, "AltDay[" + x + "]").exists()) {altDayFolders++;} else {break;}
		}
	}
	
	/**
	 * The day number d picks AltDay[d % (altDayFolders + 1) + 1], or the locked folder, falling
	 * back to the main folder. Out of game with rootTitleSong the main folder is used.
	 */
	private void setAltDayFolder(int d) {
		if (!SongDecider.isInGame() && SongController.Options.rootTitleSong) {setCurrentDir(SongController.musicDir); return;}
		if ((d != 0 && altDayFolders != 0) || SongController.Options.lockFolder > 0) {
			// With 2 AltDay folders, day 5 gives 5 % 3 + 1 = 3, so AltDay[3].
			d = d % (altDayFolders + 1) + 1;
			// A lock overrides the day, even when no AltDay folder was counted.
			if (SongController.Options.lockFolder > 0) {d = SongController.Options.lockFolder;}
			File f = new File(SongController.musicDir, "AltDay[" + d + "]");
			setCurrentDir(f.isDirectory() ? f : SongController.musicDir);
		} else {setCurrentDir(SongController.musicDir);}
	}
	
	/** A path that is not a directory leaves currentDir as it was. */
	private static void setCurrentDir(File dir) {
		if (dir.isDirectory()) SongController.currentDir = inDimension(dir);
	}
	
	/** In game, the Dimension(n) subfolder for the current dimension when there is one. */
	private static File inDimension(File dir) {
		if (!SongDecider.isInGame()) return dir;
		// Dimension ids may be negative, as in Dimension(-1).
		File x = new File(dir, "Dimension(" + Ambassador.worldEnvoy.getDimension() + ")");
		return x.isDirectory() ? x : dir;
	}
	
	/**
	 * Every redirectFolder line in the folder's All.txt moves currentDir, and the last one wins. A
	 * name is tried under the main folder first, then as given, and otherwise the main folder is
	 * used.
	 */
	private static void redirectFolder() {
		// The reader stays on the first folder's All.txt, so one in a redirected folder is not
		// followed. A missing file leaves currentDir as chosen.
		try (BufferedReader read = new BufferedReader(new FileReader(new File(SongController.currentDir, "All.txt")))) {
			String line;
			while ((line = read.readLine()) != null) {
				if (!line.startsWith("redirectFolder:")) continue;
				line = line.replace("redirectFolder:", "");
				File y = new File(SongController.musicDir, line);
				// A name that is not under the main folder is taken as a path of its own.
				if (!y.isDirectory()) y = new File(line);
				setCurrentDir(y.isDirectory() ? y : SongController.musicDir);
			}
		} catch (Exception ex) {}
	}
	
	/**
	 * The flag's quantified names first (its name followed by text that SongDecider.quantify
	 * accepts, such as Zone3 or BiomeTypeSnowy), then its plain name.
	 */
	private ComboMeal findSong(flags f, File dir) {
		for (String quantifier : quantifiers(f, dir)) {
			ComboMeal combo = pickSong(f, f.toString() + quantifier, dir);
			if (combo != null) return combo;
		}
		return pickSong(f, f.toString(), dir);
	}
	
	/**
	 * The texts after the flag's name in the folder's song names, less a variant number and a time
	 * word, that quantify accepts for the flag. Biome types come in typeOrder, the rest sorted.
	 */
	private ArrayList<String> quantifiers(final flags f, File dir) {
		// A TreeSet drops duplicates that come from several files, such as Zone3.mp3 and
		// Zone3Night.mp3.
		TreeSet<String> found = new TreeSet<>();
		String[] files = dir.list();
		// dir.list() is null for a missing or unreadable folder.
		for (String file : files == null ? new String[0] : files) {
			// Strips an optional [n] and the extension: Zone3Night[2].mp3 becomes Zone3Night.
			// Files with other extensions stay unchanged and are skipped.
			String base = file.replaceAll("(\\[\\d+\\])?\\.(mp3|txt)$", "");
			if (base.equals(file) || !base.startsWith(f.toString())) continue;
			String rest = base.substring(f.toString().length());
			// A name such as UndergroundNight is a time variant, not a quantified name.
			if (rest.isEmpty() || Arrays.asList(TIMES).contains(rest)) continue;
			if (SongDecider.quantify(f, rest)) found.add(rest);
			for (String time : TIMES) {
				// Cuts a trailing time word: Zone3Night gives Zone3. When no time word ends it, q
				// equals rest and nothing more is added.
				String q = rest.substring(0, rest.length() - (rest.endsWith(time) ? time.length() : 0));
				if (!q.equals(rest) && SongDecider.quantify(f, q)) found.add(q);
			}
		}
		ArrayList<String> ordered = new ArrayList<>(found);
		// The sort is stable: biome types go in typeOrder order, and all else follows in
		// alphabetical order.
		Collections.sort(ordered, (a, b) -> typeRank(a) - typeRank(b));
		return ordered;
	}
	
	private int typeRank(String quantifier) {
		int i = Arrays.asList(typeOrder).indexOf(Grammar.toDisplayCase(quantifier));
		// A quantifier missing from typeOrder ranks after every biome type.
		return i < 0 ? typeOrder.length : i;
	}
	
	/**
	 * Tries the name with the time variants of the flags sunrise, sunset, night and day, then the
	 * plain name, as SongLoader_legacy.pickSong does. Moon phase 4 adds NightNew and phase 0
	 * NightFull before Night.
	 */
	private ComboMeal pickSong(flags f, String x, File dir) {
		ArrayList<String> names = new ArrayList<>();
		SongDecider d = SongController.songDecider;
		// At sunset with x = Underground the names tried are UndergroundSunset, UndergroundDay,
		// then Underground.
		if (d.getBit(flags.sunrise)) names.add(x + "Sunrise");
		if (d.getBit(flags.sunset)) {
			names.add(x + "Sunset");
			names.add(x + "Day");
		} else if (d.getBit(flags.night)) {
			int moon = Ambassador.worldEnvoy.getMoonPhase();
			if (moon == 4) names.add(x + "NightNew");
			if (moon == 0) names.add(x + "NightFull");
			names.add(x + "Night");
		} else if (d.getBit(flags.day)) names.add(x + "Day");
		names.add(x);
		for (String name : names) {
			ComboMeal combo = tryEachOfPossible(f, name, dir);
			if (combo != null) return combo;
		}
		return null;
	}
	
	/**
	 * Zero-length files are skipped. The lookup order is plain .txt, numbered .txt, plain .mp3,
	 * then numbered .mp3, where a numbered song is given by its first variant.
	 */
	private static ComboMeal tryEachOfPossible(flags f, String songName, File dir) {
		// A song's .txt is tried before its .mp3, so the .txt wins when both exist.
		String[][] tries = {{".txt", "txt"}, {"[1].txt", "txt_r"}, {".mp3", "mp3"}, {"[1].mp3", "mp3_r"}};
		for (String[] t : tries) {
			File aFile = new File(dir, songName + t[0]);
			// A zero-length file counts as absent, so the next form is tried.
			if (aFile.exists() && aFile.length() > 0) return new ComboMeal(f, t[1], songName, aFile);
		}
		return null;
	}
	
}
