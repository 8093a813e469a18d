/*
 * Lists the file actions: none, upload by URL or path, cut, rename.
 */
package fr.eltaro.fileLoader.functions;

public enum ActionType {
	
	NONE,
	UPLOAD_URL,
	UPLOAD_PATH,
	CUT,
	RENAME;
	
}
