// Stand-in for the Minecraft 1.11 server's player entity.
package net.minecraft.server.v1_11_R1;

public class EntityPlayer {
	public final PlayerConnection playerConnection = new PlayerConnection();
}
