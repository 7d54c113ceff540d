package mcjty.ariente.client;

import mcjty.ariente.blocks.utility.BlockInventoryInteraction;
import mcjty.ariente.blocks.utility.PacketClickStorage;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Creative-only: attacking a storage block on one of its slots sends a click for that slot to
 *  the server instead of breaking the block. */
@EventBusSubscriber(modid = "ariente", value = Dist.CLIENT)
public class BlockInventoryInput {
    /** Suppresses the leftover attack calls while the button stays held. */
    private static boolean consumingAttack;

    @SubscribeEvent
    public static void attack(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attack presses are handled.
        if (!event.isAttack()) return;
        Minecraft mc = Minecraft.getInstance();
        // While the flag is set, repeated attack triggers from the held button are cancelled
        // without a swing. This way the block is neither broken nor clicked twice.
        if (consumingAttack) { // held key's continuation after a click - eat it silently
            event.setCanceled(true);
            event.setSwingHand(false);
            return;
        }
        // With no player or level, an open screen, or outside creative mode, the attack proceeds
        // normally.
        if (mc.player == null || mc.level == null || mc.gui.screen() != null || !mc.player.isCreative()) {
            return;
        }
        if (!(mc.hitResult instanceof BlockHitResult hit)) return;
        int slot = BlockInventoryInteraction.getSlot(mc.level, hit);
        // A slot below 0 means no slot was hit, and the block is attacked as usual.
        if (slot >= 0) {
            // Set before sending, so the repeats that follow are swallowed.
            consumingAttack = true;
            event.setCanceled(true);
            event.setSwingHand(false);
            ClientPacketDistributor.sendToServer(new PacketClickStorage(hit.getBlockPos(), slot));
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The flag clears once the attack key is released, a screen opens or the player or level
        // is gone. Only then can the next press click again.
        if (mc.player == null || mc.level == null || mc.gui.screen() != null
                || !mc.options.keyAttack.isDown()) {
            consumingAttack = false;
        }
    }
}
