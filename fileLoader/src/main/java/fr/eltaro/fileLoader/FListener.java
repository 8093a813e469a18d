/*
 * Drives an in-game file explorer built from 54-slot chest inventories. The top row (slots 0–8)
 * holds action buttons, and the slots below list the entries of the player's current folder. A
 * right click selects a file, a left click on a chest opens a folder, and the buttons remove,
 * copy, cut, paste, go back, upload or rename. Upload and rename then continue in chat, where
 * onChat steps through a per-player ActionType state. Per-player state lives in maps keyed by
 * Player: paths holds the folder, current the selected name, copy the clipboard path, and upload
 * and move collect the chat answers.
 */
package fr.eltaro.fileLoader;

import fr.eltaro.fileLoader.commands.CommandUpload;
import fr.eltaro.fileLoader.functions.ActionType;
import fr.eltaro.fileLoader.functions.Chat;
import fr.eltaro.fileLoader.functions.FileF;
import fr.eltaro.fileLoader.functions.Menu;
import fr.eltaro.fileLoader.functions.Other;
import fr.eltaro.fileLoader.functions.Skull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class FListener implements Listener {

	/**
	 * Selected entry name per player, set by a right click with colour codes stripped. It is
	 * relative to the player's entry in paths and is not cleared when the player changes folder.
	 */
	private HashMap<Player, String> current = new HashMap<Player, String>();

    private FileLoader main ;
	/**
	 * Colour and format codes removed from item display names, so the bare file name can be joined
	 * onto a path.
	 */
	private String[] modifiers = new String[] {"§4","§c","§6","§e","§2","§a","§b","§3","§1","§9","§d","§5","§f","§7","§8","§0","§k","§l","§m","§n","§o","§r"};
	private String[] test = new String[] {"a" ,"b","c"};
	private File action;
	private FileWriter file;
	/**
	 * Folder prefix shown in the upload preview, filled through setCurrent.
	 */
	static Map<Player, String> currents = new ConcurrentHashMap<Player, String>();
	/**
	 * Pending chat step per player; onChat reads it to decide what the next message means.
	 */
	static Map<Player, ActionType> actions = new ConcurrentHashMap<Player, ActionType>();
	/**
	 * Upload answers in order: index 0 is the URL and index 1 is the target path.
	 */
	static Map<Player, List<String>> upload = new ConcurrentHashMap<Player, List<String>>();
	/**
	 * Rename pair: index 0 is the old name, and onChat adds index 1 as the new name.
	 */
	static Map<Player, List<String>> move = new ConcurrentHashMap<Player, List<String>>();
	/**
	 * Full path of the file copied or cut, consumed by Paste.
	 */
	static HashMap<Player, String> copy = new HashMap<Player, String>();
	/**
	 * Current folder per player, built to end in "/" so entry names can be appended directly.
	 */
	static Map<Player, String> paths = new ConcurrentHashMap<Player, String>();
	/**
	 * Explorer inventory per player, recorded on the first click and replaced when a folder is
	 * opened.
	 */
	public static HashMap<Player, Inventory> invs = new HashMap<Player, Inventory>();
	/**
	 * Case-insensitive name order, assigned just before each sortFiles call.
	 */
	Comparator<File> comp;

	public FListener(FileLoader fileLoader) {
		main = fileLoader;
	}

	/**
	 * Shared by all players and overwritten on every click, so these only hold the inventory of
	 * the latest event.
	 */
	private Inventory ninv;
	private Inventory inv;
	/**
	 * Handles clicks in explorer windows, recognised by the "§a§lFL:" title prefix, and in the
	 * upload confirm window. Explorer clicks that reach the end are cancelled, so no item can be
	 * taken out.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		Player player  = (Player)e.getWhoClicked();
		inv = e.getInventory();
		InventoryAction act = e.getAction();
		// The first click seeds the player's folder with the plugin folder path.
		if(!paths.containsKey(player)) {
			paths.put(player, getPath());
		}
		if(inv.getName().contains("§a§lFL:")) {
			if(!invs.containsKey(player)) {
				invs.put(player, inv);
			}
			ninv = invs.get(player);
			// Clicks in the player's own inventory are cancelled and ignored.
			if(e.getClickedInventory() != inv) {
				e.setCancelled(true);
				return;
			}
			// Empty listing slots do nothing; slots 0–8 are the button row.
			if(e.getSlot() > 8 && inv.getItem(e.getSlot()) == null) {
				return;
			}
			// A right click selects a file: the slot is passed to CommandUpload, the item gets an
			// enchantment as a visual mark, and its bare name is stored in current.
			if(act == InventoryAction.PICKUP_HALF) {
				if(e.getSlot() > 8 && inv.getItem(e.getSlot()) != null) {
					CommandUpload.select(e.getSlot());
					inv.getItem(e.getSlot()).addUnsafeEnchantment(Enchantment.DURABILITY, 1);
					current.put(player, Chat.replace(inv.getItem(e.getSlot()).getItemMeta().getDisplayName(), modifiers, ""));
					System.out.println("[FileLoader]: selected path="+current.get(player));
				}
			}
			// A left click on a chest opens that folder: its name plus "/" is appended to the
			// path, and a fresh inventory is built with the same button row as updateExplorer.
			if(act == InventoryAction.PICKUP_ALL) {
				if(e.getSlot() > 8 && inv.getItem(e.getSlot()) != null && inv.getItem(e.getSlot()).getType() == Material.CHEST) {
					try {

						paths.put(player, paths.get(player)+Chat.replace(inv.getItem(e.getSlot()).getItemMeta().getDisplayName(), modifiers, "")+"/");
						ninv = Bukkit.createInventory(null, 54, "§a§lFL:§e§l "+FileF.reducePath(paths.get(player)));
						invs.put(player, ninv);
						Menu.setItemInventory(ninv, Material.INK_SACK, 10, "§a§lUpload", "§aUpload a file from;§aURL", null, 0);
						Menu.setItemInventory(ninv, Material.INK_SACK, 1, "§c§lRemove", "§cRemove the selected file", null, 1);
						Menu.setItemInventory(ninv, Material.NAME_TAG, 0, "§e§lRename", "§eMove a file to an;§eanother path", null, 2);
						Menu.setItemInventory(ninv, Material.INK_SACK, 14, "§6§lCut", "§6Copy and remove a file", null, 3);
						Menu.setItemInventory(ninv, Material.BOOK, 0, "§b§lCopy", "§bCopy a file", null, 4);
						Menu.setItemInventory(ninv, Material.EMPTY_MAP, 0, "§f§lPaste", "§fPaste the copied file", null, 5);
						Menu.setItemInventory(ninv, Material.BOOK_AND_QUILL, 0, "§7§lEdit", "§7Edit a file;§7compatibles extensions:;§2YML, §7TXT;§cComing soon", null, 6);
						Menu.setItemInventory(ninv, Material.STAINED_GLASS_PANE, 5, " ", null, null, 7);
						Menu.setItemInventory(ninv, Material.INK_SACK, 8, "§8§lBack", null, null, 8);

						CommandUpload.updateInventory(ninv);
						File folder = new File(paths.get(player)) ;
						if(!folder.exists()) {
							player.sendMessage("§cError: That folder doesn't exist");
							e.setCancelled(true);
							player.updateInventory();
							return;
						}

						File[] files = folder.listFiles();

						comp = new Comparator<File>() {

							@Override
							public int compare(File o1, File o2) {
								return o1.getName().compareToIgnoreCase(o2.getName());
							}
						};
						sortFiles(files);
						// Entries fill columns top to bottom at slot n + 9*a, so column n=9 uses
						// slots 9, 18, 27, 36 and 45, then n=10 uses 10, 19 and so on. b is the
						// column count, using the two euclidienne results as quotient and
						// remainder: 12 files read as 2 remainder 2 give 3 columns. The cap of 9
						// columns limits the listing to 45 entries.
						int n = 9;
						int b = Other.euclidienne(files.length, 5)[0];
						if(Other.euclidienne(files.length, 5)[1] > 0) {
							b++;
						}
						b = Math.min(b, 9);
						if(files.length > 45) {
							player.sendMessage("§cThis folder contains too many files! (§4"+files.length+"§c/45)");
						}
						int c = 0;
						for(int i = 0; i < b; i ++) {
							for(int a = 0; a < 5; a ++) {
								// Running out of files pushes both loop counters past their
								// limits, which ends both loops.
								if(c >= files.length) {
									i = b;
									a = 5;
								}else {

									if(files[c].isDirectory()) {
										Menu.setItemInventory(ninv, Material.CHEST, 0, "§f"+files[c].getName(), "§ffolder" , ItemFlag.HIDE_ENCHANTS, n+9*a);

									}else {
										// The icon is chosen by file extension from
										// CommandUpload's table, with paper when nothing matches.
										// The lore shows the size in bytes and the raw
										// lastModified millisecond value, separated by ";".
										if(CommandUpload.getIcons().containsKey(FilenameUtils.getExtension(files[c].getPath()))) {

											Menu.setItemInventory(ninv, CommandUpload.getIcons().get(FilenameUtils.getExtension(files[c].getPath())), 0, "§f"+files[c].getName(), "§fSize: §e"+files[c].length()+";§fLast update: §e"+files[c].lastModified(), ItemFlag.HIDE_ENCHANTS, n+9*a);

										}else {
											Menu.setItemInventory(ninv, Material.PAPER, 0, "§f"+files[c].getName(), "§fSize: §e"+files[c].length()+";§fLast update: §e"+files[c].lastModified(), ItemFlag.HIDE_ENCHANTS, n+9*a);
										}
									}
									c++;
								}

							}

							n++ ;
						}

						player.openInventory(ninv);
					}catch(Exception exc) {
						exc.printStackTrace();
						player.sendMessage("§cError. Please check the console for more information.");
					}
				}
			}
			// Buttons are matched by the clicked item's exact display name, colour codes included.
			if(inv.getItem(e.getSlot()).getItemMeta().getDisplayName().equalsIgnoreCase("§c§lRemove")) {
				if(current.get(player) != null) {
					player.sendMessage("§eRemoving...");
					// Deletes paths + current. Files.deleteIfExists throws instead of removing a
					// non-empty folder.
					File file = new File(paths.get(player)+current.get(player)) ;
					try {
						Files.deleteIfExists(file.toPath());
					} catch (IOException e1) {
						e1.printStackTrace();
						player.sendMessage("§cUne erreur est survenue !");
					}
					player.sendMessage("§eReloading File Explorer...");
					updateExplorer(player);
				}else {
					player.sendMessage("§c You must select a file !  (Right click)");
				}
			}
			// Starts the chat flow: onChat takes the next message as the URL.
			if(inv.getItem(e.getSlot()).getItemMeta().getDisplayName().equalsIgnoreCase("§a§lUpload")) {
				player.closeInventory();
				actions.put(player, ActionType.UPLOAD_URL);
				player.sendMessage("§eEnter the §lURL§e in the chat");
			}
			// Rename needs a selection. The old name is stored, and onChat takes the next message
			// as the new name.
			if(inv.getItem(e.getSlot()).getItemMeta().getDisplayName().equalsIgnoreCase("§e§lRename")) {
				if(current.get(player) != null) {
					move.put(player, new ArrayList<String>());
					move.get(player).add(current.get(player));
					player.closeInventory();
					player.sendMessage("§eEnter the new name in the chat");
					actions.put(player, ActionType.RENAME);
				}
			}
			if(inv.getItem(e.getSlot()).getItemMeta().getDisplayName().equalsIgnoreCase("§b§lCopy")) {
				if(current.get(player) != null) {
					copy.put(player, paths.get(player)+current.get(player));
					player.sendMessage("§aFile copied !\n§a("+copy.get(player)+")");
				}
			}
			// Cut fills the clipboard like Copy and also marks ActionType.CUT so Paste deletes the
			// source; the mark is set even when nothing is selected.
			if(inv.getItem(e.getSlot()).getItemMeta().getDisplayName().equalsIgnoreCase("§6§lCut")) {
				if(current.get(player) != null) {
					copy.put(player, paths.get(player)+current.get(player));
					player.sendMessage("§aFile copied !\n§a("+current.get(player)+")");
				}
				actions.put(player, ActionType.CUT);
			}
			// Paste copies into the current folder under the source's last path segment. On a name
			// clash, " - copy" goes before the extension, so a.txt becomes "a - copy.txt".
			if(copy.containsKey(player) && inv.getItem(e.getSlot()).getItemMeta().getDisplayName().equalsIgnoreCase("§f§lPaste")) {

				List<String> old = new ArrayList<String>(Arrays.asList(copy.get(player).split("/")));
				String name = old.get(old.size()-1);
				File target = new File(paths.get(player)+name);
				List<String> tname = new ArrayList<String>(Arrays.asList(target.getName().split("\\.")));
				if(target.exists()) {
					tname.add(tname.size()-1, " - copy");
					name = "";
					for(int i = 0; i < tname.size()-1 ; i ++) {
						name = name+tname.get(i);
					}
					name = name+"."+tname.get(tname.size()-1);
					target = new File(paths.get(player)+name);
				}
				try {
					com.google.common.io.Files.copy(new File(copy.get(player)), target);
					// After a cut, the source is deleted only once the copy has succeeded, and the
					// state returns to NONE.
					if(actions.get(player) == ActionType.CUT) {
						Files.deleteIfExists(new File(copy.get(player)).toPath());
						actions.put(player, ActionType.NONE);
					}
					updateExplorer(player);
				} catch (IOException e1) {
					e1.printStackTrace();
					player.sendMessage("§cUne erreur est survenue !");
				}
			}
			// Back moves the folder up through FileF.backPath and redraws the explorer.
			if(inv.getItem(e.getSlot()).getItemMeta().getDisplayName().equalsIgnoreCase("§8§lBack")) {
				paths.put(player, FileF.backPath(paths.get(player)));
				updateExplorer(player);
			}
			player.updateInventory();
			e.setCancelled(true);
		}
		// Upload confirm window opened by onChat. Clicking the ink sack runs "file upload <url>
		// <path>" as the player; any other click clears the answers and closes the window.
		if(inv.getName().equals("§a§lUpload a file")) {
			e.setCancelled(true);
			if(e.getClickedInventory() == inv && e.getCurrentItem().getType() == Material.INK_SACK) {
				player.sendMessage("§aStarting upload...");
				player.closeInventory();
				player.performCommand("file upload "+upload.get(player).get(0)+" "+upload.get(player).get(1));
			}else {
				upload.put(player, new ArrayList<String>());
				player.closeInventory();
			}
		}
	}

	/**
	 * Continues chat-driven actions: UPLOAD_URL leads to UPLOAD_PATH and then the confirm window,
	 * and RENAME applies the new name. Handled messages are cancelled, so they never reach public
	 * chat.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		action = main.getAction();
		Player player = e.getPlayer();

		if(actions.get(player) == ActionType.UPLOAD_URL) {
			actions.put(player, ActionType.UPLOAD_PATH);
			upload.put(player, new ArrayList<String>());
			upload.get(player).add(e.getMessage());
			player.sendMessage("§eEnter the §lpath§e in the chat");
			e.setCancelled(true);
		}else
		if(actions.get(player) == ActionType.UPLOAD_PATH) {
			actions.put(player, ActionType.NONE);
			upload.get(player).add(e.getMessage());
			Inventory inv = Bukkit.createInventory(null, InventoryType.ANVIL, "§a§lUpload a file");
			ItemStack item2 = Skull.getCustomSkull("http://textures.minecraft.net/texture/b1dd4fe4a429abd665dfdb3e21321d6efa6a6b5e7b956db9c5d59c9efab25");
			SkullMeta meta = (SkullMeta) item2.getItemMeta();
			meta.setDisplayName("§3URL: §b"+upload.get(player).get(0));
			item2.setItemMeta(meta);
			inv.setItem(0, item2);
			Menu.setItemInventory(inv, Material.EMPTY_MAP, 0, "§6Path: §e"+upload.get(player).get(1), "§e("+currents.get(player)+upload.get(player).get(1)+")", null, 1);
			Menu.setItemInventory(inv, Material.INK_SACK, 10, "§a§lUpload", "§aStarting upload", null, 2);
			// The chat event runs off the main thread, so opening the inventory is scheduled onto
			// the server thread.
			Bukkit.getScheduler().runTask(main, () -> player.openInventory(inv));
			e.setCancelled(true);
		}else
		if(actions.get(player) == ActionType.RENAME) {
			actions.put(player, ActionType.NONE);
			// Replaces the last "/" segment of the old name with the message and rejoins the
			// segments with spaces. For a plain name, renaming "a.yml" to "b.yml" gives just
			// "b.yml".
			List<String> c = new ArrayList<String>(Arrays.asList(move.get(player).get(0).split("/")));
			c.set(c.size()-1, e.getMessage());
			String newpath = c.get(0);
			for(int i = 0; i < c.size()-1; i++) {
				newpath = newpath+" "+c.get(i+1);
			}
			move.get(player).add(newpath);
			try {
				File folder = new File(paths.get(player));
				File target = new File(paths.get(player)+move.get(player).get(1));
				// Rejects names that resolve outside the current folder, such as "../x.yml".
				if(!isInsideFolder(folder, target)) {
					player.sendMessage("§cInvalid name: the file must stay in the current folder");
					e.setCancelled(true);
					return;
				}
				com.google.common.io.Files.move(new File(paths.get(player)+move.get(player).get(0)), target);
				player.sendMessage("§aFile renamed");
			} catch (IOException e1) {
				e1.printStackTrace();
				player.sendMessage("§cUne erreur est survenue !");
			}
			e.setCancelled(true);
		}
	}

	/**
	 * Plugin folder path with backslashes turned into "/" plus a trailing "/"; it is the starting
	 * folder for new players.
	 */
	public String getPath() {
		return Chat.replace(main.getPath().toString(), "\\", "/")+"/";
	}

	public static void setCurrent(Player player, String path) {
		currents.put(player,path);
	}

	/**
	 * Compares canonical paths, which resolve ".." and symlinks. The separator added to the base
	 * stops "/srv/plugins2/x" from matching the base "/srv/plugins".
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String base = folder.getCanonicalPath();
		String resolved = target.getCanonicalPath();
		return resolved.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Sorts in place with comp, which callers must assign first. Only IndexOutOfBoundsException is
	 * caught, and it is reported in the console.
	 */
	private void sortFiles(File[] files) {
		try {
			Arrays.sort(files, comp);
		}catch(IndexOutOfBoundsException iob) {
			System.out.println("[FileLoader] An error occurred while sorting files by alphabetical order");
		}
	}

	/**
	 * Resets the player's folder to the plugin folder recorded by FileLoader.onEnable.
	 */
	@SuppressWarnings("deprecation")
	public static void registerPath(Player player) {
		paths.put(player, FileLoader.getStaticPath());
	}

	/**
	 * Rebuilds and reopens the explorer for the player's current folder, with the same layout as
	 * folder navigation in onClick. A missing folder only sends a message.
	 */
	public void updateExplorer(Player player) {
		try {
			ninv = Bukkit.createInventory(null, 54, "§a§lFL:§e§l "+FileF.reducePath(paths.get(player)));
			CommandUpload.updateInventory(ninv);
			Menu.setItemInventory(ninv, Material.INK_SACK, 10, "§a§lUpload", "§aUpload a file from;§aURL", null, 0);
			Menu.setItemInventory(ninv, Material.INK_SACK, 1, "§c§lRemove", "§cRemove the selected file", null, 1);
			Menu.setItemInventory(ninv, Material.NAME_TAG, 0, "§e§lRename", "§eMove a file to an;§eanother path", null, 2);
			Menu.setItemInventory(ninv, Material.INK_SACK, 14, "§6§lCut", "§6Copy and remove a file", null, 3);
			Menu.setItemInventory(ninv, Material.BOOK, 0, "§b§lCopy", "§bCopy a file", null, 4);
			Menu.setItemInventory(ninv, Material.EMPTY_MAP, 0, "§f§lPaste", "§fPaste the copied file", null, 5);
			Menu.setItemInventory(ninv, Material.BOOK_AND_QUILL, 0, "§7§lEdit", "§7Edit a file;§7compatibles extensions:;§2YML, §7TXT;§cComing soon", null, 6);
			Menu.setItemInventory(ninv, Material.STAINED_GLASS_PANE, 5, " ", null, null, 7);
			Menu.setItemInventory(ninv, Material.INK_SACK, 8, "§8§lBack", null, null, 8);
			CommandUpload.updateInventory(ninv);
			File folder = new File(paths.get(player)) ;
			if(!folder.exists()) {
				player.sendMessage("§cError: That folder doesn't exist");
				return;
			}
			File[] files = folder.listFiles();
		
			comp = new Comparator<File>() {
				
				@Override
				public int compare(File o1, File o2) {
					return o1.getName().compareToIgnoreCase(o2.getName());
				}
			};
			sortFiles(files);
			int n = 9;
			int b = Other.euclidienne(files.length, 5)[0];
			if(Other.euclidienne(files.length, 5)[1] > 0) {
				b++;
			}
			b = Math.min(b, 9);
			int c = 0;
			if(files.length > 45) {
				player.sendMessage("§cThis folder contains too many files! (§4"+files.length+"§c/45)");
			}
			for(int i = 0; i < b; i ++) {
				for(int a = 0; a < 5; a ++) {
					if(c >= files.length) {
						i = b;
						a = 5;
					}else {
						// If an entry fails, it is logged and c is not advanced, so the next slot
						// retries the same file.
						try {
							if(files[c].isDirectory()) {
								Menu.setItemInventory(ninv, Material.CHEST, 0, "§f"+files[c].getName(), "§ffolder" , ItemFlag.HIDE_ENCHANTS, n+9*a);
							}else {
								if(CommandUpload.getIcons().containsKey(FilenameUtils.getExtension(files[c].getPath()))) {
									Menu.setItemInventory(ninv, CommandUpload.getIcons().get(FilenameUtils.getExtension(files[c].getPath())), 0, "§f"+files[c].getName(), "§fSize: §e"+files[c].length()+";§fLast update: §e"+files[c].lastModified(), ItemFlag.HIDE_ENCHANTS, n+9*a);
								}else {
									Menu.setItemInventory(ninv, Material.PAPER, 0, "§f"+files[c].getName(), "§fSize: §e"+files[c].length()+";§fLast update: §e"+files[c].lastModified(), ItemFlag.HIDE_ENCHANTS, n+9*a);
								}
							}
							c++;
						}catch(Exception e) { e.printStackTrace();}
					}
				}
				n ++ ;
			}
			player.openInventory(ninv);
		}catch(Exception e) {
			e.printStackTrace();
			player.sendMessage("§cError. Please check the console for more information.");
		}
	}

}
