/*
 * Implements the /actualmusic chat command. dispatch reads the first argument and either changes a
 * SongController.Options setting, acts on SongController.songTapestry, or passes the whole
 * argument array to home, zone or dimcard. Those three store boundaries, titles and subtitles in
 * static state on SongDecider.Locations, using the sender's position or dimension when no value is
 * typed, and then call SongController.Options.recreateZoneFile. Settings changed in dispatch that
 * end in break reach SongController.Options.writeConfigFile, while branches that return skip it.
 * Every reply goes back to the sender through Ambassador.gameEnvoy.sendMessage, and autocomplete
 * offers the words each argument position accepts.
 */
package net.selnolor.actualmusic.logic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.selnolor.actualmusic.thread.SongTapestry;
import net.selnolor.embassy.logic.common.Ambassador;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

/**
 * Groups the command handler; its only member is the nested ClientCommands class.
 */
public class SongCommands {

    /**
     * Handles /actualmusic. Running the command goes through dispatch, and tab completion goes
     * through autocomplete.
     */
    public static class ClientCommands extends CommandBase {

        /**
         * Returns the fixed word actualmusic for every call.
         */
        public String func_71517_b() {
            return "actualmusic";
        }

        /**
         * Returns one fixed text for every sender; the detailed usage lines are sent by home,
         * zone, dimcard and dispatch instead.
         */
        public String func_71518_a(ICommandSender sender) {
            return "Please refer to the generated config file for command usage.";
        }

        /**
         * Reads SongController.Options.noAlias on each call, so the result can change at runtime:
         * with noAlias set the list is empty, otherwise it holds am and music, each time as a new
         * list from alternatives.
         */
        public List<String> func_71514_a() {
            if (SongController.Options.noAlias)
                return alternatives();
            else
                return alternatives("am", "music");
        }

        /**
         * Passes all four arguments through unchanged; autocomplete only looks at args.
         */
        public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos) {
            return autocomplete(server, sender, args, pos);
        }

        /**
         * Returns 0 for any other ICommand, so every command compares equal to this one.
         */
        @Override
        public int compareTo(ICommand o) {
            return 0;
        }

        /**
         * dispatch throws no CommandException itself; a NumberFormatException from an uncaught
         * parseInt in dispatch or home passes out through here.
         */
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            dispatch(server, sender, args);
        }

        /**
         * Returns true for every server and sender, so no permission level is checked.
         */
        public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
            return true;
        }

        /**
         * Returns false for every argument index.
         */
        public boolean func_82358_a(String[] args, int index) {
            return false;
        }

        /**
         * Copies the varargs into a new mutable ArrayList in the given order; with no arguments it
         * yields an empty list.
         */
        private List<String> alternatives(String... alts) {
            List<String> ls = new ArrayList<>();
            for (String s : alts)
                ls.add(s);
            return ls;
        }

        /**
         * Sets one boundary of the single home area on SongDecider.Locations. With only a keyword
         * the value comes from the sender's position, dimension or bed distance; with a third
         * argument it is parsed as an int. Corner keywords such as northeast are accepted only
         * without a value and set a Z and an X bound together. After a value is stored, the zone
         * file is rewritten and a confirmation built from output is sent.
         */
        private void home(MinecraftServer server, ICommandSender sender, String[] args) {
            String output = "";

            // /actualmusic home - print help message
            if (args.length <= 1) {
                Ambassador.gameEnvoy
                        .sendMessage(sender, "/actualmusic home < spawnradius | north | east | south | west | top | bottom | dimension >");
                return;
            }

            // /actualmusic home <boundary> - no value, use the sender's position
            if (args.length == 2)
                switch (args[1].toLowerCase()) {
                    // Corners set two bounds from one position: north is the Z minimum, south the
                    // Z maximum, west the X minimum, east the X maximum. A sender at X 34, Z -12
                    // typing northeast stores homeZMin -12 and homeXMax 34, and output becomes
                    // -12Z, 34X.
                    case "northeast":
                        // result is declared in the first case and reused by every later case,
                        // since all cases share the switch's scope.
                        int result = sender.func_180425_c().func_177952_p();
                        SongDecider.Locations.homeZMin = result;
                        output = result + "Z";
                        result = sender.func_180425_c().func_177958_n();
                        SongDecider.Locations.homeXMax = result;
                        output = output + ", " + result + "X";
                        break;
                    case "southeast":
                        result = sender.func_180425_c().func_177952_p();
                        SongDecider.Locations.homeZMax = result;
                        output = result + "Z";
                        result = sender.func_180425_c().func_177958_n();
                        SongDecider.Locations.homeXMax = result;
                        output = output + ", " + result + "X";
                        break;
                    case "northwest":
                        result = sender.func_180425_c().func_177952_p();
                        SongDecider.Locations.homeZMin = result;
                        output = result + "Z";
                        result = sender.func_180425_c().func_177958_n();
                        SongDecider.Locations.homeXMin = result;
                        output = output + ", " + result + "X";
                        break;
                    case "southwest":
                        result = sender.func_180425_c().func_177952_p();
                        SongDecider.Locations.homeZMax = result;
                        output = result + "Z";
                        result = sender.func_180425_c().func_177958_n();
                        SongDecider.Locations.homeXMin = result;
                        output = output + ", " + result + "X";
                        break;
                    case "north":
                        result = sender.func_180425_c().func_177952_p();
                        SongDecider.Locations.homeZMin = result;
                        output = result + "Z";
                        break;
                    case "east":
                        result = sender.func_180425_c().func_177958_n();
                        SongDecider.Locations.homeXMax = result;
                        output = result + "X";
                        break;
                    case "south":
                        result = sender.func_180425_c().func_177952_p();
                        SongDecider.Locations.homeZMax = result;
                        output = result + "Z";
                        break;
                    case "west":
                        result = sender.func_180425_c().func_177958_n();
                        SongDecider.Locations.homeXMin = result;
                        output = result + "X";
                        break;
                    case "top":
                        result = sender.func_180425_c().func_177956_o();
                        SongDecider.Locations.homeYMax = result;
                        output = result + "Y";
                        break;
                    case "bottom":
                        result = sender.func_180425_c().func_177956_o();
                        SongDecider.Locations.homeYMin = result;
                        output = result + "Y";
                        break;
                    case "dimension":
                        // Stores field_71093_bK of the entity returned by func_174793_f as the
                        // home dimension.
                        result = sender.func_174793_f().field_71093_bK;
                        SongDecider.Locations.homeDim = result;
                        output = "dimension " + result;
                        break;
                    case "spawnradius":
                        // The casts require the sender to be an EntityPlayer. The bed is looked up
                        // for the player's current dimension; with no bed the method returns
                        // without storing, rewriting the file or replying.
                        int dim = ((EntityPlayer) sender).field_71093_bK;
                        BlockPos bed = ((EntityPlayer) sender).getBedLocation(dim);
                        if (bed == null)
                            return;
                        double dist = ((EntityPlayer) sender).func_174818_b(bed);
                        // The value from func_174818_b is square-rooted and truncated: 150.0 gives
                        // 12.24..., stored as 12.
                        result = (int) Math.sqrt(dist);
                        SongDecider.Locations.homeSpawnDist = result;
                        output = Integer.toString(result);
                        break;
                    // An unknown keyword gets the usage line and returns before the zone file is
                    // rewritten.
                    default:
                        Ambassador.gameEnvoy.sendMessage(sender,
                                "/actualmusic home < spawnradius | north | east | south | west | top | bottom | dimension >");
                        return;
                }

            // /actualmusic home <boundary> [value]
            if (args.length == 3) {
                // Parsed before the keyword is checked, so a non-number throws
                // NumberFormatException out of home even when the keyword is unknown; home has no
                // catch of its own.
                int result = Integer.parseInt(args[2]);

                // Corner keywords have no case here, so a corner with a value lands in default and
                // gets the usage line.
                switch (args[1].toLowerCase()) {
                    case "north":
                        SongDecider.Locations.homeZMin = result;
                        output = result + "Z";
                        break;
                    case "east":
                        SongDecider.Locations.homeXMax = result;
                        output = result + "X";
                        break;
                    case "south":
                        SongDecider.Locations.homeZMax = result;
                        output = result + "Z";
                        break;
                    case "west":
                        SongDecider.Locations.homeXMin = result;
                        output = result + "X";
                        break;
                    case "top":
                        SongDecider.Locations.homeYMax = result;
                        output = result + "Y";
                        break;
                    case "bottom":
                        SongDecider.Locations.homeYMin = result;
                        output = result + "Y";
                        break;
                    case "dimension":
                        SongDecider.Locations.homeDim = result;
                        output = "dimension " + result;
                        break;
                    case "spawnradius":
                        SongDecider.Locations.homeSpawnDist = result;
                        output = Integer.toString(result);
                        break;
                    default:
                        Ambassador.gameEnvoy.sendMessage(sender,
                                "/actualmusic home < spawnradius | north | east | south | west | top | bottom | dimension > [ value ]");
                        return;
                }
            }
            // More than one value sets nothing.
            if (args.length > 3) {
                Ambassador.gameEnvoy.sendMessage(sender,
                        "/actualmusic home < spawnradius | north | east | south | west | top | bottom | dimension > [ value ]");
                return;
            }

            // Reached only after a bound was stored, because every earlier path that stores
            // nothing returns first.
            SongController.Options.recreateZoneFile();
            // The wording depends on the keyword. The default appends ern, so north gives northern
            // boundary and northeast gives northeastern boundary, followed by output such as -12Z,
            // 34X.
            switch (args[1].toLowerCase().intern()) {
                case "spawnradius":
                    Ambassador.gameEnvoy.sendMessage(sender,
                            "The radius around your spawn point considered \"home\" is now " + output + ".");
                    break;
                case "dimension":
                    Ambassador.gameEnvoy.sendMessage(sender, "Your home is now in " + output + ".");
                    break;
                case "top":
                    Ambassador.gameEnvoy.sendMessage(sender, "The upper boundary of your home is now at " + output + ".");
                    break;
                case "bottom":
                    Ambassador.gameEnvoy.sendMessage(sender, "The lower boundary of your home is now at " + output + ".");
                    break;
                default:
                    Ambassador.gameEnvoy.sendMessage(sender,
                            "The " + args[1].toLowerCase() + "ern boundary of your home is now at " + output + ".");
            }
        }

        /**
         * Edits one numbered zone in SongDecider.Locations.zones. args[1] is the zone number and
         * args[2] picks area (boundaries as in home, without spawnradius) or data (title and
         * subtitle text). Area with no value reads the sender's position or dimension; with a
         * value it parses args[4]. A NumberFormatException from either parse is caught at the end
         * and answered with the usage line.
         */
        private void zone(MinecraftServer server, ICommandSender sender, String[] args) {
            String output = "";

            // Check arguments
            if (args.length < 2) {
                Ambassador.gameEnvoy.sendMessage(sender, "/actualmusic zone < zone number >");
                return;
            }
            // Two arguments name a zone but neither area nor data, so only the usage line is sent.
            if (args.length == 2) {
                Ambassador.gameEnvoy.sendMessage(sender, "/actualmusic zone < zone number > < area | data >");
                return;
            }

            // Set up zone number
            try {
                int zoneNumber = Integer.parseInt(args[1]);
                // Bounds check before zones is indexed; any number outside 0..999 is refused.
                if (zoneNumber < 0 || zoneNumber >= 1000) {
                    Ambassador.gameEnvoy.sendMessage(sender, "Please keep your zone number between 0 and 999.");
                    return;
                }
                // Zones are created on first mention, before the remaining arguments are checked.
                if (SongDecider.Locations.zones[zoneNumber] == null)
                    SongDecider.Locations.zones[zoneNumber] = new SongDecider.Locations.Zone();

                // /actualmusic zone data
                if (args[2].toLowerCase().intern() == "data") {
                    if (args.length == 3) {
                        Ambassador.gameEnvoy.sendMessage(sender,
                                "/actualmusic zone < zone number > data < title | subtitle > [ text ]");
                        return;
                    }
                    switch (args[3].toLowerCase().intern()) {
                        case "title":
                            // Joins args[4] onward with single spaces and no trailing space: zone
                            // 3 data title Old Mill stores Old Mill. With no words after title the
                            // result is empty, and the reply reports it as cleared.
                            for (int i = 4; i < args.length; ++i)
                                output = output + args[i] + ((i < args.length - 1) ? " " : "");
                            SongDecider.Locations.zones[zoneNumber].zoneTitle = output;
                            break;
                        case "subtitle":
                            for (int i = 4; i < args.length; ++i)
                                output = output + args[i] + ((i < args.length - 1) ? " " : "");
                            SongDecider.Locations.zones[zoneNumber].zoneSubtitle = output;
                            break;
                        default:
                            Ambassador.gameEnvoy.sendMessage(sender,
                                    "/actualmusic zone < zone number > data < title | subtitle > [ text ]");
                            return;
                    }
                }

                // /actualmusic zone area
                if (args[2].toLowerCase().intern() == "area") {
                    if (args.length == 3) {
                        Ambassador.gameEnvoy.sendMessage(sender,
                                "/actualmusic zone < zone number > area < north | east | south | west | top | bottom | dimension >");
                        return;
                    }

                    // /actualmusic zone area <boundary> - no value, use the sender's position
                    if (args.length == 4) {
                        int result;

                        switch (args[3].toLowerCase().intern()) {
                            // Same mapping as in home: northeast stores zoneZMin and zoneXMax from
                            // one position, and output joins them as in -12Z, 34X.
                            case "northeast":
                                result = sender.func_180425_c().func_177952_p();
                                SongDecider.Locations.zones[zoneNumber].zoneZMin = result;
                                output = result + "Z";
                                result = sender.func_180425_c().func_177958_n();
                                SongDecider.Locations.zones[zoneNumber].zoneXMax = result;
                                output = output + ", " + result + "X";
                                break;
                            case "southeast":
                                result = sender.func_180425_c().func_177952_p();
                                SongDecider.Locations.zones[zoneNumber].zoneZMax = result;
                                output = result + "Z";
                                result = sender.func_180425_c().func_177958_n();
                                SongDecider.Locations.zones[zoneNumber].zoneXMax = result;
                                output = output + ", " + result + "X";
                                break;
                            case "northwest":
                                result = sender.func_180425_c().func_177952_p();
                                SongDecider.Locations.zones[zoneNumber].zoneZMin = result;
                                output = result + "Z";
                                result = sender.func_180425_c().func_177958_n();
                                SongDecider.Locations.zones[zoneNumber].zoneXMin = result;
                                output = output + ", " + result + "X";
                                break;
                            case "southwest":
                                result = sender.func_180425_c().func_177952_p();
                                SongDecider.Locations.zones[zoneNumber].zoneZMax = result;
                                output = result + "Z";
                                result = sender.func_180425_c().func_177958_n();
                                SongDecider.Locations.zones[zoneNumber].zoneXMin = result;
                                output = output + ", " + result + "X";
                                break;
                            case "north":
                                result = sender.func_180425_c().func_177952_p();
                                SongDecider.Locations.zones[zoneNumber].zoneZMin = result;
                                output = result + "Z";
                                break;
                            case "east":
                                result = sender.func_180425_c().func_177958_n();
                                SongDecider.Locations.zones[zoneNumber].zoneXMax = result;
                                output = result + "X";
                                break;
                            case "south":
                                result = sender.func_180425_c().func_177952_p();
                                SongDecider.Locations.zones[zoneNumber].zoneZMax = result;
                                output = result + "Z";
                                break;
                            case "west":
                                result = sender.func_180425_c().func_177958_n();
                                SongDecider.Locations.zones[zoneNumber].zoneXMin = result;
                                output = result + "X";
                                break;
                            case "top":
                                result = sender.func_180425_c().func_177956_o();
                                SongDecider.Locations.zones[zoneNumber].zoneYMax = result;
                                output = result + "Y";
                                break;
                            case "bottom":
                                result = sender.func_180425_c().func_177956_o();
                                SongDecider.Locations.zones[zoneNumber].zoneYMin = result;
                                output = result + "Y";
                                break;
                            case "dimension":
                                result = sender.func_174793_f().field_71093_bK;
                                SongDecider.Locations.zones[zoneNumber].zoneDim = result;
                                output = "dimension " + result;
                                break;
                            default:
                                Ambassador.gameEnvoy.sendMessage(sender,
                                        "/actualmusic zone < zone number > area < north | east | south | west | top | bottom | dimension >");
                                return;
                        }
                    }

                    // /actualmusic zone area <boundary> [value]
                    if (args.length == 5) {
                        // Corner keywords have no case when a value is given. A non-number in
                        // args[4] jumps to the catch at the end.
                        int result = Integer.parseInt(args[4]);
                        switch (args[3].toLowerCase().intern()) {
                            case "north":
                                SongDecider.Locations.zones[zoneNumber].zoneZMin = result;
                                output = result + "Z";
                                break;
                            case "east":
                                SongDecider.Locations.zones[zoneNumber].zoneXMax = result;
                                output = result + "X";
                                break;
                            case "south":
                                SongDecider.Locations.zones[zoneNumber].zoneZMax = result;
                                output = result + "Z";
                                break;
                            case "west":
                                SongDecider.Locations.zones[zoneNumber].zoneXMin = result;
                                output = result + "X";
                                break;
                            case "top":
                                SongDecider.Locations.zones[zoneNumber].zoneYMax = result;
                                output = result + "Y";
                                break;
                            case "bottom":
                                SongDecider.Locations.zones[zoneNumber].zoneYMin = result;
                                output = result + "Y";
                                break;
                            case "dimension":
                                SongDecider.Locations.zones[zoneNumber].zoneDim = result;
                                output = "dimension " + result;
                                break;
                            default:
                                Ambassador.gameEnvoy.sendMessage(sender,
                                        "/actualmusic zone < zone number > area < north | east | south | west | top | bottom | dimension > [ value ]");
                                return;
                        }
                    }
                }

                // Runs on every path that did not return earlier, whether or not a field changed.
                SongController.Options.recreateZoneFile();

                // Output relevant to zone area
                if (args[2].toLowerCase().intern() == "area") {
                    // As in home, the default wording appends ern to the keyword, so west gives
                    // western boundary of Zone 3.
                    switch (args[3].toLowerCase().intern()) {
                        case "dimension":
                            Ambassador.gameEnvoy.sendMessage(sender,
                                    "Zone " + zoneNumber + " is now in " + output + ".");
                            break;
                        case "top":
                            Ambassador.gameEnvoy.sendMessage(sender,
                                    "The upper boundary of Zone " + zoneNumber + " is now at " + output + ".");
                            break;
                        case "bottom":
                            Ambassador.gameEnvoy.sendMessage(sender,
                                    "The lower boundary of Zone " + zoneNumber + " is now at " + output + ".");
                            break;
                        default:
                            Ambassador.gameEnvoy.sendMessage(sender,
                                    "The " + args[3].toLowerCase() + "ern boundary of Zone " + zoneNumber + " is now at "
                                            + output + ".");
                    }
                }
                // Output relevant to zone title
                if (args[2].toLowerCase().intern() == "data") {
                    // Check if it cleared
                    if (output.intern() == "")
                        Ambassador.gameEnvoy.sendMessage(sender,
                                "Zone " + zoneNumber + "'s " + args[3].toLowerCase().intern() + " has been cleared.");
                    else
                        Ambassador.gameEnvoy.sendMessage(sender,
                                "Zone " + zoneNumber + "'s " + args[3].toLowerCase().intern() + " is now \"" + output + "\".");
                }
            } catch (NumberFormatException e) {
                // Reached when args[1] or args[4] is not an integer; one general usage line covers
                // both.
                Ambassador.gameEnvoy.sendMessage(sender, "/actualmusic zone < zone number >");
            }
        }

        /**
         * Sets a title or subtitle card for a dimension. If args[1] parses as an int it is the
         * dimension and push is 1, which shifts the keyword to args[2] and the text to args[3]
         * onward; otherwise the sender's current dimension is used and push is 0. Dimensions above
         * 1 use overDimCards[dim], those below -1 use underDimCards[-dim], and -1, 0 and 1 have no
         * card.
         */
        private void dimcard(MinecraftServer server, ICommandSender sender, String[] args) {
            String output = "";

            // With a number, dimcard 5 title has length 3 and clears that title; without one,
            // dimcard title Foo has length 3 and sets the title of the sender's dimension.
            if (args.length <= 2) {
                Ambassador.gameEnvoy.sendMessage(sender,
                        "/actualmusic dimcard [ dim number ] < title | subtitle > [ text ]");
                return;
            }

            // Check dimension number
            int dimNumber, push;

            try {
                // toLowerCase does not change digits; a word such as title fails the parse and
                // selects the sender's own dimension.
                dimNumber = Integer.parseInt(args[1].toLowerCase());
                push = 1;
            } catch (NumberFormatException e) {
                // Uses field_71093_bK of the entity from func_174793_f as the dimension.
                dimNumber = sender.func_174793_f().field_71093_bK;
                push = 0;
            }
            // Both card arrays hold 100 entries, so dimensions from 100 or -100 on get no card.
            if (dimNumber >= 100 || dimNumber <= -100) {
                Ambassador.gameEnvoy.sendMessage(sender, "This command isn't valid for the dimension you've provided.");
                return;
            }
            // Cards are created on demand, so after these checks a card exists for every dimension
            // the switch below writes to.
            if (dimNumber > 1)
                if (SongDecider.Locations.overDimCards[dimNumber] == null)
                    SongDecider.Locations.overDimCards[dimNumber] = new SongDecider.Locations.DimCard();
            // Negative dimensions are stored by their magnitude: -5 uses underDimCards[5].
            if (dimNumber < -1)
                if (SongDecider.Locations.underDimCards[-dimNumber] == null)
                    SongDecider.Locations.underDimCards[-dimNumber] = new SongDecider.Locations.DimCard();

            // push moves the start of the text: dimcard 7 title Far Lands starts at args[3] and
            // gives Far Lands.
            for (int i = (2 + push); i < args.length; ++i)
                output = output + args[i] + ((i < args.length - 1) ? " " : "");

            // An unknown keyword returns here, before the dimension test, so dimension 0 with a
            // bad keyword gets the usage line rather than the invalid-dimension message.
            switch (args[1 + push].toLowerCase().intern()) {
                case "title":
                    if (dimNumber > 1)
                        SongDecider.Locations.overDimCards[dimNumber].dimTitle = output;
                    if (dimNumber < -1)
                        SongDecider.Locations.underDimCards[-dimNumber].dimTitle = output;
                    break;
                case "subtitle":
                    if (dimNumber > 1)
                        SongDecider.Locations.overDimCards[dimNumber].dimSubtitle = output;
                    if (dimNumber < -1)
                        SongDecider.Locations.underDimCards[-dimNumber].dimSubtitle = output;
                    break;
                default:
                    Ambassador.gameEnvoy.sendMessage(sender,
                            "/actualmusic dimcard [ dim number ] < title | subtitle > [ text ]");
                    return;
            }

            // Dimensions -1, 0 and 1 pass the switch without any write and are refused here,
            // before the zone file is rewritten.
            if (dimNumber > -2 && dimNumber < 2) {
                Ambassador.gameEnvoy.sendMessage(sender, "This command isn't valid for the dimension you've provided.");
                return;
            }

            SongController.Options.recreateZoneFile();
            // An empty output, from leaving the text off, is reported as cleared.
            if (output.intern() == "")
                Ambassador.gameEnvoy.sendMessage(sender,
                        "Dimension " + dimNumber + "'s " + args[1 + push].toLowerCase().intern() + " has been cleared.");
            else
                Ambassador.gameEnvoy.sendMessage(sender,
                        "Dimension " + dimNumber + "'s " + args[1 + push].toLowerCase().intern() + " is now \"" + output
                                + "\".");
        }

        // Dispatches the subcommands of /actualmusic
        private void dispatch(MinecraftServer server, ICommandSender sender, String[] args) {
            // args[0] is the subcommand; with no arguments only the usage line is sent.
            if (args.length == 0) {
                Ambassador.gameEnvoy.sendMessage(sender,
                        "/actualmusic < next | mute | lock | titlecards | home | zone | dimcard >");
                return;
            }

            // The label lets inner switches use break commands to leave this outer switch; that
            // path still reaches writeConfigFile below, while return skips it. An unknown first
            // word matches no case and also reaches writeConfigFile, without a reply.
            commands:
            switch (args[0].toLowerCase()) {
                // next, flush and debug return at once, so none of them writes the config file.
                case "next":
                    SongController.songTapestry.affectSongThread(SongTapestry.ThreadAction.NEXTSONG);
                    return;
                case "flush":
                    SongController.songTapestry.flush();
                    return;
                case "debug":
                    SongController.Options.DEBUG = !SongController.Options.DEBUG;
                    // The new DEBUG value is copied to Ambassador.DEBUG so both flags stay the
                    // same.
                    Ambassador.DEBUG = SongController.Options.DEBUG;
                    return;
                case "mute":
                    // No extra word toggles. One extra word goes through Boolean.parseBoolean, so
                    // only true in any letter case mutes and every other word unmutes. With more
                    // words nothing changes, but the current state is still reported.
                    if (args.length == 1)
                        SongController.Options.mute = !SongController.Options.mute;
                    if (args.length == 2)
                        SongController.Options.mute = Boolean.parseBoolean(args[1]);
                    if (SongController.Options.mute)
                        Ambassador.gameEnvoy.sendMessage(sender, "Music muted.");
                    else
                        Ambassador.gameEnvoy.sendMessage(sender, "Music unmuted");
                    break;
                case "lock":
                    if (args.length <= 1) {
                        Ambassador.gameEnvoy.sendMessage(sender, "/actualmusic lock < folder | song >");
                        break;
                    }
                    // folder and song are tested by separate ifs; any other word matches neither
                    // and breaks to writeConfigFile with no reply.
                    if (args[1].toLowerCase().intern() == "folder") {
                        switch (args.length) {
                            // Without a number the folder lock is reset to 0. A non-integer throws
                            // NumberFormatException out of dispatch, and extra words leave the
                            // outer switch through break commands with no reply.
                            case 2:
                                SongController.Options.lockFolder = 0;
                                break;
                            case 3:
                                SongController.Options.lockFolder = Integer.parseInt(args[2]);
                                break;
                            default:
                                break commands;
                        }

                        // Values above 1 report AltDay[n]. 1 reports AltDay[1] only when that
                        // folder exists under musicDir, otherwise the base folder. 0 or below
                        // reports unlocked. For example, lockFolder 3 reports AltDay[3].
                        if (SongController.Options.lockFolder > 1 || (SongController.Options.lockFolder == 1 && new File(SongController.musicDir, "AltDay[1]").isDirectory())) {
                            Ambassador.gameEnvoy.sendMessage(sender,
                                    "Music folder locked to AltDay[" + SongController.Options.lockFolder + "].");
                        } else if (SongController.Options.lockFolder == 1) {
                            Ambassador.gameEnvoy.sendMessage(sender, "Music folder locked to base folder.");
                        } else {
                            Ambassador.gameEnvoy.sendMessage(sender, "Music folder unlocked.");
                        }
                        // The zone file is rewritten here, and the config file after the outer
                        // switch.
                        SongController.Options.recreateZoneFile();
                    }
                    if (args[1].toLowerCase().intern() == "song") {
                        // song toggles without looking at further arguments and returns, so unlike
                        // folder it skips writeConfigFile.
                        SongController.Options.lockSong = !SongController.Options.lockSong;
                        if (SongController.Options.lockSong)
                            Ambassador.gameEnvoy.sendMessage(sender, "Song locked.");
                        else
                            Ambassador.gameEnvoy.sendMessage(sender, "Song unlocked.");
                        return;
                    }
                    break;
                case "titlecards":
                    if (args.length == 1) {
                        Ambassador.gameEnvoy.sendMessage(sender,
                                "/actualmusic titlecards < location | boss | cardsize >");
                        break;
                    }
                    // Two words toggle location or boss; cardsize with two words changes nothing
                    // and only falls through to the report below.
                    if (args.length == 2)
                        switch (args[1].toLowerCase().intern()) {
                            case "location":
                                SongController.Options.locationCards = !SongController.Options.locationCards;
                                break;
                            case "boss":
                                SongController.Options.bossCards = !SongController.Options.bossCards;
                                break;
                            case "cardsize":
                                break;
                            default:
                                Ambassador.gameEnvoy.sendMessage(sender,
                                        "/actualmusic titlecards < location | boss | cardsize >");
                                break commands;
                        }
                    // With three words, location and boss are set from parseBoolean. cardsize is
                    // upper-cased and kept only if it is SMALL or TINY; anything else, such as
                    // big, becomes NORMAL.
                    if (args.length == 3)
                        switch (args[1].toLowerCase().intern()) {
                            case "location":
                                SongController.Options.locationCards = Boolean.parseBoolean(args[2]);
                                break;
                            case "boss":
                                SongController.Options.bossCards = Boolean.parseBoolean(args[2]);
                                break;
                            case "cardsize":
                                SongController.Options.cardSize = args[2].toUpperCase();
                                if (SongController.Options.cardSize.intern() != "SMALL" && SongController.Options.cardSize.intern() != "TINY")
                                    SongController.Options.cardSize = "NORMAL";
                                break;
                            default:
                                Ambassador.gameEnvoy.sendMessage(sender,
                                        "/actualmusic titlecards < location | boss | cardsize >");
                                break commands;
                        }

                    // Reports the resulting state. cardsize says set to with three words and is
                    // currently with two. With four or more words nothing changes but the state is
                    // still reported, and an unknown keyword gets no reply.
                    switch (args[1].toLowerCase().intern()) {
                        case "location":
                            if (SongController.Options.locationCards)
                                Ambassador.gameEnvoy.sendMessage(sender, "Location title cards enabled.");
                            else
                                Ambassador.gameEnvoy.sendMessage(sender, "Location title cards disabled.");
                            break;
                        case "boss":
                            if (SongController.Options.bossCards)
                                Ambassador.gameEnvoy.sendMessage(sender, "Boss title cards enabled.");
                            else
                                Ambassador.gameEnvoy.sendMessage(sender, "Boss title cards disabled.");
                            break;
                        case "cardsize":
                            if (args.length > 2)
                                Ambassador.gameEnvoy.sendMessage(sender,
                                        "Location card size set to " + SongController.Options.cardSize.toLowerCase() + ".");
                            else
                                Ambassador.gameEnvoy.sendMessage(sender,
                                        "Location card size is currently " + SongController.Options.cardSize.toLowerCase() + ".");
                            break;
                    }
                    break;
                case "home":
                    home(server, sender, args);
                    return;
                case "zone":
                    zone(server, sender, args);
                    return;
                case "dimcard":
                    dimcard(server, sender, args);
                    return;
            }

            // Write to config file to save changes
            SongController.Options.writeConfigFile();
        }

        /**
         * Chooses candidates by the number of typed words and passes each list with args to
         * func_71530_a. Zone numbers, dimension numbers and free text get no suggestions, lock
         * gets none, and the home list leaves out the corner keywords that home also accepts.
         */
        private List<String> autocomplete(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos) {
            // Completions by argument position
            switch (args.length) {
                // The first-word list includes flush and debug, which the usage line in dispatch
                // leaves out.
                case 1:
                    return func_71530_a(args, new String[] { "next", "flush", "debug", "mute", "lock", "titlecards", "home", "zone",
                            "dimcard" });
                case 2:
                    switch (args[0].toLowerCase().intern()) {
                        case "mute":
                            return func_71530_a(args, new String[] { "true", "false" });
                        case "titlecards":
                            return func_71530_a(args, new String[] { "location", "boss", "cardsize" });
                        case "home":
                            return func_71530_a(args, new String[] { "spawnradius", "north", "east", "south", "west", "top",
                                    "bottom", "dimension" });
                        case "dimcard":
                            return func_71530_a(args, new String[] { "title", "subtitle" });
                        default:
                            return Collections.<String> emptyList();
                    }
                case 3:
                    switch (args[0].toLowerCase().intern()) {
                        case "titlecards":
                            // At the third word, titlecards offers the size names after cardsize
                            // and true or false after location or boss.
                            if (args[1].toLowerCase().intern() == "cardsize")
                                return func_71530_a(args, new String[] { "normal", "small", "tiny" });
                            else
                                return func_71530_a(args, new String[] { "true", "false" });
                        case "zone":
                            return func_71530_a(args, new String[] { "area", "data" });
                        default:
                            return Collections.<String> emptyList();
                    }
                case 4:
                    // Only zone has a fourth-word list. Other first words, or a third word other
                    // than area or data, fall through to default and get an empty list.
                    if (args[0].toLowerCase().intern() == "zone") {
                        if (args[2].toLowerCase().intern() == "area")
                            return func_71530_a(args, new String[] { "north", "east", "south", "west", "top", "bottom", "dimension" });
                        else if (args[2].toLowerCase().intern() == "data")
                            return func_71530_a(args, new String[] { "title", "subtitle" });
                    }
                // Also the target of the fall-through from case 4; five or more words always get
                // an empty list.
                default:
                    return Collections.<String> emptyList();
            }
        }
    }

}
