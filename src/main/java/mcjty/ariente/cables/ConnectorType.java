/*
 * Cable connection kinds, each serialized as its lowercase constant name, e.g. CABLE as "cable".
 */
package mcjty.ariente.cables;

import net.minecraft.util.StringRepresentable;

public enum ConnectorType implements StringRepresentable {
    NONE,
    CABLE,
    BLOCK;

    public static final ConnectorType[] VALUES = values();

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
