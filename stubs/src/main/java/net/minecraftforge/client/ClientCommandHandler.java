// Stand-in for Minecraft Forge 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
// Runs a command typed in chat by its name or alias, and gives its tab completions.
package net.minecraftforge.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.math.BlockPos;

public class ClientCommandHandler
{
    public static final ClientCommandHandler instance = new ClientCommandHandler();

    private final Map<String, ICommand> commands = new TreeMap<>();

    public ICommand func_71560_a(ICommand command) // registerCommand
    {
        commands.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a())
            commands.putIfAbsent(alias, command);
        return command;
    }

    /** executeCommand: returns 1 when the command ran, 0 otherwise; problems are told in chat (printed). */
    public int func_71556_a(ICommandSender sender, String message)
    {
        String[] words = message.trim().replaceFirst("^/", "").split(" ");
        ICommand command = commands.get(words[0]);
        // An unknown name prints a message here, but Forge returns 0 without one.
        if (command == null)
        {
            System.out.println("Unknown command. Try /help for a list of commands");
            return 0;
        }
        try
        {
            // A refused permission is silent here, but Forge reports it to the sender.
            if (!command.func_184882_a(null, sender))
                return 0;
            command.func_184881_a(null, sender, Arrays.copyOfRange(words, 1, words.length));
            return 1;
        }
        catch (CommandException e)
        {
            System.out.println(e.getMessage());
        }
        catch (RuntimeException e)
        {
            System.out.println("An unknown error occurred while attempting to perform this command");
        }
        return 0;
    }

    /** getTabCompletions for what is typed so far: command names for the first word, else the command's own. */
    public List<String> func_180524_a(ICommandSender sender, String input, BlockPos pos)
    {
        String[] words = input.replaceFirst("^/", "").split(" ", -1);
        if (words.length == 1)
            return CommandBase.func_71530_a(words, commands.keySet().toArray(new String[0]));
        ICommand command = commands.get(words[0]);
        if (command == null)
            return new ArrayList<>();
        return command.func_184883_a(null, sender, Arrays.copyOfRange(words, 1, words.length), pos);
    }
}
