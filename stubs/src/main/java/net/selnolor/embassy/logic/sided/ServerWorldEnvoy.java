// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.sided;

import host.StandIn;
import net.selnolor.embassy.logic.common.Location;

public class ServerWorldEnvoy extends AbstractWorldEnvoy
{
    /** The nearest structure of that name, or 0 0 0 when there is none. */
    public Location getNearbyStructures(String structure)
    {
        Location found = StandIn.world.structures.get(structure);
        return found == null ? new Location() : found;
    }
}
