/*
 * Boots the mod under NeoForge. The constructor registers the COMMON config spec, the player event
 * handler, the admin command registration and two server lifecycle listeners. When the server
 * starts, the server reference is kept and setupCentralCart prepares storage in the config
 * directory, starts the integration hooks and asks the store for the application before opening
 * the WebSocket. When the server stops, the socket closes first, then the hooks shut down, then
 * all stored data is saved. setupCentralCart is reached again by reload, so it runs while storage,
 * hooks and socket may already exist.
 */
package com.brasara.centralcartmod;

import com.brasara.centralcartmod.api.CentralCartAPI;
import com.brasara.centralcartmod.commands.AdminCommands;
import com.brasara.centralcartmod.config.CentralCartConfig;
import com.brasara.centralcartmod.events.PlayerEventHandler;
import com.brasara.centralcartmod.integrations.IntegrationManager;
import com.brasara.centralcartmod.storage.DataStorage;
import com.brasara.centralcartmod.websocket.WebSocketHandler;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entrada do mod: registra a config, os eventos e os comandos, e liga o CentralCart quando o
 * servidor inicia.
 */
@Mod(CentralCartMod.MODID)
public class CentralCartMod {

    public static final String MODID = "centralcartmod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /**
     * Set by the constructor, which the loader calls once.
     */
    private static CentralCartMod instance;
    private MinecraftServer server;

    public CentralCartMod(IEventBus modEventBus, ModContainer modContainer) {
        instance = this;
        // Registered during construction so that the file is loaded by the time onServerStarting
        // reads any CentralCartConfig value.
        modContainer.registerConfig(ModConfig.Type.COMMON, CentralCartConfig.SPEC);

        NeoForge.EVENT_BUS.register(new PlayerEventHandler());
        // RegisterCommandsEvent can fire more than once in a server's life, each time with a fresh
        // dispatcher, so registration happens inside the listener rather than once here.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> AdminCommands.register(event.getDispatcher()));
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);
    }

    public static CentralCartMod getInstance() {
        return instance;
    }

    /**
     * Null until the server starts.
     */
    public MinecraftServer getServer() {
        return server;
    }

    private void onServerStarting(ServerStartingEvent event) {
        server = event.getServer();
        LOGGER.info("Starting CentralCart...");
        setupCentralCart();
    }

    private void onServerStopping(ServerStoppingEvent event) {
        // Closing the socket first stops new pushes from starting deliveries while the hooks shut
        // down and the data is written.
        WebSocketHandler.getInstance().disconnect();
        IntegrationManager.shutdown();
        DataStorage.getInstance().saveAll();
    }

    /**
     * Prepara o armazenamento e as integrações, valida a chave da API e conecta o WebSocket. Also
     * run by /centralcart reload.
     */
    public void setupCentralCart() {
        // Storage lives under the loader's config directory; in the tests that is config/, where
        // centralcart_data and centralcart_history.json appear.
        DataStorage.getInstance().initialize(FMLPaths.CONFIGDIR.get().toFile());
        IntegrationManager.initialize();

        // A null application means debug mode, a failed request or a refused key, so the WebSocket
        // only connects for a key that the store accepted.
        CentralCartAPI.getInstance().getApplication().thenAccept(application -> {
            if (application == null) {
                LOGGER.error("Could not validate the application. Check api.key in config/{}-common.toml", MODID);
                return;
            }
            LOGGER.info("Connected to the application: {}", application.getName());
            // thenAccept runs this callback on the thread that completes the request, or at once
            // if the future is already complete, so it need not be the server thread.
            WebSocketHandler.getInstance().connect();
        });
    }
}
