// Stand-in for the mod loader: builds the mod bus, constructs the @Mod class a mod manifest names, registers the
// @EventBusSubscriber classes on the right bus and fires the loading events in the game's order.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static ModContainer container;
    private static Object modInstance;
    private static final List<String> log = new ArrayList<>();

    private ModLoader() {
    }

    public static synchronized ModContainer load(String modPackage) {
        if (container != null) return container;
        // The game's own content exists before any mod loads.
        Items.AIR.hashCode();
        Blocks.AIR.hashCode();
        Fluids.EMPTY.hashCode();
        DataComponents.CUSTOM_DATA.hashCode();
        net.minecraft.world.item.enchantment.Enchantments.LOOTING.hashCode();
        net.minecraft.world.effect.MobEffects.REGENERATION.hashCode();
        net.minecraft.world.level.block.entity.BlockEntityType.CHEST.hashCode();
        net.minecraft.world.item.crafting.RecipeSerializer.SMELTING_RECIPE.hashCode();
        example.ExampleTank.TYPE.hashCode(); // another mod's tank

        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> classes = scan(modPackage);
        List<String> named = manifestModIds();
        // Only the first @Mod class whose id a manifest names is built, whereas NeoForge
        // constructs a container for every mod the manifests list.
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && named.contains(c.getAnnotation(Mod.class).value())).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class in " + modPackage + " for the mods the manifests name: " + named));
        String modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().add(modId);
        // TheOneProbe is reported as loaded though nothing of it is loaded here, unlike NeoForge's
        // ModList, which lists only the mods it actually loaded.
        ModList.get().add(mcjty.theoneprobe.TheOneProbe.MODID);
        container = new ModContainer(modId, modBus);
        modInstance = construct(modClass, modBus, container);
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(EventBusSubscriber.class)) registerSubscriber(c, modBus);
        }

        BuiltInRegistries.REGISTRIES.forEach((key, registry) -> fire(modBus, new RegisterEvent(key, registry)));
        fire(modBus, new net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent());
        // NeoForge's own providers come with the mod's: a vanilla chest offers its slots; the other mod's tank its fluids and energy.
        var capabilities = fire(modBus, new net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent());
        capabilities.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.Item.BLOCK,
                net.minecraft.world.level.block.entity.BlockEntityType.CHEST, (chest, side) -> net.neoforged.neoforge.transfer.item.VanillaContainerWrapper.of(chest));
        example.ExampleTank.registerCapabilities(capabilities);
        loadConfigs(Paths.get(System.getProperty("gameDir", "")));
        fireSetup(modBus, new FMLCommonSetupEvent());
        fire(modBus, new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent(net.minecraft.client.Minecraft.getInstance().options));
        RenderSystem.getDevice().pipelines.addAll(fire(modBus, new net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent()).pipelines);
        fireSetup(modBus, new FMLClientSetupEvent());
        loadClientResources(modBus);
        fireSetup(modBus, new InterModEnqueueEvent());
        mcjty.theoneprobe.TheOneProbe.INSTANCE.processMessages();
        return container;
    }

    /** The client's first resource load: renderers, particle providers and render state modifiers, the models (block
     * state models baked, then handed to ModifyBakingResult), then the reload listeners over the classpath's assets. */
    private static void loadClientResources(IEventBus modBus) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        net.minecraft.client.resources.model.ModelManager models = mc.getModelManager();
        fire(modBus, new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers());
        fire(modBus, new net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent(mc.particleEngine));
        fire(modBus, new net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent());
        fire(modBus, new net.neoforged.neoforge.client.event.RegisterItemModelsEvent(models));
        fire(modBus, new net.neoforged.neoforge.client.event.RegisterBlockStateModels(models));
        fire(modBus, new net.neoforged.neoforge.client.event.ModelEvent.RegisterStandalone(models));
        models.bakeBlockStateModels();
        fire(modBus, new net.neoforged.neoforge.client.event.ModelEvent.ModifyBakingResult(models));
        net.minecraft.server.packs.resources.ResourceManager assets = new net.minecraft.server.packs.resources.ResourceManager();
        // Each listener reloads here, one after another on this thread, rather than through
        // NeoForge's staged reload with its background preparation.
        fire(modBus, new net.neoforged.neoforge.client.event.AddClientReloadListenersEvent()).listeners.values().forEach(l -> l.reload(assets));
    }

    /** The modId of each [[mods]] table of the META-INF/neoforge.mods.toml manifests on the classpath. */
    private static List<String> manifestModIds() {
        List<String> ids = new ArrayList<>();
        try {
            for (URL manifest : java.util.Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                try (var in = manifest.openStream()) {
                    org.tomlj.TomlArray mods = org.tomlj.Toml.parse(in).getArrayOrEmpty("mods");
                    for (int i = 0; i < mods.size(); i++) ids.add(mods.getTable(i).getString("modId"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mod manifests", e);
        }
        return ids;
    }

    /** Reads each registered config from config/<file name> under the game folder (the system property gameDir, else
     * the working directory), as the loader does. */
    public static void loadConfigs(Path gameDir) {
        // Every config type, SERVER included, is read from config/ at startup here, whereas
        // NeoForge reads server configs per world when the world loads.
        for (ModConfig config : container.getConfigs()) {
            try {
                config.getSpec().load(gameDir.resolve("config").resolve(config.getFileName()), problem -> log.add("config " + config.getFileName() + ": " + problem));
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            log.add("config " + config.getType() + " loaded: " + config.getFileName());
        }
    }

    public static ModContainer container() {
        return container;
    }

    public static Object modInstance() {
        return modInstance;
    }

    /** What the loader did, for the start's report. */
    public static List<String> log() {
        return log;
    }

    public static <E extends Event> E fire(IEventBus bus, E event) {
        bus.post(event);
        return event;
    }

    /**
     * Listeners run one by one and the enqueued work runs right after on the calling thread,
     * whereas NeoForge may dispatch these events to mods in parallel and runs the work later on
     * the main thread.
     */
    private static void fireSetup(IEventBus bus, ParallelDispatchEvent event) {
        fire(bus, event);
        event.runEnqueuedWork();
    }

    private static Object construct(Class<?> modClass, IEventBus modBus, ModContainer container) {
        try {
            // The first public constructor is taken, whereas NeoForge requires a mod class to have
            // exactly one.
            for (Constructor<?> ctor : modClass.getConstructors()) {
                Class<?>[] types = ctor.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Parameters other than the bus and the container get null, whereas NeoForge
                    // fails on a parameter type it cannot supply and also supplies Dist.
                    args[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container : null;
                }
                return ctor.newInstance(args);
            }
            throw new IllegalStateException("No public constructor on " + modClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + modClass, e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerSubscriber(Class<?> c, IEventBus modBus) {
        // The annotation's Dist list and modid are ignored, so every subscriber registers, whereas
        // NeoForge skips a class whose Dist list lacks the running side.
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) {
                throw new IllegalArgumentException("Listener " + m + " in @EventBusSubscriber class must be static with one parameter");
            }
            Class eventType = m.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            Consumer<Event> listener = event -> {
                try {
                    m.invoke(null, event);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException re ? re : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            bus.addListener(sub.priority(), sub.receiveCanceled(), eventType, listener);
        }
        log.add("subscriber " + c.getName());
    }

    public static List<Class<?>> scan(String modPackage) {
        List<Class<?>> classes = new ArrayList<>();
        String path = modPackage.replace('.', '/');
        try {
            Enumeration<URL> roots = ModLoader.class.getClassLoader().getResources(path);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!"file".equals(url.getProtocol())) continue;
                Path root = Paths.get(url.toURI());
                Path base = root;
                for (String ignored : path.split("/")) base = base.getParent();
                Path classRoot = base;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        String name = classRoot.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                        classes.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan " + modPackage, e);
        }
        return classes;
    }
}
