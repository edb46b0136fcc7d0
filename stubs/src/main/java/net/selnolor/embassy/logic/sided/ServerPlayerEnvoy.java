// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.sided;

import host.StandIn;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.selnolor.embassy.logic.common.Location;

public class ServerPlayerEnvoy
{
    private int playerID;

    /** The player that the next questions are about (there is one in the stand-in world). */
    public void definePlayer(int entityID) { playerID = entityID; }

    /** The defined player's bed, or the world spawn without one; with no such player it throws NullPointerException. */
    public Location getSpawnLocation()
    {
        EntityPlayer player = StandIn.world.player.func_145782_y() == playerID ? StandIn.world.player : null;
        BlockPos bed = player.getBedLocation(player.field_71093_bK);
        return bed == null ? StandIn.world.spawn : new Location(bed.func_177958_n(), bed.func_177956_o(), bed.func_177952_p());
    }

    public int getNearbyAggressiveMobs() { return StandIn.world.mobsAggro; }
}
