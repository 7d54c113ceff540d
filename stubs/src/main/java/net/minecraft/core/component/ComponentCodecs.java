// Stand-in helper for the game's stack codecs: "id", "count" and the persistent "components" map,
// shared by item and fluid stacks.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Encodes a stack as a map of id, count and a components map keyed by component type id, and
 * decodes it back through StackAccess.
 */
public final class ComponentCodecs {
    private ComponentCodecs() {
    }

    public interface StackAccess<S, O> {
        O object(S stack);

        int count(S stack);

        Map<DataComponentType<?>, Object> components(S stack);

        S create(O object, int count, Map<DataComponentType<?>, Object> components);
    }

    public static <S, O> Codec<S> stackCodec(Registry<O> registry, StackAccess<S, O> access) {
        return new Codec<>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public <T> DataResult<T> encode(S stack, DynamicOps<T> ops, T prefix) {
                Identifier id = registry.getKey(access.object(stack));
                if (id == null) return DataResult.error(() -> "Unregistered " + access.object(stack));
                T components = ops.emptyMap();
                for (Map.Entry<DataComponentType<?>, Object> e : access.components(stack).entrySet()) {
                    Identifier typeId = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                    Codec codec = e.getKey().codec();
                    if (typeId == null || codec == null) continue;
                    DataResult<T> value = codec.encodeStart(ops, e.getValue());
                    if (value.isError()) return value;
                    components = ops.mergeToMap(components, typeId.toString(), value.getOrThrow()).getOrThrow();
                }
                T map = ops.mergeToMap(prefix == null || prefix.equals(ops.empty()) ? ops.emptyMap() : prefix, "id", ops.createString(id.toString())).getOrThrow();
                map = ops.mergeToMap(map, "count", ops.createInt(access.count(stack))).getOrThrow();
                return ops.mergeToMap(map, "components", components);
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<String> idText = ops.get(input, "id").flatMap(ops::getStringValue);
                if (idText.isError()) return DataResult.error(() -> "Missing id");
                Identifier id = Identifier.tryParse(idText.getOrThrow());
                O object = id == null ? null : registry.getValue(id);
                if (object == null) return DataResult.error(() -> "Unknown id " + idText.getOrThrow());
                int count = ops.get(input, "count").flatMap(ops::getNumberValue).result().map(Number::intValue).orElse(1);
                Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
                DataResult<T> componentMap = ops.get(input, "components");
                if (componentMap.result().isPresent()) {
                    for (Pair<T, T> entry : ops.getMapValues(componentMap.getOrThrow()).getOrThrow().toList()) {
                        String key = ops.getStringValue(entry.getFirst()).getOrThrow();
                        // Keys with the "!" removal prefix of the game's component patches don't
                        // parse here, so decoding fails with an unknown component error.
                        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.tryParse(key));
                        if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component " + key);
                        DataResult<?> value = type.codec().parse(ops, entry.getSecond());
                        if (value.isError()) return DataResult.error(() -> "Bad component " + key);
                        components.put(type, value.getOrThrow());
                    }
                }
                return DataResult.success(Pair.of(access.create(object, count, components), ops.empty()));
            }
        };
    }

}
