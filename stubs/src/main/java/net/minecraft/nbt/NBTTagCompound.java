// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound
{
    private final Map<String, Object> tags = new HashMap<>();

    public boolean func_74764_b(String key) { return tags.containsKey(key); } // hasKey

    public boolean func_74767_n(String key) { return Boolean.TRUE.equals(tags.get(key)); } // getBoolean

    public void func_74757_a(String key, boolean value) { tags.put(key, value); } // setBoolean
}
