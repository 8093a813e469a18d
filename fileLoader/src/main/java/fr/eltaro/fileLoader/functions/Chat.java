/*
 * Static chat text helpers: joining arrays into space-separated strings, turning & into the §
 * colour marker, replacing single characters, and sending a message to online players who are
 * operators or hold a given permission.
 */
package fr.eltaro.fileLoader.functions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Chat {

	/**
	 * Every element is followed by a space, so the result ends with one; an empty array gives an
	 * empty string.
	 */
	public static String convertToString(String[] text){
		StringBuilder newtext = new StringBuilder();
		for (String part : text){
			newtext.append(part + " ");
		}
		return newtext.toString();
	}
	
	public static String convertToString(int[] text){
		StringBuilder newtext = new StringBuilder();
		for (int part : text){
			newtext.append(part + " ");
		}
		return newtext.toString();
	}
	
	public static String color(String text){
		int colorN = 0;
		String colored = "";
		while (colorN < text.length()){
			// Each & becomes §, so "&aHi" yields "§aHi".
			if (text.substring(colorN, colorN+1).equalsIgnoreCase("&"))
				colored += "§";
			else
				colored += text.charAt(colorN);
			colorN++;
		}
		return colored;
	}
	
	public static String replace(String text, String find, String replace){
		int colorN = 0;
		String colored = "";
		while (colorN < text.length()){
			// The text is compared one character at a time, so a find longer than one character
			// never matches.
			if (text.substring(colorN, colorN+1).equalsIgnoreCase(find))
				colored += replace;
			else
				colored += text.charAt(colorN);
			colorN++;
		}
		return colored;
	}
	
	public static String replace(String text, String[] find, String replace){
		String colored = text;
		for (int i = 0; i < find.length; i++)
			colored = colored.replace(find[i], replace);
		return colored;
	}
	
	public static void broadcastPermission(String txt, String permission){
		for (int i = 0; i < Bukkit.getOnlinePlayers().size(); i++){
			List<Player> arrayList = new ArrayList<Player>(Bukkit.getOnlinePlayers());
			Player player = arrayList.get(i);
			// Operators receive the message even without the permission.
			if (!player.isOp())
				if (!player.hasPermission(permission))
					continue;
			player.sendMessage(txt);
		}
	}
	
	public static String getLogo(){
		return "§l[§3§lMaple§6§lWorld§f§l]§r ";
	}
	
}
