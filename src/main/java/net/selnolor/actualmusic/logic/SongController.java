/*
 * Runs the music mod's per-tick pipeline and keeps its settings, paths and per-world location data
 * in static state. initialize creates the music folder, registers four request/response packet
 * pairs, builds the decider, loader and tapestry, and then sets up the master config:
 * initializeConfig registers each Options field as a parameter, loadConfigFile copies saved values
 * into those fields through reflection, and writeConfigFile writes them back. tick keeps the day
 * and network requests current while a player exists, loads the zone file whenever the world name
 * changes, and then runs decide, a periodic scan and playback in that order. PackOptions holds
 * song-pack overrides, which the Options getters return instead of the user values when
 * packSettings is true. Zone files, one per world name, store the folder lock, home bounds, user
 * zones and dimension cards.
 */
package net.selnolor.actualmusic.logic;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import net.selnolor.actualmusic.network.BedPacket;
import net.selnolor.actualmusic.network.HordePacket;
import net.selnolor.actualmusic.network.StrongholdPacket;
import net.selnolor.actualmusic.network.WorldNamePacket;
import net.selnolor.actualmusic.thread.SongTapestry;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.common.Data;
import net.selnolor.embassy.logic.sided.AbstractWorldEnvoy;
import net.selnolor.embassy.network.NetworkController;

public class SongController {
    /**
     * Base folder for the music folder, the master config and every zone file; zoneFile only
     * accepts paths whose canonical parent equals this folder's canonical form.
     */
    public static File modDir;
    public static File musicDir;
    /**
     * Set to musicDir by initialize; readPackConfig looks for its override file directly in this
     * folder.
     */
    public static File currentDir;

    public static Data.ConfigFile config;

    /**
     * Empty means no world is known yet. tick loads a zone file when this becomes non-empty and
     * differs from the previous tick's value, and zoneFile builds the file name from it.
     */
    public static String worldName = "";

    /**
     * The value worldName had at the end of the previous tick, used only to detect a change.
     */
    public static String worldNamePrevious = "";

    /**
     * Created once by initialize and driven from tick in the order decider, loader, tapestry.
     */
    public static SongDecider songDecider;
    public static SongLoader songLoader;
    public static SongTapestry songTapestry;

    public static NetworkController networkController;
    /**
     * Holds Ambassador.timing from the last tick on which no player existed, so the request
     * schedules in tick count from the moment a player appears: the first horde request goes when
     * the difference reaches 5, and the first bed, structure and world name requests when it
     * reaches 60.
     */
    private static int counterTiming;


    /**
     * Song-pack copies of six user options. The fields are static although readPackConfig is an
     * instance method, and they are only consulted through the Options getters when packSettings
     * is true.
     */
    public static class PackOptions {
        /**
         * These initial values equal the Options defaults, so before readPackConfig runs the
         * getters return the same numbers whichever source they pick.
         */
        public static int pauseVolume = 50;
        public static int portalVolume = 0;
        public static int updateDelay = 8;

        public static boolean variantLoop = true;
        public static boolean dotLowHP = true;
        public static boolean smallBiomes = false;



        /**
         * Loads per-pack overrides from the current music folder. Without the override file, every
         * value falls back to the user's Options value.
         */
        public void readPackConfig() {
            final File file = new File(currentDir, "`Override.cfg");
            if (!file.exists()) {
                pauseVolume = Options.pauseVolume;
                portalVolume = Options.portalVolume;
                updateDelay = Options.updateDelay;
                variantLoop = Options.variantLoop;
                dotLowHP = Options.dotLowHP;
                smallBiomes = Options.smallBiomes;
                return;
            }

            final Properties p = new Properties();
            // Values are assigned in order. If one number fails to parse, the exception is
            // swallowed and the fields after it keep their previous values. Missing keys fall back
            // to the user's Options value.
            try (final FileReader fr = new FileReader(file)){
                p.load(fr);
                pauseVolume = Integer.parseInt(p.getProperty("pauseVolume", Integer.toString(Options.pauseVolume)));
                portalVolume = Integer.parseInt(p.getProperty("portalVolume", Integer.toString(Options.portalVolume)));
                updateDelay = Integer.parseInt(p.getProperty("updateDelay", Integer.toString(Options.updateDelay)));
                // Boolean.parseBoolean never throws; any text other than "true" in any letter case
                // gives false, so a bad boolean sets the field to false rather than stopping the
                // remaining assignments.
                variantLoop = Boolean.parseBoolean(p.getProperty("variantLoop", Boolean.toString(Options.variantLoop)));
                dotLowHP = Boolean.parseBoolean(p.getProperty("dotLowHP", Boolean.toString(Options.dotLowHP)));
                smallBiomes = Boolean.parseBoolean(p.getProperty("smallBiomes", Boolean.toString(Options.smallBiomes)));

            } catch (Exception ignored) { }

        }
    }



    /**
     * User settings as public static fields. pars links each config key and its description to one
     * of these fields by name, so reading and writing the master config goes through reflection
     * rather than per-field code.
     */
    public static class Options {

        /**
         * One config entry: the key written to the file, its description lines, and the public
         * static field holding its value.
         */
        public static class Option {
            public String name = null;
            public String[] desc = null;
            public Class clazz = null;
            public Field def = null;

            /**
             * Looks the field up on Options, the usual home of the setting.
             */
            public Option(String n, String[] d, String s) {
                this(n, d, Options.class, s);
            }

            /**
             * Class.getField finds only public fields. If the lookup throws, the stack trace is
             * printed and def stays null.
             */
            public Option(String n, String[] d, Class c, String s) {
                name = n;
                desc = d;
                clazz = c;
                try {
                    def = clazz.getField(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Reads the current value of a static field, so the receiver passed is null; on an
             * access failure it prints the trace and returns null.
             */
            public Object getFieldData(Field f) {
                try {
                    // Every field named in pars is static.
                    return f.get(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        //-- General Options --//

        public static int lockFolder = 0;
        public static String cardSize = "NORMAL";
        public static boolean mute = false;
        public static boolean locationCards = true;
        public static boolean bossCards = true;
        public static boolean lockSong = false;
        public static boolean rootTitleSong = false;
        /**
         * Chooses the source for the six getters below: true reads PackOptions, false reads the
         * user fields here.
         */
        public static boolean packSettings = true;
        public static boolean packCards = false;
        /**
         * The user's own values. When packSettings is true they still act as the fallback for any
         * key a pack's override file leaves out.
         */
        public static int pauseVolume = 50;
        public static int portalVolume = 0;
        public static int updateDelay = 8;

        public static boolean dotLowHP = true;
        public static boolean smallBiomes = false;
        public static boolean variantLoop = true;

        /**
         * DEBUG has no entry in pars, so it is neither saved to nor loaded from the master config;
         * lockFolder is kept per world in the zone file instead.
         */
        public static boolean DEBUG = false;
        public static boolean noAlias = false;

        /**
         * Filled by initializeConfig, so loadConfigFile and writeConfigFile, which iterate it,
         * depend on initializeConfig having run first.
         */
        public static ArrayList<Option> pars;

        //-- Master Init --//



        public static void initializeConfig() {
            // The order matters: the config is created in modDir with its header, the footer is
            // reset and refilled, parameters are initialised, and only then does the loop at the
            // end register each option.
            config = new Data.ConfigFile(modDir, new String[]{"ActualMusic Master Config File"});
            config.resetFooter();
            config.addToFooter(" = Embassy's Curseforge Page");
            config.addToFooter("    https://minecraft.curseforge.com/projects/embassy");
            config.addToFooter("    ");
            config.addToFooter(" = ActualMusic's Curseforge Page");
            config.addToFooter("    https://minecraft.curseforge.com/projects/actualmusic");
            config.addToFooter("    ");
            config.addToFooter(" = Discord Server, where you can get help");
            config.addToFooter("    https://discordapp.com/invite/example");
            config.addToFooter("    ");
            config.addToFooter(" = Documentation");
            config.addToFooter("    http://www.musicmod.example/wiki");
            config.initParameters();

            // Fifteen entries, each giving the file key, the description lines, and the name of
            // the field that holds the value.
            pars = new ArrayList<>();

            pars.add(new Option("cardsize", new String[]{"Location Card Size", "This can be either NORMAL, SMALL, or TINY.  Try changing it if the location cards are annoying, but not too annoying.", "This only affects the location cards.  Boss cards demand to be obnoxius and in your face at all times! =)"}, "cardSize"));
            pars.add(new Option("noalias", new String[]{"No Command Aliases", "Change the following to true to disable /am and /music from working."}, "noAlias"));
            pars.add(new Option("mute", new String[]{"Mute", "Change the following to true to mute all music."}, "mute"));
            pars.add(new Option("locationcards", new String[]{"Location Cards", "Setting to true will enable text to fade in and out when you change areas,", "telling you where you are with a bit of creative flavour text."}, "locationCards"));
            pars.add(new Option("bosscards", new String[]{"Boss Cards", "Setting to true will enable text to fade in and out when you engage a boss monster."}, "bossCards"));
            pars.add(new Option("variantloop", new String[]{"Variation Loop", "When multiple variations of a song (Song[1], Song[2]) are provided, should it loop the same one (true) or pick a new one each loop (false)?"}, "variantLoop"));
            pars.add(new Option("smallbiomes", new String[]{"Less Strict for Small Biomes", "Normally the biome song will only change when you are no longer anywhere near the biome for the song currently playing.", "Some biomes, like rivers and beaches, are too small for this to ever happen.", "Should the song decider be less strict for these biomes?"}, "smallBiomes"));
            pars.add(new Option("dotlowhp", new String[]{"Damage over Time Low HP Triggering", "When you are poisoned or withered and will be reduced to low HP before the timer would run out, should the LowHP music play immediately?"}, "dotLowHP"));
            pars.add(new Option("root", new String[]{"Root Title Song", "Mostly for modpack creators, this forces the title music to be picked only from the root folder, and not an AltDay folder."}, "rootTitleSong"));
            pars.add(new Option("packsettings", new String[]{"Use Settings from Songpacks", "As of version 1.3, songpacks can have their own settings file to override certain default/user options.", "If you don't want them doing that, set this to false."}, "packSettings"));
            pars.add(new Option("packcards", new String[]{"Use Title Cards from Songpacks", "As of version 1.3, songpacks can replace the default title cards with their own text.", "If you don't want them doing that, set this to false.", "It's worth noting that localization support is disabled if this is true."}, "packCards"));
            pars.add(new Option("pausevol", new String[]{"Pause Volume", "This setting will lower the volume to a certain percentage when the game is paused."}, "pauseVolume"));
            pars.add(new Option("portalvol", new String[]{"Portal Volume Minimum", "This setting will determine the lowest allowed volume when the music fades from approaching a portal.", "Provide a number between 0-100, where 0 is silence and 100 disables portal fading.", "If you experience lag, try setting this to 100 to disable scanning for nearby portals."}, "portalVolume"));
            pars.add(new Option("updatetiming", new String[]{"Update Frequency", "This sets how often ActualMusic refreshes its data on your current situation.", "Setting this too low may cause lag, setting it too high causes long delays before the music updates.", "The recommended setting is between 4-8."}, "updateDelay"));
            // Names SongController rather than Options, because lastDate is declared on the outer
            // class; this is how tick's remembered day is saved to and restored from the master
            // config.
            pars.add(new Option("lastdate", new String[]{"Last Known Date", "Tracked internally by the mod to remember when the last in-game day was.  Allows the title to play AltDay folder songs."}, SongController.class, "lastDate"));

            // Each default passed to the config is the field's value at this moment. In initialize
            // this runs before loadConfigFile, so the defaults are the field initialisers.
            for (Option p : pars) {
                try {
                    config.addParameter(p.name, p.desc, p.def.get(null));
                } catch (IllegalArgumentException | IllegalAccessException e) { e.printStackTrace(); }
            }
        }



        /**
         * Example: with packSettings true and a pack file containing updateDelay=4 this returns 4;
         * with packSettings false it returns the user's value, 8 by default.
         */
        public static int getUpdateDelay() {
            return packSettings ? PackOptions.updateDelay : updateDelay;
        }

        public static boolean getSmallBiomes() {
            return packSettings ? PackOptions.smallBiomes : smallBiomes;
        }

        public static int getPortalVolume() {
            return packSettings ? PackOptions.portalVolume : portalVolume;
        }

        public static boolean getVariantLoop() {
            return packSettings ? PackOptions.variantLoop : variantLoop;
        }

        public static int getPauseVolume() {
            return packSettings ? PackOptions.pauseVolume : pauseVolume;
        }

        public static boolean getDotLowHP() {
            return packSettings ? PackOptions.dotLowHP : dotLowHP;
        }






        //-- Config File Handling --//

        public static void writeConfigFile() {
            // Clears earlier values and adds each option's current field value under its key, so
            // the written file reflects the fields at the moment of the call. It is called from
            // initialize after loading and from tick when the day changes.
            config.clearValues();
            for(Option p : pars)
                config.addValue(p.name, p.getFieldData(p.def));
            config.writeConfigFile();
        }

        /**
         * Only keys found in the file are applied; a missing key leaves its field at its current
         * value. A value that the field cannot accept, such as a wrong type, prints a trace and
         * the loop moves on to the next option.
         */
        public static void loadConfigFile() {
            config.loadConfigFile();
            HashMap<String, Object> values = config.getValues();
            for(Option p : pars)
                if(values.containsKey(p.name))
                    try { p.def.set(null, values.get(p.name)); } catch(Exception e) { e.printStackTrace(); }
        }



        //-- Zones Config File Handling --//

        public static void initZoneFile(File file) {
            // Writes a complete zone file from the current static values: the lock, then the home
            // bounds, then every non-null dimension card and zone. Any exception is swallowed, so
            // a failed write leaves no sign apart from a missing or partial file.
            try(BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
                file.createNewFile();
                // The compass keys map to bounds as follows: North and South are the z minimum and
                // maximum, West and East the x minimum and maximum, and Bottom and Top the y
                // minimum and maximum. loadZoneFile reads them back with the same pairing.
                out.write("# Zone File : This file keeps track of your home location as well as all user-defined zones and their data." +
                        "\n#           : One will be created for each world you play in.  If two worlds have the same name, they'll share a file!" +
                        "\n" +
                        "\n# Folder Lock   : Prevents switching between folders on different days and locks the music to one folder if not 0." +
                        "\n#               : This option was moved into the zones config so that you could set a different folder per world!" +
                        "\nlock=" + lockFolder +
                        "\n" +
                        "\n# Home Location : These variables define where ActualMusic considers to be your Home." +
                        "\n#               : homeSpawnDist will instead/also have the home music play this many blocks from your bed." +
                        "\nhomeNorth=" + SongDecider.Locations.homeZMin +
                        "\nhomeEast=" + SongDecider.Locations.homeXMax +
                        "\nhomeSouth=" + SongDecider.Locations.homeZMax +
                        "\nhomeWest=" + SongDecider.Locations.homeXMin +
                        "\nhomeTop=" + SongDecider.Locations.homeYMax +
                        "\nhomeBottom=" + SongDecider.Locations.homeYMin +
                        "\nhomeDimension=" + SongDecider.Locations.homeDim +
                        "\n" +
                        "\nhomeSpawnDist=" + SongDecider.Locations.homeSpawnDist +
                        "\n" +
                        "\n" +
                        "\n# Dimension Card Data : Below will be the data for user-defined dimension title cards, once they're created." +
                        "\n#" +
                        "\n");

                // Cards for negative dimension ids
                for (int i = -99; i < -1; i++) {
                    // The array is indexed by the absolute id: dimension -5 is written from
                    // underDimCards[5]. Indices 0 and 1 are never written by either loop.
                    if(SongDecider.Locations.underDimCards[-i] == null)
                        continue;
                    out.write("\ndim" + i + "Exists=true" +
                            "\ndim" + i + "Title=" + escaped(SongDecider.Locations.underDimCards[-i].dimTitle) +
                            "\ndim" + i + "Subtitle=" + escaped(SongDecider.Locations.underDimCards[-i].dimSubtitle) +
                            "\n");
                }

                // Cards for positive dimension ids
                for (int i = 2; i < 100; i++) {
                    if(SongDecider.Locations.overDimCards[i] == null)
                        continue;
                    out.write("\ndim" + i + "Exists=true" +
                            "\ndim" + i + "Title=" + escaped(SongDecider.Locations.overDimCards[i].dimTitle) +
                            "\ndim" + i + "Subtitle=" + escaped(SongDecider.Locations.overDimCards[i].dimSubtitle) +
                            "\n");
                }


                out.write("\n" +
                        "\n# Zone Data : Below will be the data for user-defined zones, once they're created." +
                        "\n#" +
                        "\n");

                // Zones
                for (int i = 0; i < 1000; i++) {
                    // Null slots are skipped, but each key keeps its slot number: a zone in slot 3
                    // is always written as zone3 even if slots 0 to 2 are empty, so loading
                    // restores the same slots.
                    if(SongDecider.Locations.zones[i] == null)
                        continue;
                    out.write("\nzone" + i + "Exists=true" +
                            "\nzone" + i + "West=" + SongDecider.Locations.zones[i].zoneXMin +
                            "\nzone" + i + "Bottom=" + SongDecider.Locations.zones[i].zoneYMin +
                            "\nzone" + i + "North=" + SongDecider.Locations.zones[i].zoneZMin +
                            "\nzone" + i + "East=" + SongDecider.Locations.zones[i].zoneXMax +
                            "\nzone" + i + "Top=" + SongDecider.Locations.zones[i].zoneYMax +
                            "\nzone" + i + "South=" + SongDecider.Locations.zones[i].zoneZMax +
                            "\nzone" + i + "Dimension=" + SongDecider.Locations.zones[i].zoneDim +
                            "\nzone" + i + "Title=" + escaped(SongDecider.Locations.zones[i].zoneTitle) +
                            "\nzone" + i + "Subtitle=" + escaped(SongDecider.Locations.zones[i].zoneSubtitle) +
                            "\n");
                }

            } catch (Exception ignored) { }
        }



        /**
         * With no file or a readable one, the result is the cleared state overlaid with whatever
         * the file supplies. A missing file is first created from the cleared values and then read
         * back.
         */
        public static void loadZoneFile() {
            // Clears home, zone and dimension card data before reading, so none from the previously
            // loaded world carries into this one. A new file is then written from these cleared values.
            resetZoneData();
            File file = zoneFile();
            // A null result means zoneFile rejected the world name. The lock is reset, nothing is
            // read, and the home and zone data stay cleared.
            if (file == null) {
                lockFolder = 0;
                return;
            }
            if (!file.exists()) {
                // Set before initZoneFile so that the new file records lock=0.
                lockFolder = 0;
                initZoneFile(file);
            }

            Properties p = new Properties();
            try(FileReader fr = new FileReader(file)) {
                p.load(fr);

                // Integer.valueOf(null) throws NumberFormatException, which the catch at the end
                // swallows. The first missing or bad number stops all reading after it: if homeTop
                // is absent, the lock and the west, bottom, north and east bounds are set, while
                // homeTop onward, every zone and every card keep their cleared values.
                lockFolder = Integer.valueOf(p.getProperty("lock"));

                SongDecider.Locations.homeXMin = Integer.valueOf(p.getProperty("homeWest"));
                SongDecider.Locations.homeYMin = Integer.valueOf(p.getProperty("homeBottom"));
                SongDecider.Locations.homeZMin = Integer.valueOf(p.getProperty("homeNorth"));
                SongDecider.Locations.homeXMax = Integer.valueOf(p.getProperty("homeEast"));
                SongDecider.Locations.homeYMax = Integer.valueOf(p.getProperty("homeTop"));
                SongDecider.Locations.homeZMax = Integer.valueOf(p.getProperty("homeSouth"));
                SongDecider.Locations.homeDim = Integer.valueOf(p.getProperty("homeDimension"));
                SongDecider.Locations.homeSpawnDist = Integer.valueOf(p.getProperty("homeSpawnDist"));

                for (int i = 0; i < 1000; i++) {
                    String v = p.getProperty("zone" + i + "Exists");
                    // Interning turns the identity comparison into a content check for exactly
                    // "true", case-sensitive, so "True" or "yes" leaves the slot empty.
                    if (v != null && v.intern() == "true") {
                        // Right after resetZoneData every slot is null, so a new Zone is normally
                        // created here. The check only keeps an object already present in the
                        // slot.
                        if (SongDecider.Locations.zones[i] == null)
                            SongDecider.Locations.zones[i] = new SongDecider.Locations.Zone();
                        SongDecider.Locations.zones[i].zoneXMin = Integer.valueOf(p.getProperty("zone" + i + "West"));
                        SongDecider.Locations.zones[i].zoneYMin = Integer.valueOf(p.getProperty("zone" + i + "Bottom"));
                        SongDecider.Locations.zones[i].zoneZMin = Integer.valueOf(p.getProperty("zone" + i + "North"));
                        SongDecider.Locations.zones[i].zoneXMax = Integer.valueOf(p.getProperty("zone" + i + "East"));
                        SongDecider.Locations.zones[i].zoneYMax = Integer.valueOf(p.getProperty("zone" + i + "Top"));
                        SongDecider.Locations.zones[i].zoneZMax = Integer.valueOf(p.getProperty("zone" + i + "South"));
                        SongDecider.Locations.zones[i].zoneDim = Integer.valueOf(p.getProperty("zone" + i + "Dimension"));
                        // Properties.load undoes the backslash doubling that escaped applied, so
                        // the title comes back as it was before writing.
                        SongDecider.Locations.zones[i].zoneTitle = p.getProperty("zone" + i + "Title");
                        SongDecider.Locations.zones[i].zoneSubtitle = p.getProperty("zone" + i + "Subtitle");
                    }
                }


                for (int i = 2; i < 100; i++) {
                    String v = p.getProperty("dim" + i + "Exists");
                    if (v != null && v.intern() == "true") {
                        if (SongDecider.Locations.overDimCards[i] == null)
                            SongDecider.Locations.overDimCards[i] = new SongDecider.Locations.DimCard();
                        SongDecider.Locations.overDimCards[i].dimTitle = p.getProperty("dim" + i + "Title");
                        SongDecider.Locations.overDimCards[i].dimSubtitle = p.getProperty("dim" + i + "Subtitle");
                    }
                }

                for (int i = 2; i < 100; i++) {
                    // With i = 5 the key is "dim-5Exists", the key initZoneFile wrote for
                    // dimension -5, and the card goes to underDimCards[5], mirroring the write
                    // loop.
                    String v = p.getProperty("dim" + -i + "Exists");
                    if (v != null && v.intern() == "true") {
                        if (SongDecider.Locations.underDimCards[i] == null)
                            SongDecider.Locations.underDimCards[i] = new SongDecider.Locations.DimCard();
                        SongDecider.Locations.underDimCards[i].dimTitle = p.getProperty("dim" + -i + "Title");
                        SongDecider.Locations.underDimCards[i].dimSubtitle = p.getProperty("dim" + -i + "Subtitle");
                    }
                }

            } catch (Exception ignored) { }
        }



        /**
         * Replaces the world's zone file with one written from the current in-memory data. It does
         * nothing when the world name is null or rejected by zoneFile.
         */
        public static void recreateZoneFile() {
            if (worldName == null)
                return;
            File file = zoneFile();
            if (file == null)
                return;
            if (file.exists())
                file.delete();
            initZoneFile(file);
        }





        /**
         * Builds modDir/Zones(name).cfg and returns it only if its canonical parent is modDir
         * itself. For the name "a/b", the parent resolves to a folder named "Zones(a" inside
         * modDir, so null is returned. An IOException also gives null.
         */
        private static File zoneFile() {
            File file = new File(modDir, "Zones(" + worldName + ").cfg");
            try {
                File parent = file.getCanonicalFile().getParentFile();
                if (parent != null && parent.equals(modDir.getCanonicalFile()))
                    return file;
            } catch (IOException ignored) { }
            return null;
        }

        /** A title as a zone file value, with each backslash doubled so that loading reads it back unchanged. */
        static String escaped(String title) {
            // Properties.load treats a backslash as an escape, so the text a\b is written as a\\b
            // and read back as a\b. String.valueOf turns a null title into the text "null", which
            // is what a later load then returns.
            return String.valueOf(title).replace("\\", "\\\\");
        }

        /**
         * Clears 1000 zone slots and 100 slots in each card array; the chained assignment nulls
         * both card arrays at the same index.
         */
        private static void resetZoneData() {
            SongDecider.Locations.homeXMin = 0;
            SongDecider.Locations.homeYMin = 0;
            SongDecider.Locations.homeZMin = 0;
            SongDecider.Locations.homeXMax = 0;
            SongDecider.Locations.homeYMax = 0;
            SongDecider.Locations.homeZMax = 0;
            SongDecider.Locations.homeDim = 0;
            SongDecider.Locations.homeSpawnDist = 0;
            for (int i = 0; i < 1000; i++)
                SongDecider.Locations.zones[i] = null;
            for (int i = 0; i < 100; i++)
                SongDecider.Locations.overDimCards[i] = SongDecider.Locations.underDimCards[i] = null;
        }
    }



    /**
     * The order matters: the music folder and currentDir are set before the packets and workers
     * are created, and the config steps run last. initializeConfig must come before loading and
     * writing because both use pars. Writing straight after loading puts any option missing from
     * the file back into it with its field's value.
     */
    public static void initialize() {
        musicDir = new File(modDir, "music");
        // mkdir creates only the final folder, so modDir must already exist for this to succeed.
        if(!musicDir.exists())
            musicDir.mkdir();
        currentDir = musicDir;

        networkController = new NetworkController("ActualMusic");
        // Each of the four features registers its request type with registerClientPacket and its
        // response type with registerServerPacket, each with its handler class.
        networkController.registerClientPacket(HordePacket.HordeReqPacket.HordeReqHandler.class, HordePacket.HordeReqPacket.class);
        networkController.registerServerPacket(HordePacket.HordeRespPacket.HordeRespHandler.class, HordePacket.HordeRespPacket.class);
        networkController.registerClientPacket(StrongholdPacket.StrongholdReqPacket.StrongholdReqHandler.class, StrongholdPacket.StrongholdReqPacket.class);
        networkController.registerServerPacket(StrongholdPacket.StrongholdRespPacket.StrongholdRespHandler.class, StrongholdPacket.StrongholdRespPacket.class);
        networkController.registerClientPacket(WorldNamePacket.WorldNameReqPacket.WorldNameReqHandler.class, WorldNamePacket.WorldNameReqPacket.class);
        networkController.registerServerPacket(WorldNamePacket.WorldNameRespPacket.WorldNameRespHandler.class, WorldNamePacket.WorldNameRespPacket.class);
        networkController.registerClientPacket(BedPacket.BedReqPacket.BedReqHandler.class, BedPacket.BedReqPacket.class);
        networkController.registerServerPacket(BedPacket.BedRespPacket.BedRespHandler.class, BedPacket.BedRespPacket.class);

        songTapestry = new SongTapestry();
        songDecider = new SongDecider();
        songLoader = new SongLoader();


        Options.initializeConfig();
        SongCard.Localization.initialize();
        SongCard.initialize();
        Options.loadConfigFile();
        Options.writeConfigFile();
    }

    /**
     * lastDate is listed in pars under the key lastdate, so it survives restarts through the
     * master config; date is recomputed in tick every tick while a player exists.
     */
    public static int date, lastDate;


    /**
     * Runs once per tick in a fixed order: card timers, then network work, then a zone file load
     * on a world change, then decide, an optional scan, and playback. The decider therefore always
     * runs before the loader on the same tick.
     */
    public static void tick() {
        // Updating SongCards
        SongCard.manageTimers();


        // Updating Network needs
        Ambassador.gameEnvoy.getProfiler().func_76320_a("Update Network");
        if (Ambassador.playerEnvoy.playerExists()) {

            // Remember the last in-game day in the master config
            date = Ambassador.worldEnvoy.getDate(-800);
            // The master config is rewritten only when the day value changes, not on every tick.
            // On the first tick after loading, a saved lastDate that differs from the current day
            // also triggers a write.
            if (lastDate != date) {
                lastDate = date;
                Options.writeConfigFile();
            }

            // Send packet requests for basic, potentially useful information
            if((Ambassador.timing - counterTiming) % 600 == 60) {
                // One structure request is sent per entry in structureTypes, each carrying the
                // player's entity id.
                for(String struct : AbstractWorldEnvoy.structureTypes)
                    networkController.network.sendToServer(new StrongholdPacket.StrongholdReqPacket(Ambassador.playerEnvoy.getEntityId(), struct));
                networkController.network.sendToServer(new WorldNamePacket.WorldNameReqPacket());
            }

            if((Ambassador.timing - counterTiming) % 100 == 60)
                networkController.network.sendToServer(new BedPacket.BedReqPacket(Ambassador.playerEnvoy.getEntityId()));

            if((Ambassador.timing - counterTiming) % 10 == 5)
                networkController.network.sendToServer(new HordePacket.HordeReqPacket(Ambassador.playerEnvoy.getEntityId()));

        } else
            counterTiming = Ambassador.timing;
        Ambassador.gameEnvoy.getProfiler().func_76319_b();



        // Each time the world name changes, such as when loading into a new world, load the world's zone file
        if (worldName.intern() != "" && worldName.intern() != worldNamePrevious.intern())
            Options.loadZoneFile();
        worldNamePrevious = worldName;



        // SongDecider makes decisions about which area ActualMusic should be in at any given time
        Ambassador.gameEnvoy.getProfiler().func_76320_a("SongDecider");
        songDecider.decide();
        Ambassador.gameEnvoy.getProfiler().func_76319_b();



        // SongLoader gathers songs to be played
        SongLoader.ComboMeal combo = null;

        Ambassador.gameEnvoy.getProfiler().func_76320_a("SongLoader");
        // Scans only on ticks one past a multiple of the delay. With the default delay of 8 that
        // is 1, 9, 17 and so on, so the delay setting controls how often songs are rescanned.
        if ((Ambassador.timing - 1) % Options.getUpdateDelay() == 0)
            combo = songLoader.scan();
        Ambassador.gameEnvoy.getProfiler().func_76319_b();


        // SongTapestry plays the scanned songs and updates playback
        Ambassador.gameEnvoy.getProfiler().func_76320_a("SongTapestry");
        // combo stays null on ticks without a scan, so playSong only receives a fresh scan result,
        // while update runs on every tick to keep current playback moving.
        if(combo != null)
            songTapestry.playSong(combo);
        songTapestry.update();
        Ambassador.gameEnvoy.getProfiler().func_76319_b();
    }

}
