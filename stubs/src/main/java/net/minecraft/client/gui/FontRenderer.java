// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
// Text is not drawn but kept, with its ARGB colour, for the example host to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer
{
    public final List<String> drawn = new ArrayList<>();

    public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) // drawString
    {
        drawn.add(text + String.format(" [#%08X]", color));
        return (int) x + func_78256_a(text);
    }

    public int func_78256_a(String text) // getStringWidth: 6 pixels a character
    {
        return text == null ? 0 : text.length() * 6;
    }
}
