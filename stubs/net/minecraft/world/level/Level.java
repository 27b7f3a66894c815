// Stand-in for Minecraft's Level: a world dimension.
package net.minecraft.world.level;

public class Level {
    public boolean f_46443_; // client side: false on the server
}
