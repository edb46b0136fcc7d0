/*
 * Lets the client ask the server for the world's name and record it in SongController.worldName.
 * The request has no payload, and the server replies with the game envoy's world name as a
 * length-prefixed char string. When the reply is exactly "[Server] ", the client handler appends
 * the server name that its own game envoy reports.
 */
package net.selnolor.actualmusic.network;

import io.netty.buffer.ByteBuf;

import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.network.IPacket;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public abstract class WorldNamePacket
{
    public static class WorldNameReqPacket implements IPacket
    {
        /**
         * Without fields the request has nothing to serialize, so toBytes and fromBytes do
         * nothing.
         */
        public WorldNameReqPacket(){}

        //Server receives
        @Override
        public void toBytes(ByteBuf buf){}

        @Override
        public void fromBytes(ByteBuf buf){}

        public static class WorldNameReqHandler implements IPacketHandler<WorldNameReqPacket, IPacket>
        {
            @Override
            public IPacket onMessage(WorldNameReqPacket message, MessageContext ctx)
            {
                return new WorldNameRespPacket(Ambassador.getBestServerGameEnvoy().getWorldName());
            }
        }
    }

    public static class WorldNameRespPacket implements IPacket
    {
        String worldName;
        public WorldNameRespPacket(){}
        public WorldNameRespPacket(String name)
        {
            this.worldName = name;
        }

        //Client receives
        @Override
        public void toBytes(ByteBuf buf)
        {
            // The one-byte length, read back unsigned, limits names that round-trip to 255 chars.
            buf.writeByte(this.worldName.length());
            for (char c : this.worldName.toCharArray())
            {
                buf.writeChar(c);
            }
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            int len = buf.readUnsignedByte();
            char[] chars = new char[len];
            for (int i = 0; i < len; i++)
            {
                chars[i] = buf.readChar();
            }
            this.worldName = String.valueOf(chars);
        }

        public static class WorldNameRespHandler implements IPacketHandler<WorldNameRespPacket, IPacket>
        {
            @Override
            public IPacket onMessage(WorldNameRespPacket message, MessageContext ctx)
            {
                String w = message.worldName;
                // Since string literals are interned, comparing intern() with == gives the same
                // result as equals here. Only the exact text "[Server] " with its trailing space
                // gets the server name appended, so it becomes, for example, "[Server] " followed
                // by the server name.
                if (w.intern() == "[Server] ")
                    w += Ambassador.gameEnvoy.getServerName();
                SongController.worldName = w;
                return null;
            }
        }
    }
}
