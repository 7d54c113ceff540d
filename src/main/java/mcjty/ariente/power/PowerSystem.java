package mcjty.ariente.power;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import mcjty.ariente.cables.CableColor;
import mcjty.ariente.cables.CableTile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * The cable networks of one level and the flux on them.
 * Tick order: the flux generators put on a network during game tick t is what the network holds
 * in tick t + 1, when consumers draw from it; at the first access in a new tick the produced flux
 * becomes the held flux and whatever was not drawn is gone. So every consumer sees the same supply
 * whatever order the block entities tick in.
 */
public class PowerSystem {

    /**
     * One system per level, made on first use. The entry lives only as long as the level is
     * reachable elsewhere.
     */
    private static final Map<Level, PowerSystem> SYSTEMS = new WeakHashMap<>();

    // Weak, as the map of systems holds its keys weakly
    private final WeakReference<Level> level;
    private Map<Integer, long[]> held = new HashMap<>();
    private Map<Integer, long[]> produced = new HashMap<>();
    /**
     * This start value means the first sync can never count as the tick after a previous one, so a
     * new system starts with nothing held.
     */
    private long tick = Long.MIN_VALUE;
    /**
     * Ids only grow. Every rebuild of a network takes a fresh one, so no two networks built by
     * this system share an id.
     */
    private int lastCableId = -1;

    private PowerSystem(Level level) {
        this.level = new WeakReference<>(level);
    }

    public static PowerSystem getPowerSystem(Level level) {
        return SYSTEMS.computeIfAbsent(level, PowerSystem::new);
    }

    private void sync() {
        long now = level.get().getGameTime();
        if (now != tick) {
            // Only flux produced in exactly the previous tick carries over. For example, flux
            // produced in tick 100 is held in tick 101, but if nothing touches the system until
            // tick 103, networks hold nothing then.
            held = now == tick + 1 ? produced : new HashMap<>();
            produced = new HashMap<>();
            tick = now;
        }
    }

    /** The flux of the type the network holds this tick. */
    public long getTotalPower(int cableId, PowerType type) {
        sync();
        long[] power = held.get(cableId);
        // A network nothing was produced on last tick holds 0 of each type.
        return power == null ? 0 : power[type.ordinal()];
    }

    /** Flux a generator puts on the network, held there next tick. */
    public void addPower(int cableId, PowerType type, long amount) {
        sync();
        // Generators on the same network add up, and so do several calls in one tick.
        produced.computeIfAbsent(cableId, id -> new long[PowerType.values().length])[type.ordinal()] += amount;
    }

    public void consumePower(int cableId, PowerType type, long amount) {
        sync();
        long[] power = held.get(cableId);
        if (power != null) {
            // Held flux stops at 0; drawing more than is held just empties it.
            power[type.ordinal()] = Math.max(0, power[type.ordinal()] - amount);
        }
    }

    /**
     * Gives the cable at start and every cable of its colour connected to it through touching
     * cables a new network id. Called when a cable is placed (joining networks) and for the
     * cables beside a removed one (splitting them).
     */
    public void updateNetwork(BlockPos start) {
        Level level = this.level.get();
        if (!(level.getBlockEntity(start) instanceof CableTile first)) {
            return;
        }
        // Every call takes a fresh id, even when the network is unchanged. Flux held under the old
        // id is no longer reached, so a rebuilt network holds nothing until the next tick.
        int id = ++lastCableId;
        CableColor color = first.getCableColor();
        ArrayDeque<BlockPos> todo = new ArrayDeque<>(Set.of(start));
        Set<BlockPos> seen = new HashSet<>(todo);
        while (!todo.isEmpty()) {
            BlockPos pos = todo.pop();
            ((CableTile) level.getBlockEntity(pos)).setCableId(id);
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                // Only cables of the start's colour join, so combined cables form networks apart
                // from negarite and posirite ones. seen.add keeps each position from being queued
                // twice.
                if (level.getBlockEntity(next) instanceof CableTile cable && cable.getCableColor() == color && seen.add(next)) {
                    todo.add(next);
                }
            }
        }
    }
}
