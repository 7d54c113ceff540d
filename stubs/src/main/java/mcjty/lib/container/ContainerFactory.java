// Stand-in for McJtyLib's container factory: the number of slots and each slot's definition.
package mcjty.lib.container;

public class ContainerFactory {
    private final SlotDefinition[] slots;

    public ContainerFactory(int size) {
        slots = new SlotDefinition[size];
        java.util.Arrays.fill(slots, SlotDefinition.generic());
    }

    /** Defines slot index; x and y place it in a screen, which this stand-in has not. */
    public ContainerFactory slot(SlotDefinition definition, int index, int x, int y) {
        slots[index] = definition;
        return this;
    }

    /** Defines cols x rows slots from index on, row by row. */
    public ContainerFactory box(SlotDefinition definition, int index, int x, int y, int cols, int rows) {
        java.util.Arrays.fill(slots, index, index + cols * rows, definition);
        return this;
    }

    public int getContainerSize() {
        return slots.length;
    }

    SlotDefinition getSlot(int index) {
        return slots[index];
    }
}
