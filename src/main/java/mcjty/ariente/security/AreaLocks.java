/*
 * Keeps a saved per-level set of lock controllers, each a position with horizontal and vertical
 * reach, a locked flag and an optional key, and applies them to ILockTarget block entities inside
 * a controller's box. update and remove reconcile the loaded targets in the old and new box and
 * queue any unloaded chunks in range. Positions and chunks reported by loaded and chunkLoaded are
 * queued through scheduled server tasks and drained each level tick. A target's governing key
 * lives in its persistent data, which saveTarget and loadTarget copy through the block entity's
 * own tag.
 */
package mcjty.ariente.security;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import mcjty.ariente.blocks.utility.ILockTarget;
import mcjty.ariente.blocks.utility.LockTile;
import mcjty.ariente.blocks.utility.wireless.WirelessLockTile;
import mcjty.ariente.varia.LoadedChunks;
import mcjty.ariente.varia.SavedDataMigration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "ariente")
public class AreaLocks extends SavedData {
    /**
     * Persistent-data key holding a target's governing key; its presence marks the target as
     * area-controlled.
     */
    private static final String TARGET_STATE = "ArienteAreaLock";

    /**
     * Controllers keyed by immutable position; this is the only state that save writes.
     */
    private final Map<BlockPos, Controller> controllers = new HashMap<>();
    /**
     * Positions to examine on a coming tick; held in memory only, and each stays queued until its
     * chunk is loaded.
     */
    private final Set<BlockPos> pending = new HashSet<>();
    /**
     * Unloaded chunks that fell inside a changed range; once loaded, all their block entity
     * positions join pending.
     */
    private final Set<ChunkPos> pendingChunks = new HashSet<>();

    /**
     * Migrates older saved data of the same name first; the codec maps the stored compound to
     * controllers through load and back through save, using this level's registry access.
     */
    public static AreaLocks get(ServerLevel level) {
        Identifier id = Identifier.withDefaultNamespace("ariente_area_locks");
        SavedDataMigration.migrate(level, id, "ariente_area_locks");
        return level.getDataStorage().computeIfAbsent(new SavedDataType<>(
                id,
                AreaLocks::new,
                CompoundTag.CODEC.xmap(AreaLocks::load, data -> data.save(new CompoundTag(), level.registryAccess()))
        ));
    }

    /**
     * Queues through a scheduled server task rather than touching the saved data directly;
     * immutable copies the position so a mutable one can't shift the queued entry.
     */
    public static void loaded(BlockEntity tile) {
        if (tile.getLevel() instanceof ServerLevel level) {
            level.getServer().schedule(new TickTask(level.getServer().getTickCount(),
                    () -> get(level).pending.add(tile.getBlockPos().immutable())));
        }
    }

    /**
     * Ready chunks are drained first so their block entities are handled in this same pass; both
     * sets are iterated over copies because entries are removed inside the loops.
     */
    @SubscribeEvent
    public static void tick(LevelTickEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        AreaLocks locks = get(level);
        for (ChunkPos pos : List.copyOf(locks.pendingChunks)) {
            LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x(), pos.z());
            if (chunk != null) {
                locks.pending.addAll(chunk.getBlockEntitiesPos());
                locks.pendingChunks.remove(pos);
            }
        }
        for (BlockPos pos : List.copyOf(locks.pending)) {
            // Shifting by 4 floors to the chunk coordinate, so x -1 lands in chunk -1 and x 31 in
            // chunk 1; positions in unloaded chunks stay queued.
            if (level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) == null) {
                continue;
            }
            locks.pending.remove(pos);
            BlockEntity tile = LoadedChunks.getBlockEntity(level, pos);
            // Lock tiles re-register their controller, which reconciles their whole area; a
            // wireless lock registers with no key.
            if (tile instanceof LockTile lock) {
                update(lock, lock.getHorizontalRange(), lock.getVerticalRange(), lock.isLocked(), lock.getKeyId());
            } else if (tile instanceof WirelessLockTile wirelessLock) {
                update(wirelessLock, wirelessLock.getHorizontalRange(), wirelessLock.getVerticalRange(), wirelessLock.isLocked(), null);
            } else if (tile != null) {
                locks.reconcile(tile);
            }
        }
    }

    @SubscribeEvent
    public static void chunkLoaded(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ChunkPos pos = event.getChunk().getPos();
            level.getServer().schedule(new TickTask(level.getServer().getTickCount(),
                    () -> get(level).pendingChunks.add(pos)));
        }
    }

    /**
     * Copies so the saved tag and the live persistent data don't share one compound.
     */
    public static void saveTarget(BlockEntity tile, CompoundTag tag) {
        if (tile.getPersistentData().contains(TARGET_STATE)) {
            tag.put(TARGET_STATE, tile.getPersistentData().getCompoundOrEmpty(TARGET_STATE).copy());
        }
    }

    /**
     * Clearing when the tag lacks the state keeps earlier state from surviving a reload.
     */
    public static void loadTarget(BlockEntity tile, CompoundTag tag) {
        if (tag.contains(TARGET_STATE)) {
            tile.getPersistentData().put(TARGET_STATE, tag.getCompoundOrEmpty(TARGET_STATE).copy());
        } else {
            tile.getPersistentData().remove(TARGET_STATE);
        }
    }

    /**
     * Record equality covers every field, so identical settings neither dirty the data nor rescan.
     * On a change the previous box is reconciled first, releasing targets that left range, then
     * the new one; targets in both boxes are visited twice, but reconcile weighs all controllers
     * each time.
     */
    public static void update(BlockEntity tile, int horizontal, int vertical, boolean locked, @Nullable String key) {
        if (!(tile.getLevel() instanceof ServerLevel level)) {
            return;
        }
        AreaLocks locks = get(level);
        Controller current = new Controller(tile.getBlockPos().immutable(), horizontal, vertical, locked, key);
        Controller previous = locks.controllers.put(current.pos(), current);
        if (!current.equals(previous)) {
            locks.setDirty();
            if (previous != null) {
                locks.reconcileLoaded(level, previous);
            }
            locks.reconcileLoaded(level, current);
        }
    }

    public static void remove(BlockEntity tile) {
        if (!(tile.getLevel() instanceof ServerLevel level)) {
            return;
        }
        AreaLocks locks = get(level);
        // BlockPos equality is by coordinates, so the tile's own position finds the entry.
        Controller previous = locks.controllers.remove(tile.getBlockPos());
        if (previous != null) {
            locks.setDirty();
            locks.reconcileLoaded(level, previous);
        }
    }

    /**
     * Vertical reach plays no part here because a chunk spans the full height. Shift binds looser
     * than plus and minus, so for x 100 and reach 20 the columns run from 80>>4 = 5 to 120>>4 = 7.
     */
    private void reconcileLoaded(ServerLevel level, Controller area) {
        int minX = area.pos().getX() - area.horizontal() >> 4;
        int maxX = area.pos().getX() + area.horizontal() >> 4;
        int minZ = area.pos().getZ() - area.horizontal() >> 4;
        int maxZ = area.pos().getZ() + area.horizontal() >> 4;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                if (chunk == null) {
                    pendingChunks.add(new ChunkPos(x, z));
                    continue;
                }
                for (BlockEntity target : List.copyOf(chunk.getBlockEntities().values())) {
                    if (area.contains(target.getBlockPos())) {
                        reconcile(target);
                    }
                }
            }
        }
    }

    /**
     * locked is true if any covering controller the target accepts is locked; authority ends as
     * the last such match in map iteration order and supplies the stored key. With one locked and
     * one unlocked controller covering a target, it locks.
     */
    public void reconcile(BlockEntity tile) {
        if (!(tile instanceof ILockTarget target)) {
            return;
        }
        Controller authority = null;
        boolean locked = false;
        for (Controller controller : controllers.values()) {
            if (controller.contains(tile.getBlockPos()) && target.canBeControlledBy(controller.key())) {
                authority = controller;
                locked |= controller.locked();
            }
        }
        CompoundTag data = tile.getPersistentData();
        if (authority != null) {
            // The state holds only the key, empty when the authority has none; it is rewritten and
            // the tile marked changed only when it differs, so repeated passes don't keep dirtying
            // the chunk.
            CompoundTag state = new CompoundTag();
            if (authority.key() != null) {
                state.putString("key", authority.key());
            }
            if (!data.contains(TARGET_STATE) || !state.equals(data.getCompoundOrEmpty(TARGET_STATE))) {
                data.put(TARGET_STATE, state);
                tile.setChanged();
            }
            target.setLocked(locked);
        } else if (data.contains(TARGET_STATE)) {
            CompoundTag previous = data.getCompoundOrEmpty(TARGET_STATE);
            String key = previous.contains("key") ? previous.getStringOr("key", "") : null;
            data.remove(TARGET_STATE);
            tile.setChanged();
            if (target.canBeControlledBy(key)) {
                target.setLocked(false);
            }
        }
    }

    /**
     * Missing numbers and flags fall back to 0 and false, and a missing key becomes null, matching
     * save, which writes key only when set.
     */
    private static AreaLocks load(CompoundTag tag) {
        AreaLocks locks = new AreaLocks();
        for (Tag entry : tag.getListOrEmpty("controllers")) {
            CompoundTag data = (CompoundTag) entry;
            BlockPos pos = BlockPos.of(data.getLongOr("pos", 0L));
            locks.controllers.put(pos, new Controller(pos, data.getIntOr("horizontal", 0), data.getIntOr("vertical", 0),
                    data.getBooleanOr("locked", false), data.contains("key") ? data.getStringOr("key", "") : null));
        }
        return locks;
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (Controller controller : controllers.values()) {
            CompoundTag data = new CompoundTag();
            data.putLong("pos", controller.pos().asLong());
            data.putInt("horizontal", controller.horizontal());
            data.putInt("vertical", controller.vertical());
            data.putBoolean("locked", controller.locked());
            if (controller.key() != null) {
                data.putString("key", controller.key());
            }
            list.add(data);
        }
        tag.put("controllers", list);
        return tag;
    }

    /**
     * Inclusive box using horizontal for both x and z, with differences taken in long so
     * subtraction can't overflow. For a controller at 0,64,0 with horizontal 5 and vertical 3,
     * block 5,67,-5 is inside and 6,64,0 is not.
     */
    private record Controller(BlockPos pos, int horizontal, int vertical, boolean locked, @Nullable String key) {
        private boolean contains(BlockPos target) {
            return Math.abs((long) target.getX() - this.pos.getX()) <= this.horizontal
                    && Math.abs((long) target.getY() - this.pos.getY()) <= this.vertical
                    && Math.abs((long) target.getZ() - this.pos.getZ()) <= this.horizontal;
        }
    }
}
