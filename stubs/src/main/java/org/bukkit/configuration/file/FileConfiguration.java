// Stand-in for the Bukkit 1.11 API: a YAML file read by dotted paths ("file.alert"), with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	public FileConfiguration(File file, InputStream defaultFile) throws IOException {
		if (defaultFile != null)
			flatten("", new Yaml().load(defaultFile), defaults);
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				flatten("", new Yaml().load(in), values);
			}
	}

	private static void flatten(String prefix, Object yaml, Map<String, Object> into) {
		if (yaml instanceof Map)
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) yaml).entrySet()) {
				if (entry.getValue() instanceof Map)
					flatten(prefix + entry.getKey() + ".", entry.getValue(), into);
				else
					into.put(prefix + entry.getKey(), entry.getValue());
			}
	}

	public Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public void set(String path, Object value) {
		// A null value is stored and saved as null; Bukkit's set removes the path instead.
		values.put(path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	/** With true, the defaults that the file lacks are written with it. */
	public FileConfiguration copyDefaults(boolean copy) {
		// Copies the defaults at once; in Bukkit this only sets an option, and the defaults are
		// copied when the values are read for saving.
		if (copy)
			for (Map.Entry<String, Object> entry : defaults.entrySet())
				if (!values.containsKey(entry.getKey()))
					values.put(entry.getKey(), entry.getValue());
		return this;
	}

	@SuppressWarnings("unchecked")
	public void save(File file) throws IOException {
		Map<String, Object> root = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Map<String, Object> section = root;
			String[] keys = entry.getKey().split("\\.");
			for (int i = 0; i < keys.length - 1; i++) {
				if (!(section.get(keys[i]) instanceof Map))
					section.put(keys[i], new LinkedHashMap<String, Object>());
				section = (Map<String, Object>) section.get(keys[i]);
			}
			section.put(keys[keys.length - 1], entry.getValue());
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new Yaml(options).dump(root).getBytes(StandardCharsets.UTF_8));
	}
}
