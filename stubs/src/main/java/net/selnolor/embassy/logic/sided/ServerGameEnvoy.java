// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.sided;

import host.StandIn;

public class ServerGameEnvoy
{
    public String getWorldName() { return StandIn.world.worldName; }
}
