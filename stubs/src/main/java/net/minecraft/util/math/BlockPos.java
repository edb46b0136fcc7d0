// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.util.math;

public class BlockPos
{
    private final int x, y, z;

    public BlockPos(double x, double y, double z)
    {
        this.x = (int) Math.floor(x);
        this.y = (int) Math.floor(y);
        this.z = (int) Math.floor(z);
    }

    public int func_177958_n() { return x; } // getX

    public int func_177956_o() { return y; } // getY

    public int func_177952_p() { return z; } // getZ
}
