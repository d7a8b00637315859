package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Minecraft's dedicated server with NeoForge's loader: it constructs the mod named on
 * its command line, posts the server's events, runs a server thread at 20 ticks a second and reads
 * console lines: login NAME, logout NAME, stop, or a command run as the console (level 4).
 */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread thread = new Thread(this::run, "Server thread");
    private volatile boolean running = true;

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(args[0]);
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.trim();
                    server.execute(() -> server.console(command));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            server.execute(server::stop);
        }, "Console");
        console.setDaemon(true);
        console.start();
        server.thread.join();
    }

    /** Loads the @Mod class as NeoForge does, then starts the server. */
    public static MinecraftServer start(String modClass) throws Exception {
        Class<?> type = Class.forName(modClass);
        String modId = type.getAnnotation(Mod.class).value();
        ModList.get().add(modId);
        type.getConstructor(IEventBus.class, ModContainer.class)
                .newInstance(BusBuilder.builder().build(), new ModContainer(modId));
        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.getDispatcher()));
        // Both events are posted on the calling thread before the server thread starts, whereas
        // Minecraft's server posts ServerStartingEvent from its own thread; ServerStartedEvent is
        // never posted here.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        server.thread.start();
        return server;
    }

    public void console(String line) {
        String[] words = line.split(" +", 2);
        switch (words[0]) {
            case "login" -> {
                ServerPlayer player = new ServerPlayer(words[1]);
                playerList.add(player);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            }
            case "logout" -> {
                ServerPlayer player = playerList.remove(words[1]);
                if (player != null) {
                    NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                }
            }
            case "stop" -> stop();
            case "" -> { }
            default -> commands.performPrefixedCommand(createCommandSourceStack(), line);
        }
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        running = false;
    }

    private void run() {
        while (running) {
            long tickEnd = System.nanoTime() + 50_000_000L;
            try {
                for (Runnable task; (task = tasks.poll()) != null; ) {
                    task.run();
                }
                // Only the Post event is posted, while NeoForge also posts ServerTickEvent.Pre
                // before each tick.
                NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
                TimeUnit.NANOSECONDS.sleep(Math.max(0, tickEnd - System.nanoTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tasks are always queued for the next tick, even when called from the server thread, whereas
     * Minecraft runs a task at once when execute is called on its own thread.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, System.out::println);
    }
}
