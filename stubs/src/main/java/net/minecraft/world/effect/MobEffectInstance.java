// Stand-in for the game's effect on an entity: amplifier, ticks left and how it shows; a stronger effect
// added over a longer one keeps that one hidden beneath it, to take over when it runs out. Saved as NBT.
package net.minecraft.world.effect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;

public class MobEffectInstance {
    public static final Codec<MobEffectInstance> CODEC = CompoundTag.CODEC.comapFlatMap(MobEffectInstance::load, e -> e.save(true));
    private final Holder<MobEffect> effect;
    private int duration, amplifier;
    private boolean ambient, visible, showIcon;
    private MobEffectInstance hidden;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean isVisible() { return visible; }
    public boolean showIcon() { return showIcon; }

    /**
     * Another instance of the same effect is added: a stronger one takes over (this one, if it lasts longer, is
     * kept hidden beneath it); one as strong lengthens it; a weaker but longer one is kept hidden. False if nothing changed.
     */
    public boolean update(MobEffectInstance other) {
        if (other.amplifier > amplifier) {
            if (duration > other.duration) hidden = copy();
            take(other);
            return true;
        }
        // A duration of -1 counts as the shortest here, while the game treats -1 as infinite.
        if (other.duration <= duration) return false;
        if (other.amplifier == amplifier) {
            take(other);
        } else if (hidden == null) {
            hidden = other.copy();
        } else {
            hidden.update(other);
        }
        // True even when the new one is only kept hidden; the game reports no change then, and
        // also takes the other's ambient, particle and icon flags.
        return true;
    }

    /** One tick: false once it has run out and nothing was hidden beneath it. */
    public boolean tick() {
        if (hidden != null && !hidden.tick()) hidden = null;
        // Even -1 counts down and runs out here, unlike the game, which never ends an infinite
        // effect.
        if (--duration > 0) return true;
        if (hidden == null) return false;
        take(hidden);
        hidden = hidden.hidden;
        return true;
    }

    private void take(MobEffectInstance other) {
        duration = other.duration;
        amplifier = other.amplifier;
        ambient = other.ambient;
        visible = other.visible;
        showIcon = other.showIcon;
    }

    private MobEffectInstance copy() {
        MobEffectInstance copy = new MobEffectInstance(effect, duration, amplifier, ambient, visible, showIcon);
        copy.hidden = hidden;
        return copy;
    }

    /** The hidden effect is saved inside, without its own id. */
    private CompoundTag save(boolean withId) {
        CompoundTag tag = new CompoundTag();
        if (withId) tag.putString("id", String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey(effect.value())));
        tag.putInt("amplifier", amplifier);
        tag.putInt("duration", duration);
        tag.putBoolean("ambient", ambient);
        tag.putBoolean("show_particles", visible);
        tag.putBoolean("show_icon", showIcon);
        if (hidden != null) tag.put("hidden_effect", hidden.save(false));
        return tag;
    }

    private static DataResult<MobEffectInstance> load(CompoundTag tag) {
        Identifier id = tag.get("id") instanceof StringTag s ? Identifier.tryParse(s.value()) : null;
        var effect = id == null ? null : BuiltInRegistries.MOB_EFFECT.get(id).orElse(null);
        if (effect == null) return DataResult.error(() -> "Unknown effect " + tag.get("id"));
        MobEffectInstance instance = new MobEffectInstance(effect, tag.getIntOr("duration", 0), tag.getIntOr("amplifier", 0),
                tag.getBooleanOr("ambient", false), tag.getBooleanOr("show_particles", true), tag.getBooleanOr("show_icon", true));
        if (tag.get("hidden_effect") instanceof CompoundTag hiddenTag) {
            CompoundTag withId = hiddenTag.copy();
            withId.put("id", tag.get("id"));
            instance.hidden = load(withId).result().orElse(null);
        }
        return DataResult.success(instance);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.MOB_EFFECT.getKey(effect.value()) + " " + amplifier + " for " + duration + " ticks" + (ambient ? ", ambient" : "")
                + (visible ? "" : ", no particles") + (showIcon ? "" : ", no icon") + (hidden == null ? "" : ", hiding [" + hidden + "]");
    }
}
