// Stand-in for Minecraft Forge 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraftforge.fml.common.network.simpleimpl;

import host.StandIn;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.relauncher.Side;

public class MessageContext
{
    public final Side side;

    public MessageContext(Side side) { this.side = side; }

    /** The connection of the player who sent the message: the one player of the stand-in world. */
    public NetHandlerPlayServer getServerHandler() { return new NetHandlerPlayServer(StandIn.world.player); }
}
