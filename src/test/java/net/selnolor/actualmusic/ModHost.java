package net.selnolor.actualmusic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.Assert;

import host.ExampleHost;
import host.StandIn;
import net.minecraft.client.audio.SoundHandler;
import net.minecraftforge.client.ClientCommandHandler;
import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.embassy.logic.common.Ambassador;

/** Loads the mod in the example host, as a player starts it, and plays the player's part. */
public abstract class ModHost
{
	protected static File config;
	/** What the mod printed. */
	protected static final ByteArrayOutputStream output = new ByteArrayOutputStream();

	protected static void load(String... otherMods) throws Exception
	{
		final PrintStream console = System.out;
		// Everything printed goes to both the console and output. The lock matches the one in
		// output().
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				console.write(b);
				synchronized (output) { output.write(b); }
			}
		}, true));
		// Kept for every test class in the same JVM unless a class such as RestartTest sets its
		// own first.
		if (config == null)
			config = Files.createTempDirectory("config").toFile();
		ExampleHost.start(config, otherMods);
	}

	/** The game's sound manager, a private field of its sound handler. */
	protected static Object soundManager() throws ReflectiveOperationException
	{
		Field manager = SoundHandler.class.getDeclaredField("field_147694_f");
		manager.setAccessible(true);
		return manager.get(ExampleHost.game.func_147118_V());
	}

	/** Whole lines only, so a line that another thread is still printing is not half read. */
	protected static String output()
	{
		String text;
		synchronized (output) { text = output.toString(); }
		// "a\nb" gives "a\n".
		return text.substring(0, text.lastIndexOf('\n') + 1);
	}

	protected static void tick(int ticks) throws InterruptedException
	{
		ExampleHost.tick(ticks, 0);
	}

	/** Enters the world at y 64 under the open sky at noon-ish (time 1000). */
	protected static StandIn inGame()
	{
		// A new StandIn on every call, so no state from an earlier test carries over.
		StandIn.world = new StandIn();
		StandIn.world.inGame = true;
		return StandIn.world;
	}

	protected static void chat(String line)
	{
		ClientCommandHandler.instance.func_71556_a(StandIn.world.player, line);
	}

	protected static String lastChat()
	{
		return Ambassador.gameEnvoy.chat.get(Ambassador.gameEnvoy.chat.size() - 1);
	}

	/** Puts the test tone into the music folder under that path. */
	protected static File song(String path) throws IOException
	{
		File file = new File(SongController.musicDir, path);
		// Creates subfolders such as AltDay[2] or Dimension(-1).
		file.getParentFile().mkdirs();
		// REPLACE_EXISTING lets a test reuse a path that another test already created.
		Files.copy(ModHost.class.getResourceAsStream("/tone.mp3"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** The song chosen on the last scan, by its file's folder and name, or "silence". */
	protected static String chosen()
	{
		if (SongController.songLoader.validSongs.isEmpty())
			return "silence";
		File file = SongController.songLoader.validSongs.get(0).file;
		// Returns, for example, "music/General.mp3" for a song in the music folder.
		return file.getParentFile().getName() + "/" + file.getName();
	}

	/** Ticks, each millisPerTick long, until the condition holds, failing after maxTicks. */
	protected static void tickUntil(int maxTicks, long millisPerTick, BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < maxTicks && !condition.getAsBoolean(); i++)
			ExampleHost.tick(1, millisPerTick);
		// Fails with the tick count if the loop ran out before the condition held.
		Assert.assertTrue("not reached in " + maxTicks + " ticks", condition.getAsBoolean());
	}
}
