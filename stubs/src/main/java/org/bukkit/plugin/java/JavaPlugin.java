// Stand-in for the Bukkit 1.11 API: a plugin, loaded from its jar by its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private Server server;
	private File file;
	private File dataFolder;
	private URLClassLoader loader;
	private Map<?, ?> commands;
	private FileConfiguration config;

	/** Reads the jar's plugin.yml, creates its main class and enables it. */
	public static JavaPlugin load(Server server, File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPlugin.class.getClassLoader());
		Map<?, ?> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.server = server;
		plugin.file = jar;
		plugin.dataFolder = new File(jar.getParentFile(), (String) description.get("name"));
		plugin.loader = loader;
		plugin.commands = (Map<?, ?>) description.get("commands");
		// Enables straight away; Bukkit first calls onLoad, which this stub lacks.
		plugin.onEnable();
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	protected File getFile() {
		return file;
	}

	/** The command if plugin.yml declares it, else null. */
	public Command getCommand(String name) {
		if (commands == null || !commands.containsKey(name))
			return null;
		// Each call makes and registers a new Command; Bukkit returns the one PluginCommand made
		// at load.
		Command command = new Command();
		server.commands.put(name, command);
		return command;
	}

	/**
	 * Private here, public in Bukkit.
	 */
	private InputStream getResource(String name) throws IOException {
		URL url = loader.findResource(name);
		return url == null ? null : url.openStream();
	}

	/** Copies the jar's config.yml into the data folder if it is not there. */
	public void saveDefaultConfig() {
		File target = new File(dataFolder, "config.yml");
		if (!target.exists())
			try (InputStream in = getResource("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(in, target.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
	}

	public FileConfiguration getConfig() {
		if (config == null)
			try (InputStream defaults = getResource("config.yml")) {
				config = new FileConfiguration(new File(dataFolder, "config.yml"), defaults);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			// Rethrown; Bukkit only logs a failed save.
			throw new UncheckedIOException(e);
		}
	}
}
