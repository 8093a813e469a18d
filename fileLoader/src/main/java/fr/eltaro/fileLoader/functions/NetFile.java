package fr.eltaro.fileLoader.functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class NetFile {

	private File dest;
	private String source;
	private long size; //ignore for the moment
	
	/**
	 * Create a new files loader
	 * @param to Where files would be stored
	 * @param from Where files would be retrieved
	 * @param weight The size of the file: put -1 to ignore it
	 */
	public NetFile(File to, String from, long weight){
		dest = to;
		source = from;
		// -1 means no limit. load() does not read size.
		if (weight == -1){
			size = Long.MAX_VALUE;
		} else
			size = weight;
	}
	
	@Deprecated
	public void changeDestination(File to){
		dest = to;
	}
	
	@Deprecated
	public void changeSource(String from){
		source = from;
	}
	
	/**
	 * Recreate a new file loader
	 * @param to Where files would be stored
	 * @param from Where files would be retrieved
	 * @param weight The size of the file: put -1 to ignore it
	 */
	public void reconstruct(File to, String from, long weight){
		dest = to;
		source = from;
		if (weight == -1){
			size = Long.MAX_VALUE;
		} else
			size = weight;
	}
	
	/**
	 * Downloads the source into the destination file.
	 * @return true if the operation was a success
	 */
	public boolean load(){
		try{
			URL src = new URL(source);
	        // This opens the destination and empties it before any byte is downloaded.
	        try (FileOutputStream output = new FileOutputStream(dest.getAbsolutePath());
	        		ReadableByteChannel in = Channels.newChannel(src.openStream())) {
	        	// With count Long.MAX_VALUE, it copies until the source stream ends.
	        	output.getChannel().transferFrom(in, 0, Long.MAX_VALUE);
	        }
	        if (!dest.exists())
	        	return false;
		} catch (IOException ex){
			ex.printStackTrace();
			// Any failure while opening, reading or writing returns false instead of throwing.
			return false;
		}
		return true;
	}
	
}
