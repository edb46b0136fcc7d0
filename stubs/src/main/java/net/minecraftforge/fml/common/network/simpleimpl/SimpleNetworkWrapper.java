// Stand-in for Minecraft Forge 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
// One channel as in single player: a message goes through a ByteBuf (discriminator byte, then
// toBytes), is rebuilt with fromBytes on the other side and handed to the handler registered
// for that side; a handler's reply goes back the same way.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper
{
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<>();
    private final Map<Class<? extends IMessage>, Integer> discriminators = new HashMap<>();
    private final Map<Side, Map<Class<? extends IMessage>, IMessageHandler<IMessage, IMessage>>> handlers = new HashMap<>();

    public SimpleNetworkWrapper(String channelName)
    {
        handlers.put(Side.CLIENT, new HashMap<>());
        handlers.put(Side.SERVER, new HashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<? super REQ, ? extends REPLY>> messageHandler, Class<REQ> requestMessageType, int discriminator, Side side)
    {
        types.put(discriminator, requestMessageType);
        discriminators.put(requestMessageType, discriminator);
        try
        {
            handlers.get(side).put(requestMessageType, (IMessageHandler<IMessage, IMessage>) messageHandler.newInstance());
        }
        catch (InstantiationException | IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The handler runs at once on the calling thread, before this returns, but Forge runs it later
     * on a network thread.
     */
    public void sendToServer(IMessage message) { deliver(message, Side.SERVER); }

    private void deliver(IMessage message, Side side)
    {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminators.get(message.getClass()));
        message.toBytes(buf);
        try
        {
            Class<? extends IMessage> type = types.get((int) buf.readUnsignedByte());
            IMessage received = type.newInstance();
            received.fromBytes(buf);
            IMessage reply = handlers.get(side).get(type).onMessage(received, new MessageContext(side));
            if (reply != null)
                deliver(reply, side == Side.SERVER ? Side.CLIENT : Side.SERVER);
        }
        catch (InstantiationException | IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            buf.release();
        }
    }
}
