// Stand-in for the Minecraft 1.11 server: the bytes of a packet.
package net.minecraft.server.v1_11_R1;

import io.netty.buffer.ByteBuf;

public class PacketDataSerializer {
	final ByteBuf buffer;

	public PacketDataSerializer(ByteBuf buffer) {
		this.buffer = buffer;
	}
}
