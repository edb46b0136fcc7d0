// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.command;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;

public interface ICommandSender
{
    BlockPos func_180425_c(); // getPosition

    Entity func_174793_f(); // getCommandSenderEntity
}
