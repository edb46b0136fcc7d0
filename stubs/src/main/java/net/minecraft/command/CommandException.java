// Stand-in for Minecraft 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraft.command;

public class CommandException extends Exception
{
    public CommandException(String message) { super(message); }
}
