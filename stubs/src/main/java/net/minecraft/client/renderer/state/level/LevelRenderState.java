// Stand-in for the game's level state of a frame: the camera and the extracted block entity and
// entity render states (with the renderers that submit them).
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.neoforged.neoforge.client.renderstate.BaseRenderState;

public class LevelRenderState extends BaseRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final List<BlockEntityRenderState> blockEntityRenderStates = new ArrayList<>();
    public final List<EntityRenderState> entityRenderStates = new ArrayList<>();
}
