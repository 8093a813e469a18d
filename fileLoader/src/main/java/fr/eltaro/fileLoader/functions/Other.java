/*
 * Integer division helpers that return the quotient and remainder, plus an item factory that keeps
 * its last result in a static field.
 */
package fr.eltaro.fileLoader.functions;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Other {

	private static ItemStack item;
	
	public static int[] euclidienne(int dividende, int diviseur){
		double raw = (double) dividende/diviseur;
		int ent = (int) raw;
		double dec = raw - ent;
		int rst = 0;
		// The remainder is computed only when the quotient has a positive fractional part; 7 and 2
		// give 3.5, so the result is {3, 1}.
		if (dec > 0)
			rst = dividende - ent * diviseur;
		int[] resultat = {ent, rst};
		return resultat;
	}
	
	public static int[] euclidienne(int dividende, double diviseur){
		double raw = dividende/diviseur;
		int ent = Math.toIntExact((long) raw);
		double dec = raw - ent;
		int rst = 0;
		if (dec > 0)
			rst = dividende - (int) (ent * diviseur);
		int[] resultat = {ent, rst};
		return resultat;
	}
	
	public static ItemStack createItemStack(Material material, int data){
		item = new ItemStack(material, 1, (short) data);
		return item;
	}
	
}
