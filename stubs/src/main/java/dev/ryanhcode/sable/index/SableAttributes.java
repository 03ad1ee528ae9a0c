// Stand-in of Sable's SableAttributes: the punch strength attribute.
package dev.ryanhcode.sable.index;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class SableAttributes {
    public static final Holder<Attribute> PUNCH_STRENGTH = Holder.direct(new Attribute("attribute.sable.punch_strength", 1.0));

    private SableAttributes() {
    }
}
