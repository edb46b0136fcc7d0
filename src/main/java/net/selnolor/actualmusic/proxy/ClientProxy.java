/*
 * Sets up the client side of the mod and stops vanilla background music from playing. During
 * pre-init it registers the client event handler and the client commands. After post-init it swaps
 * the game's music ticker for one that does nothing. Unless Dynamic Surroundings is loaded, it
 * also unloads the sound handler's sounds and replaces its sound manager with one that drops
 * sounds of the MUSIC category.
 */
package net.selnolor.actualmusic.proxy;

import net.selnolor.actualmusic.event.ClientEvents;
import net.selnolor.actualmusic.logic.SongCommands;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.sided.ClientGameEnvoy;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.MusicTicker;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.audio.SoundManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

public class ClientProxy extends CommonProxy
{
    public static class NullMusicTicker extends MusicTicker
    {
        public NullMusicTicker(Minecraft game)
        {
            super(game);
        }

        @Override
        public void func_73660_a() {return;} //tick()

        @Override
        public void func_181558_a(MusicType requestedMusicType) {return;}
    }

    public static class MusiclessSoundManager extends SoundManager
    {
        public MusiclessSoundManager(SoundHandler handler, GameSettings settings)
        {
            super(handler,settings);
        }

        @Override
        public void func_148611_c(ISound sound)//playSound(ISound sound)
        {
            // The null check comes first, because the category lookup below would fail on a null
            // sound.
            if (sound == null)
                return;
            // Only MUSIC-category sounds are dropped; every other category goes on to the normal
            // playSound.
            if (sound.func_184365_d() == SoundCategory.MUSIC)//getCategory
                return;
            super.func_148611_c(sound);
        }
    }

    @Override
    public void init(FMLPreInitializationEvent event)
    {
        super.init(event);
        MinecraftForge.EVENT_BUS.register(new ClientEvents());
        ClientCommandHandler.instance.func_71560_a(new SongCommands.ClientCommands());
    }

    @Override
    public void init(FMLInitializationEvent event)
    {
        super.init(event);
    }

    @Override
    public void init(FMLPostInitializationEvent event)
    {
        super.init(event);

        // Needs the client's game envoy, set up by the time post-init runs.
        ClientGameEnvoy client = Ambassador.gameEnvoy;

                MusicTicker ticker = new NullMusicTicker(client.getGame());
                // ReflectionHelper tries each listed field name in turn, so the private field is
                // set under whichever name the running game uses.
                ReflectionHelper.setPrivateValue(Minecraft.class, client.getGame() , ticker,
                        new String[] {"field_147126_aw", "mcMusicTicker"});

                System.out.print("\nActualMusic is preparing to replace the sound manager... ");

                // The music ticker has already been replaced by this point, so the no-op ticker
                // stays even when the sound manager is left to Dynamic Surroundings.
                if (Loader.isModLoaded("dsurround"))
                {
                    System.out.print(" but it detected that Dynamic Surroundings is loaded, and will yield to it.\n\n");
                    return;
                }

                // The success message prints before the manager swap below is made.
                System.out.print("and has done so successfully.\n\n");

                // The handler's sounds are unloaded before its manager is swapped for the
                // music-filtering one.
                client.getSoundHandler().func_147685_d();// unloadSounds()
                SoundManager manager = new MusiclessSoundManager(client.getSoundHandler(), client.getGameSettings());
                ReflectionHelper.setPrivateValue(SoundHandler.class, client.getSoundHandler(), manager,
                        new String[] {"field_147694_f", "sndManager"});
    }

    @Override
    public void renders() {}

}
