/*
 * Renders a frame with the energy lance held and compares its first-person pose with LanceAim. The
 * hand pose is mapped back to world offsets from the camera, so the model's centre and y axis can
 * be checked against the muzzle and the aim direction. A second game, with an item in the off
 * hand, checks that the lance is drawn unmoved.
 */
package mcjty.ariente.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.items.LanceAim;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class LanceModelTest {

    /** The items drawn in the last frame's hand pass. */
    private static List<SubmitNodeStorage.Item> hand() {
        // Takes the first recorded pass labelled Hand and the items of its first draw; orElseThrow
        // fails the test when no hand pass was drawn.
        return RenderSystem.getDevice().passes.stream().filter(p -> p.label().startsWith("Hand")).findFirst().orElseThrow().drawn().get(0).items;
    }

    private static void assertNear(Vec3 expected, Vector3f actual) {
        // Compares by distance with a 1e-4 tolerance, so float rounding in the matrices does not
        // fail the test.
        assertEquals(0, expected.distanceTo(new Vec3(actual.x, actual.y, actual.z)), 1e-4, expected + " " + actual);
    }

    @Test
    void theHeldLanceIsDrawnAlongItsAimInFirstPersonAndAsAPlainItemWhenItCannotFire() {
        new Game().run("tp 0.5 64 0.5 30 -10", "give energy_lance", "tick", "frame");
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        SubmitNodeStorage.Item lance = hand().get(0);
        assertEquals("ariente:item/energy_lance", lance.quads().solid().get(0).materialInfo().sprite().toString());
        // Undo the hand projection: the model's middle sits 1.5 model lengths (0.75 each) behind the muzzle, its length along the aim.
        CameraRenderState camera = mc.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        // Undoes the hand's own perspective (hudFov, 854 by 480 aspect, near 0.05, far 100) and
        // applies the camera's projection and view rotation.
        Matrix4f toHand = new Matrix4f().perspective(camera.hudFov * Mth.DEG_TO_RAD, 854F / 480F, 0.05F, 100).invert()
                .mul(camera.projectionMatrix).mul(camera.viewRotationMatrix);
        // Inverting toHand and applying the item pose maps model coordinates to world offsets from
        // camera.pos.
        Matrix4f world = toHand.invert().mul(lance.pose());
        LanceAim aim = LanceAim.calculate(player, player.getEyePosition(0), player.getViewVector(0), player.getYRot());
        // The model centre (0.5 on each axis) must lie 1.5 × 0.75 = 1.125 blocks behind the muzzle
        // along the aim.
        assertNear(aim.muzzle().subtract(aim.direction().scale(1.125)).subtract(camera.pos), world.transformPosition(new Vector3f(0.5F)));
        // The model's y axis, divided by its 0.75 scale, must equal the unit aim direction.
        assertNear(aim.direction(), world.transformDirection(new Vector3f(0, 1, 0)).div(0.75F));

        // Something in the off hand: it cannot fire, and the plain model is drawn in the hand, unmoved.
        new Game().run("give energy_lance", "wear offhand circuit", "tick", "frame");
        // Both the lance and the off-hand circuit are drawn in the hand pass.
        assertEquals(2, hand().size(), String.valueOf(hand()));
        assertEquals(new Matrix4f(), hand().get(0).pose());
    }
}
