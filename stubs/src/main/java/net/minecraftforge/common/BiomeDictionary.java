// Stand-in for Minecraft Forge 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

public class BiomeDictionary
{
    public static final class Type
    {
        private static final Map<String, Type> byName = new HashMap<>();

        public static final Type HOT = getType("HOT"), COLD = getType("COLD"), WET = getType("WET"), DRY = getType("DRY"),
                DENSE = getType("DENSE"), SPOOKY = getType("SPOOKY"), MAGICAL = getType("MAGICAL"), MESA = getType("MESA"),
                MOUNTAIN = getType("MOUNTAIN"), BEACH = getType("BEACH"), OCEAN = getType("OCEAN"), RIVER = getType("RIVER"),
                SANDY = getType("SANDY"), SNOWY = getType("SNOWY"), WASTELAND = getType("WASTELAND"), SWAMP = getType("SWAMP"),
                FOREST = getType("FOREST"), PLAINS = getType("PLAINS"), JUNGLE = getType("JUNGLE"), NETHER = getType("NETHER"),
                END = getType("END");

        private final String name;

        private Type(String name) { this.name = name; }

        /** The type of that name, made on first use as Forge does. */
        public static Type getType(String name)
        {
            Type type = byName.get(name.toUpperCase());
            if (type == null)
                byName.put(name.toUpperCase(), type = new Type(name.toUpperCase()));
            return type;
        }

        @Override
        public String toString() { return name; }
    }
}
