// Stand-in for the game's start: loads the mod in the stand-in host, starts a server with one level
// and one player, who joins from the integrated client, then performs one player action or command
// per line of standard input; the client's view of it can be aimed (look), clicked (click, rclick) and drawn (frame).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.renderpearl.api.commands.RenderPass;

import mcjty.hologui.gui.HoloGuiEntity;
import mcjty.hologui.gui.components.AbstractHoloComponent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Main {
    private final PrintStream out;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private int shown, books = mcjty.lib.compat.patchouli.PatchouliCompatibility.OPENED.size();
    private int sounds;

    public Main(PrintStream out) {
        this.out = out;
        ModLoader.load("mcjty.ariente");
        server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        player = server.addPlayer("Dev");
        player.setPos(0.5, 64, 0.5);
        server.placeNewPlayer(player, new net.minecraft.client.multiplayer.ClientPacketListener(Minecraft.getInstance()));
        sounds = Minecraft.getInstance().getSoundManager().played.size();
    }

    /**
     * Unlike the game's server entry point, which reads its command-line options and runs a
     * dedicated server until it is stopped, this main ignores its arguments. It prints the
     * registered content once, then performs each line of standard input in turn, and stops the
     * server when the input ends.
     */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Main main = new Main(out);
        main.report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            main.run(line);
        }
        main.server.stop();
        out.println("server stopped");
    }

    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }

    /** Prints the mod's registered content and the loader's log. */
    public void report() {
        ModLoader.log().forEach(out::println);
        BuiltInRegistries.REGISTRIES.forEach((key, registry) -> registry.keySet().stream()
                .filter(id -> !id.getNamespace().equals("minecraft")).sorted()
                .forEach(id -> out.println("registered " + key.identifier().getPath() + " " + id)));
    }

    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        try {
            perform(line);
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        List<String> messages = player.shownMessages;
        while (shown < messages.size()) out.println(messages.get(shown++));
        List<net.minecraft.client.resources.sounds.SoundInstance> played = Minecraft.getInstance().getSoundManager().played;
        while (sounds < played.size()) out.println("sound " + played.get(sounds++));
        List<String> opened = mcjty.lib.compat.patchouli.PatchouliCompatibility.OPENED;
        while (books < opened.size()) out.println("book opened: " + opened.get(books++));
    }

    private void command(String command, net.minecraft.commands.CommandSourceStack source) {
        try {
            server.getCommands().getDispatcher().execute(command, source);
        } catch (CommandSyntaxException e) {
            out.println("command failed: " + e.getMessage());
        }
    }

    private void perform(String line) {
        if (line.startsWith("/")) {
            command(line.substring(1), player.createCommandSourceStack());
            return;
        }
        String[] a = line.split("\\s+");
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "give" -> {
                // An item and count (1 when key=value entries or nothing follow the item), or a stack as JSON (id, count, components).
                boolean counted = a.length > 2 && !a[2].contains("=");
                ItemStack stack = a[1].startsWith("{") ? ItemStack.CODEC.parse(com.mojang.serialization.JsonOps.INSTANCE,
                        com.google.gson.JsonParser.parseString(line.substring(5))).getOrThrow() : new ItemStack(item(a[1]), counted ? Integer.parseInt(a[2]) : 1);
                if (!a[1].startsWith("{")) customData(stack, a, counted ? 3 : 2);
                if (!player.addItem(stack)) out.println("inventory full");
            }
            case "place" -> {
                BlockPos pos = pos(a, 1);
                Direction face = a.length > 5 ? Direction.valueOf(a[5].toUpperCase(Locale.ROOT)) : Direction.UP;
                ItemStack held = player.getMainHandItem();
                if (!held.is(item(a[4]))) {
                    player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item(a[4])));
                }
                BlockPos against = pos.relative(face.getOpposite());
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(against).add(Vec3.atLowerCornerOf(face.getUnitVec3i()).scale(0.5)), face, against, false);
                InteractionResult result = player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
                out.println("place: " + result + " -> " + level.getBlockState(pos));
            }
            case "use" -> out.println("use: " + use(pos(a, 1), a.length > 4 ? Direction.valueOf(a[4].toUpperCase(Locale.ROOT)) : Direction.UP));
            case "useitem" -> out.println("useitem: " + player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND));
            case "hit" -> {
                BlockPos pos = pos(a, 1);
                BlockState state = level.getBlockState(pos);
                state.getBlock().attacked(state, level, pos, player);
            }
            case "break" -> {
                // Survival breaking: the block's drops go to the player (as if picked up at once).
                BlockPos pos = pos(a, 1);
                BlockState state = level.getBlockState(pos);
                List<ItemStack> drops = player.hasInfiniteMaterials() ? List.of() : net.minecraft.world.level.block.Block.getDrops(state, level, pos, level.getBlockEntity(pos));
                level.removeBlock(pos, false);
                for (ItemStack drop : drops) {
                    String shown = describe(drop);
                    if (!player.addItem(drop)) player.drop(drop, false, net.minecraft.util.Prediction.SERVER_ONLY);
                    out.println("break: dropped " + shown);
                }
            }
            case "insert" -> {
                // A hopper on the given face pushes items in through the block's item capability.
                Direction face = Direction.valueOf(a[4].toUpperCase(Locale.ROOT));
                var handler = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.Item.BLOCK, pos(a, 1), face);
                ItemStack stack = new ItemStack(item(a[5]), a.length > 6 ? Integer.parseInt(a[6]) : 1);
                int inserted = 0;
                if (handler != null) {
                    try (var tx = net.neoforged.neoforge.transfer.transaction.Transaction.openRoot()) {
                        var resource = net.neoforged.neoforge.transfer.item.ItemResource.of(stack);
                        for (int i = 0; i < handler.size() && inserted < stack.getCount(); i++) inserted += handler.insert(i, resource, stack.getCount() - inserted, tx);
                        tx.commit();
                    }
                }
                out.println("insert: " + (handler == null ? "no item handler" : inserted + " of " + stack));
            }
            case "send" -> out.println("send: " + send(a));
            case "tp" -> {
                player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                if (a.length > 5) {
                    player.setYRot(Float.parseFloat(a[4]));
                    player.setXRot(Float.parseFloat(a[5]));
                }
            }
            case "select" -> player.getInventory().setSelectedSlot(Integer.parseInt(a[1]));
            case "console" -> {
                // The server console runs the command: no player, every permission.
                var console = new net.minecraft.commands.CommandSourceStack(server, null, level, 4);
                command(line.substring(line.indexOf('/') + 1), console);
                console.consoleOutput.forEach(m -> out.println("[console] " + m));
            }
            case "enchant" -> player.getMainHandItem().enchant(BuiltInRegistries.ENCHANTMENT.get(Identifier.parse(a[1])).orElseThrow(), Integer.parseInt(a[2]));
            case "wear" -> {
                // A new item (with the given key=value entries in its custom data) put on in the slot, or nothing; what was there goes to the inventory.
                // An armour slot takes no item worn in another one.
                EquipmentSlot slot = EquipmentSlot.valueOf(a[1].toUpperCase(Locale.ROOT));
                ItemStack stack = a.length > 2 ? customData(new ItemStack(item(a[2])), a, 3) : ItemStack.EMPTY;
                EquipmentSlot fits = stack.getItem().getEquippableSlot();
                if (fits != null && fits != slot && slot.isArmor()) {
                    out.println("wear: refused: " + a[2] + " is worn on " + fits.name().toLowerCase(Locale.ROOT));
                    return;
                }
                ItemStack previous = player.getItemBySlot(slot);
                player.setItemSlot(slot, stack);
                player.getInventory().placeItemBackInInventory(previous, net.minecraft.util.Prediction.SERVER_ONLY);
            }
            case "damage" -> {
                // As the game's /damage command on the player: a source of the type (minecraft:generic by default), no attacker.
                var type = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DAMAGE_TYPE, Identifier.parse(a.length > 2 ? a[2] : "generic"));
                player.hurtServer(level, level.damageSources().source(type, null, null), Float.parseFloat(a[1]));
                out.println("damage: health " + player.getHealth());
            }
            case "sneak" -> {
                // The sneak key on the client; the server is told.
                player.setShiftKeyDown(a[1].equals("on"));
                if (Minecraft.getInstance().player != null) Minecraft.getInstance().player.setShiftKeyDown(a[1].equals("on"));
            }
            case "creative" -> {
                // The game mode reaches the client's player too.
                player.setCreative(a[1].equals("on"));
                if (Minecraft.getInstance().player != null) Minecraft.getInstance().player.setCreative(a[1].equals("on"));
            }
            case "camera" -> Minecraft.getInstance().options.setCameraType(net.minecraft.client.CameraType.valueOf(switch (a[1]) {
                case "back", "front" -> "THIRD_PERSON_" + a[1].toUpperCase(Locale.ROOT);
                default -> "FIRST_PERSON";
            }));
            case "sounds" -> Minecraft.getInstance().getSoundManager().active().forEach(sound -> out.println(String.format(Locale.ROOT,
                    "playing %s volume %.3f pitch %.3f", sound, sound.getVolume(), sound.getPitch())));
            case "model" -> {
                // The client's model of the block there, in its surroundings: each part's quads (face, sprite, corners).
                Minecraft mc = Minecraft.getInstance();
                BlockPos pos = pos(a, 1);
                BlockState state = mc.level.getBlockState(pos);
                List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart> parts = new java.util.ArrayList<>();
                mc.getModelManager().bakingResult.blockStateModels().get(state).collectParts(mc.level, pos, state, mc.level.getRandom(), parts);
                for (var part : parts) {
                    for (Direction face : java.util.Arrays.copyOf(Direction.values(), 7)) {
                        for (var quad : part.getQuads(face)) {
                            StringBuilder b = new StringBuilder("quad " + (face == null ? "unculled" : face.getSerializedName()) + " " + quad.materialInfo().sprite());
                            for (int i = 0; i < 4; i++) b.append(String.format(Locale.ROOT, " (%.3f %.3f %.3f uv %.4f %.4f)", quad.position(i).x(), quad.position(i).y(), quad.position(i).z(),
                                    net.minecraft.client.model.geom.builders.UVPair.unpackU(quad.packedUV(i)), net.minecraft.client.model.geom.builders.UVPair.unpackV(quad.packedUV(i))));
                            out.println(b);
                        }
                    }
                }
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tickServer();
                    Minecraft.getInstance().tick();
                }
                out.println("ticked " + n + " (game time " + level.getGameTime() + ")");
            }
            case "show" -> {
                BlockPos pos = pos(a, 1);
                out.println("block " + pos.toShortString() + ": " + level.getBlockState(pos));
                BlockEntity entity = level.getBlockEntity(pos);
                if (entity != null) {
                    CompoundTag tag = entity.saveWithoutMetadata(level.registryAccess());
                    out.println("  entity " + entity.getClass().getSimpleName() + " " + tag);
                    CompoundTag client = new CompoundTag();
                    if (entity instanceof mcjty.lib.tileentity.TickingTileEntity t) t.saveClientDataToNBT(client, level.registryAccess());
                    if (!client.isEmpty()) out.println("  client data " + client);
                }
            }
            case "inv" -> {
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    ItemStack stack = player.getInventory().getItem(i);
                    if (!stack.isEmpty()) out.println("  slot " + i + (i == player.getInventory().getSelectedSlot() ? "*" : "") + ": " + describe(stack));
                }
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    ItemStack stack = slot == EquipmentSlot.MAINHAND ? ItemStack.EMPTY : player.getItemBySlot(slot);
                    if (!stack.isEmpty()) out.println("  " + slot.name().toLowerCase(Locale.ROOT) + ": " + describe(stack));
                }
                player.getActiveEffects().forEach(effect -> out.println("  effect " + effect));
            }
            case "datagen" -> {
                DataGenerator generator = new DataGenerator(Path.of(a[1]));
                ModLoader.fire(ModLoader.container().getEventBus(), new GatherDataEvent.Client(generator));
                generator.run(out::println);
            }
            case "gui" -> gui(a, line);
            case "jei" -> jei(a);
            case "probe" -> {
                level.getAllEntities().stream().filter(e -> e != player && e.distanceToSqr(player) < 16 * 16).forEach(e -> out.println("probe: "
                        + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + "#" + e.getId() + " blacklisted " + mcjty.theoneprobe.TheOneProbe.INSTANCE.isBlacklisted(player, e)));
                // The block the player looks at, and the probe's lines for it.
                if (player.pick(player.blockInteractionRange(), 1, false) instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK) {
                    out.println("probe: block " + b.getBlockPos().toShortString() + " " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(b.getBlockPos()).getBlock()));
                    mcjty.theoneprobe.TheOneProbe.INSTANCE.probeBlock(player, b).forEach(text -> out.println("probe:   " + text.getString()));
                }
            }
            case "summon", "entities", "reload", "ride", "dismount", "hitentity", "useentity", "keys" -> entities(a);
            case "capture" -> {
                // What the camera block at x y z captures for a display linked to it: its capture([range]).
                BlockEntity entity = level.getBlockEntity(pos(a, 1));
                try {
                    out.println("capture: " + (a.length > 4 ? entity.getClass().getMethod("capture", int.class).invoke(entity, Integer.parseInt(a[4]))
                            : entity.getClass().getMethod("capture").invoke(entity)));
                } catch (java.lang.reflect.InvocationTargetException e) {
                    out.println("capture: refused: " + e.getCause().getMessage());
                } catch (ReflectiveOperationException | NullPointerException e) {
                    throw new IllegalArgumentException("no camera at " + pos(a, 1).toShortString());
                }
            }
            case "client" -> {
                Minecraft mc = Minecraft.getInstance();
                out.println(mc.getConnection() == null ? "client: not connected" : "client: " + mc.player.getScoreboardName() + " at " + mc.player.position()
                        + (mc.player.getPersistentData().isEmpty() ? "" : ", data " + mc.player.getPersistentData())
                        + (a.length > 3 ? ", block " + mc.level.getBlockState(pos(a, 1)) : "") + ", recipes received "
                        + mc.getConnection().recipes().values().stream().map(h -> h.id().identifier().toString()).sorted().toList());
            }
            case "logout" -> {
                server.removePlayer(player);
                Minecraft.getInstance().disconnect();
                out.println("logged out");
            }
            case "look" -> {
                // The client turns its player to look at x y z (the server is told), then picks what it looks at.
                Minecraft mc = Minecraft.getInstance();
                if (mc.player == null) throw new IllegalStateException("not connected");
                Vec3 d = new Vec3(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])).subtract(mc.player.getEyePosition());
                for (Entity p : List.of(mc.player, player)) {
                    p.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90);
                    p.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
                }
                mc.gameRenderer.pick(1);
                if (mc.hitResult instanceof EntityHitResult e && e.getEntity() instanceof HoloGuiEntity holo) holo.updateCursor(mc.player);
                out.println("look: " + (mc.hitResult instanceof EntityHitResult e ? e.getEntity().getClass().getSimpleName() + " " + e.getEntity().getId()
                        + (e.getEntity() instanceof HoloGuiEntity holo ? String.format(Locale.ROOT, " cursor %.2f,%.2f", holo.getCursorX(), holo.getCursorY()) : "")
                        : mc.hitResult instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK
                        ? "block " + b.getBlockPos().toShortString() + " " + b.getDirection().getSerializedName() : "nothing"));
            }
            case "click", "rclick" -> {
                // "down": the key stays held until "up" releases it.
                if (a.length > 1 && a[1].equals("up")) net.minecraft.client.KeyMapping.set(a[0].equals("click") ? InputConstants.MOUSE_BUTTON_LEFT : InputConstants.MOUSE_BUTTON_RIGHT, false);
                else out.println(a[0] + ": " + click(a[0].equals("click"), a.length > 1));
            }
            case "frame" -> {
                // One client frame (after the client thread's pending work); per render pass what was drawn, in order.
                Minecraft mc = Minecraft.getInstance();
                if (mc.level == null) throw new IllegalStateException("not connected");
                mc.runAllTasks();
                mc.gameRenderer.renderLevel(mc.getDeltaTracker());
                for (RenderPass pass : RenderSystem.getDevice().passes) {
                    for (SubmitNodeStorage nodes : pass.drawn()) {
                        StringBuilder b = new StringBuilder("frame " + pass.label() + ":");
                        for (Record node : nodes.order) {
                            if (node instanceof SubmitNodeStorage.Text t) b.append(" \"").append(t.text()).append('"');
                            if (node instanceof SubmitNodeStorage.Item i) b.append(" [").append(i.quads().solid().isEmpty() ? "item" : i.quads().solid().get(0).materialInfo().sprite()).append(']');
                            if (node instanceof SubmitNodeStorage.Geometry g) b.append(" <").append(g.type()).append(' ').append(g.vertices().size() / 4).append('>');
                        }
                        out.println(b);
                    }
                }
                // The live particles, by kind and sprite.
                new java.util.TreeMap<>(mc.particleEngine.particles.stream().collect(java.util.stream.Collectors.groupingBy(p -> p.getClass().getSimpleName()
                        + (p instanceof net.minecraft.client.particle.SingleQuadParticle q ? " [" + q.getSprite() + "]" : ""), java.util.stream.Collectors.counting())))
                        .forEach((kind, n) -> out.println("frame particles: " + n + " " + kind));
            }
            default -> out.println("unknown action: " + a[0]);
        }
    }

    /**
     * Unlike the game's server-side use of an item on a block, which skips the block when the
     * player sneaks with an item in hand, this asks the item's onItemUseFirst, then the block,
     * then the item's useOn. It does not check sneaking, and it looks only at the main hand.
     */
    public InteractionResult use(BlockPos pos, Direction face) {
        ServerLevel level = server.overworld();
        // Where the player aims at that face of the block, else the middle of the face.
        BlockHitResult hit = player.pick(player.blockInteractionRange(), 1, false) instanceof BlockHitResult aim
                && aim.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK && aim.getBlockPos().equals(pos) && aim.getDirection() == face
                ? aim : new BlockHitResult(Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(face.getUnitVec3i()).scale(0.5)), face, pos, false);
        ItemStack held = player.getMainHandItem();
        UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND, hit);
        InteractionResult result = held.getItem().onItemUseFirst(held, context);
        if (result != InteractionResult.PASS) return result;
        BlockState state = level.getBlockState(pos);
        result = state.getBlock().use(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
        if (result.consumesAction() || held.isEmpty()) return result;
        return held.getItem().useOn(context);
    }

    /** The client's attack or use key (held if hold); unless a listener takes it, the server does what the client aims at. */
    private String click(boolean attack, boolean hold) {
        Minecraft mc = Minecraft.getInstance();
        if (player.client == null) throw new IllegalStateException("not connected");
        int button = attack ? InputConstants.MOUSE_BUTTON_LEFT : InputConstants.MOUSE_BUTTON_RIGHT;
        net.minecraft.client.KeyMapping.set(button, true);
        boolean taken = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.InputEvent.InteractionKeyMappingTriggered(button, InteractionHand.MAIN_HAND)).isCanceled();
        if (!hold) net.minecraft.client.KeyMapping.set(button, false);
        if (taken) return "taken by the client";
        if (mc.hitResult instanceof EntityHitResult e) {
            Entity target = server.overworld().getEntity(e.getEntity().getId());
            if (target == null) return "no entity " + e.getEntity().getId() + " on the server";
            if (!attack) return "used " + target.getClass().getSimpleName() + ": " + target.interact(player, InteractionHand.MAIN_HAND, e.getLocation().subtract(target.position()));
            player.attack(target);
            return "attacked " + target.getClass().getSimpleName();
        }
        if (mc.hitResult instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK) {
            if (!attack) return "use: " + use(b.getBlockPos(), b.getDirection());
            if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock(mc.player, b.getBlockPos(), b.getDirection())).isCanceled()) {
                return "hit cancelled by the client";
            }
            BlockState state = server.overworld().getBlockState(b.getBlockPos());
            state.getBlock().attacked(state, server.overworld(), b.getBlockPos(), player);
            return "hit " + b.getBlockPos().toShortString();
        }
        return attack ? "nothing" : "useitem: " + player.getMainHandItem().getItem().use(server.overworld(), player, InteractionHand.MAIN_HAND);
    }

    /** The open GUI: the most recently opened holographic GUI still alive. */
    private void gui(String[] a, String line) {
        HoloGuiEntity gui = null;
        for (Entity e : server.overworld().getAllEntities()) if (e instanceof HoloGuiEntity h && h.isAlive()) gui = h;
        if (gui == null) {
            out.println("gui: none open");
        } else if (a.length == 1) {
            out.println("gui " + (gui.getGuiTile() != null ? "of block " + gui.getGuiTile().toShortString() + " tag " + gui.getTag() : "id " + gui.getGuiId()));
            gui.describe(player).forEach(out::println);
        } else if (a[1].equals("close")) {
            gui.close();
            out.println("gui closed");
        } else {
            String name = a[2];
            AbstractHoloComponent<?> c = (AbstractHoloComponent<?>) gui.components(player).stream().filter(x -> name.equals(x.getName()))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("no component " + name + " shown"));
            if (a[1].equals("type")) {
                if (!(c instanceof mcjty.hologui.gui.components.HoloTextEntry entry)) throw new IllegalArgumentException(name + " is not a text entry");
                String[] typed = line.split("\\s+", 4);
                entry.type(player, gui, typed.length > 3 ? typed[3] : "");
                out.println("gui typed into " + name);
                return;
            }
            double[] at = gui.spot(player, c, a.length > 3 ? Integer.parseInt(a[3]) : -1);
            gui.aim(player, at[0], at[1]);
            for (int i = a[1].equals("dclick") ? 2 : 1; i > 0; i--) gui.click(player);
            out.println("gui " + a[1] + " " + name + String.format(Locale.ROOT, " at %.2f,%.2f", gui.getCursorX(), gui.getCursorY()));
        }
    }

    /**
     * The recipe viewer loads its plugins, as it does once the client has its recipes, and prints what they registered, each
     * recipe as its category lays it out, and the subtype keys of the items with an interpreter (their plain stack and the
     * player's); {@code jei <type> <n>} prints recipe n of that type laid out: its slots with their tooltips and the text drawn.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void jei(String[] a) {
        mezz.jei.library.load.PluginLoader jei = mezz.jei.library.load.PluginLoader.load();
        if (a.length > 2) {
            mezz.jei.api.recipe.RecipeType type = jei.recipes.keySet().stream().filter(t -> t.uid().equals(Identifier.parse(a[1]))).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no recipes of type " + a[1]));
            mezz.jei.library.load.PluginLoader.Layout layout = jei.layout(type, jei.recipes.get(type).get(Integer.parseInt(a[2])));
            out.println("jei " + type.uid() + " #" + a[2] + ":");
            layout.slots.forEach(s -> out.println("  " + s.role.name().toLowerCase(Locale.ROOT) + " at " + s.x + "," + s.y + ": " + s.stacks
                    + s.tooltip().stream().map(c -> " " + c.getString()).collect(java.util.stream.Collectors.joining())));
            layout.graphics.texts.forEach(t -> out.println("  text at " + t.x() + "," + t.y() + ": " + t.text()));
            return;
        }
        jei.plugins.forEach(p -> out.println("jei plugin " + p.getPluginUid()));
        jei.categories.forEach((type, category) -> {
            out.println("jei category " + type.uid() + " \"" + category.getTitle().getString() + "\" " + category.getWidth() + "x" + category.getHeight()
                    + ", catalysts " + jei.catalysts.getOrDefault(type, List.of()));
            List<Object> recipes = jei.recipes.getOrDefault(type, List.of());
            for (int i = 0; i < recipes.size(); i++) {
                List<mezz.jei.library.load.PluginLoader.Slot> slots = jei.layout((mezz.jei.api.recipe.RecipeType) type, recipes.get(i)).slots;
                out.println("  #" + i + " " + slots.stream().filter(s -> s.role == mezz.jei.api.recipe.RecipeIngredientRole.INPUT).map(s -> s.stacks).toList()
                        + " -> " + slots.stream().filter(s -> s.role == mezz.jei.api.recipe.RecipeIngredientRole.OUTPUT).map(s -> s.stacks).toList());
            }
        });
        jei.subtypes.keySet().forEach(item -> java.util.stream.Stream.concat(java.util.stream.Stream.of(new ItemStack(item)), player.getInventory().getNonEquipmentItems().stream()
                .filter(s -> s.is(item))).forEach(s -> out.println("jei subtype " + describe(s) + ": " + jei.subtypeKey(s))));
    }

    /** Entity actions: summon one, list them, reload them, ride, hit or use the nearest, hold the pilot's keys. */
    private void entities(String[] a) {
        ServerLevel level = server.overworld();
        Entity nearest = level.getAllEntities().stream().filter(e -> e != player && e.isAlive() && e.isPickable())
                .min(java.util.Comparator.comparingDouble(e -> e.position().distanceToSqr(player.position()))).orElse(null);
        switch (a[0]) {
            case "summon" -> {
                Identifier id = Identifier.parse(a[1]);
                var type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
                if (type == null) type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("ariente", a[1]));
                Entity entity = type == null ? null : type.create(level);
                if (entity == null) throw new IllegalArgumentException("unknown entity type " + a[1]);
                entity.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                level.addFreshEntity(entity);
                out.println("summon: " + describe(entity));
            }
            case "entities" -> level.getAllEntities().forEach(e -> out.println("  " + describe(e)));
            case "reload" -> {
                // As saving and reopening the world: each entity riding nothing is saved with its passengers, unloaded and loaded back
                List<CompoundTag> saved = new java.util.ArrayList<>();
                for (Entity e : List.copyOf(level.getAllEntities())) {
                    if (e == player || e.isPassenger() || e.isRemoved()) continue;
                    CompoundTag tag = new CompoundTag();
                    if (e.saveAsPassenger(new net.minecraft.world.level.storage.ValueOutput(tag, level.registryAccess()))) saved.add(tag);
                    unload(e);
                }
                level.getAllEntities().removeIf(Entity::isRemoved);
                for (CompoundTag tag : saved) addWithPassengers(level, net.minecraft.world.entity.EntityType.loadEntityRecursive(tag, level));
                out.println("reload: " + saved.size() + " entities saved and loaded back");
            }
            case "dismount" -> {
                player.stopRiding();
                out.println("dismount: " + (player.isPassenger() ? "still riding" : "on foot"));
            }
            case "keys" -> {
                // The pilot's held keys on the client's keyboard: forward (W, S back), turn (D right, A left), vertical (Space up, Left Control down), fire (R)
                int forward = Integer.parseInt(a[1]), turn = Integer.parseInt(a[2]), vertical = Integer.parseInt(a[3]);
                net.minecraft.client.KeyMapping.set(InputConstants.KEY_W, forward > 0);
                net.minecraft.client.KeyMapping.set(InputConstants.KEY_S, forward < 0);
                net.minecraft.client.KeyMapping.set(InputConstants.KEY_D, turn > 0);
                net.minecraft.client.KeyMapping.set(InputConstants.KEY_A, turn < 0);
                net.minecraft.client.KeyMapping.set(InputConstants.KEY_SPACE, vertical > 0);
                net.minecraft.client.KeyMapping.set(InputConstants.KEY_LCONTROL, vertical < 0);
                net.minecraft.client.KeyMapping.set(InputConstants.KEY_R, a.length > 4 && a[4].equals("1"));
            }
            default -> {
                if (nearest == null) throw new IllegalArgumentException("no entity near");
                Vec3 at = nearest.getBoundingBox().getCenter().subtract(nearest.position());
                Object result = "hit";
                if (a[0].equals("ride")) result = player.startRiding(nearest);
                else if (a[0].equals("useentity")) result = nearest.interact(player, InteractionHand.MAIN_HAND, at);
                else player.attack(nearest);
                out.println(a[0] + ": " + result + " -> " + describe(nearest));
            }
        }
    }

    private static void unload(Entity e) {
        List.copyOf(e.getPassengers()).forEach(Main::unload);
        if (!(e instanceof net.minecraft.world.entity.player.Player)) e.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
    }

    private static void addWithPassengers(ServerLevel level, Entity e) {
        if (e == null) return;
        level.addFreshEntity(e);
        e.getPassengers().forEach(p -> addWithPassengers(level, p));
    }

    /** An entity's id, type, place and look, what it rides, and its saved data (without place, motion and look). */
    private String describe(Entity e) {
        CompoundTag tag = new CompoundTag();
        e.saveWithoutId(new net.minecraft.world.level.storage.ValueOutput(tag, server.overworld().registryAccess()));
        for (String key : List.of("Pos", "Motion", "Rotation", "OnGround", "Passengers")) tag.remove(key);
        Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
        return String.format(Locale.ROOT, "%s#%d at %.2f %.2f %.2f yaw %.1f pitch %.1f%s%s %s", type == null ? e.getClass().getSimpleName() : type, e.getId(),
                e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot(), e.isPassenger() ? " riding #" + e.getVehicle().getId() : "", e.isAlive() ? "" : " (dead)", tag);
    }

    /** The player's client sends a payload: a record payload class and its components (a position is x y z, an enum its constant). */
    private String send(String[] a) {
        try {
            Class<?> type = Class.forName(a[1]);
            java.lang.reflect.RecordComponent[] parts = type.getRecordComponents();
            Object[] values = new Object[parts.length];
            int i = 2;
            for (int p = 0; p < parts.length; p++) {
                Class<?> t = parts[p].getType();
                values[p] = t == BlockPos.class ? pos(a, (i += 3) - 3) : t == int.class ? Integer.parseInt(a[i++]) : t == boolean.class ? Boolean.parseBoolean(a[i++])
                        : t == long.class ? Long.parseLong(a[i++]) : t == float.class ? Float.parseFloat(a[i++]) : t == java.util.UUID.class ? java.util.UUID.fromString(a[i++])
                        : t.isEnum() ? enumValue(t, a[i++]) : a[i++];
            }
            var payload = (net.minecraft.network.protocol.common.custom.CustomPacketPayload) type.getDeclaredConstructor(
                    java.util.Arrays.stream(parts).map(java.lang.reflect.RecordComponent::getType).toArray(Class[]::new)).newInstance(values);
            net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer(payload);
            return payload.toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot send " + a[1] + ": " + e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name.toUpperCase(Locale.ROOT));
    }

    /** Each key=value from a[from] on becomes an entry of the stack's custom data (true and false as booleans, else text). */
    private static ItemStack customData(ItemStack stack, String[] a, int from) {
        for (int i = from; i < a.length; i++) {
            String[] kv = a[i].split("=", 2);
            CompoundTag data = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY).copyTag();
            if (kv[1].equals("true") || kv[1].equals("false")) data.putBoolean(kv[0], Boolean.parseBoolean(kv[1])); else data.putString(kv[0], kv[1]);
            stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(data));
        }
        return stack;
    }

    private static String describe(ItemStack stack) {
        return stack + (stack.getComponents().isEmpty() ? "" : " " + stack.getComponents().values());
    }

    private static Item item(String name) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(name.contains(":") ? name : "ariente:" + name));
        if (item == null) item = BuiltInRegistries.ITEM.getValue(Identifier.parse(name));
        if (item == null) throw new IllegalArgumentException("unknown item " + name);
        return item;
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

}
