/*
 * Registers the mod with Forge and passes each of the three loading stages (pre-init, init and
 * post-init) to the side's proxy, handing over that stage's event. Every handler relies on proxy
 * having been filled before it runs.
 */
package net.selnolor.actualmusic;

import net.selnolor.actualmusic.proxy.CommonProxy;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

@Mod(modid = "actualmusic", name = "ActualMusic")
public class ActualMusic
{
    /**
     * Forge fills this before any stage handler runs. It holds a ClientProxy on the client and a
     * CommonProxy on a dedicated server.
     */
    @SidedProxy(clientSide = "net.selnolor.actualmusic.proxy.ClientProxy", serverSide = "net.selnolor.actualmusic.proxy.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event)
    {
        proxy.init(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event)
    {
        proxy.init(event);
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event)
    {
        proxy.init(event);
    }
}
