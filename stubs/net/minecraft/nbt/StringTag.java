// Stand-in for Minecraft's StringTag: a string in saved data (id 8).
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    @Override
    public int getId() {
        return 8;
    }

    @Override
    public String m_7916_() {
        return value;
    }
}
