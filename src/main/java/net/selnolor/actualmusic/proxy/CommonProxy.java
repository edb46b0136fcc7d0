/*
 * Does the setup that runs on both sides of the mod and is extended by ClientProxy. Pre-init
 * registers the server event handler and prepares the song controller. Init sets the Blood Moon
 * cross-mod flag when that mod is present. The controller's directory is chosen before
 * SongController.initialize runs.
 */
package net.selnolor.actualmusic.proxy;

import java.io.File;

import net.selnolor.actualmusic.event.ServerEvents;
import net.selnolor.actualmusic.logic.CrossMod;
import net.selnolor.actualmusic.logic.SongController;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class CommonProxy
{
    public void init(FMLPreInitializationEvent event)
    {
        MinecraftForge.EVENT_BUS.register(new ServerEvents());
        prepController(event);
    }

    public void init(FMLInitializationEvent event)
    {
        // CrossMod.BLOODMOON is only ever set to true here, never reset to false.
        if (Loader.isModLoaded("bloodmoon"))
            CrossMod.BLOODMOON = true;
    }

    public void init(FMLPostInitializationEvent event){}

    public void renders(){}

    /**
     * Upper-cases the first char and lower-cases the rest, so "actualmusic" becomes "Actualmusic".
     */
    protected String modIDFormatter()
    {
        StringBuilder sb = new StringBuilder();

        int i = 0;
        for (char c : "actualmusic".toCharArray())
        {
            c = i == 0 ? Character.toUpperCase(c) : Character.toLowerCase(c);
            sb.append(c);
            i++;
        }

        return sb.toString();
    }

    protected void prepController(FMLPreInitializationEvent event)
    {
        File configDir = event.getSuggestedConfigurationFile().getParentFile();
        // A directory named with a leading backtick is used if it exists. Otherwise the plain
        // "ActualMusic" directory beside the config file is used, and it is created when missing.
        SongController.modDir = new File(configDir, "`ActualMusic");

        if (!SongController.modDir.exists())
        {
            SongController.modDir = new File(configDir, "ActualMusic");
            if (!SongController.modDir.exists())
                SongController.modDir.mkdir();
        }

        // Runs last, after SongController.modDir has been settled.
        SongController.initialize();
    }
}
