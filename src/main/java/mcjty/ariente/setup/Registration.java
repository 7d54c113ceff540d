/*
 * Declares the mod's blocks, items, block entity types, entities, particles and data component
 * type through NeoForge deferred registers. Each entry field holds a holder with a supplier; the
 * object itself is built when the game fires its registry events, which reach these registers only
 * after register attaches them to the mod bus. Static fields initialise top to bottom, so a holder
 * passed directly in another field's initialiser, like SMELTER given to tile(), must be declared
 * above it, while get() calls inside suppliers run later. Small helpers pair each block with its
 * block item and block entity type.
 */
package mcjty.ariente.setup;

import java.util.function.Function;
import java.util.function.Supplier;

import mcjty.ariente.Ariente;
import mcjty.ariente.items.BlueprintItem;
import mcjty.ariente.blocks.ArienteBlockEntity;
import mcjty.ariente.blocks.BaseOreBlock;
import mcjty.ariente.blocks.decorative.PaneBlock;
import mcjty.ariente.blocks.decorative.SlopeBlock;
import mcjty.ariente.blocks.generators.GeneratorTile;
import mcjty.ariente.blocks.generators.NegariteGeneratorTile;
import mcjty.ariente.blocks.generators.NegariteTankTile;
import mcjty.ariente.blocks.generators.PosiriteGeneratorTile;
import mcjty.ariente.blocks.generators.PosiriteTankTile;
import mcjty.ariente.blocks.purifier.PurifierTile;
import mcjty.ariente.blocks.purifier.PurifierTubeBlock;
import mcjty.ariente.blocks.purifier.PurifierTubeTile;
import mcjty.ariente.blocks.utility.ChargerTile;
import mcjty.ariente.blocks.utility.FluxSlopeBeamBlock;
import mcjty.ariente.blocks.utility.RecyclerTile;
import mcjty.ariente.blocks.utility.SmelterTile;
import mcjty.ariente.blocks.utility.LockTile;
import mcjty.ariente.blocks.utility.StorageTile;
import mcjty.ariente.blocks.utility.wireless.WirelessLockTile;
import mcjty.ariente.blocks.storagecube.StorageCubeTile;
import mcjty.ariente.blocks.utility.camera.CameraTile;
import mcjty.ariente.cables.CableBlockItem;
import mcjty.ariente.cables.CableColor;
import mcjty.ariente.cables.CableTile;
import mcjty.ariente.cables.GenericCableBlock;
import mcjty.ariente.display.AlienTextDisplayModule;
import mcjty.ariente.display.CameraDisplayModule;
import mcjty.ariente.display.DisplayBaseTile;
import mcjty.ariente.display.DisplayModuleItem;
import mcjty.ariente.display.DisplayModuleType;
import mcjty.ariente.display.FluidDisplayModule;
import mcjty.ariente.display.ForgeEnergyDisplayModule;
import mcjty.ariente.display.PowerDisplayModule;
import mcjty.ariente.display.StorageDisplayModule;
import mcjty.ariente.display.TextDisplayModule;
import mcjty.ariente.entities.LaserEntity;
import mcjty.ariente.entities.fluxship.FluxShipEntity;
import mcjty.ariente.items.EnergyHolderItem;
import mcjty.ariente.items.EnergyLanceItem;
import mcjty.ariente.items.ExtremeCircuitItem;
import mcjty.ariente.items.FluxShipItem;
import mcjty.ariente.items.KeyCardItem;
import mcjty.ariente.items.TabletItem;
import mcjty.ariente.recipes.BlueprintRecipeRegistry;
import mcjty.ariente.sounds.ModSounds;
import mcjty.hologui.gui.HoloGuiEntity;
import mcjty.lib.blocks.BaseBlock;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All members are static; the class only groups the registers and their holders.
 */
public class Registration {

    /**
     * Blocks and items use their own register kinds, whose registerBlock and registerItem helpers
     * hand each factory a Properties object.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(Ariente.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Ariente.MODID);
    /**
     * Holds MACHINE_DATA; persistent means the component is saved with the item stack.
     */
    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, Ariente.MODID);
    /**
     * Block entity types, entities and particles use the plain register; their objects are made by
     * the suppliers given below.
     */
    public static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Ariente.MODID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, Ariente.MODID);
    /**
     * Filled by the purifier ring particle types.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, Ariente.MODID);

    /** A machine's saved state, carried by its item when broken. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> MACHINE_DATA =
            COMPONENTS.registerComponentType("machine_data", builder -> builder.persistent(CustomData.CODEC));

    /**
     * Plain items with default Properties; the constructor recipes use the circuit, silver ingot
     * and silicon dust.
     */
    public static final DeferredItem<Item> CIRCUIT = ITEMS.registerSimpleItem("circuit");
    public static final DeferredItem<Item> INGOT_SILVER = ITEMS.registerSimpleItem("ingot_silver");
    public static final DeferredItem<Item> DUST_SILICON = ITEMS.registerSimpleItem("dust_silicon");
    /**
     * BlueprintExchangeRecipe.isPreview checks stacks against this item.
     */
    public static final DeferredItem<BlueprintItem> BLUEPRINT = ITEMS.registerItem("blueprint", BlueprintItem::new);
    public static final DeferredItem<Item> DUST_NEGARITE = ITEMS.registerSimpleItem("dust_negarite");
    public static final DeferredItem<Item> DUST_POSIRITE = ITEMS.registerSimpleItem("dust_posirite");
    public static final DeferredItem<ExtremeCircuitItem> EXTREME_CIRCUIT = ITEMS.registerItem("extreme_circuit", ExtremeCircuitItem::new);
    public static final DeferredItem<EnergyLanceItem> ENERGY_LANCE = ITEMS.registerItem("energy_lance", EnergyLanceItem::new);
    public static final DeferredItem<EnergyHolderItem> ENERGY_HOLDER = ITEMS.registerItem("energy_holder", EnergyHolderItem::new);
    public static final DeferredItem<TabletItem> TABLET = ITEMS.registerItem("tablet", TabletItem::new);
    /** The sabre and the power suit have no item class here: items of one, the suit pieces worn in their slots. */
    public static final DeferredItem<Item> ENHANCED_ENERGY_SABRE = ITEMS.registerItem("enhanced_energy_sabre", Item::new, p -> p.stacksTo(1));
    /**
     * equippable lets each suit piece be worn in its one slot; all four stack to 1.
     */
    public static final DeferredItem<Item> POWERSUIT_HEAD = ITEMS.registerItem("powersuit_head", Item::new, p -> p.stacksTo(1).equippable(EquipmentSlot.HEAD));
    public static final DeferredItem<Item> POWERSUIT_CHEST = ITEMS.registerItem("powersuit_chest", Item::new, p -> p.stacksTo(1).equippable(EquipmentSlot.CHEST));
    public static final DeferredItem<Item> POWERSUIT_LEGS = ITEMS.registerItem("powersuit_legs", Item::new, p -> p.stacksTo(1).equippable(EquipmentSlot.LEGS));
    public static final DeferredItem<Item> POWERSUIT_FEET = ITEMS.registerItem("powersuit_feet", Item::new, p -> p.stacksTo(1).equippable(EquipmentSlot.FEET));
    public static final DeferredItem<KeyCardItem> KEY_CARD = ITEMS.registerItem("key_card", KeyCardItem::new);

    /**
     * block() registers the block and a plain block item of the same name; tile() then gives it a
     * block entity type with this block as its only valid block.
     */
    public static final DeferredBlock<BaseBlock> SMELTER = block("smelter", SmelterTile::createBlock);
    /**
     * SMELTER is already set here, since it is declared on the line above and passed directly, not
     * through a supplier.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmelterTile>> SMELTER_TILE = tile("smelter", SmelterTile::new, SMELTER);
    public static final DeferredBlock<BaseBlock> CHARGER = block("charger", ChargerTile::createBlock);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChargerTile>> CHARGER_TILE = tile("charger", ChargerTile::new, CHARGER);
    public static final DeferredBlock<BaseBlock> STORAGE = block("storage", StorageTile::createBlock);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageTile>> STORAGE_TILE = tile("storage", StorageTile::new, STORAGE);
    public static final DeferredBlock<BaseBlock> RECYCLER = block("recycler", RecyclerTile::createBlock);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RecyclerTile>> RECYCLER_TILE = tile("recycler", RecyclerTile::new, RECYCLER);
    public static final DeferredBlock<BaseBlock> CAMERA = block("camera", CameraTile::createBlock);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CameraTile>> CAMERA_TILE = tile("camera", CameraTile::new, CAMERA);

    /** Holographic storage cubes in three tiers (30, 60 and 120 slots), one block entity type. */
    public static final DeferredBlock<BaseBlock> HOLO_STORAGE = block("holo_storage", StorageCubeTile::createBlock);
    /**
     * Same factory as the first tier; the shared block entity type below lists all three blocks.
     */
    public static final DeferredBlock<BaseBlock> HOLO_STORAGE_2 = block("holo_storage_2", StorageCubeTile::createBlock);
    public static final DeferredBlock<BaseBlock> HOLO_STORAGE_3 = block("holo_storage_3", StorageCubeTile::createBlock);
    /**
     * Registered directly, as tile() takes only one block; the three get() calls run inside the
     * supplier, at registration.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageCubeTile>> HOLO_STORAGE_TILE = TILES.register("holo_storage",
            () -> new BlockEntityType<>(StorageCubeTile::new, HOLO_STORAGE.get(), HOLO_STORAGE_2.get(), HOLO_STORAGE_3.get()));
    /** Area lock controllers: keyed (toggled by key card) and wireless. */
    public static final DeferredBlock<BaseBlock> LOCK = block("lock", p -> WirelessLockTile.createBlock(p, LockTile::new));
    /**
     * The lock block's builder takes the block entity constructor, so one builder makes both the
     * keyed and the wireless lock blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LockTile>> LOCK_TILE = tile("lock", LockTile::new, LOCK);
    public static final DeferredBlock<BaseBlock> WIRELESS_LOCK = block("wireless_lock", p -> WirelessLockTile.createBlock(p, WirelessLockTile::new));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WirelessLockTile>> WIRELESS_LOCK_TILE = tile("wireless_lock", WirelessLockTile::new, WIRELESS_LOCK);

    /**
     * Generators and tanks likewise share GeneratorTile's two block builders, each given its
     * subtype's constructor.
     */
    public static final DeferredBlock<BaseBlock> NEGARITE_GENERATOR = block("negarite_generator", p -> GeneratorTile.createBlock(p, NegariteGeneratorTile::new));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NegariteGeneratorTile>> NEGARITE_GENERATOR_TILE = tile("negarite_generator", NegariteGeneratorTile::new, NEGARITE_GENERATOR);
    public static final DeferredBlock<BaseBlock> POSIRITE_GENERATOR = block("posirite_generator", p -> GeneratorTile.createBlock(p, PosiriteGeneratorTile::new));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PosiriteGeneratorTile>> POSIRITE_GENERATOR_TILE = tile("posirite_generator", PosiriteGeneratorTile::new, POSIRITE_GENERATOR);
    public static final DeferredBlock<BaseBlock> NEGARITE_TANK = block("negarite_tank", p -> GeneratorTile.createTankBlock(p, NegariteTankTile::new));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NegariteTankTile>> NEGARITE_TANK_TILE = tile("negarite_tank", NegariteTankTile::new, NEGARITE_TANK);
    public static final DeferredBlock<BaseBlock> POSIRITE_TANK = block("posirite_tank", p -> GeneratorTile.createTankBlock(p, PosiriteTankTile::new));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PosiriteTankTile>> POSIRITE_TANK_TILE = tile("posirite_tank", PosiriteTankTile::new, POSIRITE_TANK);

    /** One cable block in three colours, each placed by its own item. */
    public static final DeferredBlock<GenericCableBlock> FLUX_CABLE = BLOCKS.registerBlock("flux_cable", GenericCableBlock::new);
    /**
     * The cable block is registered without block(), so it has no plain block item of its own.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CableTile>> FLUX_CABLE_TILE = tile("flux_cable", CableTile::new, FLUX_CABLE);
    /**
     * The three cable items place the same block, each item built with its colour;
     * PowerSystem.updateNetwork joins only touching cables of equal colour, and
     * PowerReceiverSupport counts combined cables as carrying both fluxes.
     */
    public static final DeferredItem<CableBlockItem> NEGARITE_CABLE = cable("negarite_cable", CableColor.NEGARITE);
    public static final DeferredItem<CableBlockItem> POSIRITE_CABLE = cable("posirite_cable", CableColor.POSIRITE);
    public static final DeferredItem<CableBlockItem> COMBINED_CABLE = cable("combined_cable", CableColor.COMBINED);

    public static final DeferredBlock<SlopeBlock> SLOPE = block("slope", SlopeBlock::new);
    public static final DeferredBlock<PaneBlock> PANE = block("pane", p -> new PaneBlock(p, MapColor.COLOR_BLACK, SoundType.GLASS));
    public static final DeferredBlock<FluxSlopeBeamBlock> FLUX_SLOPE_BEAM = block("flux_slope_beam", FluxSlopeBeamBlock::new);
    public static final DeferredBlock<BaseOreBlock> ORE_SILVER = block("ore_silver", BaseOreBlock::new);
    // Plain blocks, the recipe viewer's catalysts for constructor recipes.
    public static final DeferredBlock<Block> CONSTRUCTOR = block("constructor", Block::new);
    public static final DeferredBlock<Block> AUTO_CONSTRUCTOR = block("auto_constructor", Block::new);

    public static final DeferredItem<FluxShipItem> FLUX_SHIP = ITEMS.registerItem("flux_ship", FluxShipItem::new);
    /**
     * A 2 by 1 hitbox, width then height; entity() builds the type under its registry key.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FluxShipEntity>> ENTITY_FLUX_SHIP =
            entity("flux_ship", EntityType.Builder.of(FluxShipEntity::new, MobCategory.MISC).sized(2.0F, 1.0F));
    /** The ship's holographic panel, riding in front of the pilot. */
    public static final DeferredHolder<EntityType<?>, EntityType<HoloGuiEntity>> ENTITY_SHIP_PANEL =
            entity("ship_panel", EntityType.Builder.<HoloGuiEntity>of(HoloGuiEntity::new, MobCategory.MISC).sized(0.85F, 0.85F));
    /**
     * The explicit type argument fixes T so the holder is typed by LaserEntity; its hitbox is a
     * 0.25 cube.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LaserEntity>> ENTITY_LASER =
            entity("laser", EntityType.Builder.<LaserEntity>of(LaserEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    /** The purifier: a start and a finish (one block entity type) with a straight line of tubes between them. */
    public static final DeferredBlock<BaseBlock> PURIFIER_START = block("purifier_start", PurifierTile::createBlock);
    public static final DeferredBlock<BaseBlock> PURIFIER_FINISH = block("purifier_finish", PurifierTile::createBlock);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PurifierTile>> PURIFIER_TILE = TILES.register("purifier",
            () -> new BlockEntityType<>(PurifierTile::new, PURIFIER_START.get(), PURIFIER_FINISH.get()));
    public static final DeferredBlock<PurifierTubeBlock> PURIFIER_TUBE = block("purifier_tube", PurifierTubeBlock::new);
    /**
     * The tube has its own type, which ClientSetup pairs with PurifierTubeRenderer.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PurifierTubeTile>> PURIFIER_TUBE_TILE = tile("purifier_tube", PurifierTubeTile::new, PURIFIER_TUBE);
    /** The ring particles around running tubes, one per tube axis. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PURIFIER_RING_X = PARTICLES.register("purifier_ring_x", () -> new SimpleParticleType(false));
    /**
     * Each axis type gets its own sprite provider in ClientSetup.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PURIFIER_RING_Z = PARTICLES.register("purifier_ring_z", () -> new SimpleParticleType(false));

    /**
     * Its block entity type is drawn by DisplayRenderer, registered in ClientSetup.
     */
    public static final DeferredBlock<BaseBlock> DISPLAY_BASE = block("display_base", DisplayBaseTile::createBlock);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisplayBaseTile>> DISPLAY_BASE_TILE = tile("display_base", DisplayBaseTile::new, DISPLAY_BASE);
    /**
     * Each module instance is created once, when this class initialises, and is captured by the
     * factory of its one item.
     */
    public static final DeferredItem<DisplayModuleItem> DISPLAY_POWER = module("display_power", new PowerDisplayModule());
    public static final DeferredItem<DisplayModuleItem> DISPLAY_STORAGE = module("display_storage", new StorageDisplayModule());
    public static final DeferredItem<DisplayModuleItem> DISPLAY_TEXT = module("display_text", new TextDisplayModule());
    public static final DeferredItem<DisplayModuleItem> DISPLAY_ALIEN_TEXT = module("display_alien_text", new AlienTextDisplayModule());
    public static final DeferredItem<DisplayModuleItem> DISPLAY_FLUIDS = module("display_fluids", new FluidDisplayModule());
    public static final DeferredItem<DisplayModuleItem> DISPLAY_FE = module("display_fe", new ForgeEnergyDisplayModule());
    public static final DeferredItem<DisplayModuleItem> DISPLAY_CAMERA = module("display_camera", new CameraDisplayModule());

    /**
     * Must run during mod construction, before the registry events fire, or none of these holders
     * resolve; it also attaches registers declared in other classes.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        COMPONENTS.register(bus);
        TILES.register(bus);
        ENTITIES.register(bus);
        PARTICLES.register(bus);
        ModSounds.SOUNDS.register(bus);
        // Gives BlueprintRecipeRegistry's purifying type and serializer holders their registry
        // events.
        BlueprintRecipeRegistry.RECIPE_TYPES.register(bus);
        BlueprintRecipeRegistry.RECIPE_SERIALIZERS.register(bus);
        // The capability listener goes on the same mod bus as the registers.
        bus.addListener(Registration::registerCapabilities);
    }

    /**
     * registerSimpleBlockItem gives the item the block's name and default item Properties.
     */
    private static <B extends Block> DeferredBlock<B> block(String name, Function<BlockBehaviour.Properties, B> factory) {
        DeferredBlock<B> block = BLOCKS.registerBlock(name, factory);
        ITEMS.registerSimpleBlockItem(block);
        return block;
    }

    /**
     * block.get() runs inside the supplier, when block entity types are registered, and blocks are
     * registered before them.
     */
    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> tile(String name, BlockEntityType.BlockEntitySupplier<T> factory,
                                                                                                       Supplier<? extends Block> block) {
        return TILES.register(name, () -> new BlockEntityType<>(factory, block.get()));
    }

    private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> entity(String name, EntityType.Builder<T> builder) {
        // The builder passed in is built once, with a key made from the id the register supplies.
        return ENTITIES.register(name, id -> builder.build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
    }

    private static DeferredItem<CableBlockItem> cable(String name, CableColor color) {
        // FLUX_CABLE.get() sits inside the factory, so it runs at item registration, after the
        // block exists.
        return ITEMS.registerItem(name, p -> new CableBlockItem(FLUX_CABLE.get(), p, color));
    }

    private static DeferredItem<DisplayModuleItem> module(String name, DisplayModuleType type) {
        return ITEMS.registerItem(name, p -> new DisplayModuleItem(p, type));
    }

    // Machines offer their items to automation (hoppers, pipes) through getItemResourceHandler
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Seven block entity types expose items this way; others, such as the charger and the
        // tanks, get no item capability here.
        itemHandler(event, SMELTER_TILE);
        itemHandler(event, STORAGE_TILE);
        itemHandler(event, RECYCLER_TILE);
        itemHandler(event, NEGARITE_GENERATOR_TILE);
        itemHandler(event, POSIRITE_GENERATOR_TILE);
        itemHandler(event, PURIFIER_TILE);
        itemHandler(event, HOLO_STORAGE_TILE);
    }

    private static <T extends ArienteBlockEntity> void itemHandler(RegisterCapabilitiesEvent event, Supplier<BlockEntityType<T>> type) {
        // type.get() resolves here, as this event fires after registration; the method reference
        // serves as the provider for each block entity of the type.
        event.registerBlockEntity(Capabilities.Item.BLOCK, type.get(), ArienteBlockEntity::getItemResourceHandler);
    }
}
