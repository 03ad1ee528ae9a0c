// Stand-in of Minecraft's LivingEntity: climbing state and attributes the host gives.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private boolean onClimbable;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public boolean onClimbable() {
        return onClimbable;
    }

    public void setOnClimbable(boolean onClimbable) {
        this.onClimbable = onClimbable;
    }

    /** Null unless the host gave this entity the attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public AttributeInstance addAttribute(Holder<Attribute> attribute, double baseValue) {
        AttributeInstance instance = new AttributeInstance(baseValue);
        attributes.put(attribute, instance);
        return instance;
    }
}
