// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.client.audio;

import net.minecraft.util.SoundCategory;

public interface ISound
{
    SoundCategory func_184365_d(); // getCategory()
}
