// Stand-in for McJtyLib's text component factory: text with legacy formatting codes (§ and a code character)
// as a component; the codes are dropped, since the host shows plain text.
package mcjty.lib.varia;

import net.minecraft.network.chat.Component;

public final class ComponentFactory {
    private ComponentFactory() {}

    public static Component formatted(String text) { return Component.literal(text.replaceAll("§.", "")); }
}
