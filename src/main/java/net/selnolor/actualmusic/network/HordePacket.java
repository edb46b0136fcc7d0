/*
 * Lets the client ask the server how many aggressive mobs are near the player. The server handler
 * defines the sending connection's player on the shared player envoy before asking for the count,
 * so the count applies to the sender. It sends the count back in a HordeRespPacket, and the client
 * handler copies it into SongController.songDecider.mobsAggro. A NullPointerException while the
 * server handles the request makes the handler return null instead of a reply.
 */
package net.selnolor.actualmusic.network;

import io.netty.buffer.ByteBuf;

import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.network.IPacket;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public abstract class HordePacket
{
    public static class HordeReqPacket implements IPacket
    {
        /**
         * Serialized as one int, but the server handler ignores it.
         */
        int playerID;

        public HordeReqPacket(){};
        public HordeReqPacket(int id)
        {
            this.playerID = id;
        }

        //Server receives
        @Override
        public void toBytes(ByteBuf buf) {buf.writeInt(this.playerID);}

        @Override
        public void fromBytes(ByteBuf buf) {this.playerID = buf.readInt();}

        public static class HordeReqHandler implements IPacketHandler<HordeReqPacket, IPacket>
        {
            @Override
            public IPacket onMessage(HordeReqPacket message, MessageContext ctx)
            {
                try
                {
                    // The sender's own player (player.getEntityId()), whichever id the message names
                    Ambassador.getBestServerPlayerEnvoy().definePlayer(ctx.getServerHandler().field_147369_b.func_145782_y());
                    int mobsAggro = Ambassador.getBestServerPlayerEnvoy().getNearbyAggressiveMobs();
                    return new HordeRespPacket(mobsAggro);
                }
                catch (NullPointerException e){return null;}
            }
        }
    }

    public static class HordeRespPacket implements IPacket
    {
        /**
         * Sent as a full 4-byte int, even though the client narrows it to a byte on arrival.
         */
        int aggroCount;
        public HordeRespPacket(){}
        public HordeRespPacket(int count)
        {
            this.aggroCount = count;
        }

        //Client receives
        @Override
        public void toBytes(ByteBuf buf) {buf.writeInt(this.aggroCount);}

        @Override
        public void fromBytes(ByteBuf buf) {this.aggroCount = buf.readInt();}

        public static class HordeRespHandler implements IPacketHandler<HordeRespPacket, IPacket>
        {
            @Override
            public IPacket onMessage(HordeRespPacket message, MessageContext ctx)
            {
                // The cast keeps only the low 8 bits: a count of 130 becomes -126 and 256 becomes
                // 0, while counts from 0 to 127 arrive unchanged.
                SongController.songDecider.mobsAggro = (byte)message.aggroCount;
                return null;
            }
        }
    }
}
