// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.client.audio;

import net.minecraft.client.Minecraft;

public class MusicTicker
{
    public enum MusicType { MENU, GAME }

    public MusicTicker(Minecraft mc) {}

    public void func_73660_a() {} // update(): the game's own music is not played here

    /**
     * Plays nothing, unlike Minecraft.
     */
    public void func_181558_a(MusicType type) {} // playMusic(type)
}
