// Stand-in for Minecraft's NbtAccounterException: thrown when reading NBT exceeds its size or depth quota.
package net.minecraft.nbt;

@SuppressWarnings("serial")
public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) {
        super(message);
    }
}
