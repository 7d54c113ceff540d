// Stand-in for the game's item renderer that submits its own geometry from an extracted argument.
package net.minecraft.client.renderer.special;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3fc;

public interface SpecialModelRenderer<T> {
    void submit(T argument, PoseStack poses, SubmitNodeCollector collector, int light, int overlay, boolean foil, int outline);
    void getExtents(Consumer<Vector3fc> output);
    T extractArgument(ItemStack stack);
}
