// Stand-in for the game's synched value serializers; immutable values are sent as they are, vectors copied.
package net.minecraft.network.syncher;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Float> FLOAT = v -> v;
    public static final EntityDataSerializer<Integer> INT = v -> v;
    public static final EntityDataSerializer<Boolean> BOOLEAN = v -> v;
    public static final EntityDataSerializer<Vector3fc> VECTOR3 = Vector3f::new;
}
