/*
 * Holds one map object placed in world coordinates and draws it relative to the MapRenderer scroll
 * position. load decodes frame data for each instance only once. The image field is static, so the
 * first non-null imageData sets the image that every Sprite shares.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	protected static Image image;

	private short[][] frames;

	public byte heightInTiles, widthInTiles, moveAxis;

	private short[] frameData;

	public int minX, minY, maxX, maxY;

	public byte stepX, stepY;

	public int worldX, worldY;

	public final void load(byte[] data, byte[] imageData)
	{
		if (data != null && frameData == null)
		{
			frameData = ResourceLoader.decodeShorts(null, data);
		}
		if (data != null && frames == null)
		{
			frames = ResourceLoader.decodeShortRows(null, data);
		}
		if (imageData != null && image == null)
		{
			image = ResourceLoader.createImage(imageData);
		}
	}

	public final void draw(Graphics g)
	{
		int x;
		// Subtracting the camera position turns world coordinates into screen coordinates.
		x = worldX - MapRenderer.getInstance().posX;
		int y;
		y = worldY - MapRenderer.getInstance().posY;
		try
		{
			// Exceptions, for example null frames when load never ran, are swallowed so that one
			// bad sprite does not abort the whole paint.
			ResourceLoader.drawFrame(image, g, frames[0], frameData, x, y, false);
		}
		catch (Exception e)
		{
		}
	}

	public final int getBottomY()
	{
		// Rows are 12 pixels, e.g. worldY 100 with 3 tile rows gives 124.
		return worldY + (heightInTiles - 1) * 12;
	}
}
