/*
 * Chooses the folder and file that music is played from, and saves and loads the per-world zone
 * data. initialize points mainDir at a "music" folder and counts the AltDay[n] folders.
 * setAltDayFolder and setCurrentDir then narrow currentDir by day number, folder lock and the
 * current dimension. pickSong goes through candidate names, adding time-of-day and moon-phase
 * suffixes when allowed, and tryEachOfPossible looks for matching files in currentDir.
 * loadZoneFile, initZoneFile and recreateZoneFile copy home bounds, zones and dimension cards
 * between Locations' static fields and a per-world properties file, so initialize must run before
 * mainDir is used.
 */
package net.selnolor.actualmusic.logic;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Properties;

import net.selnolor.actualmusic.logic.SongDecider_legacy.Locations;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.common.Data;

public class SongLoader_legacy {
	
	/**
	 * mainDir is the root music folder; currentDir is where songs are looked up, and it changes
	 * with setCurrentDir and with redirectFolder lines in All.txt.
	 */
	public static File mainDir = null;
	public static File currentDir = null;
	
	/**
	 * Counts AltDay folders from AltDay[2] upward with no gaps, e.g. AltDay[2] and AltDay[3] but
	 * no AltDay[4] gives 2.
	 */
	public static int altDayFolders = 0;
	
	public static void initialize(File modFolder) {
		File m = new File(modFolder, "music");
		// The result of mkdir is not checked, so mainDir is set even if the folder could not be
		// made.
		if (!m.exists()) {m.mkdir();}
		mainDir = m;
		currentDir = m;
		findAltDayFolders();
	}
	
	public static void findAltDayFolders() {
		altDayFolders = 0;
		// The scan stops at the first missing index, so folders after a gap are not counted.
		for (int x = 2; x < 100; x++) {
			File altDayFolder = new File(mainDir, "AltDay[" + x + "]");
			if (altDayFolder.exists()) {altDayFolders++;} else {break;}
		}
	}
	
	public static void writeConfigFile(Data.ConfigFile c) {
		// Old values are cleared first so no key from an earlier write stays in the file.
		c.clearValues();
		for (SongController.Options.Option o : SongController.Options.pars) {
			// o.def is a reflected field, so each option is written with its current in-memory
			// value.
			c.addValue(o.name, o.getFieldData(o.def));
		}
		c.writeConfigFile();
	}
	
	public static void loadConfigFile(Data.ConfigFile c) {
		c.loadConfigFile();
		HashMap<String, Object> map = c.getValues(); //A shorthand way to access all of the values.
		
		for (SongController.Options.Option o : SongController.Options.pars) {
			// Keys missing from the file leave the option's field as it was.
			if (map.containsKey(o.name)) {
				try {
					// Sets the static field through reflection; a value of the wrong type throws,
					// the trace is printed, and the other options still load.
					o.def.set(null, map.get(o.name));
				} catch (Exception ex) {ex.printStackTrace();}
			}
		}
	}
	
	public static void initZoneFile(File file) {
	try {
		
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
			file.createNewFile();
			// Header values come from the current static fields, so a new file records whatever
			// lock and home bounds are in memory; loadZoneFile resets them before calling this for
			// a new world.
			bw.write("# Zone File : This file keeps track of your home location as well as all user-defined zones and their data."
					+ "\n#           : One will be created for each world you play in.  If two worlds have the same name, they'll share a file!"
					+ "\n"
					+ "\n# Folder Lock   : Prevents switching between folders on different days and locks the music to one folder if not 0."
					+ "\n#               : This option was moved into the zones config so that you could set a different folder per world!"
					+ "\nlock=" + SongController.Options.lockFolder
					+ "\n"
					+ "\n# Home Location : These variables define where ActualMusic considers to be your Home."
					+ "\n#               : homeSpawnDist will instead/also have the home music play this many blocks from your bed."
					+ "\nhomeNorth=" + Locations.homeZMin
					+ "\nhomeEast=" + Locations.homeXMax
					+ "\nhomeSouth=" + Locations.homeZMax
					+ "\nhomeWest=" + Locations.homeXMin
					+ "\nhomeTop=" + Locations.homeYMax
					+ "\nhomeBottom=" + Locations.homeYMin
					+ "\nhomeDimension=" + Locations.homeDim
					+ "\n"
					+ "\nhomeSpawnDist=" + Locations.homeSpawnDist
					+ "\n"
					+ "\n"
					+ "\n# Dimension Card Data : Below will be the data for user-defined dimension title cards, once they're created."
					+ "\n#"
					+ "\n");
			
			// Negative dimensions -99 to -2 are stored in underDimCards at the negated index, e.g.
			// x = -3 writes the keys dim-3Exists, dim-3Title and dim-3Subtitle from
			// underDimCards[3].
			for (int x = -99; x < -1; x++) {
				if (Locations.underDimCards[-x] != null) {
					bw.write("\ndim" + x + "Exists=true");
					bw.write("\ndim" + x + "Title=" + SongController.Options.escaped(Locations.underDimCards[-x].dimTitle));
					bw.write("\ndim" + x + "Subtitle=" + SongController.Options.escaped(Locations.underDimCards[-x].dimSubtitle));
					bw.write("\n");
				}
			}
			for (int x = 2; x < 100; x++) {
				if (Locations.overDimCards[x] != null) {
					bw.write("\ndim" + x + "Exists=true");
					bw.write("\ndim" + x + "Title=" + SongController.Options.escaped(Locations.overDimCards[x].dimTitle));
					bw.write("\ndim" + x + "Subtitle=" + SongController.Options.escaped(Locations.overDimCards[x].dimSubtitle));
					bw.write("\n");
				}
			}
			
			bw.write("\n"
					+ "\n# Zone Data : Below will be the data for user-defined zones, once they're created."
					+ "\n#"
					+ "\n");
			
			// Each zone key carries its slot index, so loadZoneFile restores the zone to the same
			// slot in the 1000-entry array.
			for (int x = 0; x < 1000; x++) {
				if (Locations.zones[x] != null) {
					bw.write("\nzone" + x + "Exists=true");
					bw.write("\nzone" + x + "West=" + Locations.zones[x].zoneXMin);
					bw.write("\nzone" + x + "Bottom=" + Locations.zones[x].zoneYMin);
					bw.write("\nzone" + x + "North=" + Locations.zones[x].zoneZMin);
					bw.write("\nzone" + x + "East=" + Locations.zones[x].zoneXMax);
					bw.write("\nzone" + x + "Top=" + Locations.zones[x].zoneYMax);
					bw.write("\nzone" + x + "South=" + Locations.zones[x].zoneZMax);
					bw.write("\nzone" + x + "Dimension=" + Locations.zones[x].zoneDim);
					bw.write("\nzone" + x + "Title=" + SongController.Options.escaped(Locations.zones[x].zoneTitle));
					bw.write("\nzone" + x + "Subtitle=" + SongController.Options.escaped(Locations.zones[x].zoneSubtitle));
					bw.write("\n");
				}
			}
		}
		
	} catch (Exception ex) {}
	}
	
	/**
	 * Zone data is reset first so zones from the last world do not carry into this one; if the
	 * file is missing, it is written from the reset values with lock 0 and then read back.
	 */
	public static void loadZoneFile(File maindir, String world) {
	resetZoneData();
	File file = new File(maindir, "Zones(" + world + ").cfg");
	if (!file.exists()) {SongController.Options.lockFolder = 0; initZoneFile(file);}
	Properties p = new Properties();
	try {
		try (FileReader read = new FileReader(file)) {
			p.load(read);
			
			// Integer.valueOf throws on a missing or non-numeric key, and the outer catch then
			// ends loading, leaving the remaining fields at their reset values.
			SongController.Options.lockFolder = Integer.valueOf(p.getProperty("lock"));
			
			Locations.homeXMin = Integer.valueOf(p.getProperty("homeWest"));
			Locations.homeYMin = Integer.valueOf(p.getProperty("homeBottom"));
			Locations.homeZMin = Integer.valueOf(p.getProperty("homeNorth"));
			Locations.homeXMax = Integer.valueOf(p.getProperty("homeEast"));
			Locations.homeYMax = Integer.valueOf(p.getProperty("homeTop"));
			Locations.homeZMax = Integer.valueOf(p.getProperty("homeSouth"));
			Locations.homeDim = Integer.valueOf(p.getProperty("homeDimension"));
			
			Locations.homeSpawnDist = Integer.valueOf(p.getProperty("homeSpawnDist"));
			
			for (int x = 0; x < 1000; x++) {
				String exists = p.getProperty("zone" + x + "Exists");
				// intern() == "true" matches only the exact, case-sensitive text true.
				if (exists != null && exists.intern() == "true") {
					if (Locations.zones[x] == null) {Locations.zones[x] = new Locations.Zone();}
					Locations.zones[x].zoneXMin = Integer.valueOf(p.getProperty("zone" + x + "West"));
					Locations.zones[x].zoneYMin = Integer.valueOf(p.getProperty("zone" + x + "Bottom"));
					Locations.zones[x].zoneZMin = Integer.valueOf(p.getProperty("zone" + x + "North"));
					Locations.zones[x].zoneXMax = Integer.valueOf(p.getProperty("zone" + x + "East"));
					Locations.zones[x].zoneYMax = Integer.valueOf(p.getProperty("zone" + x + "Top"));
					Locations.zones[x].zoneZMax = Integer.valueOf(p.getProperty("zone" + x + "South"));
					Locations.zones[x].zoneDim = Integer.valueOf(p.getProperty("zone" + x + "Dimension"));
					Locations.zones[x].zoneTitle = p.getProperty("zone" + x + "Title");
					Locations.zones[x].zoneSubtitle = p.getProperty("zone" + x + "Subtitle");
						}
					}
			for (int x = 2; x < 100; x++) {
				String exists = p.getProperty("dim" + x + "Exists");
				if (exists != null && exists.intern() == "true") {
					if (Locations.overDimCards[x] == null) {Locations.overDimCards[x] = new Locations.DimCard();}
					Locations.overDimCards[x].dimTitle = p.getProperty("dim" + x + "Title"); 
					Locations.overDimCards[x].dimSubtitle = p.getProperty("dim" + x + "Subtitle");
						}
					}
			for (int x = 2; x < 100; x++) {
				// "dim" + -x builds keys like dim-5Exists for x = 5, the same form initZoneFile
				// writes.
				String exists = p.getProperty("dim" + -x + "Exists");
				if (exists != null && exists.intern() == "true") {
					if (Locations.underDimCards[x] == null) {Locations.underDimCards[x] = new Locations.DimCard();}
					Locations.underDimCards[x].dimTitle = p.getProperty("dim" + -x + "Title"); 
					Locations.underDimCards[x].dimSubtitle = p.getProperty("dim" + -x + "Subtitle");
						}
					}
			}
		} catch (Exception ex) {}
	}
	
	public static void recreateZoneFile(File maindir, String world) {
		// Without a world name there is no file name to build, so nothing happens.
		if (world == null) {return;}
		File fil = new File(maindir, "Zones(" + world + ").cfg");
		// The old file is deleted so initZoneFile writes the zone data now in memory over it.
		if (fil.exists()) {fil.delete();}
		initZoneFile(fil);
	}
	
	private static void resetZoneData() {
		Locations.homeXMin = 0;
		Locations.homeYMin = 0;
		Locations.homeZMin = 0;
		Locations.homeXMax = 0;
		Locations.homeYMax = 0;
		Locations.homeZMax = 0;
		Locations.homeDim = 0;
		
		Locations.homeSpawnDist = 0;
		
		for (int x = 0; x < 1000; x++) {
			Locations.zones[x] = null;
		}
		// The chained assignment clears both card arrays at each index.
		for (int x = 0; x < 100; x++) {
			Locations.overDimCards[x] = Locations.underDimCards[x] = null;
		}
	}
	
	/**
	 * Example with AltDay[2] and AltDay[3] (altDayFolders 2): d = 4 gives 4 % 3 + 1 = 2, so
	 * AltDay[2]; d = 5 gives AltDay[3]; d = 3 gives AltDay[1], which falls back to mainDir unless
	 * that folder exists; d = 0 with no lock uses mainDir.
	 */
	public static void setAltDayFolder(int d) {
		findAltDayFolders();
		// Outside a game with rootTitleSong on, the root folder is used whatever the day.
		if (!SongDecider_legacy.inGame && SongController.Options.rootTitleSong) {setCurrentDir(mainDir); return;}
		if ((d != 0 && altDayFolders != 0) || SongController.Options.lockFolder > 0) {
			d = d % (altDayFolders + 1);
			d = d + 1;
			
			//Folder lock functionality
			if (SongController.Options.lockFolder > 0) {d = SongController.Options.lockFolder;}
			
			File f = new File(mainDir, "AltDay[" + d + "]");
			if (f.isDirectory()) {setCurrentDir(f);} else {setCurrentDir(mainDir);}
		} else {setCurrentDir(mainDir);}
	}
	
	public static void setCurrentDir(File dir) {
		// A path that is not a directory leaves currentDir unchanged.
		if (dir.isDirectory()) {
			if (Ambassador.worldEnvoy.worldExists() && SongDecider_legacy.inGame) {
				// In a game, a Dimension(id) subfolder of the chosen folder is used when it
				// exists.
				File x = new File(dir, "Dimension(" + Ambassador.worldEnvoy.getDimension() + ")");
				if (x.isDirectory()) {
					currentDir = x;
				} else {
					currentDir = dir;
				}
			} else {
				currentDir = dir;
			}
		}
	}
	
	private static String[] tryEachOfPossible(String songName) { //Returns {name(String), id(.txt = "txt", .txt[n] = "txt_r", .mp3 = "mp3", .mp3[n] = "mp3_r")}
		if (SongController.Options.mute) {return new String[] {"", ""};}
		else if (songName == null) {return new String[] {"", ""};}
		
		// All.txt may redirect lookups; each redirectFolder path is tried first relative to
		// mainDir, then as given, or else mainDir is used, and later lines override earlier ones.
		// A missing All.txt throws, which is caught, so no redirect happens.
		File x = new File(currentDir, "All.txt");
		String line;
		try (BufferedReader bufread = new BufferedReader(new FileReader(x))) {
			while ((line = bufread.readLine()) != null) {
				if (line.startsWith("redirectFolder:")) {
					line = line.replace("redirectFolder:", "");
					
					File y = new File(mainDir, line);
					if (y.isDirectory()) {setCurrentDir(y); continue;}
					
					y = new File(line);
					if (y.isDirectory()) {setCurrentDir(y); continue;}
					
					setCurrentDir(mainDir);
				}
			}
		} catch (Exception ex) {}
		
		// Files are checked in the order name.txt, name[1].txt, name.mp3, name[1].mp3; empty files
		// are skipped, and the first match gives the id in the result.
		File aFile = new File(currentDir, songName + ".txt");
		if (aFile.exists() && aFile.length() > 0) {return new String[] {songName, "txt"};}
		
		aFile = new File(currentDir, songName + "[1].txt");
		if (aFile.exists() && aFile.length() > 0) {return new String[] {songName, "txt_r"};}
		
		aFile = new File(currentDir, songName + ".mp3");
		if (aFile.exists() && aFile.length() > 0) {return new String[] {songName, "mp3"};}
		
		aFile = new File(currentDir, songName + "[1].mp3");
		if (aFile.exists() && aFile.length() > 0) {return new String[] {songName, "mp3_r"};}
		
		return new String[] {"", ""};
	}
	
	public static String[] pickSong(String[] names, boolean allowSkyModSplit) { //Returns {name(String), id(.txt = "txt", .txt[n] = "txt_r")}
		if (allowSkyModSplit == false) {
			
			String[] temp;
			for (String x : names) {
				temp = tryEachOfPossible(x);
				// A name counts as found when the result is not the empty "" literal that the miss
				// results return; the first name that matches wins.
				if (temp[0] != "") {return temp;}
			}
			return new String[] {"", ""};
			
		} else {
			
			try {
				// Dimensions with no sky, or a failed sky check, use the plain names without time
				// suffixes.
				if (!Ambassador.worldEnvoy.doesDimHaveSky()) {return pickSong(names, false);}
			} catch (Exception ex) {return pickSong(names, false);}
			
			String[] returnable;
			for (String x : names) {
				returnable = new String[] {"", ""};
				// Example: name "Home" at NIGHT with moon phase 4 tries HomeNightNew, HomeNight,
				// then Home; at SUNSET it tries HomeSunset, HomeDay, then Home. Any other daytime
				// value leaves the result empty, and the next name is tried.
				switch (SongDecider_legacy.daytime) {
					case "DAY": returnable = pickSong(new String[] {x + "Day", x}, false); break;
					case "SUNSET": returnable = pickSong(new String[] {x + "Sunset", x + "Day", x}, false); break;
					case "NIGHT":
						switch (Ambassador.worldEnvoy.getMoonPhase()) {
							case 4: returnable = pickSong(new String[] {x + "NightNew", x + "Night", x}, false); break;
							case 0: returnable = pickSong(new String[] {x + "NightFull", x + "Night", x}, false); break;
							default: returnable = pickSong(new String[] {x + "Night", x}, false); break;
							}
						break;
					case "SUNRISE":
						switch (Ambassador.worldEnvoy.getMoonPhase()) {
						case 4: returnable = pickSong(new String[] {x + "Sunrise", x + "NightNew", x + "Night", x}, false); break;
						case 0: returnable = pickSong(new String[] {x + "Sunrise", x + "NightFull", x + "Night", x}, false); break;
						default: returnable = pickSong(new String[] {x + "Sunrise", x + "Night", x}, false); break;
						}
				}
				if (returnable[0] != "") {return returnable;}
			}
			return new String[] {"", ""};
		}
	}
	
}
