/*
 * Lets the client ask the server for the location of a nearby structure of a named kind. The
 * request carries a structure name, and the server handler defines the sending connection's player
 * on the player envoy. It then asks the world envoy for a nearby structure of that kind and
 * replies with the location and the same name. The client handler uses the echoed name to choose
 * which SongDecider.Locations field to overwrite. Strings cross the wire as a one-byte length
 * followed by two bytes per char.
 */
package net.selnolor.actualmusic.network;

import io.netty.buffer.ByteBuf;

import net.selnolor.actualmusic.logic.SongDecider;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.common.Location;
import net.selnolor.embassy.network.IPacket;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public abstract class StrongholdPacket
{
    public static class StrongholdReqPacket implements IPacket
    {
        private int entityID;
        /**
         * Travels in both directions so that the reply can say which structure field it fills.
         */
        private String structure;

        public StrongholdReqPacket(){}
        public StrongholdReqPacket(int id, String structureName)
        {
            this.entityID = id;
            this.structure = structureName;
        }

        //Server receives
        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.entityID);
            // The length is written as one byte and read back unsigned, so only lengths from 0 to
            // 255 round-trip. For "Village", this byte (7) and 14 bytes of chars follow the 4-byte
            // id.
            buf.writeByte(this.structure.length());
            for (char c : this.structure.toCharArray())
            {
                // writeChar writes each UTF-16 unit as two bytes, and readChar reads two bytes
                // back.
                buf.writeChar(c);
            }
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.entityID = buf.readInt();
            // The read is unsigned so that a length byte above 127 is not taken as negative.
            int len = buf.readUnsignedByte();
            char[] chars = new char[len];
            for (int i = 0; i < len; i++)
            {
                chars[i] = buf.readChar();
            }
            this.structure = String.valueOf(chars);
        }

        public static class StrongholdReqHandler implements IPacketHandler<StrongholdReqPacket, IPacket>
        {
            @Override
            public IPacket onMessage(StrongholdReqPacket message, MessageContext ctx)
            {
                try
                {
                    // The sender's own player (player.getEntityId()), whichever id the message names
                    Ambassador.getBestServerPlayerEnvoy().definePlayer(ctx.getServerHandler().field_147369_b.func_145782_y());
                    // The player defined above is set on the player envoy, but this query goes to
                    // the world envoy.
                    Location res = Ambassador.getBestServerWorldEnvoy().getNearbyStructures(message.structure);
                    // The requested name is echoed back unchanged, because the response handler
                    // keys on it.
                    return new StrongholdRespPacket(res, message.structure);
                }
                catch (NullPointerException e){return null;}
            }
        }
    }

    public static class StrongholdRespPacket implements IPacket
    {
        private Location location;
        private String structure;

        public StrongholdRespPacket(){}
        public StrongholdRespPacket(Location loc, String structureName)
        {
            this.location = loc;
            this.structure = structureName;
        }

        //Client receives
        @Override
        public void toBytes(ByteBuf buf)
        {
            // The location is truncated to ints as in the bed reply, and the name then follows in
            // the request's length-and-chars form.
            buf.writeInt((int)this.location.getX());
            buf.writeInt((int)this.location.getY());
            buf.writeInt((int)this.location.getZ());
            buf.writeByte(this.structure.length());
            for (char c : this.structure.toCharArray())
            {
                buf.writeChar(c);
            }
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            // The reads follow the write order: three ints, then a length byte, then that many
            // chars.
            this.location = new Location(buf.readInt(), buf.readInt(), buf.readInt());
            int len = buf.readUnsignedByte();
            char[] chars = new char[len];
            for (int i = 0; i < len; i++)
            {
                chars[i] = buf.readChar();
            }
            this.structure = String.valueOf(chars);
        }

        public static class StrongholdRespHandler implements IPacketHandler<StrongholdRespPacket, IPacket>
        {
            @Override
            public IPacket onMessage(StrongholdRespPacket message, MessageContext ctx)
            {
                // The names must match exactly and are case-sensitive. "EndCity" is stored in
                // endHouseCoords, and any unlisted name changes no field.
                switch(message.structure)
                {
                    case "Stronghold":
                        SongDecider.Locations.strongholdCoords = message.location;
                        break;
                    case "Monument":
                        SongDecider.Locations.monumentCoords = message.location;
                        break;
                    case "Fortress":
                        SongDecider.Locations.fortressCoords = message.location;
                        break;
                    case "Mineshaft":
                        SongDecider.Locations.mineshaftCoords = message.location;
                        break;
                    case "Mansion":
                        SongDecider.Locations.mansionCoords = message.location;
                        break;
                    case "EndCity":
                        SongDecider.Locations.endHouseCoords = message.location;
                        break;
                    case "Temple":
                        SongDecider.Locations.templeCoords = message.location;
                        break;
                    case "Village":
                        SongDecider.Locations.villageCoords = message.location;
                        break;
                }
                return null;
            }
        }
    }
}
