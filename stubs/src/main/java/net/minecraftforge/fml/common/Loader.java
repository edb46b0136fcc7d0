// Stand-in for Minecraft Forge 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraftforge.fml.common;

import java.util.HashSet;
import java.util.Set;

public class Loader
{
    /** The mod ids the host has loaded, filled by the host. */
    public static final Set<String> loadedMods = new HashSet<>();

    public static boolean isModLoaded(String modid) { return loadedMods.contains(modid); }
}
