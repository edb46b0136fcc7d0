// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
// Reads the stand-in world (host.StandIn): one biome and one kind of block all around the player.
package net.selnolor.embassy.logic.sided;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import host.StandIn;
import net.minecraftforge.common.BiomeDictionary;
import net.selnolor.embassy.logic.common.Location;

public class ClientWorldEnvoy extends AbstractWorldEnvoy
{
    /** Some of the game's biomes: id, name, then types. */
    private static final Map<Integer, String[]> BIOMES = new HashMap<>();

    static
    {
        for (String biome : new String[] {"0 Ocean OCEAN", "1 Plains PLAINS", "2 Desert HOT DRY SANDY", "3 Extreme_Hills MOUNTAIN",
                "4 Forest FOREST", "5 Taiga COLD FOREST", "6 Swampland WET SWAMP", "7 River RIVER", "8 Hell HOT DRY NETHER",
                "9 The_End COLD DRY END", "12 Ice_Plains COLD SNOWY WASTELAND", "14 Mushroom_Island MAGICAL", "16 Beach BEACH",
                "21 Jungle HOT WET DENSE JUNGLE", "29 Roofed_Forest SPOOKY DENSE FOREST", "37 Mesa MESA SANDY"})
        {
            String[] words = biome.split(" ");
            BIOMES.put(Integer.valueOf(words[0]), Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private StandIn w() { return StandIn.world; }

    public boolean worldExists() { return w().inGame; }

    public int getDimension() { return w().player.field_71093_bK; }

    public boolean doesDimHaveSky() { return getDimension() != -1 && getDimension() != 1; }

    public int getSkylight(Location loc) { return w().skylight; }

    public int getHighestBlockAt(Location loc) { return w().surface; }

    public boolean canSeeSkyAt(Location loc) { return loc.getY() > w().surface; }

    public String getBlockAtLocation(Location loc) { return w().block; }

    public boolean isBlockAtLocation(String block, String name) { return block.equals(name); }

    public boolean areBlocksAtLocation(String block, String[] names) { return Arrays.asList(names).contains(block); }

    /** Time of day, 0 to 23999, shifted by the offset in ticks. */
    public int getTime(int offset) { return (int) Math.floorMod(w().time + offset, 24000L); }

    /** Days passed, counted from the offset in ticks. */
    public int getDate(int offset) { return (int) Math.floorDiv(w().time + offset, 24000L); }

    public int getMoonPhase() { return getDate(0) % 8; }

    public boolean isRaining() { return w().raining; }

    public boolean isThundering() { return w().thundering; }

    public boolean isRainingAt(Location loc)
    {
        return w().raining && canSeeSkyAt(loc) && !isBiomeType(w().biome, "SNOWY") && !isBiomeType(w().biome, "SANDY");
    }

    public boolean canSnowAt(Location loc) { return isBiomeType(w().biome, "SNOWY") && loc.getY() > w().surface; }

    public int getBiome(Location loc) { return w().biome; }

    public String getBiomeName(int biome) { return BIOMES.containsKey(biome) ? BIOMES.get(biome)[0].replace('_', ' ') : ""; }

    public Set<BiomeDictionary.Type> getBiomeTypes(int biome)
    {
        Set<BiomeDictionary.Type> types = new HashSet<>();
        if (BIOMES.containsKey(biome))
            for (String type : Arrays.copyOfRange(BIOMES.get(biome), 1, BIOMES.get(biome).length))
                types.add(BiomeDictionary.Type.getType(type));
        return types;
    }

    public boolean isBiomeType(int biome, String type) { return getBiomeTypes(biome).contains(BiomeDictionary.Type.getType(type)); }

    public String listBiomeTypes(Set<BiomeDictionary.Type> types)
    {
        return types.stream().map(Object::toString).sorted().collect(Collectors.joining(", "));
    }

    public int getNearbyVillagers() { return w().villagers; }

    /** Where a ray from one place to another stops: nothing stands in the way here. */
    public Location rayTraceFromTo(Location from, Location to, boolean stopOnLiquid) { return to; }
}
