// Stand-in for McJtyLib's slot definition: whether a slot is an input or an output slot.
package mcjty.lib.container;

public final class SlotDefinition {
    private final boolean input;
    private final boolean output;

    private SlotDefinition(boolean input, boolean output) {
        this.input = input;
        this.output = output;
    }

    public static SlotDefinition generic() {
        return new SlotDefinition(false, false);
    }

    public SlotDefinition in() {
        return new SlotDefinition(true, output);
    }

    public SlotDefinition out() {
        return new SlotDefinition(input, true);
    }

    /** Output-only slots take no items from outside. */
    boolean acceptsInsertion() {
        return input || !output;
    }
}
