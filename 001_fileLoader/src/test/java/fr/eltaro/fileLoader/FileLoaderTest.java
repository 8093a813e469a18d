package fr.eltaro.fileLoader;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin's jar, loaded by the stand-in server of stubs/ as the server loads it. */
class FileLoaderTest {

	static HttpServer http;
	@TempDir
	Path dir;
	Server server;
	CraftPlayer admin;

	@BeforeAll
	static void serve() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/hello.txt", exchange -> {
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
		Files.createDirectories(dir.resolve("plugins/sub"));
		Files.copy(Paths.get("target/FileLoader.jar"), plugins("FileLoader.jar"));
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

	static String last(CraftPlayer player) {
		return player.messages.get(player.messages.size() - 1);
	}

	@Test
	void enableWritesConfigAndActionFiles() throws IOException {
		assertEquals("file:\n  reload: false\n  alert: false\n", Files.readString(plugins("FileLoader/config.yml")));
	}

	@Test
	void uploadDownloadsUnderPlugins() throws IOException {
		assertEquals("§aFile downloaded succefully", run("file upload " + url("hello.txt") + " sub/a.txt"));
		assertEquals("hello", Files.readString(plugins("sub/a.txt")));
		assertEquals("§cError", run("file upload " + url("missing.txt") + " b.txt"));
		assertEquals("§cUsage: /file upload <url> <path/name>", run("file upload " + url("hello.txt")));
	}
}
