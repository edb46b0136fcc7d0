// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
// The envoys are set by the host that builds the game (the example host or a test).
package net.selnolor.embassy.logic.common;

import net.selnolor.embassy.logic.sided.ClientGameEnvoy;
import net.selnolor.embassy.logic.sided.ClientPlayerEnvoy;
import net.selnolor.embassy.logic.sided.ClientWorldEnvoy;
import net.selnolor.embassy.logic.sided.ServerGameEnvoy;
import net.selnolor.embassy.logic.sided.ServerPlayerEnvoy;
import net.selnolor.embassy.logic.sided.ServerWorldEnvoy;

public class Ambassador
{
    public static ClientGameEnvoy gameEnvoy;
    public static ClientPlayerEnvoy playerEnvoy;
    public static ClientWorldEnvoy worldEnvoy;
    public static ServerGameEnvoy serverGameEnvoy;
    public static ServerPlayerEnvoy serverPlayerEnvoy;
    public static ServerWorldEnvoy serverWorldEnvoy;

    /** Client ticks since the game started. */
    public static int timing;
    public static boolean DEBUG;

    public static ServerGameEnvoy getBestServerGameEnvoy() { return serverGameEnvoy; }

    public static ServerPlayerEnvoy getBestServerPlayerEnvoy() { return serverPlayerEnvoy; }

    public static ServerWorldEnvoy getBestServerWorldEnvoy() { return serverWorldEnvoy; }
}
