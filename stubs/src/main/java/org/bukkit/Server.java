// Stand-in for the Minecraft server, not the server itself: it loads the jars of <folder>/plugins/,
// runs their commands and events for its players and prints what a player sees. Its main method is
// a console with one op player: "/..." runs a command, "click N" and "rclick N" left- and
// right-click slot N of the open inventory (past its last slot, of his own), any other line is chat.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final File folder;
	public final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	public final Map<String, Command> commands = new HashMap<String, Command>();
	final List<CraftPlayer> players = new ArrayList<CraftPlayer>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
	private final Thread main = Thread.currentThread();

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public CraftPlayer addPlayer(String name, boolean op) {
		CraftPlayer player = new CraftPlayer(this, name, op);
		players.add(player);
		return player;
	}

	public void loadPlugins() {
		for (File jar : new File(folder, "plugins").listFiles())
			if (jar.getName().endsWith(".jar"))
				try {
					plugins.add(JavaPlugin.load(this, jar));
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	/** Disables the plugins and loads them again. */
	public void reload() {
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
		plugins.clear();
		commands.clear();
		listeners.clear();
		loadPlugins();
	}

	/** The stand-in server is its own plugin manager. */
	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/** Calls each @EventHandler method that takes this kind of event. */
	public void callEvent(Object event) {
		for (Listener listener : new ArrayList<Listener>(listeners))
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					try {
						method.invoke(listener, event);
					} catch (Exception e) {
						e.printStackTrace();
					}
	}

	/** Runs "label arg1 arg2…" as the sender. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Clicks slot N of the open inventory; past its last slot, slot N - size of the player's own
	 * inventory. A pickup that no listener cancelled takes the item out of the slot.
	 */
	public void click(CraftPlayer player, int slot, InventoryAction action) {
		Inventory top = player.getOpenInventory();
		if (top == null)
			return;
		boolean own = slot >= top.getSize();
		InventoryClickEvent event = new InventoryClickEvent(player, top, own ? player.getInventory() : top, own ? slot - top.getSize() : slot, action);
		callEvent(event);
		if (!event.isCancelled())
			event.getClickedInventory().setItem(event.getSlot(), null);
	}

	public boolean isPrimaryThread() {
		return Thread.currentThread() == main;
	}

	/** Queues the task for the main thread. */
	public void runTask(JavaPlugin plugin, Runnable task) {
		tasks.add(task);
	}

	/**
	 * As on the server, the chat event runs off the main thread; the main thread then runs the tasks
	 * that it queued. Everybody receives a chat line that no listener cancelled.
	 */
	public void chat(CraftPlayer player, String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		CompletableFuture.runAsync(() -> callEvent(event)).join();
		for (Runnable task; (task = tasks.poll()) != null;)
			task.run();
		if (!event.isCancelled())
			for (CraftPlayer other : players)
				other.sendMessage("<" + player.getName() + "> " + message);
	}

	/** Runs the server on the folder of the first argument, with the console on standard input. */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Server server = new Server(new File(args[0]));
		CraftPlayer player = server.addPlayer("Admin", true);
		server.loadPlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("/"))
				player.performCommand(line.substring(1));
			else if (line.matches("r?click \\d+"))
				server.click(player, Integer.parseInt(line.replaceAll("\\D", "")), line.startsWith("r") ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL);
			else
				server.chat(player, line);
		}
	}
}
