package mcjty.ariente.display;

import java.util.List;

import mcjty.ariente.Game;
import mcjty.hologui.gui.HoloGuiEntity;
import mcjty.hologui.gui.components.AbstractHoloComponent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * A row of three display bases at x = 1, 0, -1 (left to right as the player at the origin sees
 * them), y 64, z 3, facing north; its height set through the base's GUI slider.
 */
public class DisplayRig {

    /**
     * Higher x is further left as seen by the player at the origin looking at the screens.
     */
    public static final BlockPos LEFT = new BlockPos(1, 64, 3), MIDDLE = new BlockPos(0, 64, 3), RIGHT = new BlockPos(-1, 64, 3);

    public final Game game = new Game().run("place 1 64 3 display_base", "place 0 64 3 display_base", "place -1 64 3 display_base");

    public DisplayRig(int height) {
        game.run("use 0 64 3");
        slide("display_height", 1, DisplayBaseTile.MAX_HEIGHT, height);
        game.run("gui close", "tick");
    }

    /** The last opened holographic GUI still open. */
    HoloGuiEntity gui() {
        // The last alive match found is used; with none open this throws.
        return game.level().getAllEntities().stream().filter(e -> e instanceof HoloGuiEntity g && g.isAlive())
                .map(e -> (HoloGuiEntity) e).reduce((a, b) -> b).orElseThrow();
    }

    /** Clicks the open GUI's slider (range min..max) where it sets value. */
    void slide(String name, int min, int max, int value) {
        AbstractHoloComponent<?> c = (AbstractHoloComponent<?>) gui().components(player()).stream().filter(x -> name.equals(x.getName())).findFirst().orElseThrow();
        // The aim stays 0.01 inside either end: value = min hits the left end, max the right, the
        // rest in proportion, at mid-height.
        gui().aim(player(), c.getX() + .01 + (c.getWidth() - .02) * (value - min) / (max - min), c.getY() + c.getHeight() / 2);
        gui().click(player());
    }

    public DisplayBaseTile tile(BlockPos pos) {
        return (DisplayBaseTile) game.level().getBlockEntity(pos);
    }

    ServerPlayer player() {
        return game.main.player();
    }

    /** Yaw and pitch from the player's eyes to screen pixel x, y of the base at pos. */
    float[] rotation(BlockPos pos, double x, double y) {
        // 64 pixels per block; pixel x runs from the base's x + 1 edge towards lower x, pixel y
        // down from the top at y + height; z + 0.5 is the block's middle. Pixel 0, 0 of LEFT at
        // height 2 is 2, 66, 3.5.
        Vec3 target = new Vec3(pos.getX() + 1 - x / 64, pos.getY() + tile(pos).getHeight() - y / 64, pos.getZ() + 0.5);
        Vec3 d = target.subtract(player().getEyePosition());
        // Yaw and pitch as Minecraft measures them: yaw is -atan2(dx, dz), and positive pitch
        // looks down.
        return new float[] { (float) Math.toDegrees(-Math.atan2(d.x, d.z)), (float) Math.toDegrees(-Math.atan2(d.y, Math.hypot(d.x, d.z))) };
    }

    /** The player turns to look at screen pixel x, y of the base at pos. */
    DisplayRig aim(BlockPos pos, double x, double y) {
        float[] r = rotation(pos, x, y);
        player().setYRot(r[0]);
        player().setXRot(r[1]);
        return this;
    }

    /** The client's player looks at screen pixel x, y of the base at pos (the start's look). */
    public DisplayRig look(BlockPos pos, double x, double y) {
        // Locale.ROOT keeps a decimal point in the numbers whatever the default locale.
        game.run(String.format(java.util.Locale.ROOT, "look %.4f %.4f %.4f", pos.getX() + 1 - x / 64, pos.getY() + tile(pos).getHeight() - y / 64, pos.getZ() + 0.5));
        return this;
    }

    /** The player's client sends the payload. */
    DisplayRig send(CustomPacketPayload payload) {
        ClientPacketDistributor.sendToServer(payload);
        return this;
    }

    /** Aims at x, y of the base and right-clicks it with the held item (as the client's click sends it). */
    public DisplayRig install(BlockPos pos, int x, int y) {
        // One pixel in from x, y keeps the aim off the pixel edge; the packet carries no position,
        // so the server takes it from the player's look.
        return aim(pos, x + 1, y + 1).send(new PacketDisplayAction(pos, net.minecraft.world.InteractionHand.MAIN_HAND, false));
    }

    List<CustomPacketPayload> received() {
        return player().client.received();
    }
}
