// Stand-in for the Bukkit 1.11 API: the meta of a player head.
package org.bukkit.inventory.meta;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.mojang.authlib.GameProfile;

public class SkullMeta extends ItemMeta {
	// As on the server, the head's profile has no setter: plugins set this field by reflection.
	private GameProfile profile;

	/** Adds the texture that the profile carries, decoded from base64. */
	@Override
	public String toString() {
		if (profile == null || !profile.getProperties().containsKey("textures"))
			return super.toString();
		String textures = profile.getProperties().get("textures").getValue();
		return super.toString() + " texture " + new String(Base64.getDecoder().decode(textures), StandardCharsets.UTF_8);
	}
}
