// Stand-in for the client's connection to the server (present while connected).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
