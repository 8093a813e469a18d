// Stand-in for Mojang's authlib: the profile of a player head, with its properties.
package com.mojang.authlib;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.properties.Property;

public class GameProfile {
	private final Map<String, Property> properties = new HashMap<String, Property>();

	// A head needs only the properties, so the id and name are not kept.
	public GameProfile(UUID id, String name) {
	}

	public Map<String, Property> getProperties() {
		return properties;
	}
}
