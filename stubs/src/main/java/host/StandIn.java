// Stand-in world of the example host: the one single-player world that Embassy's stand-in client
// and server envoys read, set by the example host and the tests. Not shipped with the mod.
package host;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.selnolor.embassy.logic.common.Location;

public class StandIn
{
    public static StandIn world = new StandIn();

    /** Position, dimension, bed (spawnPos) and entity id (1, as the client envoy gives) of the player. */
    public final EntityPlayerMP player = new EntityPlayerMP();
    public final NBTTagCompound nbt = new NBTTagCompound();
    public final Map<String, Location> structures = new HashMap<>();

    public boolean inGame;                  // false: the title screen
    public String worldName = "New World";  // as the server names it
    public String serverName = "";
    public Location spawn = new Location(0, 64, 0);
    public long time = 1000;                // world time in ticks (0 is sunrise)
    public int skylight = 15, surface = 63, biome = 1, villagers;
    public boolean raining, thundering, paused;
    public String block = "air";            // every block around the player
    public float health = 20, maxHealth = 20, poison;
    public boolean dead, creative, inBed, fallingAsleep, elytra, underwater, fishing;
    public String lastDamage = "", mount = "", screen = "None", boss = "", mob = "";
    public String[] potions = {};
    public int mobsNear, mobsAggro;

    public StandIn()
    {
        player.field_70163_u = 64;
        player.field_145783_c = 1;
    }
}
