// Stand-in for the game's frame render state: the level and window states.
package net.minecraft.client.renderer.state;

import net.minecraft.client.renderer.state.level.LevelRenderState;

public class GameRenderState {
    public LevelRenderState levelRenderState = new LevelRenderState();
    public final WindowRenderState windowRenderState = new WindowRenderState();
}
