// Stand-in for the game's loot table: its builder keeps the pools as data, each a list of alternative entries;
// the block tables of the data packs on the classpath (data/<namespace>/loot_table/blocks/<path>.json) are read
// as the game reads them, for item entries (block_state_property conditions) and the copy_components function.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class LootTable {
    private static Map<Identifier, JsonObject> tables;

    /** An item dropped when its conditions hold, changed by its functions. */
    public record Entry(Item item, List<String> conditions, List<String> functions) {
    }

    /** Per pool the entries, the first whose conditions hold drops. */
    public record Builder(List<List<Entry>> pools) {
    }

    /**
     * The drops of the block's table (blocks/<path> in the block's namespace): per pool, rolls times one of the
     * entries whose conditions hold (by weight); none when the block has no table.
     */
    public static List<ItemStack> blockDrops(Identifier block, BlockState state, BlockEntity entity, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        JsonObject table = tables().get(block.withPath("blocks/" + block.getPath()));
        if (table == null) return drops;
        // Pool conditions, pool functions and bonus_rolls are ignored here, where the game applies
        // them.
        for (JsonElement p : table.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) if (holds(e.getAsJsonObject(), state)) entries.add(e.getAsJsonObject());
            int total = entries.stream().mapToInt(LootTable::weight).sum();
            // rolls must be a plain number here, where the game also takes number providers such
            // as uniform ranges.
            for (int roll = pool.get("rolls").getAsInt(); roll > 0 && total > 0; roll--) {
                int pick = random.nextInt(total);
                for (JsonObject entry : entries) {
                    if ((pick -= weight(entry)) < 0) {
                        drops.add(item(entry, entity));
                        break;
                    }
                }
            }
        }
        return drops;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static boolean holds(JsonObject entry, BlockState state) {
        if (!entry.has("conditions")) return true;
        for (JsonElement c : entry.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            // Any condition but block_state_property throws here, where the game supports many
            // more.
            if (!condition.get("condition").getAsString().equals("minecraft:block_state_property")) throw new IllegalStateException("Unknown loot condition " + condition);
            for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                Property<?> property = state.getValues().keySet().stream().filter(q -> q.getName().equals(wanted.getKey())).findFirst().orElse(null);
                if (property == null || !name(property, state).equals(wanted.getValue().getAsString())) return false;
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String name(Property<T> property, BlockState state) {
        return property.getName(state.getValue(property));
    }

    private static ItemStack item(JsonObject entry, BlockEntity entity) {
        if (!entry.get("type").getAsString().equals("minecraft:item")) throw new IllegalStateException("Unknown loot entry " + entry);
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())));
        if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
            JsonObject function = f.getAsJsonObject();
            if (!function.get("function").getAsString().equals("minecraft:copy_components") || !function.get("source").getAsString().equals("block_entity")) {
                throw new IllegalStateException("Unknown loot function " + function);
            }
            copyComponents(entity, stack);
        }
        return stack;
    }

    /** The copy_components function from the block entity (none when there is none). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void copyComponents(BlockEntity entity, ItemStack stack) {
        // Copies every component, ignoring the include and exclude lists that the game's
        // copy_components honours.
        if (entity != null) entity.collectComponents().asMap().forEach((type, value) -> stack.set((DataComponentType) type, value));
    }

    private static synchronized Map<Identifier, JsonObject> tables() {
        if (tables == null) {
            tables = new HashMap<>();
            new ResourceManager("data").listResources("loot_table", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
                try (Reader reader = resource.openAsReader()) {
                    tables.put(file.withPath(file.getPath().substring("loot_table/".length(), file.getPath().length() - 5)), JsonParser.parseReader(reader).getAsJsonObject());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        return tables;
    }
}
