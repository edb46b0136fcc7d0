// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.network;

import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public class NetworkController
{
    public final SimpleNetworkWrapper network;
    private int discriminator;

    public NetworkController(String channel) { network = new SimpleNetworkWrapper(channel); }

    /** A packet that the client sends: its handler runs on the server. */
    public <REQ extends IPacket, REPLY extends IPacket> void registerClientPacket(Class<? extends IPacket.IPacketHandler<REQ, REPLY>> handler, Class<REQ> packet)
    {
        network.registerMessage(handler, packet, discriminator++, Side.SERVER);
    }

    /** A packet that the server sends: its handler runs on the client. */
    public <REQ extends IPacket, REPLY extends IPacket> void registerServerPacket(Class<? extends IPacket.IPacketHandler<REQ, REPLY>> handler, Class<REQ> packet)
    {
        network.registerMessage(handler, packet, discriminator++, Side.CLIENT);
    }
}
