// Stand-in for Minecraft Forge 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge
{
    public static final EventBus EVENT_BUS = new EventBus();
}
