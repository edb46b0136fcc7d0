// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.client;

import net.minecraft.client.audio.MusicTicker;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.settings.GameSettings;

public class Minecraft
{
    private MusicTicker field_147126_aw = new MusicTicker(this); // mcMusicTicker
    public final GameSettings field_71474_y = new GameSettings(); // gameSettings
    public final FontRenderer field_71466_p = new FontRenderer(); // fontRenderer
    private final SoundHandler field_147127_av = new SoundHandler(field_71474_y); // mcSoundHandler

    public MusicTicker func_181535_r() { return field_147126_aw; } // getMusicTicker()

    public SoundHandler func_147118_V() { return field_147127_av; } // getSoundHandler()
}
