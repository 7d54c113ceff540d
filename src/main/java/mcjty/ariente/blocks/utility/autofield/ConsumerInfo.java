/*
 * Copies the filter settings of the input item nodes at the given positions once, at construction,
 * then answers which of them accept an item. Later edits to a node's filter are not seen until a
 * new instance is built, and positions without an InputItemNodeTile are left out.
 */
package mcjty.ariente.blocks.utility.autofield;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import mcjty.ariente.multipart.MultipartHelper;
import mcjty.lib.multipart.PartPos;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Snapshot of a consumer Auto Field's item input nodes. Answers "which wanted nodes
 * accept this item?".
 */
public class ConsumerInfo {

    private record WantedItem(PartPos pos, List<ItemStack> samples, boolean tags,
            boolean damage, boolean nbt, boolean blacklist, ItemFilterCategory category) {}

    private final List<WantedItem> wantedItems = new ArrayList<>();
    private final Level world;

    public ConsumerInfo(Level world, Set<PartPos> itemNodes) {
        this.world = world;
        itemNodes.stream()
                .sorted(ProducerInfo.NODE_ORDER)
                .forEach(pos -> {
                    BlockEntity te = MultipartHelper.getBlockEntity(world, pos);
                    if (te instanceof InputItemNodeTile node) {
                        // Empty filter slots are dropped and the rest copied, so the stored
                        // samples do not follow later slot changes.
                        List<ItemStack> samples = node.getInputFilter().stream()
                                .filter(stack -> !stack.isEmpty())
                                .map(ItemStack::copy)
                                .toList();
                        wantedItems.add(new WantedItem(pos, samples,
                                node.isInputTags(),
                                node.isInputDamage(),
                                node.isInputNbt(),
                                node.isInputBlacklist(),
                                node.getInputCategory()));
                    }
                });
    }

    /** The full list of wanted nodes accepting this item, in node order. */
    public Stream<PartPos> getWantedStream(ItemStack stack) {
        if (stack.isEmpty()) {
            return Stream.empty();
        }
        // A node is kept when its category matches and sample matching differs from its blacklist
        // flag: a whitelist keeps stacks matching some sample, while a blacklist keeps the rest.
        // An empty whitelist thus accepts nothing, and an empty blacklist accepts everything in
        // its category.
        return wantedItems.stream()
                .filter(item -> item.category().matches(world, stack))
                .filter(item -> item.blacklist() != item.samples().stream()
                        .anyMatch(sample -> ItemFilterMatcher.matches(sample, stack, item.tags(), item.damage(), item.nbt())))
                .map(WantedItem::pos);
    }
}
