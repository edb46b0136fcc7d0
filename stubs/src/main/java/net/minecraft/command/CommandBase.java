// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

public abstract class CommandBase implements ICommand
{
    /** getListOfStringsMatchingLastWord: the possibilities that start with the last word, ignoring case. */
    public static List<String> func_71530_a(String[] args, String... possibilities)
    {
        String last = args.length == 0 ? "" : args[args.length - 1];
        List<String> matches = new ArrayList<>();
        for (String possibility : possibilities)
            if (possibility.regionMatches(true, 0, last, 0, last.length()))
                matches.add(possibility);
        return matches;
    }
}
