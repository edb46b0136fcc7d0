// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.client.audio;

import net.minecraft.client.settings.GameSettings;

public class SoundManager
{
    public SoundManager(SoundHandler handler, GameSettings settings) {}

    public void func_148611_c(ISound sound) {} // playSound(sound): nothing to play sounds on
}
