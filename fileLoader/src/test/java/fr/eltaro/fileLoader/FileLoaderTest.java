/*
 * Runs the packaged FileLoader jar inside a Server built on a fresh temporary folder for each
 * test, with an op player "Admin" who types commands, clicks slots and chats, then checks his
 * messages, the items of the open inventory and the files under plugins/. One local HTTP server,
 * shared by all tests, gives the file to download. Slots are read through the item's toString,
 * "TYPE:data name [lore lines]". In the explorer, entry n (0-based, names sorted without regard to
 * case) sits in slot 9 + n / 5 + 9 * (n % 5), so each column holds five entries, top to bottom.
 */
package fr.eltaro.fileLoader;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import fr.eltaro.fileLoader.functions.Chat;
import fr.eltaro.fileLoader.functions.FileF;
import fr.eltaro.fileLoader.functions.Menu;
import fr.eltaro.fileLoader.functions.NetFile;
import fr.eltaro.fileLoader.functions.Other;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin's jar, loaded by the stand-in server of stubs/ as the server loads it. */
class FileLoaderTest {

	/**
	 * Reply to /file with no argument or an unknown one.
	 */
	static final String USAGE = "§cUsage: /file <upload|delete/remove|move|explore>";
	static HttpServer http;
	@TempDir
	Path dir;
	Server server;
	CraftPlayer admin;

	@BeforeAll
	static void serve() throws IOException {
		// Port 0 lets the system choose a free port, which url() reads back; only the loopback
		// address is bound.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /hello.txt has a handler, so any other path, such as /missing.txt, gets a 404 and
		// serves as a failing download.
		http.createContext("/hello.txt", exchange -> {
			// 5 is the byte length of "hello", sent as a fixed-length body.
			exchange.sendResponseHeaders(200, 5);
			exchange.getResponseBody().write("hello".getBytes());
			exchange.close();
		});
		http.start();
	}

	@AfterAll
	static void stop() {
		http.stop(0);
	}

	@BeforeEach
	void start() throws IOException {
		// plugins/sub exists before loading, so every listing of plugins/ has a "sub" folder and
		// uploads can target sub/.
		Files.createDirectories(dir.resolve("plugins/sub"));
		// The jar must already be built into target/; Files.copy throws if it is absent.
		Files.copy(Paths.get("target/FileLoader.jar"), plugins("FileLoader.jar"));
		// The Server constructor makes itself the static server behind Bukkit, so each test's
		// server replaces the previous one.
		server = new Server(dir.toFile());
		admin = server.addPlayer("Admin", true);
		server.loadPlugins();
	}

	static String url(String name) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
	}

	Path plugins(String name) {
		return dir.resolve("plugins/" + name);
	}

	String run(String command) {
		admin.performCommand(command);
		return last(admin);
	}

	/**
	 * Throws IndexOutOfBoundsException when the player has had no message yet.
	 */
	static String last(CraftPlayer player) {
		return player.messages.get(player.messages.size() - 1);
	}

	/**
	 * PICKUP_ALL is a left click; PICKUP_HALF, used by select, is a right click, which in the
	 * explorer selects an entry.
	 */
	void click(int slot) {
		server.click(admin, slot, InventoryAction.PICKUP_ALL);
	}

	void select(int slot) {
		server.click(admin, slot, InventoryAction.PICKUP_HALF);
	}

	/**
	 * String.valueOf turns an empty slot into "null" instead of throwing.
	 */
	String slot(int slot) {
		return String.valueOf(admin.getOpenInventory().getItem(slot));
	}

	@Test
	void enableWritesConfigAndActionFiles() throws IOException {
		assertEquals("file:\n  reload: false\n  alert: false\n", Files.readString(plugins("FileLoader/config.yml")));
		assertTrue(Files.exists(plugins("FileLoader/upload-url.fl")));
		assertEquals(plugins("FileLoader/upload-path.fl").toFile(), ((FileLoader) server.plugins.get(0)).getUploadPath());
	}

	@Test
	void usageForNoOrUnknownArgument() {
		assertEquals(USAGE, run("file"));
		assertEquals(USAGE, run("file list"));
	}

	@Test
	void uploadDownloadsUnderPlugins() throws IOException {
		// The path argument is relative to plugins/ and may name a subfolder.
		assertEquals("§aFile downloaded succefully", run("file upload " + url("hello.txt") + " sub/a.txt"));
		assertEquals("hello", Files.readString(plugins("sub/a.txt")));
		assertEquals("§cError", run("file upload " + url("missing.txt") + " b.txt"));
		assertEquals("§cUsage: /file upload <url> <path/name>", run("file upload " + url("hello.txt")));
	}

	@Test
	void removeDeletesTheJoinedPath() throws IOException {
		// The name holds a space, so the command must join its remaining words back into one path.
		Files.writeString(plugins("my file.txt"), "x");
		assertEquals("§aFile removed", run("file remove my file.txt"));
		assertFalse(Files.exists(plugins("my file.txt")));
		assertEquals("§cNo such file directory", run("file remove my file.txt"));
		assertEquals("§cUsage: /file remove <path>", run("file remove"));
	}

	@Test
	void configListsSavesAndReloads() throws IOException {
		// The listing is the first thing Admin receives, so it must be his whole message list.
		run("file config");
		assertEquals(List.of("§f=== §econfig list §f===", "§efile.reload§f: reload the server when a file was uploaded",
				"§efile.alert§f: alert the staff when a file was uploaded or removed"), admin.messages);
		assertTrue(run("file config file.alert yes").startsWith("§cYou must enter a boolean value"));
		assertTrue(run("file config file.nothing true").startsWith("§cInvalid config"));
		// Kept to check below that the plugin instance is replaced, that is, that the server
		// reloaded.
		Object plugin = server.plugins.get(0);
		run("file config file.reload true");
		assertTrue(admin.messages.contains("§aConfig set"));
		// The value is saved as the quoted string 'true', not as a YAML boolean.
		assertTrue(Files.readString(plugins("FileLoader/config.yml")).contains("reload: 'true'"));
		assertNotSame(plugin, server.plugins.get(0));
		run("file upload " + url("hello.txt") + " a.txt");
		// With reload on, an upload sends the reload notice with exactly one message after it.
		assertEquals("§eReloading server...", admin.messages.get(admin.messages.size() - 2));
	}

	@Test
	void alertReachesOpsAndFileShowHoldersOnly() {
		// Only Op is an op and only Staff holds file.show; Other has neither.
		CraftPlayer op = server.addPlayer("Op", true), staff = server.addPlayer("Staff", false), other = server.addPlayer("Other", false);
		staff.permissions.add("file.show");
		run("file upload " + url("hello.txt") + " a.txt");
		// Alerts are off by default, so the first upload reaches no one but Admin.
		assertTrue(op.messages.isEmpty());
		run("file config file.alert true");
		run("file upload " + url("hello.txt") + " a.txt");
		String alert = "§eAdmin §fuploaded a file to §ea.txt";
		assertEquals(alert, last(op));
		assertEquals(alert, last(staff));
		assertFalse(other.messages.contains(alert));
	}

	@Test
	void moveRenamesInsidePlugins() throws IOException {
		Files.writeString(plugins("a.txt"), "x");
		assertEquals("§aFile moved", run("file move a.txt sub/b.txt"));
		assertTrue(Files.exists(plugins("sub/b.txt")));
		// a.txt was already moved away, so moving it again fails.
		assertEquals("§cError", run("file move a.txt c.txt"));
		assertTrue(run("file move a.txt").startsWith("§cUsage: /file move <path> <to>"));
	}

	@Test
	void pathsLeavingPluginsAreRefused() throws IOException {
		// x sits beside plugins/, so ../x names a real file, which must survive every attempt
		// below.
		Files.writeString(dir.resolve("x"), "x");
		Files.writeString(plugins("a.txt"), "x");
		assertEquals("§cError", run("file upload " + url("hello.txt") + " ../y"));
		assertEquals("§cNo such file directory", run("file remove ../x"));
		assertEquals("§cError", run("file move ../x y"));
		admin.performCommand("file explore");
		// Slot 9 is a.txt, the first entry; slot 2 renames it to the next chat line.
		select(9);
		click(2);
		server.chat(admin, "../y");
		assertTrue(last(admin).startsWith("§cInvalid name"));
		assertTrue(Files.exists(dir.resolve("x")));
		assertFalse(Files.exists(dir.resolve("y")));
	}

	@Test
	void exploreListsSortedFilesInColumns() throws IOException {
		Files.writeString(plugins("b.yml"), "x");
		Files.writeString(plugins("c.dat"), "");
		admin.performCommand("file explore");
		String title = admin.getOpenInventory().getName();
		// The title must fit the 32 characters of a 1.11 inventory title.
		assertTrue(title.startsWith("§a§lFL:§e§l ") && title.endsWith("/plugins/") && title.length() <= 32, title);
		assertEquals("INK_SACK:10 §a§lUpload [§aUpload a file from, §aURL]", slot(0));
		assertEquals("EMPTY_MAP:0 §f§lPaste [§fPaste the copied file]", slot(5));
		// The separator pane is named " ", hence two spaces.
		assertEquals("STAINED_GLASS_PANE:5  ", slot(7));
		assertEquals("INK_SACK:8 §8§lBack", slot(8));
		// Size 1 is the single byte "x".
		assertTrue(slot(9).startsWith("EMPTY_MAP:0 §fb.yml [§fSize: §e1, §fLast update: §e"));
		assertTrue(slot(18).startsWith("PAPER:0 §fc.dat [§fSize: §e0, "));
		assertEquals("CHEST:0 §fFileLoader [§ffolder]", slot(27));
		assertTrue(slot(36).startsWith("LAVA_BUCKET:0 §fFileLoader.jar "));
		assertEquals("CHEST:0 §fsub [§ffolder]", slot(45));
	}

	@Test
	void fileNGoesToSlot9PlusColumnAndRowAndOver45Warns() throws IOException {
		// plugins/ gets f00 to f42 plus FileLoader, FileLoader.jar and sub: 46 entries, one more
		// than the 45 slots 9 to 53.
		for (int i = 0; i < 50; i++) {
			Files.writeString(plugins(String.format("FileLoader/g%02d", i)), "");
			if (i < 43)
				Files.writeString(plugins(String.format("f%02d", i)), "");
		}
		admin.performCommand("file explore");
		assertTrue(admin.messages.contains("§cThis folder contains too many files! (§446§c/45)"));
		// Entry 5, f05, opens the second column: 9 + 1 + 0 = 10; entry 1, f01, is 9 + 0 + 9 = 18.
		assertTrue(slot(10).startsWith("PAPER:0 §ff05 "));
		assertTrue(slot(18).startsWith("PAPER:0 §ff01 "));
		// Entry 44, FileLoader.jar, is 9 + 8 + 36 = 53, the last slot, so sub, entry 45, is left
		// out.
		assertTrue(slot(53).startsWith("LAVA_BUCKET:0 §fFileLoader.jar "));
		// Slot 44 is 9 + 8 + 27, entry 43, the FileLoader folder, which also holds more than 45
		// entries.
		click(44);
		assertEquals("§cThis folder contains too many files! (§452§c/45)", last(admin));
		assertTrue(slot(18).startsWith("PAPER:0 §fg00 "));
		click(8);
		assertTrue(slot(18).startsWith("PAPER:0 §ff01 "));
	}

	@Test
	void selectMovesTheGlow() {
		admin.performCommand("file explore");
		// A right click makes the entry glow; selecting another clears the old glow, so at most
		// one entry glows.
		select(9);
		assertTrue(slot(9).endsWith(" glow"));
		select(18);
		assertTrue(slot(18).endsWith(" glow"));
		assertFalse(slot(9).endsWith(" glow"));
	}

	@Test
	void browseIntoAFolderAndBack() throws IOException {
		Files.writeString(plugins("sub/b.yml"), "x");
		admin.performCommand("file explore");
		// Slot 27 is entry 2, sub, after FileLoader and FileLoader.jar.
		click(27);
		assertTrue(admin.getOpenInventory().getName().endsWith("/plugins/sub/"));
		assertTrue(slot(9).startsWith("EMPTY_MAP:0 §fb.yml "));
		click(8);
		assertTrue(admin.getOpenInventory().getName().endsWith("/plugins/"));
		assertEquals("CHEST:0 §fsub [§ffolder]", slot(27));
	}

	@Test
	void removeButtonDeletesTheSelection() throws IOException {
		Files.writeString(plugins("a.txt"), "x");
		CraftPlayer other = server.addPlayer("Other", true);
		admin.performCommand("file explore");
		// Slot 1 is the delete button; with nothing selected it only warns.
		click(1);
		assertEquals("§c You must select a file !  (Right click)", last(admin));
		select(9);
		// Selections are kept per player: Admin's choice gives Other nothing to delete.
		other.performCommand("file explore");
		server.click(other, 1, InventoryAction.PICKUP_ALL);
		assertEquals("§c You must select a file !  (Right click)", last(other));
		// The same slot number in the player's own inventory must not act as the button.
		click(54 + 1); // his own slot 1
		assertTrue(Files.exists(plugins("a.txt")));
		click(1);
		assertFalse(Files.exists(plugins("a.txt")));
		// The listing is rebuilt, so FileLoader moves up to slot 9.
		assertEquals("CHEST:0 §fFileLoader [§ffolder]", slot(9));
	}

	@Test
	void renameButtonTakesTheNextChatLineOnly() throws IOException {
		Files.writeString(plugins("a.txt"), "x");
		admin.performCommand("file explore");
		select(9);
		// The prompt takes only the next chat line, which is not broadcast.
		click(2);
		assertEquals("§eEnter the new name in the chat", last(admin));
		server.chat(admin, "b.txt");
		assertEquals("§aFile renamed", last(admin));
		assertTrue(Files.exists(plugins("b.txt")));
		server.chat(admin, "hi");
		assertEquals("<Admin> hi", last(admin));
	}

	@Test
	void copyAndCutPasteAcrossFolders() throws IOException {
		Files.writeString(plugins("a.txt"), "x");
		admin.performCommand("file explore");
		// Paste with nothing copied does nothing, and the button stays.
		click(5);
		assertTrue(slot(5).startsWith("EMPTY_MAP:0 §f§lPaste "));
		select(9);
		// Slot 4 copies the selected a.txt; slot 36 is then sub, entry 3 after FileLoader,
		// FileLoader.jar and a.txt.
		click(4);
		click(36);
		click(5);
		// The second paste finds a.txt taken and writes "a - copy.txt".
		click(5);
		assertTrue(Files.exists(plugins("a.txt")) && Files.exists(plugins("sub/a.txt")));
		assertTrue(Files.exists(plugins("sub/a - copy.txt")));
		// In sub/, "a - copy.txt" sorts first because a space comes before ".", so slot 18 is
		// a.txt; slot 3 cuts it.
		select(18);
		click(3);
		click(8);
		// Pasting into plugins/, where a.txt exists, gives "a - copy.txt" and removes the cut
		// source.
		click(5);
		assertFalse(Files.exists(plugins("sub/a.txt")));
		assertTrue(Files.exists(plugins("a - copy.txt")));
	}

	@Test
	void uploadButtonAsksThenConfirmsInTheAnvil() throws IOException {
		// Lapis is an INK_SACK like the green Upload button (data 10), so his own slot 0 holds a
		// look-alike item.
		admin.getInventory().setItem(0, Other.createItemStack(Material.INK_SACK, 4));
		// 3 and 7 are his own slots 0 (lapis, an INK_SACK) and 4 (empty): they cancel too.
		for (int confirm : new int[] {1, 3, 7, 2}) {
			admin.performCommand("file explore");
			// The next chat line is taken as the URL, the one after it as the path.
			click(0);
			assertEquals("§eEnter the §lURL§e in the chat", last(admin));
			server.chat(admin, url("hello.txt"));
			server.chat(admin, "up.txt");
			assertEquals("§a§lUpload a file", admin.getOpenInventory().getName());
			assertTrue(slot(0).startsWith("SKULL_ITEM:3 §3URL: §b" + url("hello.txt")
					+ " texture {\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/b1dd4fe4"));
			assertTrue(slot(1).startsWith("EMPTY_MAP:0 §6Path: §eup.txt "));
			assertTrue(slot(2).startsWith("INK_SACK:10 §a§lUpload "));
			Inventory anvil = admin.getOpenInventory();
			// Server.click empties the clicked slot unless a listener cancels, so an unchanged
			// string shows the click was cancelled.
			String items = anvil.toString();
			click(confirm);
			assertEquals(items, anvil.toString());
			// Every click closes the window, whichever button it was.
			assertNull(admin.getOpenInventory());
			assertEquals(confirm == 2, Files.exists(plugins("up.txt")));
		}
	}

	@Test
	void menuOpensGivesAndTestsItems() {
		// An unknown name opens nothing; "MAIN" shows the match ignores case.
		Menu.open(admin, "other");
		assertNull(admin.getOpenInventory());
		Menu.open(admin, "MAIN");
		assertTrue(slot(22).startsWith("BED:0 §4§lBedwar [§4Un jeu de pvp en équipe, "));
		assertTrue(slot(31).startsWith("GOLD_BOOTS:0 §e§lMinerace "));
		Menu.open(admin, "minerace");
		assertEquals("BARRIER:0 §cRetour", slot(45));
		Menu.giveItem(admin, Material.PAPER, 2, "§aName", "a;b", 4);
		ItemStack item = admin.getInventory().getItem(4);
		// giveItem keeps "a;b" as one lore line.
		assertEquals("PAPER:2 §aName [a;b]", item.toString());
		// Passes because the target equals action2 and the name matches exactly.
		assertTrue(Menu.testActionItem(item, Material.PAPER, "§aName", Action.LEFT_CLICK_AIR, Action.RIGHT_CLICK_AIR, Action.LEFT_CLICK_AIR));
		assertFalse(Menu.testActionItem(item, Material.PAPER, "§aName", Action.PHYSICAL, Action.RIGHT_CLICK_AIR, Action.LEFT_CLICK_AIR));
		// The name comparison is case-sensitive.
		assertFalse(Menu.testActionItem(item, Material.PAPER, "§aname", Action.LEFT_CLICK_AIR, Action.LEFT_CLICK_AIR, Action.LEFT_CLICK_AIR));
		Menu.openBookInHand(admin);
		// The book packet carries a single zero byte.
		assertEquals("[MC|BOpen 00]", admin.getHandle().playerConnection.sent.toString());
	}

	@Test
	void chatAndOtherFunctions() {
		assertEquals("§aHi §bx", Chat.color("&aHi &bx"));
		assertEquals("a/b/c", Chat.replace("a\\b\\c", "\\", "/"));
		assertEquals("ab", Chat.replace("§aa§lb", new String[] {"§a", "§l"}, ""));
		assertEquals("a b ", Chat.convertToString(new String[] {"a", "b"}));
		// Quotient then remainder, for an int or a double divisor: 7 by 2 gives 3 remainder 1.
		assertArrayEquals(new int[] {3, 1}, Other.euclidienne(7, 2));
		assertArrayEquals(new int[] {5, 0}, Other.euclidienne(10, 2));
		assertArrayEquals(new int[] {3, 1}, Other.euclidienne(7, 2.0));
		assertArrayEquals(new int[] {5, 0}, Other.euclidienne(10, 2.0));
		assertEquals("MAP:3", Other.createItemStack(Material.MAP, 3).toString());
	}

	@Test
	void netFileLoadsAndFailsOnABadUrl() throws IOException {
		// The first load fails on the 404; reconstruct points the same object at hello.txt.
		NetFile net = new NetFile(plugins("n.txt").toFile(), url("missing.txt"), -1);
		assertFalse(net.load());
		net.reconstruct(plugins("n.txt").toFile(), url("hello.txt"), -1);
		assertTrue(net.load());
		assertEquals("hello", Files.readString(plugins("n.txt")));
	}

	@Test
	void fileFReducesAndGoesBack() {
		assertEquals("/a/b/", FileF.backPath("/a/b/c/"));
		assertEquals("/a/", FileF.reducePath("/a/"));
		String reduced = FileF.reducePath("/home/server/plugins/FileLoader/some/deep/folder/");
		// The path has 49 characters, so reducePath gives "..." and the last 17,
		// ".../some/deep/folder/", 20 characters; after the 12-character prefix, exactly 32.
		assertTrue(("§a§lFL:§e§l " + reduced).length() <= 32 && reduced.endsWith("deep/folder/"), reduced);
	}
}
