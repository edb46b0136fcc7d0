// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.entity.player;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;

public class EntityPlayer extends Entity implements ICommandSender
{
    public BlockPos field_71077_c; // spawnPos: the bed, null without one

    /**
     * Any dimension gives this one bed, unlike Forge.
     */
    public BlockPos getBedLocation(int dimension) { return field_71077_c; }

    @Override
    public Entity func_174793_f() { return this; } // getCommandSenderEntity
}
