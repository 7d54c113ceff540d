// Stand-in for the loader's inter-mod messages: queued for a loaded mod, taken by that mod once.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class InterModComms {
    private static final Map<String, List<IMCMessage>> queues = new LinkedHashMap<>();

    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    /** False, and nothing queued, when the receiving mod is not loaded. */
    public static synchronized boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) return false;
        queues.computeIfAbsent(modId, id -> new ArrayList<>()).add(new IMCMessage(ModLoader.container().getModId(), modId, method, thing));
        return true;
    }

    public static synchronized Stream<IMCMessage> getMessages(String modId) {
        List<IMCMessage> messages = queues.remove(modId);
        return messages == null ? Stream.empty() : messages.stream();
    }
}
