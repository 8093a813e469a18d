// Stand-in for the Minecraft 1.11 server: a plugin-channel packet.
package net.minecraft.server.v1_11_R1;

import io.netty.buffer.ByteBufUtil;

public class PacketPlayOutCustomPayload {
	private final String channel;
	private final PacketDataSerializer data;

	public PacketPlayOutCustomPayload(String channel, PacketDataSerializer data) {
		this.channel = channel;
		this.data = data;
	}

	/** The channel, then the readable bytes in hex. */
	@Override
	public String toString() {
		return channel + " " + ByteBufUtil.hexDump(data.buffer);
	}
}
