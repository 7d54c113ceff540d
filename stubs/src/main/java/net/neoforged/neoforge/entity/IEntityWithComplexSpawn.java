// Stand-in for NeoForge's entity with extra spawn data, written on the server and read by the
// client's copy when the entity is sent to it.
package net.neoforged.neoforge.entity;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface IEntityWithComplexSpawn {
    void writeSpawnData(RegistryFriendlyByteBuf buffer);
    void readSpawnData(RegistryFriendlyByteBuf buffer);
}
