// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
// Nothing is rendered: the matrix and blend calls do nothing.
package net.minecraft.client.renderer;

public class GlStateManager
{
    public enum SourceFactor { ONE, SRC_ALPHA }

    public enum DestFactor { ZERO, ONE_MINUS_SRC_ALPHA }

    public static void func_179094_E() {} // pushMatrix()

    public static void func_179121_F() {} // popMatrix()

    public static void func_179152_a(float x, float y, float z) {} // scale

    public static void func_179109_b(float x, float y, float z) {} // translate

    public static void func_179147_l() {} // enableBlend()

    public static void func_179084_k() {} // disableBlend()

    public static void func_187428_a(SourceFactor src, DestFactor dst, SourceFactor srcAlpha, DestFactor dstAlpha) {} // tryBlendFuncSeparate
}
