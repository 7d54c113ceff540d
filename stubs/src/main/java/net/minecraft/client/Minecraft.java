// Stand-in for the game client (single player): the client level and player the host mirrors the
// server into, what the player aims at, the options and the client's managers and renderers. tick()
// runs one client tick; the game renderer runs a frame.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelExtractor;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    public Entity cameraEntity;
    public ClientPacketListener connection;
    public boolean paused;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public final LevelExtractor levelExtractor = new LevelExtractor(gameRenderer.gameRenderState().levelRenderState);
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final SoundManager soundManager = new SoundManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver(modelManager);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        levelRenderer.setLevel(level);
    }

    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public TextureManager getTextureManager() { return textureManager; }
    public ModelManager getModelManager() { return modelManager; }
    public AtlasManager getAtlasManager() { return atlasManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public ClientPacketListener getConnection() { return connection; }
    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }
    public boolean isPaused() { return paused; }

    /** Runs the task at the start of the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Leaves the server: LoggingOut fires, then the client has no connection, level or player. */
    public void disconnect() {
        if (connection == null) return;
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut());
        connection = null;
        player = null;
        setLevel(null);
    }

    /** The tasks handed to the client thread (received payloads' work); the game runs them each frame and tick. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** One client tick: queued tasks, what the server sent since the last one, the crosshair pick, the level's
     * entities, particles, sounds, then ClientTickEvent.Post. */
    public void tick() {
        runAllTasks();
        if (connection != null) connection.tick();
        gameRenderer.pick(1.0F);
        if (level != null) level.tick();
        particleEngine.tick();
        soundManager.tick();
        // Only Post fires. NeoForge also posts ClientTickEvent.Pre at the start of the game's
        // tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
