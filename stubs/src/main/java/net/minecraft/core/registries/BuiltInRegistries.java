// Stand-in for the game's built-in registries, filled by the host's registration events.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

/**
 * Keeps only some of the game's built-in registries. The game holds its registries in a registry
 * of registries, while here they sit in the plain REGISTRIES map, in field declaration order.
 */
public class BuiltInRegistries {
    /** All registries by key, in the order the host fires their registration events. */
    public static final Map<ResourceKey<? extends Registry<?>>, Registry<?>> REGISTRIES = new LinkedHashMap<>();

    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Block> BLOCK = add(Registries.BLOCK);
    public static final Registry<Item> ITEM = add(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<Fluid> FLUID = add(Registries.FLUID);
    public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE);
    /** Data-driven in the game; the host keeps the game's own enchantments here. */
    public static final Registry<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENT = add(Registries.ENCHANTMENT);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = add(Registries.MOB_EFFECT);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT);
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = add(Registries.PARTICLE_TYPE);
    public static final Registry<net.minecraft.world.item.crafting.RecipeType<?>> RECIPE_TYPE = add(Registries.RECIPE_TYPE);
    public static final Registry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZER = add(Registries.RECIPE_SERIALIZER);

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        REGISTRIES.put(key, registry);
        return registry;
    }
}
