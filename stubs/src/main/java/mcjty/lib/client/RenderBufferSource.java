// Stand-in for McJtyLib's render buffer source: keeps what was submitted (texts, boxes, items, images) with
// its position through the pose, and draws nothing.
package mcjty.lib.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector3f;

public class RenderBufferSource {
    private final List<Submitted> submitted = new ArrayList<>();

    public void submit(PoseStack poses, String kind, double x, double y, String text, int color) {
        submit(poses, kind, x, y, text, color, net.minecraft.world.item.ItemStack.EMPTY);
    }

    /** The same, with the stack drawn (for items). */
    public void submit(PoseStack poses, String kind, double x, double y, String text, int color, net.minecraft.world.item.ItemStack stack) {
        submitted.add(new Submitted(kind, poses.last().pose().transformPosition((float) x, (float) y, 0, new Vector3f()), text, color, stack));
    }

    public List<Submitted> submitted() { return submitted; }

    public record Submitted(String kind, Vector3f at, String text, int color, net.minecraft.world.item.ItemStack stack) {}
}
