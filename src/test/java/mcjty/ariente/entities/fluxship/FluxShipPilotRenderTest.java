/*
 * Draws frames and reads back the player's body vertices. A player on foot must be drawn upright
 * at its feet, while a pilot must sit at the ship's seat, pitched with the ship. body() takes the
 * first geometry of the first draw of the first pass; centre() and depth() reduce it to a mean
 * point and a z extent in camera-relative coordinates.
 */
package mcjty.ariente.entities.fluxship;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.math.Axis;

import java.util.List;

import mcjty.ariente.Game;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class FluxShipPilotRenderTest {

    /** The player's body drawn in the last frame (third person), in the camera's space. */
    private static List<BufferBuilder.Vertex> body() {
        // This relies on the player's body being the first geometry drawn in the frame.
        return RenderSystem.getDevice().passes.get(0).drawn().get(0).geometry.stream().map(SubmitNodeStorage.Geometry::vertices).findFirst().orElseThrow();
    }

    private static Vector3f centre(List<BufferBuilder.Vertex> vertices) {
        Vector3f sum = new Vector3f();
        vertices.forEach(v -> sum.add(v.x, v.y, v.z));
        // For a box mesh, whose corners are spread evenly, the mean of its vertices is its middle.
        return sum.div(vertices.size());
    }

    private static float depth(List<BufferBuilder.Vertex> vertices) {
        // With the player facing +z (yaw 0), the z extent is the body's front-to-back size.
        return (float) (vertices.stream().mapToDouble(v -> v.z).max().orElseThrow() - vertices.stream().mapToDouble(v -> v.z).min().orElseThrow());
    }

    @Test
    void aPilotSitsInTheCabinTiltedWithTheShipWhileOthersStandUpright() {
        Game game = new Game().run("place 0 63 2 ore_silver", "give flux_ship", "tp 0.5 64 0.5 0 0", "use 0 63 2", "camera back", "frame");
        Minecraft mc = Minecraft.getInstance();
        Vec3 camera = mc.gameRenderer.mainCamera().position();
        // On foot: an upright body of the player's size standing at its feet.
        assertEquals(new Vector3f((float) (0.5 - camera.x), (float) (64.9 - camera.y), (float) (0.5 - camera.z)), centre(body()));
        assertEquals(0.6F, depth(body()), 1e-5);

        game.run("useentity", "tick");
        FluxShipEntity ship = (FluxShipEntity) mc.player.getVehicle();
        // Both the current and the previous pitch are set, so the frame's interpolation between
        // them gives exactly 30.
        ship.setXRot(30);
        ship.xRotO = 30;
        game.run("frame", "camera first");
        camera = mc.gameRenderer.mainCamera().position();
        // Seated: the feet where the ship seats its rider, the body pitched with the ship (a 0.6 x 1.8 body 30 degrees over).
        double seat = ship.getPassengersRidingOffset() - mc.player.getVehicleAttachmentPoint(ship).y;
        // The seat offset is measured from a cabin pivot 0.5 above the ship and turned by the
        // cabin's rotation; the -0.5 makes it relative to that pivot.
        Vec3 feet = ship.position().add(0, 0.5, 0).add(ship.rotateCabinOffset(new Vec3(0, seat - 0.5, 0)));
        Vector3f middle = new Matrix4f().rotate(Axis.XP.rotationDegrees(30)).transformPosition(new Vector3f(0, 0.9F, 0))
                .add((float) (feet.x - camera.x), (float) (feet.y - camera.y), (float) (feet.z - camera.z));
        assertEquals(0, middle.distance(centre(body())), 1e-4);
        // A 0.6 x 1.8 box tipped 30 degrees spans 1.8 sin 30 + 0.6 cos 30 = 0.9 + 0.52, about 1.42
        // in depth.
        assertEquals(1.8 * Math.sin(Math.toRadians(30)) + 0.6 * Math.cos(Math.toRadians(30)), depth(body()), 1e-4);
    }
}
