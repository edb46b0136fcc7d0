// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.sided;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.StandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.command.ICommandSender;
import net.minecraft.profiler.Profiler;
import net.minecraft.util.SoundCategory;

public class ClientGameEnvoy
{
    public static final SoundCategory masterSoundCategory = SoundCategory.MASTER, musicSoundCategory = SoundCategory.MUSIC;

    private final Minecraft game;
    private final Profiler profiler = new Profiler();
    /** The chat lines the player was sent. */
    public final List<String> chat = new ArrayList<>();
    public int scaledWidth = 427, scaledHeight = 240;

    public ClientGameEnvoy(Minecraft game) { this.game = game; }

    public Minecraft getGame() { return game; }

    public GameSettings getGameSettings() { return game.field_71474_y; }

    public SoundHandler getSoundHandler() { return game.func_147118_V(); }

    public FontRenderer getFontRenderer() { return game.field_71466_p; }

    public String getLanguage() { return game.field_71474_y.field_74363_ab; }

    public Profiler getProfiler() { return profiler; }

    /** Shows the text in the sender's chat (printed). */
    public void sendMessage(ICommandSender sender, String message)
    {
        chat.add(message);
        System.out.println(message);
    }

    /** The boss bars shown, or null without any. */
    public Map<String, String> getBossMap() { return StandIn.world.boss.isEmpty() ? null : Collections.singletonMap(StandIn.world.boss, StandIn.world.boss); }

    public String getBossName() { return StandIn.world.boss; }

    public String getBossDisplayName() { return StandIn.world.boss; }

    /** The open screen's name, "None" without one. */
    public String currentScreen() { return StandIn.world.screen; }

    public boolean isPaused() { return StandIn.world.paused; }

    public String getServerName() { return StandIn.world.serverName; }
}
