// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.client.audio;

import net.minecraft.client.settings.GameSettings;

public class SoundHandler
{
    private SoundManager field_147694_f; // sndManager

    public SoundHandler(GameSettings settings) { field_147694_f = new SoundManager(this, settings); }

    public void func_147685_d() {} // unloadSounds()
}
