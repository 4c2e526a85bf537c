import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images decoded from archive entries, kept while the player is in the world. clearCache drops
 * the images; releaseAll also drops the entries' bytes kept for re-decoding.
 */
public final class ResourceCache
{
	private static ResourceCache instance;

	private Hashtable images = new Hashtable();

	private Hashtable entries = new Hashtable();

	private ResourceCache()
	{
	}

	/** Creates the cache (GameMain's constructor). */
	public static void init()
	{
		instance = new ResourceCache();
	}

	public static ResourceCache getInstance()
	{
		if (instance == null)
		{
			init();
		}
		return instance;
	}

	/** The image of an archive entry, decoded once and then kept until clearCache. */
	public final Image getImage(String pack, String entry)
	{
		String key = pack + "/" + entry;
		Image image = (Image) images.get(key);
		if (image == null)
		{
			byte[] data = (byte[]) entries.get(key);
			if (data == null)
			{
				data = ResourceLoader.loadResource(pack, entry);
				if (data == null)
				{
					return null;
				}
				entries.put(key, data);
			}
			image = ResourceLoader.createImage(data);
			if (image != null)
			{
				images.put(key, image);
			}
		}
		return image;
	}

	public final void clearCache()
	{
		images.clear();
	}

	public final void releaseAll()
	{
		images.clear();
		entries.clear();
	}
}
