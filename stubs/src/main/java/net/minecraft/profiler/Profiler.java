// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.profiler;

public class Profiler
{
    public void func_76320_a(String name) {} // startSection

    public void func_76319_b() {} // endSection
}
