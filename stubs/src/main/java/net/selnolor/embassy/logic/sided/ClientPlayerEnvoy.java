// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.sided;

import host.StandIn;
import net.minecraft.nbt.NBTTagCompound;
import net.selnolor.embassy.logic.common.Location;

public class ClientPlayerEnvoy
{
    private StandIn w() { return StandIn.world; }

    public boolean playerExists() { return w().inGame; }

    public int getEntityId() { return 1; }

    public Location getLocation() { return new Location(w().player.field_70165_t, w().player.field_70163_u, w().player.field_70161_v); }

    public float getHealth() { return w().health; }

    public float getMaxHealth() { return w().maxHealth; }

    /** Damage that poison or wither will still do. */
    public float getRemainingDamageOverTime() { return w().poison; }

    /** At or below a third of the maximum health, kept within 2 and 8; with dot, less what poison will still take. */
    public boolean hasLowHealth(boolean dot)
    {
        return getHealth() - (dot ? getRemainingDamageOverTime() : 0) <= Math.max(2, Math.min(8, getMaxHealth() / 3));
    }

    public boolean isDead() { return w().dead; }

    public boolean isCreative() { return w().creative; }

    public boolean isInBed() { return w().inBed; }

    public boolean isFallingAsleep() { return w().fallingAsleep; }

    public boolean usingElytra() { return w().elytra; }

    public boolean isUnderwater() { return w().underwater; }

    public String[] getPotionEffects() { return w().potions; }

    public String getLastDamageType() { return w().lastDamage; }

    public NBTTagCompound getNBT() { return w().nbt; }

    /** The hook, or null when not fishing. */
    public Location getFishingHook() { return w().fishing ? getLocation() : null; }

    public Location getFishingHookLocation() { return getFishingHook(); }

    public String getMount() { return isMounted() ? w().mount : null; }

    public String getMountName() { return w().mount; }

    public boolean isMounted() { return !w().mount.isEmpty(); }

    public int getNearbyMobs() { return w().mobsNear; }

    public String getMostCommonMob() { return w().mob; }
}
