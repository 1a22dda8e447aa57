// Stand-in for Minecraft 1.20.1's ClientPlayNetworkHandler (class_634): present while the client is playing.
package net.minecraft;

public class class_634 {
}
