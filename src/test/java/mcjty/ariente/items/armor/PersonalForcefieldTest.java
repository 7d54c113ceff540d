/*
 * Checks how a powersuit chest with the forcefield module absorbs damage to its wearer. Each check
 * builds a Game from text commands and then hits the server player in one of two ways: through
 * hit, which resets health to 20 and deals 10 of a chosen damage type, or with a laser shot from a
 * pig. It reads back the damage taken and the cooldown end from
 * PersonalForcefield.getCooldownUntil. The cooldown is counted in game time, so the order of the
 * hits and the tick commands between them decides how much each hit is absorbed.
 */
package mcjty.ariente.items.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.entities.LaserEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PersonalForcefieldTest {

    /**
     * Puts a powersuit chest with the forcefield module switched on into the player's chest slot.
     */
    private static final String FORCEFIELD = "wear chest powersuit_chest module_forcefield=true";

    /** The damage the player takes of 10 dealt by the type, the attacker dealing it. */
    private static float hit(Game game, ResourceKey<DamageType> type, Entity attacker) {
        ServerPlayer player = game.main.player();
        // Cleared so the hurt cooldown left by the previous hit does not cut or cancel this one,
        // and each call reaches the forcefield in full.
        player.invulnerableTime = 0;
        // Starting each hit at 20 makes the return value the health lost to this hit alone,
        // between 0 and 10.
        player.setHealth(20);
        // The attacker is passed as both the direct and the causing entity, and null gives a
        // source with no entity, as for explosions or falls.
        player.hurtServer(game.level(), game.level().damageSources().source(type, attacker, attacker), 10);
        return 20 - player.getHealth();
    }

    @Test
    void absorbsAProjectileAndTellsTheClients() {
        Game game = new Game().run(FORCEFIELD, "summon pig 0.5 64 10.5", "tick");
        Pig pig = game.entity(Pig.class);
        // A ship shot owned by the pig starts at z 8 and flies toward -z, at the player near z
        // 0.5, carrying 16.9 damage.
        game.level().addFreshEntity(LaserEntity.createShipShot(game.level(), pig, new Vec3(0.5, 65, 8), new Vec3(0, 0, -1), 16.9F));
        game.run("tick");
        ServerPlayer player = game.main.player();
        assertEquals(20, player.getHealth());
        // An absorbed shot is removed rather than passing on.
        assertTrue(game.level().getAllEntities().stream().noneMatch(e -> e instanceof LaserEntity));
        // 16.9 absorbed: ceil(16.9 * 50 / 30) = 29 ticks of cooldown from game time 2
        assertEquals(31, PersonalForcefield.getCooldownUntil(player));
        // The client-side player's persistent data holds the same cooldown end and the time of the
        // hit, which shows the clients were sent both.
        assertEquals("{arienteForcefieldCooldownUntil:31L,arienteForcefieldLastHit:2L}", Minecraft.getInstance().player.getPersistentData().toString());
    }

    @Test
    void absorbsByDamageKindAndLessWhileCoolingDown() {
        Game game = new Game().run(FORCEFIELD, "summon pig 0.5 64 2.5");
        LivingEntity pig = game.entity(Pig.class);
        ServerPlayer player = game.main.player();
        // Explosion at game time 0: 8 of 10 absorbed, so 2 is taken and the cooldown is ceil(8 *
        // 50 / 30) = 14 ticks.
        assertEquals(2, hit(game, DamageTypes.EXPLOSION, null), 1e-4);
        // 8 absorbed: 14 ticks
        assertEquals(14, PersonalForcefield.getCooldownUntil(player));
        // A second explosion before time 14 has only 4 absorbed.
        assertEquals(6, hit(game, DamageTypes.EXPLOSION, null), 1e-4);
        assertEquals(5, hit(game, DamageTypes.MAGIC, null), 1e-4);
        assertEquals(5, hit(game, DamageTypes.PLAYER_ATTACK, null), 1e-4);
        game.run("tick 30");
        // After 30 ticks the cooldown is over and indirect magic is absorbed whole.
        assertEquals(0, hit(game, DamageTypes.INDIRECT_MAGIC, null), 1e-4);
        // 10 absorbed: 17 ticks; 3 would give 5, raised to 10
        assertEquals(30 + 17, PersonalForcefield.getCooldownUntil(player));
        game.run("tick 20");
        player.setHealth(20);
        player.invulnerableTime = 0;
        // The same resets as hit but only 3 damage; the 20 ticks just run have ended the cooldown
        // that ran to time 47.
        player.hurtServer(game.level(), game.level().damageSources().source(DamageTypes.MOB_PROJECTILE, null, null), 3);
        assertEquals(50 + 10, PersonalForcefield.getCooldownUntil(player));
        // Struck directly: half the damage, and the attacker gets the other half back as thorns, which are not reflected again
        assertEquals(5, hit(game, DamageTypes.PLAYER_ATTACK, pig), 1e-4);
        // The pig starts at 10 health, so the 5 sent back as thorns leave 5.
        assertEquals(5, pig.getHealth(), 1e-4);
        assertEquals(5, hit(game, DamageTypes.THORNS, pig), 1e-4);
        assertEquals(5, pig.getHealth(), 1e-4);
        // Falling is not absorbed.
        assertEquals(10, hit(game, DamageTypes.FALL, null), 1e-4);
        game.run("wear chest powersuit_chest module_forcefield=false");
        // With the module switched off, the same chest absorbs nothing.
        assertEquals(10, hit(game, DamageTypes.MOB_PROJECTILE, null), 1e-4);
    }
}
