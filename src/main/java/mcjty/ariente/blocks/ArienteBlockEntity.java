/*
 * Bridges the value-based save and load calls to compound-tag methods, and copies the same tag
 * into a machine-data item component. saveAdditional(ValueOutput) stores this block entity through
 * SAVE_CODEC, which fills a CompoundTag by calling saveAdditional(CompoundTag, provider).
 * loadAdditional(ValueInput) reads a CompoundTag back and passes it to loadAdditional(CompoundTag,
 * provider). Both tag methods first call the saveInfo/loadInfo hooks that subclasses override,
 * then handle the automation handler's items under "Items". collectImplicitComponents and
 * applyImplicitComponents reuse these tag methods, so an item carries the same state a saved block
 * does.
 */
package mcjty.ariente.blocks;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import mcjty.ariente.setup.Registration;
import mcjty.lib.container.GenericItemHandler;
import mcjty.lib.tileentity.TickingTileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

public class ArienteBlockEntity extends TickingTileEntity {

    protected ArienteBlockEntity(BlockEntityType<?> tileEntityTypeIn, BlockPos pos, BlockState state) {
        super(tileEntityTypeIn, pos, state);
    }

    @Nullable
    public ResourceHandler<ItemResource> getAutomationHandler(@Nullable Direction facing) {
        // Returns null by default, so a subclass that does not override this exposes no items and
        // saves no "Items" entry.
        return null;
    }

    @Nullable
    public ResourceHandler<ItemResource> getItemResourceHandler(@Nullable Direction facing) {
        // Delegates so that both getters always return the same handler.
        return getAutomationHandler(facing);
    }

    /**
     * Codec that only encodes: decode always returns an error, because loading reads a plain
     * CompoundTag in loadAdditional instead of building a new instance.
     */
    private static final Codec<ArienteBlockEntity> SAVE_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ArienteBlockEntity input, DynamicOps<T> ops, T prefix) {
            // A registry context is required because saveAdditional needs a HolderLookup.Provider,
            // taken from the RegistryOps; any other ops produce an error result.
            if (ops instanceof RegistryOps<T> registryOps) {
                CompoundTag tag = new CompoundTag();
                input.saveAdditional(tag, CommonHooks.extractLookupProvider(registryOps));
                return CompoundTag.CODEC.encode(tag, ops, prefix);
            }
            return DataResult.error(() -> "Ariente machine saves require a registry context");
        }

        public <T> DataResult<Pair<ArienteBlockEntity, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "Machine state is loaded into its existing block entity");
        }
    };

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // assumeMapUnsafe treats the encoded compound as a map, so its entries are written into
        // this output next to the fields written by super.
        output.store(MapCodec.assumeMapUnsafe(SAVE_CODEC), this);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing compound falls back to an empty tag, so loadInfo and the item handler still
        // run and read their defaults.
        loadAdditional(input.read(MapCodec.assumeMapUnsafe(CompoundTag.CODEC)).orElseGet(CompoundTag::new), input.lookup());
    }

    protected void saveAdditional(CompoundTag tagCompound, HolderLookup.Provider provider) {
        saveInfo(tagCompound, provider);
        // The handler is fetched with a null facing, and it is saved only when it is a
        // GenericItemHandler.
        if (getAutomationHandler(null) instanceof GenericItemHandler handler) {
            tagCompound.put("Items", handler.serializeNBT(provider));
        }
    }

    protected void loadAdditional(CompoundTag tagCompound, HolderLookup.Provider provider) {
        loadInfo(tagCompound, provider);
        if (getAutomationHandler(null) instanceof GenericItemHandler handler) {
            // getCompoundOrEmpty supplies an empty tag when "Items" is absent, so the handler is
            // still deserialized.
            handler.deserializeNBT(provider, tagCompound.getCompoundOrEmpty("Items"));
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        CompoundTag tagCompound = new CompoundTag();
        // The full saved tag, with both the info and the items, goes into the component.
        saveAdditional(tagCompound, level.registryAccess());
        builder.set(Registration.MACHINE_DATA.get(), CustomData.of(tagCompound));
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter dataComponentInput) {
        super.applyImplicitComponents(dataComponentInput);
        CustomData customData = dataComponentInput.get(Registration.MACHINE_DATA.get());
        // Without a level there is no registry access, so the component is ignored.
        if (customData != null && level != null) {
            loadAdditional(customData.copyTag(), level.registryAccess());
        }
    }

    protected void saveInfo(CompoundTag tagCompound, HolderLookup.Provider provider) { }

    protected void loadInfo(CompoundTag tagCompound, HolderLookup.Provider provider) { }

    /**
     * Adds an empty "Info" compound if it is absent, then returns the stored compound, so later
     * writes to it land inside tagCompound.
     */
    protected static CompoundTag getOrCreateInfo(CompoundTag tagCompound) {
        if (!tagCompound.contains("Info")) {
            tagCompound.put("Info", new CompoundTag());
        }
        return tagCompound.getCompoundOrEmpty("Info");
    }
}
