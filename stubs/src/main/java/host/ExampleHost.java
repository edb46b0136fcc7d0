// Example host: does the host's part only, in place of Minecraft and Forge (not served). It builds
// the stand-in game and Embassy's stand-in envoys, loads the @Mod class as Forge does (proxy
// injected, pre-init, init and post-init with a config folder), then reads lines from standard input:
//   /am ...          typed by the player in chat
//   tab /am ti       prints the tab completions
//   tick N           runs N client ticks at 20 a second
//   hud              draws one HUD frame and prints what was drawn, the F3 lines too while shown
//   set KEY VALUE    changes the stand-in world or game: pos X Y Z, dimension, bed X Y Z|none,
//                    structure NAME X Y Z, master, music (volumes 0..1), f3, language, bloodmoon,
//                    or any field of host.StandIn (inGame, time, skylight, biome, block, boss, ...)
// Arguments: [config folder] [other mod ids loaded, such as dsurround or bloodmoon]
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lumien.bloodmoon.client.ClientBloodmoonHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.common.Location;
import net.selnolor.embassy.logic.sided.ClientGameEnvoy;
import net.selnolor.embassy.logic.sided.ClientPlayerEnvoy;
import net.selnolor.embassy.logic.sided.ClientWorldEnvoy;
import net.selnolor.embassy.logic.sided.ServerGameEnvoy;
import net.selnolor.embassy.logic.sided.ServerPlayerEnvoy;
import net.selnolor.embassy.logic.sided.ServerWorldEnvoy;

public class ExampleHost
{
    /** The mod that Forge would find by its @Mod annotation. */
    public static final String MOD_CLASS = "net.selnolor.actualmusic.ActualMusic";

    public static Minecraft game;

    /** Builds the game, then loads the mod with its config in configDir and the other mods given. */
    public static void start(File configDir, String... otherMods) throws Exception
    {
        Loader.loadedMods.addAll(Arrays.asList(otherMods));
        game = new Minecraft();
        Ambassador.gameEnvoy = new ClientGameEnvoy(game);
        Ambassador.playerEnvoy = new ClientPlayerEnvoy();
        Ambassador.worldEnvoy = new ClientWorldEnvoy();
        Ambassador.serverGameEnvoy = new ServerGameEnvoy();
        Ambassador.serverPlayerEnvoy = new ServerPlayerEnvoy();
        Ambassador.serverWorldEnvoy = new ServerWorldEnvoy();

        Class<?> modClass = Class.forName(MOD_CLASS);
        Mod mod = modClass.getAnnotation(Mod.class);
        Loader.loadedMods.add(mod.modid());
        for (Field field : modClass.getDeclaredFields())
            if (field.isAnnotationPresent(SidedProxy.class))
                field.set(null, Class.forName(field.getAnnotation(SidedProxy.class).clientSide()).newInstance());
        // Forge would also fill fields marked @Mod.Instance with the mod object. This host never
        // sets them.
        Object instance = modClass.newInstance();
        configDir.mkdirs();
        for (Object event : new Object[] {new FMLPreInitializationEvent(new File(configDir, mod.modid() + ".cfg")),
                new FMLInitializationEvent(), new FMLPostInitializationEvent()})
            for (Method method : modClass.getMethods())
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(instance, event);
    }

    /** Runs client ticks, each millisPerTick long. */
    public static void tick(int ticks, long millisPerTick) throws InterruptedException
    {
        for (int i = 0; i < ticks; i++)
        {
            Ambassador.timing++;
            // In the game the END event follows the tick's own work. Here nothing runs between
            // START and END.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            Thread.sleep(millisPerTick);
        }
    }

    /** Draws one HUD frame; returns the text drawn, then the F3 lines while they are shown. */
    public static List<String> hud()
    {
        GameSettings settings = game.field_71474_y;
        game.field_71466_p.drawn.clear();
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(0, RenderGameOverlayEvent.ElementType.ALL));
        ArrayList<String> left = new ArrayList<>(), right = new ArrayList<>();
        if (settings.field_74330_P)
        {
            // A real F3 screen shows many more lines. This one gives only these three.
            left.add("Minecraft 1.12.2 (stand-in)");
            left.add("XYZ: " + Ambassador.playerEnvoy.getLocation());
            right.add("Java: " + System.getProperty("java.version"));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Text(0, left, right));
        List<String> shown = new ArrayList<>(game.field_71466_p.drawn);
        for (String line : left)
            shown.add("F3 left | " + line);
        for (String line : right)
            shown.add("F3 right | " + line);
        return shown;
    }

    public static void set(String key, String value) throws ReflectiveOperationException
    {
        StandIn w = StandIn.world;
        String[] v = value.split(" +");
        switch (key)
        {
        case "pos":
            w.player.field_70165_t = Double.parseDouble(v[0]);
            w.player.field_70163_u = Double.parseDouble(v[1]);
            w.player.field_70161_v = Double.parseDouble(v[2]);
            return;
        case "dimension":
            w.player.field_71093_bK = Integer.parseInt(value);
            return;
        case "bed":
            w.player.field_71077_c = value.equals("none") ? null : new BlockPos(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
            return;
        case "structure":
            w.structures.put(v[0], location(Arrays.copyOfRange(v, 1, 4)));
            return;
        case "master":
        case "music":
            game.field_71474_y.field_186714_aM.put(SoundCategory.valueOf(key.toUpperCase()), Float.parseFloat(value));
            return;
        case "f3":
            game.field_71474_y.field_74330_P = Boolean.parseBoolean(value);
            return;
        case "language":
            game.field_71474_y.field_74363_ab = value;
            return;
        case "bloodmoon":
            ClientBloodmoonHandler.INSTANCE.bloodmoonActive = Boolean.parseBoolean(value);
            return;
        }
        Field field = StandIn.class.getField(key);
        Class<?> type = field.getType();
        field.set(w, type == int.class ? Integer.valueOf(value) : type == long.class ? Long.valueOf(value)
                : type == float.class ? Float.valueOf(value) : type == boolean.class ? Boolean.valueOf(value)
                : type == String[].class ? (value.isEmpty() ? new String[0] : value.split(","))
                : type == Location.class ? location(v) : value);
    }

    private static Location location(String[] v)
    {
        return new Location(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
    }

    public static void main(String[] args) throws Exception
    {
        start(new File(args.length > 0 ? args[0] : "run/config"), Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null)
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            String[] words = line.split(" ", 3);
            try
            {
                if (line.startsWith("/"))
                    ClientCommandHandler.instance.func_71556_a(StandIn.world.player, line);
                else if (words[0].equals("tab"))
                    System.out.println(ClientCommandHandler.instance.func_180524_a(StandIn.world.player, line.substring(4), StandIn.world.player.func_180425_c()));
                else if (words[0].equals("tick"))
                    tick(Integer.parseInt(words[1]), 50);
                else if (words[0].equals("hud"))
                    hud().forEach(System.out::println);
                else if (words[0].equals("set"))
                    set(words[1], words.length > 2 ? words[2] : "");
                else
                    System.out.println("Lines: /command, tab TEXT, tick N, hud, set KEY VALUE");
            }
            catch (Exception e)
            {
                e.printStackTrace(System.out);
            }
        }
        System.exit(0);
    }
}
