/*
 * Runs the /file command of a Bukkit plugin, whose subcommands upload, remove, config, move and
 * explore act on paths under the plugin's file root from getPath. Upload, remove and move pass
 * each typed path through resolveFile, which joins it to that root, normalizes it and returns null
 * when the result leaves the root. Upload, remove, move and config changes check the "file.alert"
 * setting and, if it is "true", broadcast to holders of "file.show". Explore builds a 54-slot menu
 * kept in the static inv and hands it to FListener. select and updateInventory then work on that
 * shared inventory and the static currentfile index, so inv must be set by one of them or by
 * explore before select runs.
 */
package fr.eltaro.fileLoader.commands;

import fr.eltaro.fileLoader.FListener;
import fr.eltaro.fileLoader.FileLoader;
import fr.eltaro.fileLoader.functions.Chat;
import fr.eltaro.fileLoader.functions.FileF;
import fr.eltaro.fileLoader.functions.Menu;
import fr.eltaro.fileLoader.functions.NetFile;
import fr.eltaro.fileLoader.functions.Other;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;

public class CommandUpload implements CommandExecutor {

	private FileLoader main; //Instance du Main

	public CommandUpload(FileLoader fileLoader) {
		main = fileLoader;
	}
	
	/**
	 * Parallel to confdesc: entry i here is described by entry i there, and the config listing
	 * walks both with one index, so they must keep the same length and order.
	 */
	private static String[] confnames = {
			"file.reload",
			"file.alert"
	};
	private static String[] confdesc = {
			"reload the server when a file was uploaded",
			"alert the staff when a file was uploaded or removed"
	};
    private static FileConfiguration data;
    /**
     * Maps a config key to its type name and is replaced from main.getConfigs() on each call; only
     * keys whose type is "boolean" can be set.
     */
    private static Map<String, String> configs = new HashMap<String, String>();
	
	private static String errorarg = "§cUsage: /file <upload|delete/remove|move|explore>";
	/**
	 * Assigned in explore just before sortFiles uses it.
	 */
	private Comparator<File> comp;
	/**
	 * Keys are matched case-sensitively against FilenameUtils.getExtension, which is why "png" and
	 * "PNG" are separate entries; any other extension, such as "JPG", falls back to paper.
	 */
	static Map<String, Material> icons = new HashMap<String, Material>();

	/**
	 * Commande /file <arg>
	 * @param sender Joueur qui utilise la commande
	 * @param cmd Commande appelée
	 * @param label Label
	 * @param args Arguments de la commande
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Refilled on every call; putting an existing key only overwrites it, so the map keeps the
		// same 20 entries.
		icons.put("txt", Material.MAP);
		icons.put("jar", Material.LAVA_BUCKET);
		icons.put("folder", Material.CHEST);
		icons.put("yml", Material.EMPTY_MAP);
		icons.put("exe", Material.COMMAND);
		icons.put("nbt", Material.STRUCTURE_BLOCK);
		icons.put("schematic", Material.STRUCTURE_BLOCK);
		icons.put("bmp", Material.PAINTING);
		icons.put("png", Material.PAINTING);
		icons.put("PNG", Material.PAINTING);
		icons.put("jpeg", Material.PAINTING);
		icons.put("zip", Material.BOOK);
		icons.put("rar", Material.BOOK);
		icons.put("zipx", Material.BOOK);
		icons.put("gz", Material.BOOK);
		icons.put("bat", Material.COMMAND_REPEATING);
		icons.put("lnk", Material.STRING);
		icons.put("mcmeta", Material.GRASS);
		icons.put("mcfunction", Material.MYCEL);
		icons.put("json", Material.DIODE);


		// Read again on each call so the values reflect the last saveConfig and reload.
		data = main.getConfig();
		configs = main.getConfigs();
		
		
		if (args.length == 0) { //Aucun argument
			sender.sendMessage(errorarg);
			// In Bukkit, returning false makes the server also show the usage from the plugin
			// description, and every path through this method returns false.
			return false;
		}
		if (args[0].equalsIgnoreCase("upload")) { //Upload d'un fichier
			// Exactly three arguments are required, so unlike remove a path containing spaces
			// cannot be given here.
			if (args.length == 3) {
				String url = args[1];
				String path = args[2];
				File target = resolveFile(path);
				// A null target means the path was invalid or left the root, and the download is
				// then skipped.
				if (target != null && new NetFile(target, url, -1).load()) {
					sender.sendMessage("§aFile downloaded succefully");
					// Compared as text because the config command stores the typed word in lower
					// case, not a boolean.
					if (data.get("file.reload").equals("true")) {
						sender.sendMessage("§eReloading server...");
						// Reloads every plugin, this one included; the next message is still sent
						// to the sender.
						Bukkit.reload();
						sender.sendMessage("§aReload complteted");
					}
					if (data.get("file.alert").equals("true")) {
						Chat.broadcastPermission("§e"+ sender.getName() + " §fuploaded a file to §e"+path, "file.show");
					}
				}else {
					sender.sendMessage("§cError");
				}
			}else {
				sender.sendMessage("§cUsage: /file upload <url> <path/name>");
			}
		}else if (args[0].equalsIgnoreCase("remove")) { //Supprime un fichier
			if (args.length >= 2) {
				
				// Joins the remaining arguments with spaces so names containing spaces work:
				// "/file remove my world.txt" gives args remove, my, world.txt, the loop runs once
				// and parts becomes "my world.txt".
				String parts = args[1];
				for (int i = 0; i < args.length-2; i++) {
					parts += " "+args[i+2];
				}
				System.out.println(parts);
				// Used only for the console print and the alert text; the file actually removed
				// comes from resolveFile(parts).
				String path = getPath() + parts;
				System.out.println(path);
				try {
					File target = resolveFile(parts);
					// deleteIfExists returns false for a missing file, giving the same reply as a
					// path outside the root; a non-empty folder throws an IOException that is
					// caught below.
					if (target != null && Files.deleteIfExists(target.toPath())) {
						sender.sendMessage("§aFile removed");
						if (data.get("file.alert").equals("true")) {
							Chat.broadcastPermission("§e"+ sender.getName() + " §fremoved §e"+path, "file.show");
						}
					}else {
						sender.sendMessage("§cNo such file directory");
					}
				} catch (IOException e) {
					sender.sendMessage("§cError: "+e);
					e.printStackTrace();
				}
			}else {
				sender.sendMessage("§cUsage: /file remove <path>");
			}
		}else if (args[0].equalsIgnoreCase("config")) { //Affiche ou modifie la config
			// With no key given, lists each setting name with its description.
			if (args.length == 1) {
				sender.sendMessage("§f=== §econfig list §f===");
				for (int i = 0; i < confnames.length; i++) {
					sender.sendMessage("§e"+confnames[i]+"§f: "+confdesc[i]);
				}
				return false;
			}else {
				if (configs.containsKey(args[1])) {
					// Accepted only for a boolean key with exactly one value that is true or false
					// in any case; it is stored lower-cased so the equals("true") checks elsewhere
					// match.
					if (configs.get(args[1]).equals("boolean") && args.length == 3 && (args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false"))) {
						data.set(args[1], args[2].toLowerCase());
						sender.sendMessage("§aConfig set");
						if (data.get("file.alert").equals("true")) {
							Chat.broadcastPermission("§e" + sender.getName() + " §fchange config §e"+args[1]+" §fto §e" + args[2], "file.show");
						}
						// Saved before the reload so the reloaded plugin reads the new value.
						main.saveConfig();
						Bukkit.reload();
						return false;
					}else {
						sender.sendMessage("§cYou must enter a boolean value (§atrue§c/§4false§c)");
						return false;
					}
				}else {
					sender.sendMessage("§cInvalid config"+configs.get(args[1])+"| |"+args[1]);
					return false;
				}
			}
		}else if (args[0].equalsIgnoreCase("move")) { //Renomme un fichier
			if (args.length == 3) {
				// Both ends are resolved under the root; renameTo reports failure by returning
				// false rather than throwing.
				File file = resolveFile(args[1]);
				File dest = resolveFile(args[2]);
				if (file == null || dest == null || !file.renameTo(dest)) {
					sender.sendMessage("§cError");
					return false;
				}
				sender.sendMessage("§aFile moved");
				if (data.get("file.alert").equals("true")) {
					Chat.broadcastPermission("§e"+ sender.getName() + " §fmoved §e"+args[1]+" §fto §e"+args[2], "file.show");
				}
			}else {
				sender.sendMessage("§cUsage: /file move <path> <to>\n§e/file move§f can be used for §erename§f a file");
				return false;
			}
		}else if (args[0].equalsIgnoreCase("explore")) { //Ouvre le menu d'exploration
			// A sender that is not a player gets no reply.
			if (sender instanceof Player) {
				Player player = (Player) sender;
				String current = getPath();
				FListener.setCurrent(player, current);
				FListener.registerPath(player);
				// A newly built menu starts with the selection at slot 0.
				currentfile = 0;
				System.out.println("Creating inventory...");
	    		// 54 slots make six rows of nine.
	    		inv = Bukkit.createInventory(null, 54, "§a§lFL:§e§l "+FileF.reducePath(current));
	    		FListener.invs.put(player, inv);
	    		//actions
	    		Menu.setItemInventory(inv, Material.INK_SACK, 10, "§a§lUpload", "§aUpload a file from;§aURL", null, 0); //Upload fichier
	    		Menu.setItemInventory(inv, Material.INK_SACK, 1, "§c§lRemove", "§cRemove the selected file", null, 1); //Remove fichier
	    		Menu.setItemInventory(inv, Material.NAME_TAG, 0, "§e§lRename", "§eMove a file to an;§eanother path", null, 2); //Rename / move fichier
	    		Menu.setItemInventory(inv, Material.INK_SACK, 14, "§6§lCut", "§6Copy and remove a file", null, 3); //Cut fichier
	    		Menu.setItemInventory(inv, Material.BOOK, 0, "§b§lCopy", "§bCopy a file", null, 4); //Copy fichier
	    		Menu.setItemInventory(inv, Material.EMPTY_MAP, 0, "§f§lPaste", "§fPaste the copied file", null, 5); //Paste fichier
	    		Menu.setItemInventory(inv, Material.BOOK_AND_QUILL, 0, "§7§lEdit", "§7Edit a file;§7compatibles extensions:;§2YML, §7TXT;§cComing soon", null, 6); //Edit fichier
	    		//separator
	    		Menu.setItemInventory(inv, Material.STAINED_GLASS_PANE, 5," ", null, null, 7);
	    		Menu.setItemInventory(inv, Material.INK_SACK, 8, "§8§lBack", null, null, 8);
	    		System.out.println("getting files... ("+current+")");//loading
	    		File folder = new File(current);
	    		File[] files = folder.listFiles();
	    		System.out.println("Comparating files..."); //sorting
	    		// Orders entries by name, ignoring case.
	    		comp = new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						return o1.getName().compareToIgnoreCase(o2.getName());
					}
    		    	
    		    };
    		    sortFiles(files);
	    		System.out.println("Loading files..."); //loading
	    		// Nine columns of five rows give room for 45 files, the limit quoted in this
	    		// warning; the files past it are not shown.
	    		if (files.length > 45) player.sendMessage("§cThis folder contains too many files! (§4"+files.length+"§c/45)"); //Trop de fichiers
	    		try { //Place les fichiers en colonnes de 5
	    			// Files go down columns: row 0 is the action bar, and slotrow is the column's
	    			// first slot in row 1, so each file lands at slotrow+9*i1 for rows 1 to 5.
	    			int slotrow = 9;
	    			int rows = Other.euclidienne(files.length, 5)[0];
	    			if (Other.euclidienne(files.length, 5)[1] > 0) rows++;
	    			// rows counts columns here and is capped at 9, so at most 9 times 5, that is
	    			// 45 files, are placed.
	    			rows = Math.min(rows, 9);
	    			int i2 = 0;
	    			for (int i = 0; i < rows; i++) {
	    				for (int i1 = 0; i1 < 5; i1++) {
	    					if (i2 >= files.length) {
	    						// Setting i to rows makes the outer loop end after this break;
	    						// slotrow++ still runs once, but nothing follows it.
	    						i = rows;
	    						break;
	    					}else {
	    						// Example: the seventh file, i2 = 6, is placed when i = 1 and i1 =
	    						// 1, so slotrow is 10 and its slot is 10+9 = 19, column 1 of row
	    						// 2.
	    						if (files[i2].isDirectory()) {
	    							Menu.setItemInventory(inv, Material.CHEST, 0, "§f" + files[i2].getName(), "§ffolder", ItemFlag.HIDE_ENCHANTS, slotrow+9*i1); //If a file is a folder
	    						}else {
	    							if (icons.containsKey(FilenameUtils.getExtension(files[i2].getPath()))) {
	    								// length() is shown in bytes and lastModified() as raw
	    								// milliseconds, unformatted.
	    								Menu.setItemInventory(inv, icons.get(FilenameUtils.getExtension(files[i2].getPath())), 0, "§f" + files[i2].getName(), "§fSize: §e"+files[i2].length()+";§fLast update: §e"+files[i2].lastModified(), ItemFlag.HIDE_ENCHANTS, slotrow+9*i1);//Custom icons
	    							}else {
	    								Menu.setItemInventory(inv, Material.PAPER, 0, "§f" + files[i2].getName(), "§fSize: §e"+files[i2].length()+";§fLast update: §e"+files[i2].lastModified(), ItemFlag.HIDE_ENCHANTS, slotrow+9*i1); //If a file is a file
	    							}
	    						} 
	    						i2++;
	    					}
    					}
	    				slotrow++;
        			}
	    		
	    		} catch (Exception e) {
					e.printStackTrace();
					
				}
                // Opened even if filling the grid threw partway, showing whatever was placed.
                player.openInventory(inv);
			}
			
		}else {
			sender.sendMessage(errorarg); //Mauvais argument
		}
		return false;
	}

	private void sortFiles(File[] files) {
		// Sorts the array in place.
		Arrays.sort(files, comp);
	}

	private File resolveFile(String name) {
		try {
			// Both paths are normalized before comparison, so ".." segments that climb out make
			// startsWith false; with root /srv/files/, "../x" becomes /srv/x and null is returned,
			// while an empty name resolves to the root itself.
			Path base = Paths.get(getPath()).toAbsolutePath().normalize();
			Path target = Paths.get(getPath() + name).toAbsolutePath().normalize();
			return target.startsWith(base) ? target.toFile() : null;
		} catch (InvalidPathException e) {
			return null;
		}
	}

	public String getPath() {
		// Backslashes become slashes and a trailing slash is added so callers can append a
		// relative name directly.
		return Chat.replace(main.getPath().toString(), "\\", "/")+"/"; //Récupère le chemin des fichiers
	}

	/**
	 * Shared by all players, so each explore overwrites it and select acts on the most recently
	 * opened menu.
	 */
	private static Inventory inv;
	private static int currentfile = 0;
	/**
	 * Selectionne un dossier/fichier
	 * @param slot Slot à selectionner
	 */
	public static void select(int slot) {
		// Each step has its own try so that failing to unmark the old slot, for example when it is
		// empty, does not stop the new slot from being marked.
		try {
			inv.getItem(currentfile).removeEnchantment(Enchantment.DURABILITY);
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			currentfile = slot;
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The marker is a level-1 durability enchantment; file items are built with
			// ItemFlag.HIDE_ENCHANTS.
			inv.getItem(slot).addUnsafeEnchantment(Enchantment.DURABILITY, 1);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Met à jour l'inventaire
	 * @param ninv Nouvel inventaire à mettre a jour
	 */
	public static void updateInventory(Inventory ninv) {
		// Replaces the shared inventory and resets the selection to slot 0.
		inv = ninv;
		currentfile = 0;
	}

	/**
	 * Récupère les icons
	 * @return icons
	 */
	public static Map<String, Material> getIcons() {
		// Returns the shared map itself, which stays empty until the first command call fills it.
		return icons;
	}


}
