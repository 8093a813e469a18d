// Stand-in for the Minecraft 1.11 server's connection to a player: it keeps and prints each packet.
package net.minecraft.server.v1_11_R1;

import java.util.ArrayList;
import java.util.List;

public class PlayerConnection {
	public final List<Object> sent = new ArrayList<Object>();

	public void sendPacket(Object packet) {
		sent.add(packet);
		System.out.println("packet " + packet);
	}
}
