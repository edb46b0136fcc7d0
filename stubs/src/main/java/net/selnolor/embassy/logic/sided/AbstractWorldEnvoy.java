// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.sided;

public abstract class AbstractWorldEnvoy
{
    /** The structures a server can be asked about. */
    public static final String[] structureTypes = {"Stronghold", "Monument", "Fortress", "Mineshaft", "Mansion", "EndCity", "Temple", "Village"};

    /** Blocks that each structure is built of. */
    public static final String[] strongholdBlocks = {"stonebrick", "iron_bars", "end_portal_frame"},
            fortressBlocks = {"nether_brick", "nether_brick_fence", "nether_brick_stairs"},
            monumentBlocks = {"prismarine", "sea_lantern"},
            endHouseBlocks = {"purpur_block", "purpur_pillar", "purpur_stairs", "end_bricks"},
            mineshaftBlocks = {"rail", "web", "fence"},
            mansionBlocks = {"planks", "log2", "wool", "carpet"},
            endPortalBlocks = {"end_portal", "end_portal_frame"};
}
