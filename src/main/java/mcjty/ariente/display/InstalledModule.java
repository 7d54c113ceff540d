/*
 * Represents one module placed on a display at pixel coordinates. It holds its own one-item copy
 * of the stack, the size computed from that stack at construction, and the latest snapshot with a
 * version counter. On the sampling side, refresh asks the type for new data and bumps the version
 * only when that data changed. On the receiving side, receiveSnapshot ignores versions no newer
 * than the last one applied. The encoded bytes are cached until the snapshot changes, and
 * reconfigured and moved build replacements that keep the id and current snapshot.
 */
package mcjty.ariente.display;

import java.util.UUID;

import mcjty.ariente.items.ItemData;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class InstalledModule {
    /**
     * Random until load or a replacement overwrites it with the kept id.
     */
    private UUID id = UUID.randomUUID();
    private final ItemStack stack;
    /**
     * Fixed at construction, so a settings change needs reconfigured to pick up a new size.
     */
    private final DisplayModuleType.Size size;
    private final int x, y;
    private int snapshotVersion;
    private CompoundTag snapshot = new CompoundTag();
    /**
     * Starts at -1 so that the first received version of 0 or above is accepted.
     */
    private int receivedSnapshotVersion = -1;
    /**
     * Filled lazily by encodedSnapshot and cleared whenever updateSnapshot replaces the data.
     */
    private byte[] encodedSnapshot;

    public InstalledModule(ItemStack stack, int x, int y) {
        // A copy with count 1, so later changes to the caller's stack do not reach the module.
        this.stack = stack.copyWithCount(1);
        size = ((DisplayModuleItem) this.stack.getItem()).type().size(this.stack);
        this.x = x;
        this.y = y;
    }

    public UUID id() { return id; }
    public InstalledModule reconfigured(ItemStack configured) {
        // The snapshot and its cached bytes carry over, so the display keeps showing the old data
        // until the next refresh.
        InstalledModule replacement = new InstalledModule(configured, x, y);
        replacement.id = id;
        replacement.snapshot = snapshot;
        replacement.snapshotVersion = snapshotVersion;
        replacement.encodedSnapshot = encodedSnapshot;
        return replacement;
    }
    public InstalledModule moved(int x, int y) {
        InstalledModule replacement = new InstalledModule(stack, x, y);
        replacement.id = id;
        replacement.snapshot = snapshot;
        replacement.snapshotVersion = snapshotVersion;
        replacement.encodedSnapshot = encodedSnapshot;
        return replacement;
    }
    public ItemStack stack() { return stack; }
    public DisplayModuleType type() { return ((DisplayModuleItem) stack.getItem()).type(); }
    public DisplayModuleType.Size size() { return size; }
    public int x() { return x; }
    public int y() { return y; }
    public CompoundTag snapshot() { return snapshot; }

    public boolean refresh(Level level) {
        CompoundTag next = type().sample(level, stack, snapshot);
        // Equal compounds are skipped, so the version and cached bytes change only when the
        // sampled data does.
        if (next.equals(snapshot)) return false;
        updateSnapshot(next);
        return true;
    }

    public void updateSnapshot(CompoundTag snapshot) {
        this.snapshot = snapshot;
        snapshotVersion++;
        encodedSnapshot = null;
    }

    public int snapshotVersion() { return snapshotVersion; }
    public int receivedSnapshotVersion() { return receivedSnapshotVersion; }

    public void receiveSnapshot(int version, CompoundTag data) {
        // Older or repeated versions are dropped; for example, with version 5 applied, versions 4
        // and 5 are ignored and version 6 is applied.
        if (version > receivedSnapshotVersion) {
            receivedSnapshotVersion = version;
            updateSnapshot(data);
        }
    }

    public void retainSnapshot(InstalledModule previous) {
        snapshot = previous.snapshot;
        // Keeps the earlier module's data and version.
        snapshotVersion = previous.snapshotVersion;
    }

    public byte[] encodedSnapshot() {
        if (encodedSnapshot == null) {
            try {
                encodedSnapshot = DisplayDataCodec.encode(snapshot);
            } catch (RuntimeException e) {
                CompoundTag status = new CompoundTag();
                status.putString("Status", "Display snapshot exceeds size limit");
                encodedSnapshot = DisplayDataCodec.encode(status);
            }
        }
        return encodedSnapshot;
    }

    public boolean contains(int px, int py) {
        // Bounds are half-open: a module at x 0 with width 128 covers pixels 0 to 127.
        return px >= x && px < x + size().width() && py >= y && py < y + size().height();
    }

    public CompoundTag save(boolean client, HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.store("Id", UUIDUtil.CODEC, id);
        tag.put("Item", ItemData.encode(provider, stack));
        tag.putInt("X", x);
        tag.putInt("Y", y);
        return tag;
    }

    public static InstalledModule load(CompoundTag tag, HolderLookup.Provider provider) {
        ItemStack stack = ItemData.decode(provider, tag.getCompoundOrEmpty("Item"));
        // Returns null for stacks that are not display modules or for positions outside the
        // display, so callers must handle null.
        if (!(stack.getItem() instanceof DisplayModuleItem) || tag.getIntOr("X", 0) < 0 || tag.getIntOr("X", 0) >= DisplayGeometry.PIXELS ||
                tag.getIntOr("Y", 0) < 0 || tag.getIntOr("Y", 0) >= 636) return null;
        InstalledModule module = new InstalledModule(stack, tag.getIntOr("X", 0), tag.getIntOr("Y", 0));
        if (tag.read("Id", UUIDUtil.CODEC).isPresent()) module.id = tag.read("Id", UUIDUtil.CODEC).orElse(null);
        module.snapshot = tag.getCompoundOrEmpty("Data");
        return module;
    }
}
