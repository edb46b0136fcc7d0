// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.client.settings;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.util.SoundCategory;

public class GameSettings
{
    public final Map<SoundCategory, Float> field_186714_aM = new EnumMap<>(SoundCategory.class); // soundLevels
    public boolean field_74330_P; // showDebugInfo (F3)
    public String field_74363_ab = "en_us"; // language

    public float func_186711_a(SoundCategory category) // getSoundLevel(category)
    {
        Float level = field_186714_aM.get(category);
        return level == null ? 1.0F : level;
    }
}
