// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.sided;

import host.StandIn;
import net.minecraft.util.math.BlockPos;
import net.selnolor.embassy.logic.common.Location;

public class ServerPlayerEnvoy
{
    private int playerID;

    /** The player that the next questions are about (there is one in the stand-in world). */
    public void definePlayer(int entityID) { playerID = entityID; }

    /** The bed, or the world spawn without one. */
    public Location getSpawnLocation()
    {
        BlockPos bed = StandIn.world.player.getBedLocation(StandIn.world.player.field_71093_bK);
        return bed == null ? StandIn.world.spawn : new Location(bed.func_177958_n(), bed.func_177956_o(), bed.func_177952_p());
    }

    public int getNearbyAggressiveMobs() { return StandIn.world.mobsAggro; }
}
