/*
 * Checks the regeneration a powersuit chest with the regeneration module gives its wearer:
 * amplifier 2, hidden (no particles, no icon), renewed to 100 ticks once it runs down to 50, and
 * removed when the chest comes off or the wearer leaves the level. The checks drive a Game with
 * text commands and read the effect back from the entity. Removal must leave alone an effect that
 * came from elsewhere and must bring back a weaker effect that the suit's effect was covering.
 */
package mcjty.ariente.items.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.setup.Registration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class PowerSuitEffectsTest {

    private static final String CHEST = "wear chest powersuit_chest module_regeneration=true";

    private static MobEffectInstance regeneration(Game game) {
        return game.main.player().getEffect(MobEffects.REGENERATION);
    }

    @Test
    void theWornChestGivesHiddenRegenerationTakenAwayWithIt() {
        // Three ticks after equipping, the effect applied at 100 has 98 left; taking the chest off
        // and ticking once removes it.
        Game game = new Game().run("/ariente equip", "tick 3", "inv", "wear chest", "tick");
        assertTrue(game.output().contains("  effect minecraft:regeneration 2 for 98 ticks, no particles, no icon\n"), game.output());
        assertNull(regeneration(game));
    }

    @Test
    void usedFromTheHandTheChestIsWornInItsSlotOnly() {
        // Using the chest from the hand puts it in the chest slot, and wearing it on the head is
        // refused.
        Game game = new Game().run("give powersuit_chest module_regeneration=true", "useitem", "tick", "wear head powersuit_chest");
        assertEquals(Registration.POWERSUIT_CHEST.get(), game.main.player().getItemBySlot(EquipmentSlot.CHEST).getItem());
        assertEquals(2, regeneration(game).getAmplifier());
        assertTrue(game.output().contains("wear: refused"), game.output());
    }

    @Test
    void refreshedAtHalfItsDuration() {
        Game game = new Game().run(CHEST, "tick 50");
        MobEffectInstance effect = regeneration(game);
        // Applied at 100 on the first tick and counted down on the next 49.
        assertEquals(51, effect.getDuration());
        game.run("tick");
        // Renewed in place: the same instance, back at 100.
        assertSame(effect, regeneration(game));
        assertEquals(100, effect.getDuration());
    }

    @Test
    void leavesEffectsItDidNotApplyAndRestoresTheOneItHid() {
        Game potion = new Game();
        potion.main.player().addEffect(new MobEffectInstance(MobEffects.REGENERATION, 300, 0, false, true, true));
        potion.run(CHEST, "tick", "wear chest", "tick");
        assertEquals(0, regeneration(potion).getAmplifier());
        // The potion's 300 ticks less the two that ran, with its amplifier 0 as before.
        assertEquals(298, regeneration(potion).getDuration());

        Game game = new Game().run(CHEST, "tick");
        game.main.player().addEffect(new MobEffectInstance(MobEffects.REGENERATION, 1000, 1, false, false, false));
        game.run("tick 10");
        // The weaker amplifier 1 added later does not replace the suit's amplifier 2.
        assertEquals(2, regeneration(game).getAmplifier());
        game.run("wear chest", "tick");
        assertEquals(1, regeneration(game).getAmplifier());
        // Brought back once the chest is off: 1000 less the 11 ticks since it was added.
        assertEquals(989, regeneration(game).getDuration());
    }

    @Test
    void clearedWhenTheWearerLeavesTheLevel() {
        Game game = new Game().run("summon pig 0.5 64 5.5");
        Pig pig = game.entity(Pig.class);
        ServerPlayer player = game.main.player();
        ItemStack chest = new ItemStack(Registration.POWERSUIT_CHEST.get());
        mcjty.ariente.items.ItemData.update(chest, tag -> tag.putBoolean("module_regeneration", true));
        pig.setItemSlot(EquipmentSlot.CHEST, chest);
        game.run("tick");
        assertEquals(2, pig.getEffect(MobEffects.REGENERATION).getAmplifier());
        // Discarding the pig clears its effect on the next tick, and the player, who never wore
        // the chest, has none.
        pig.discard();
        game.run("tick");
        assertNull(pig.getEffect(MobEffects.REGENERATION));
        assertNull(player.getEffect(MobEffects.REGENERATION));
    }
}
