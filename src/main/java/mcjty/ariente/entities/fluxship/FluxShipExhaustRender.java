/*
 * Draws the flux ship's exhaust as two animated, fading ribbon trails, each made of four helical
 * strands, all into a single vertex buffer. render decides whether to draw at all, moves the
 * camera position and up vector into the ship's unrotated frame, and picks each strand's sprite,
 * length, phase and texture row. renderStrand samples the curve from point at 25 places and emits
 * one quad per pair of neighbouring samples through vertex. The camera vectors and the curve
 * points share that unrotated frame, so the ribbons can be turned to face the viewer.
 */
package mcjty.ariente.entities.fluxship;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import mcjty.ariente.blocks.generators.NegariteTankRenderer;
import mcjty.ariente.blocks.generators.PosiriteTankRenderer;
import mcjty.ariente.client.ArienteRenderType;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class FluxShipExhaustRender {

    /**
     * Strands per engine; also divides the full circle so the strands' phases are evenly spread.
     */
    private static final int STRANDS = 4;
    /**
     * Quads per strand; renderStrand samples SEGMENTS + 1 points, from t = 0 to t = 1.
     */
    private static final int SEGMENTS = 24;

    public static void render(FluxShipEntity ship, float partialTicks, PoseStack pose, RenderBufferSource buffers) {
        Minecraft mc = Minecraft.getInstance();
        Entity renderViewEntity = mc.getCameraEntity();
        float strength = ship.getExhaustStrength(partialTicks);
        // Draws nothing when the exhaust is practically off, or when the camera entity rides this
        // ship in first-person view.
        if (strength < 0.001F
                || (mc.options.getCameraType().isFirstPerson()
                && renderViewEntity != null
                && renderViewEntity.getVehicle() == ship)) {
            return;
        }

        // Transform camera directions into the authored ship model's local orientation once,
        // so billboarding is stable while the actual ship remains free to tumble.
        Vec3 cameraOffset = mc.gameRenderer.mainCamera().position()
                .subtract(ship.getPosition(partialTicks))
                .subtract(0, 0.5, 0);
        // Builds the ship's orientation as yaw, then pitch, then bank; the conjugate is the
        // inverse rotation, which takes world vectors into the ship's local frame.
        Quaternionf shipRotation = new Quaternionf()
                .rotationY(-ship.getFlightYaw(partialTicks) * Mth.DEG_TO_RAD)
                .rotateX(ship.getFlightPitch(partialTicks) * Mth.DEG_TO_RAD)
                .rotateZ(ship.getBank(partialTicks) * Mth.DEG_TO_RAD)
                .conjugate();
        // This is the camera position in local space. It is the viewpoint for billboarding and the
        // base for the distance-based width.
        Vec3 localToCamera = new Vec3(shipRotation.transform(cameraOffset.toVector3f()));
        Vec3 localUp = new Vec3(shipRotation.transform(new Vector3f(mc.gameRenderer.mainCamera().upVector())));
        double time = ship.level().getGameTime() + partialTicks;
        // Maps the low 16 bits of the UUID onto [0, 2π), so each ship gets its own animation
        // phase; for example 0x4000 gives π/2.
        double offset = (ship.getUUID().getLeastSignificantBits() & 0xFFFF) * Math.PI * 2 / 65536.0;

        // Looks up the beam sprites on the block atlas.
        Function<Identifier, TextureAtlasSprite> atlas = id -> mc.getAtlasManager().get(new SpriteId(TextureAtlas.LOCATION_BLOCKS, id));
        TextureAtlasSprite negaSprite = atlas.apply(NegariteTankRenderer.NEGARITE_BEAM);
        TextureAtlasSprite posiSprite = atlas.apply(PosiriteTankRenderer.POSIRITE_BEAM);

        VertexConsumer buffer = buffers.getBuffer(ArienteRenderType.SHIP_EXHAUST);

        for (int engine = 0; engine < 2; engine++) {
            // The engines sit 0.32 either side of the local x axis: engine 0 on the negative side
            // with the negarite sprite, engine 1 on the positive side with the posirite sprite.
            double side = engine == 0 ? -0.32 : 0.32;
            TextureAtlasSprite sprite = engine == 0 ? negaSprite : posiSprite;
            for (int strand = 0; strand < STRANDS; strand++) {
                // Strands are π/2 apart, and the second engine is shifted by a further 0.7 rad.
                double phase = offset + strand * Math.PI * 2 / STRANDS + engine * 0.7;
                // Length runs from 1 at strength 0 to 20 at strength 1, times a per-strand factor
                // between 0.74 and 1.0; strength 0.5 gives 10.5 before that factor.
                double length = (1.0F + 19.0F * strength) * (0.87 + 0.13 * Math.sin(strand * 2.4 + engine));
                // V scrolls by 0.025 per tick and wraps every 40 ticks. One v is used for the
                // whole strand, so each quad samples a single texture row from U0 to U1.
                float v = sprite.getV((float) ((time * 0.025 + strand * 0.19 + engine * 0.37) % 1.0));
                renderStrand(pose, buffer, sprite, v, side, length, phase, time, strength, localToCamera, localUp);
            }
        }
    }

    private static void renderStrand(PoseStack pose, VertexConsumer buffer, TextureAtlasSprite sprite,
            float v, double side, double length, double phase, double time, float strength,
            Vec3 localToCamera, Vec3 localUp) {
        // State carried from the previous sample. The zero side direction makes the first dot
        // product 0, so the first point is never flipped.
        Vec3 prevLeft = Vec3.ZERO;
        Vec3 prevRight = Vec3.ZERO;
        Vec3 prevSideDirection = Vec3.ZERO;
        float prevAlpha = 0;

        for (int i = 0; i <= SEGMENTS; i++) {
            double t = i / (double) SEGMENTS;
            Vec3 center = point(side, length, phase, time, t);
            // Central difference around t; at t = 0 and t = 1 it samples just outside the range,
            // which point accepts.
            Vec3 tangent = point(side, length, phase, time, t + 0.01)
                    .subtract(point(side, length, phase, time, t - 0.01));
            // The cross product of the view vector and the tangent is perpendicular to both, so
            // the ribbon turns its face to the camera. The two fallbacks handle a view vector
            // parallel to the tangent.
            Vec3 sideDirection = localToCamera.subtract(center).cross(tangent);
            if (sideDirection.lengthSqr() < 1.0e-8) sideDirection = localUp.cross(tangent);
            if (sideDirection.lengthSqr() < 1.0e-8) sideDirection = new Vec3(1, 0, 0).cross(tangent);
            sideDirection = sideDirection.normalize();
            // Keep successive quads facing the same way even when the view direction sweeps
            // through a small segment and the cross products momentarily disagree.
            if (sideDirection.dot(prevSideDirection) < 0) {
                sideDirection = sideDirection.scale(-1);
            }
            // Adds 0.0012 per block of distance, capped at 0.18 from 150 blocks on, so distant
            // trails keep a visible width; at 50 blocks this gives 0.06.
            double viewScale = Math.min(0.18, localToCamera.distanceTo(center) * 1.2e-3);
            // The base half-width rises from 0.035 at strength 0 to 0.09 at full strength. It
            // tapers to zero at the tail and wobbles by up to 12%.
            double width = Math.max(0.035 + 0.055 * strength, viewScale) * (1.0 - t)
                    * (1.0 + 0.12 * Math.sin(t * 11 - time * 0.12 + phase));
            Vec3 left = center.add(sideDirection.scale(width));
            Vec3 right = center.subtract(sideDirection.scale(width));
            // Peak opacity is 0.8 × strength, fading to zero at t = 1 through (1 − t)^0.8, with a
            // 12% flicker.
            float alpha = (float) (0.8 * strength * Math.pow(1.0 - t, 0.8)
                    * (0.88 + 0.12 * Math.cos(time * 0.15 + phase - t * 5)));
            // The first sample only seeds the previous pair; each later sample closes a quad,
            // prevLeft, prevRight, right, left.
            if (i > 0) {
                vertex(pose, buffer, prevLeft, sprite.getU0(), v, prevAlpha);
                vertex(pose, buffer, prevRight, sprite.getU1(), v, prevAlpha);
                vertex(pose, buffer, right, sprite.getU1(), v, alpha);
                vertex(pose, buffer, left, sprite.getU0(), v, alpha);
            }
            prevLeft = left;
            prevRight = right;
            prevAlpha = alpha;
            prevSideDirection = sideDirection;
        }
    }

    /**
     * A helix around the engine's axis whose radius widens from 0.065 to 0.385, with y squashed to
     * 70%. It starts at z = −2.54, runs backwards by length, and sways more towards the tail as
     * t².
     */
    private static Vec3 point(double side, double length, double phase, double time, double t) {
        double helix = phase - time * 0.16 + t * 8;
        double radius = 0.065 + t * 0.32;
        double sway = 0.10 * t * t * Math.sin(time * 0.055 + phase + t * 3);
        return new Vec3(side + Math.cos(helix) * radius + sway,
                -0.03 + Math.sin(helix) * radius * 0.7,
                -2.54 - length * t);
    }

    /**
     * Every colour channel carries alpha, so faded vertices also darken. 15728880 is the packed
     * full-bright light value, so the exhaust ignores world lighting.
     */
    private static void vertex(PoseStack pose, VertexConsumer buffer, Vec3 point,
            float u, float v, float alpha) {
        buffer.addVertex(pose.last().pose(), (float) point.x, (float) point.y, (float) point.z)
                .setColor(alpha, alpha, alpha, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(pose.last(), 0, 1, 0);
    }
}
