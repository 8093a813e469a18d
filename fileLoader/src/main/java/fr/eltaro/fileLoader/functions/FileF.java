package fr.eltaro.fileLoader.functions;

/**
 * Chemins des dossiers de l'explorateur (ils finissent par "/")
 */
public class FileF {

	/**
	 * Shortens a path for the explorer's title, keeping its end, so that "§a§lFL:§e§l " and the
	 * result fit in the 32 characters of a 1.11 title.
	 */
	public static String reducePath(String path) {
		if (path.length() <= 20)
			return path;
		return "..." + path.substring(path.length() - 17);
	}

	/**
	 * Parent of a folder path: "/a/b/c/" gives "/a/b/".
	 */
	public static String backPath(String path) {
		String folder = path.substring(0, path.length() - 1);
		return folder.substring(0, folder.lastIndexOf("/") + 1);
	}

}
