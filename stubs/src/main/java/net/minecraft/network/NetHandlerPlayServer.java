// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

/** The server's connection to one player. */
public class NetHandlerPlayServer
{
    public final EntityPlayerMP field_147369_b; // player

    public NetHandlerPlayServer(EntityPlayerMP player) { this.field_147369_b = player; }
}
