/*
 * Draws the lance item pointed along a computed aim when a holder that can fire has it in first
 * person (local player only) or in a third-person hand; every other case goes to an ordinary
 * cuboid item model built from the same geometry. Unbaked is read from a JSON object with a
 * "model" field, resolves that model and bakes its top geometry into a LanceModel. During update,
 * LanceAim supplies muzzle and direction, a camera-relative transform is built and stored in an
 * AimState on a special-model layer. submit later rebuilds a pose from that state alone and
 * submits the cached quads.
 */
package mcjty.ariente.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Consumer;

import mcjty.ariente.items.EnergyLanceItem;
import mcjty.ariente.items.LanceAim;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.state.WindowRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;

/**
 * Acts both as the item model that fills the render state and as the special renderer that draws
 * it, so the quads baked once serve both the fallback and the aimed path.
 */
public final class LanceModel implements ItemModel, SpecialModelRenderer<LanceModel.AimState> {
    private final CuboidItemModelWrapper fallback;
    private final List<BakedQuad> quads;
    private final Vector3fc[] extents;

    /**
     * Quads and their extents are cached here so the aimed path does not recompute them each
     * frame.
     */
    private LanceModel(QuadCollection geometry, ModelRenderProperties properties, Matrix4fc transform) {
        this.fallback = new CuboidItemModelWrapper(List.of(), geometry, properties, transform);
        this.quads = geometry.getAll();
        this.extents = CuboidItemModelWrapper.computeExtents(this.quads);
    }

    public static void register(RegisterItemModelsEvent event) {
        event.register(Identifier.parse("ariente:lance"), Unbaked.CODEC);
    }

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver,
                       ItemDisplayContext context, ClientLevel level, ItemOwner owner, int seed) {
        Minecraft minecraft = Minecraft.getInstance();
        LivingEntity holder = owner == null ? null : owner.asLivingEntity();
        // Aiming requires a first-person context and the local player as holder; holding covers
        // either third-person hand for any living holder.
        boolean aiming = context.firstPerson() && holder == minecraft.player;
        boolean holding = context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (holder != null && EnergyLanceItem.canFire(holder) && (aiming || holding)) {
            float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            Vec3 eye = holder.getEyePosition(partialTick);
            Vec3 look = holder.getViewVector(partialTick);
            // A mob with a target aims at the target's eyes instead of along its own view vector.
            if (holder instanceof Mob mob && mob.getTarget() != null)
                look = mob.getTarget().getEyePosition(partialTick).subtract(eye);
            // Body yaw is interpolated between last and current tick with the same partial tick as
            // eye and look, keeping the aim in step with the drawn body.
            float bodyYaw = Mth.rotLerp(partialTick, holder.yRotO, holder.getYRot());
            LanceAim aim = LanceAim.calculate(holder, eye, look, bodyYaw);
            Vec3 forward = aim.direction();
            Vec3 right = LanceAim.rightVector(forward, bodyYaw);
            // Up is right crossed with forward, completing the basis used below.
            Vec3 up = right.cross(forward);
            // In JOML mXY names column X row Y, so the columns are right, forward and up: model X
            // maps to right, model Y to forward and model Z to up, making model Y the lance's
            // length axis.
            Matrix4f orientation = new Matrix4f()
                    .m00((float) right.x).m01((float) right.y).m02((float) right.z)
                    .m10((float) forward.x).m11((float) forward.y).m12((float) forward.z)
                    .m20((float) up.x).m21((float) up.y).m22((float) up.z);
            CameraRenderState camera = minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
            // First person draws the lance smaller; at 0.75 the centre sits 1.125 blocks behind
            // the muzzle, in third person 1.5 blocks.
            float scale = aiming ? 0.75F : 1.0F;
            // Subtracting the camera position makes the result camera-relative, matching the world
            // pose the transform is drawn with.
            Vec3 origin = aim.muzzle().subtract(forward.scale(1.5 * scale)).subtract(camera.pos);
            // Applied to vertices right to left: shift by -0.5 so the centre of the unit model
            // block is at the pivot, then scale, rotate onto the aim basis, and move to the
            // origin.
            Matrix4f transform = new Matrix4f()
                    .translation((float) origin.x, (float) origin.y, (float) origin.z)
                    .mul(orientation)
                    .scale(scale)
                    .translate(-0.5F, -0.5F, -0.5F);
            // First person is drawn with the hand projection, so it has to be
            // mapped back to the world projection and view rotation.
            Matrix4f handCorrection = null;
            if (aiming) {
                WindowRenderState window = minecraft.gameRenderer.gameRenderState().windowRenderState;
                // Rebuilds the hand projection from the HUD field of view, the window aspect, and
                // near and far planes of 0.05 and 100.
                Matrix4f handProjection = new Matrix4f()
                        .perspective(camera.hudFov * Mth.DEG_TO_RAD, (float) window.width / (float) window.height,
                                0.05F, 100.0F);
                // Inverse hand projection, then world projection, then view rotation: a
                // camera-relative point ends in hand clip space where the world projection would
                // put it.
                handCorrection = handProjection.invert().mul(camera.projectionMatrix).mul(camera.viewRotationMatrix);
            }
            // The transform changes with every frame and partial tick, so the state is marked
            // animated.
            output.setAnimated();
            ItemStackRenderState.LayerRenderState layer = output.newLayer();
            // The layer reports the same cached extents as getExtents.
            layer.setExtents(() -> extents);
            layer.setupSpecialModel(this, new AimState(transform, handCorrection, context));
            if (item.hasFoil())
                layer.setFoilType(ItemStackRenderState.FoilType.STANDARD);
            return;
        }
        // Reached when there is no owner, the holder cannot fire, or the context is neither aiming
        // nor holding.
        this.fallback.update(output, item, resolver, context, level, owner, seed);
    }

    /**
     * handCorrection is null outside first person; transform already holds the whole
     * camera-relative placement.
     */
    public record AimState(Matrix4f transform, Matrix4f handCorrection, ItemDisplayContext context) {}

    @Override
    public void submit(AimState state, PoseStack poses, SubmitNodeCollector collector, int light, int overlay,
                       boolean foil, int outline) {
        // A new stack is used and the incoming poses are ignored, because the state transform
        // already places the model.
        PoseStack aimed = new PoseStack();
        Matrix4f mat = new Matrix4f();
        // In first person the current model-view matrix is undone, then the hand correction is
        // applied, so the world-space transform lands under the hand projection.
        if (state.handCorrection() != null)
            mat.set(RenderSystem.getModelViewMatrixCopy()).invert().mul(state.handCorrection());
        mat.mul(state.transform());
        aimed.last().pose().set(mat);
        // Normals take the inverse transpose of the matrix's 3x3 part so they stay perpendicular
        // to faces under the scale.
        aimed.last().normal().set(new Matrix3f(mat).invert().transpose());
        // An empty tint array is passed, and the foil type follows the flag handed to this call.
        collector.submitItem(aimed, state.context(), light, overlay, outline, new int[0],
                ItemQuads.split(this.quads),
                foil ? ItemStackRenderState.FoilType.STANDARD : ItemStackRenderState.FoilType.NONE);
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        for (Vector3fc v : this.extents)
            output.accept(v);
    }

    /**
     * The aim state is set on the layer by update rather than taken from the stack, so none is
     * extracted here.
     */
    @Override
    public AimState extractArgument(ItemStack stack) {
        return null;
    }

    public record Unbaked(Identifier model) implements ItemModel.Unbaked {
        /**
         * Reads and writes a single "model" identifier field.
         */
        public static final MapCodec<Unbaked> CODEC = Identifier.CODEC.fieldOf("model")
                .xmap(Unbaked::new, Unbaked::model);

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // Declaring the dependency makes the referenced model resolvable by the time bake asks
            // for it.
            resolver.markDependency(this.model);
        }

        @Override
        public ItemModel bake(BakingContext context, Matrix4fc baseTransform) {
            ModelBaker baker = context.blockModelBaker();
            ResolvedModel resolved = baker.getModel(this.model);
            TextureSlots slots = resolved.getTopTextureSlots();
            // Geometry is baked with no rotation; baseTransform only reaches the fallback wrapper.
            return new LanceModel(resolved.bakeTopGeometry(slots, baker, BlockModelRotation.IDENTITY),
                    ModelRenderProperties.fromResolvedModel(baker, resolved, slots), baseTransform);
        }

        @Override
        public MapCodec<Unbaked> type() {
            return CODEC;
        }
    }
}
