/*
 * Lets the client learn the player's spawn location from the server through a request and reply
 * pair. The client sends a BedReqPacket, and the server handler points the shared server player
 * envoy at the sending connection's player. It then reads that player's spawn location and returns
 * it in a BedRespPacket. The client handler stores the location in
 * SongDecider.Locations.playerSpawn. definePlayer must run before getSpawnLocation, because the
 * envoy answers for whichever player was defined last.
 */
package net.selnolor.actualmusic.network;

import io.netty.buffer.ByteBuf;

import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.actualmusic.logic.SongDecider;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.common.Location;
import net.selnolor.embassy.network.IPacket;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public abstract class BedPacket
{
    public static class BedReqPacket implements IPacket
    {
        /**
         * Written and read as a single int, but the server handler never reads it.
         */
        private int entityID;

        /**
         * The empty constructor leaves entityID at 0 until fromBytes fills it on the receiving
         * side.
         */
        public BedReqPacket(){}
        public BedReqPacket(int id)
        {
            this.entityID = id;
        }

        //Server receives
        @Override
        public void toBytes(ByteBuf buf) {buf.writeInt(this.entityID);}

        @Override
        public void fromBytes(ByteBuf buf) { this.entityID = buf.readInt(); }

        public static class BedReqHandler implements IPacketHandler<BedReqPacket, IPacket>
        {
            @Override
            public IPacket onMessage(BedReqPacket message, MessageContext ctx)
            {
                // Any NullPointerException during the lookup, such as one raised inside an envoy
                // call, makes the handler return null instead of a reply.
                try
                {
                    // The sender's own player (player.getEntityId()), whichever id the message names
                    Ambassador.getBestServerPlayerEnvoy().definePlayer(ctx.getServerHandler().field_147369_b.func_145782_y());
                    Location res = Ambassador.getBestServerPlayerEnvoy().getSpawnLocation();
                    return new BedRespPacket(res);
                }
                catch (NullPointerException e){return null;}
            }
        }
    }

    public static class BedRespPacket implements IPacket
    {
        private Location location;

        public BedRespPacket(){}
        public BedRespPacket(Location loc)
        {
            this.location = loc;
        }

        //Client receives
        @Override
        public void toBytes(ByteBuf buf)
        {
            // Each coordinate is cast to int, which truncates toward zero: 10.7 becomes 10 and
            // -3.5 becomes -3. The three values take 12 bytes in X, Y, Z order.
            buf.writeInt((int)this.location.getX());
            buf.writeInt((int)this.location.getY());
            buf.writeInt((int)this.location.getZ());
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            // Java evaluates constructor arguments left to right, so the three reads recover X, Y
            // and Z in the order toBytes wrote them.
            this.location = new Location(buf.readInt(), buf.readInt(), buf.readInt());
        }

        public static class BedRespHandler implements IPacketHandler<BedRespPacket, IPacket>
        {
            @Override
            public IPacket onMessage(BedRespPacket message, MessageContext ctx)
            {
                // The debug message prints only when DEBUG is on and the new location differs from
                // the stored one; the stored value is replaced either way.
                if (SongController.Options.DEBUG)
                    if (!SongDecider.Locations.playerSpawn.equals(message.location))
                        System.out.println("Bed location updated");

                SongDecider.Locations.playerSpawn = message.location;
                return null;
            }
        }
    }
}
