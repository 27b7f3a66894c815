// Stand-in for Minecraft's CompoundTag: named tags in saved data (id 10).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    @Override
    public int getId() {
        return 10;
    }

    public void m_128365_(String key, Tag tag) {
        tags.put(key, tag);
    }

    // Whether the key holds a tag of that id
    public boolean m_128425_(String key, int id) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == id;
    }

    // The list under the key, empty when missing or holding other elements
    public ListTag m_128437_(String key, int elementId) {
        if (m_128425_(key, 9)) {
            ListTag list = (ListTag) tags.get(key);
            if (list.isEmpty() || list.get(0).getId() == elementId) return list;
        }
        return new ListTag();
    }

    public CompoundTag m_128469_(String key) {
        return m_128425_(key, 10) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }
}
