// Stand-in for Minecraft's NBT Tag: a value kept in saved data, with its type id.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int getId();

    default String m_7916_() {
        return toString();
    }
}
