package net.selnolor.actualmusic.logic;

/**
 * Other mods that ActualMusic reacts to, set at init when they are loaded.
 */
public class CrossMod
{
    /**
     * Stays false unless init finds the Bloodmoon mod loaded.
     */
    public static boolean BLOODMOON = false;
}
