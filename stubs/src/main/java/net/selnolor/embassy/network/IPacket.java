// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.network;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;

public interface IPacket extends IMessage
{
    interface IPacketHandler<REQ extends IPacket, REPLY extends IPacket> extends IMessageHandler<REQ, REPLY> {}
}
