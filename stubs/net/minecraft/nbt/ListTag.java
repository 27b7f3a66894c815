// Stand-in for Minecraft's ListTag: a list of tags in saved data (id 9).
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed element types are allowed here; Minecraft's ListTag refuses them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public int getId() {
        return 9;
    }
}
