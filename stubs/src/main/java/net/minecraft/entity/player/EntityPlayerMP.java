// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.entity.player;

/** A player as the server holds it. */
public class EntityPlayerMP extends EntityPlayer
{
}
