// Stand-in for the mod's client class DisplayDataReceiver until issue 8 brings the real one into the build: the
// server-side PacketDisplayData names it; nothing calls it while no client handler is registered. It lies
// outside its package folder so that the pom's exclude of the real file does not drop it too.
// Delete it when issue 8 lifts that exclude.
package mcjty.ariente.display.client;

import mcjty.ariente.display.PacketDisplayData;

public class DisplayDataReceiver {
    public static void receive(PacketDisplayData packet) {
        throw new UnsupportedOperationException("client display data arrives with issue 8");
    }
}
