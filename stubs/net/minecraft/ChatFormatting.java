// Stand-in for Minecraft's ChatFormatting: the colours the mod gives its messages.
package net.minecraft;

public enum ChatFormatting {
    GREEN, YELLOW, RED, AQUA, WHITE, GRAY, GOLD
}
