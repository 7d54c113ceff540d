/*
 * Declares the server's machine power settings inside a "power" section: the purifier's yield,
 * tube count, timing, flux draw and particle ring, the mods preferred for automatic purifier
 * output, and the smelter's draw and speed. init fills the static fields, so they stay null until
 * Config's static block has called it. Each defineInRange call gives a default, then a minimum and
 * a maximum.
 */
package mcjty.ariente.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class PowerConfiguration {

    public static ModConfigSpec.IntValue PURIFIER_BASE_YIELD;
    public static ModConfigSpec.IntValue PURIFIER_EXTRA_YIELD;
    public static ModConfigSpec.IntValue PURIFIER_MAX_TUBES;
    public static ModConfigSpec.IntValue PURIFIER_TICKS_PER_TUBE;
    public static ModConfigSpec.IntValue PURIFIER_POWER_PER_TUBE;
    public static ModConfigSpec.IntValue PURIFIER_RING_PARTICLES;
    public static ModConfigSpec.IntValue PURIFIER_RING_STREAMS;
    public static ModConfigSpec.IntValue PURIFIER_RING_PERIOD;
    public static ModConfigSpec.IntValue PURIFIER_RING_TRAIL_TICKS;
    public static ModConfigSpec.ConfigValue<List<? extends String>> PURIFIER_PREFERRED_OUTPUT_MODS;
    public static ModConfigSpec.IntValue SMELTER_POWER_PER_TICK;
    public static ModConfigSpec.IntValue SMELTER_SPEED;

    public static void init(ModConfigSpec.Builder server) {
        server.comment("Machine power settings").push("power");

        // Going by these descriptions, a purifier with the defaults and four tubes makes 2 + 3 * 1
        // = 5 raw items from one ore.
        PURIFIER_BASE_YIELD = server.comment("Raw items the purifier makes from one ore with one tube")
                .defineInRange("purifierBaseYield", 2, 1, 64);
        PURIFIER_EXTRA_YIELD = server.comment("Extra raw items for each tube beyond the first")
                .defineInRange("purifierExtraYield", 1, 0, 64);
        PURIFIER_MAX_TUBES = server.comment("Maximum number of tubes between the purifier's start and finish")
                .defineInRange("purifierMaxTubes", 4, 1, 16);
        PURIFIER_TICKS_PER_TUBE = server.comment("Ticks each tube adds to purifying one ore")
                .defineInRange("purifierTicksPerTube", 40, 1, 10000);
        PURIFIER_POWER_PER_TUBE = server.comment("Flux of each type each tube draws per tick")
                .defineInRange("purifierPowerPerTube", 10, 0, 100000);
        PURIFIER_RING_PARTICLES = server.comment("Ring particles each running tube spawns every other tick (0 for none)")
                .defineInRange("purifierRingParticles", 8, 0, 64);
        PURIFIER_RING_STREAMS = server.comment("Number of particle streams around each tube")
                .defineInRange("purifierRingStreams", 2, 1, 16);
        PURIFIER_RING_PERIOD = server.comment("Ticks for one full turn of the tube's particle ring")
                .defineInRange("purifierRingPeriod", 40, 1, 1000);
        PURIFIER_RING_TRAIL_TICKS = server.comment("Lifetime of one ring particle in ticks")
                .defineInRange("purifierRingTrailTicks", 10, 1, 200);
        // The list may be empty. The supplier gives the empty string as the value of a newly added
        // entry, and the validator accepts any String, so mod ids are not checked here.
        PURIFIER_PREFERRED_OUTPUT_MODS = server.comment("Mods whose raw items the automatic purifying recipes prefer, in order")
                .defineListAllowEmpty("purifierPreferredOutputMods", List.of("minecraft"), () -> "", o -> o instanceof String);
        SMELTER_POWER_PER_TICK = server.comment("Flux of each type the smelter draws per tick while working")
                .defineInRange("smelterPowerPerTick", 10, 0, 100000);
        SMELTER_SPEED = server.comment("Smelting progress the smelter makes per tick")
                .defineInRange("smelterSpeed", 1, 1, 100);

        // pop closes the "power" section, so anything defined on this builder later lands outside
        // it.
        server.pop();
    }
}
