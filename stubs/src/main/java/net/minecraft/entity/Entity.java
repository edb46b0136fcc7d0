// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.entity;

import net.minecraft.util.math.BlockPos;

public class Entity
{
    public double field_70165_t, field_70163_u, field_70161_v; // posX, posY, posZ
    public int field_71093_bK; // dimension
    public int field_145783_c; // entityId

    public int func_145782_y() { return field_145783_c; } // getEntityId

    public BlockPos func_180425_c() { return new BlockPos(field_70165_t, field_70163_u, field_70161_v); } // getPosition

    public double func_174818_b(BlockPos pos) // getDistanceSq(pos)
    {
        double dx = pos.func_177958_n() - field_70165_t, dy = pos.func_177956_o() - field_70163_u, dz = pos.func_177952_p() - field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }
}
