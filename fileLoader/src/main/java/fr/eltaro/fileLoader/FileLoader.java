/*
 * Plugin entry point. On enable it writes the default config and records the folder holding the
 * plugin jar. It then sets up the upload action files under a FileLoader subfolder and registers
 * the "file" command and the FListener explorer.
 */
package fr.eltaro.fileLoader;

import fr.eltaro.fileLoader.commands.CommandUpload;
import fr.eltaro.fileLoader.functions.Chat;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class FileLoader extends JavaPlugin{

	private String path;
	static String spath;
	private Map<String, String> configs = new HashMap<String, String>();
	private File file;
	private File file2;

	public void onEnable() {
		System.out.println("[FileLoader] Loading config file");
		saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		saveConfig();
		configs.put("file.reload", "boolean");
		configs.put("file.alert", "boolean");
		System.out.println("[FileLoader] Loading config args");
		// getFile() is the plugin jar, so path is the folder that contains it.
		path = getFile().getParentFile().getAbsolutePath().toString();
		System.out.println("[FileLoader] Path found");
		
		System.out.println("Loading action-save file");
		file = new File(Chat.replace(path, "\\", "/")+"/FileLoader/upload-url.fl");
		file2 = new File(Chat.replace(path, "\\", "/")+"/FileLoader/upload-path.fl");
		
		// Static copy with "/" separators and a trailing "/", read by FListener.registerPath.
		spath = Chat.replace(path, "\\", "/")+"/";
		
		// Only upload-url.fl is created. If its folder is missing, createNewFile throws an
		// IOException, which is printed.
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		getCommand("file").setExecutor(new CommandUpload(this));
		getServer().getPluginManager().registerEvents(new FListener(this), this);
	}
	
	public String getPath() {
		return path;
	}
	
	public static String getStaticPath() {
		return spath;
	}

	public Map<String, String> getConfigs() {
		return configs;
	}
	
	public File getAction() {
		return file;
	}
	
	public File getUploadPath() {
		return file2;
	}
	
	
}
