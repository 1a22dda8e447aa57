// Stand-in for Minecraft 1.20.1's Perspective (class_5498): first person and third person back.
package net.minecraft;

public enum class_5498 {
    /**
     * Minecraft also has third person front.
     */
    field_26664, field_26665
}
