/*
 * Tests the energy lance: firing a LaserEntity with a cool-down, needing both hands, shot damage
 * with a power module and with a soldier's minimum, module upkeep paid from an energy holder, and
 * the shot's range. aiming() places the player facing a pig 10 blocks south with pitch 7, and
 * uses() reads back the result printed for each "useitem".
 */
package mcjty.ariente.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.api.ArmorUpgradeType;
import mcjty.ariente.api.ISoldier;
import mcjty.ariente.entities.LaserEntity;
import mcjty.ariente.setup.Registration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class EnergyLanceItemTest {

    /**
     * A pig that reports a minimum sabre damage, so the lance can be tested in a wielder that
     * implements ISoldier.
     */
    private static class Soldier extends Pig implements ISoldier {
        private final float minimum;

        Soldier(Level level, float minimum) {
            super(EntityType.PIG, level);
            this.minimum = minimum;
        }

        @Override
        public float getMinimumSabreDamage() { return minimum; }
    }

    /** The player aiming at a pig 10 blocks south, holding a lance. */
    private static Game aiming(String... lines) {
        return new Game().run("tp 0.5 64 0.5 0 7", "summon pig 0.5 64 10.5", "give energy_lance").run(lines);
    }

    private static List<String> uses(Game game) {
        // Keeps the text after "useitem: " (9 characters) up to the first "[", which is the bare
        // result name.
        return Arrays.stream(game.output().split("\n")).filter(l -> l.startsWith("useitem: ")).map(l -> l.substring(9).split("\\[")[0]).toList();
    }

    private static void power(ItemStack stack) {
        // Sets the POWER module flag on the stack.
        ItemData.update(stack, tag -> tag.putBoolean(ArmorUpgradeType.POWER.getModuleKey(), true));
    }

    @Test
    void firesAShotThenCoolsDownAndTheShotKillsAMobWithTheLancesLooting() {
        // The second use in the same tick fails, because the lance is cooling down.
        Game game = aiming("enchant looting 2", "useitem", "useitem");
        assertEquals(16.9F, game.entity(LaserEntity.class).getDamage(), 1e-4);
        // The lance is put away before its shot hits: the kill still has its looting (one porkchop and one per level)
        game.run("select 1", "tick");
        Pig pig = game.entity(Pig.class);
        assertEquals(10 - 16.9F, pig.getHealth(), 1e-4);
        assertEquals(3, game.entity(ItemEntity.class).getItem().getCount());
        // The lance fails 19 ticks after its shot and works again at 20, which gives the four
        // results below.
        game.run("select 0", "tick 18", "useitem", "tick", "useitem");
        assertEquals(List.of("Success", "Fail", "Fail", "Success"), uses(game));
        // The use statistic counts only the two successful uses.
        assertEquals(2, game.main.player().stats.get(Stats.ITEM_USED.get(Registration.ENERGY_LANCE.get())));
    }

    @Test
    void firesAndStrikesOnlyTwoHanded() {
        // An item in the off hand blocks both the shot and the melee strike, and the pig keeps its
        // 10 health.
        Game game = aiming("wear offhand circuit", "useitem", "hitentity");
        assertEquals(List.of("Fail"), uses(game));
        assertTrue(game.output().contains("[action bar] The lance needs both hands: free your off hand"));
        assertEquals(10, game.entity(Pig.class).getHealth());
        ServerPlayer player = game.main.player();
        player.setItemInHand(InteractionHand.OFF_HAND, player.getMainHandItem());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Holding the lance in the off hand alone also fails, and no laser is spawned.
        assertEquals(InteractionResult.FAIL, Registration.ENERGY_LANCE.get().use(game.level(), player, InteractionHand.OFF_HAND));
        assertTrue(game.level().getAllEntities().stream().noneMatch(e -> e instanceof LaserEntity));
        // With the off hand empty the strike lands, taking the pig from 10 to 9, and the lance
        // stays in the main hand.
        game.run("wear offhand", "hitentity");
        assertTrue(game.main.player().getMainHandItem().is(Registration.ENERGY_LANCE.get()));
        assertEquals(9, game.entity(Pig.class).getHealth());
    }

    @Test
    void shotDamageDoublesTheFlatPartWithAWorkingPowerModuleAndKeepsASoldiersMinimum() {
        Game game = new Game().run("give energy_lance");
        ServerPlayer player = game.main.player();
        // The expected numbers fit 1.3 x (attack + flat part): 16.9 = 1.3 x (1 + 12). With a
        // working power module the flat part doubles: 32.5 = 1.3 x (1 + 24). A flag set to false
        // changes nothing.
        assertEquals(16.9F, EnergyLanceItem.getShotDamage(player), 1e-4);
        ItemData.update(player.getMainHandItem(), tag -> tag.putBoolean(ArmorUpgradeType.POWER.getModuleKey(), false));
        assertEquals(16.9F, EnergyLanceItem.getShotDamage(player), 1e-4);
        power(player.getMainHandItem());
        assertEquals(32.5F, EnergyLanceItem.getShotDamage(player), 1e-4);
        // A mob's attack damage is 2: the minimum wins over 2 + 12, scaled by the POWER factor too
        LivingEntity strong = new Soldier(game.level(), 20), weak = new Soldier(game.level(), 5);
        strong.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Registration.ENERGY_LANCE.get()));
        assertEquals(26F, EnergyLanceItem.getShotDamage(strong), 1e-4);
        assertEquals(18.2F, EnergyLanceItem.getShotDamage(weak), 1e-4);
        power(strong.getMainHandItem());
        // Powered, the strong soldier's expected damage doubles from 26 to 52.
        assertEquals(52F, EnergyLanceItem.getShotDamage(strong), 1e-4);
    }

    @Test
    void wieldedModulesWorkOnlyWhileTheEnergyHolderPaysTheirUpkeep() {
        Game game = new Game().run("give energy_lance");
        ServerPlayer player = game.main.player();
        power(player.getMainHandItem());
        game.run("tick");
        // A power flag alone does not count while no energy holder pays its upkeep.
        assertEquals(16.9F, EnergyLanceItem.getShotDamage(player), 1e-4);
        ItemStack holder = new ItemStack(Registration.ENERGY_HOLDER.get());
        ItemData.update(holder, tag -> { tag.putInt("negarite", 1); tag.putInt("posirite", 1); });
        player.addItem(holder);
        game.run("tick");
        assertEquals(32.5F, EnergyLanceItem.getShotDamage(player), 1e-4);
        // Paying upkeep used up the holder's one negarite and one posirite and left it with charge
        // 999.
        assertEquals("{negarite:0,posirite:0,charge:999L}", ItemData.get(player.getInventory().getItem(1)).toString());
    }

    @Test
    void aShotReachesTheLancesRange() {
        // Looking down at pitch 2, the shot kills a pig at z 30.5 but not one at 34.5 within 4
        // ticks.
        for (double z : new double[]{30.5, 34.5}) {
            Game game = new Game().run("tp 0.5 64 0.5 0 2", "summon pig 0.5 64 " + z, "give energy_lance", "useitem", "tick 4");
            assertEquals(z < 31, !game.entity(Pig.class).isAlive(), "pig at " + z);
        }
    }
}
