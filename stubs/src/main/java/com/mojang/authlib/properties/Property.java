// Stand-in for Mojang's authlib.
package com.mojang.authlib.properties;

public class Property {
	private final String value;

	/**
	 * The name is dropped; authlib's Property keeps it.
	 */
	public Property(String name, String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
