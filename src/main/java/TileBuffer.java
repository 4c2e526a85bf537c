import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One of MapRenderer's two back buffers: the map tiles of the view whose top-left map pixel is
 * (posX, posY). redraw builds it from the other buffer, shifted, and draws only the strips that
 * scrolled into view; with no usable previous buffer it draws the whole view.
 */
public final class TileBuffer
{
	private MapRenderer owner;

	private Image image;

	private int width;

	private int height;

	/** The view drawn last, and the map image it was drawn from (null = nothing drawn yet). */
	private int posX;

	private int posY;

	private Image drawnMap;

	private TileBuffer(MapRenderer owner, int width, int height)
	{
		this.owner = owner;
		this.width = width;
		this.height = height;
		image = Image.createImage(width, height);
	}

	public static TileBuffer create(MapRenderer owner, int width, int height)
	{
		return new TileBuffer(owner, width, height);
	}

	public final Image getImage()
	{
		return image;
	}

	public final MapRenderer getOwner()
	{
		return owner;
	}

	public final void setOwner(MapRenderer owner)
	{
		this.owner = owner;
		drawnMap = null;
	}

	/**
	 * Draws the view at (x, y), which must be the owner's posX/posY (MapRenderer.renderRegion
	 * places tiles relative to them). previous may be null.
	 */
	public final void redraw(TileBuffer previous, int x, int y)
	{
		Graphics g = image.getGraphics();
		int dx = 0;
		int dy = 0;
		boolean reuse = previous != null && previous != this && previous.drawnMap != null
				&& previous.drawnMap == MapRenderer.mapImage && previous.owner == owner
				&& previous.width == width && previous.height == height;
		if (reuse)
		{
			dx = previous.posX - x;
			dy = previous.posY - y;
			reuse = dx > -width && dx < width && dy > -height && dy < height;
		}
		if (!reuse)
		{
			fill(g, 0, 0, width, height, x, y);
		}
		else
		{
			g.setClip(0, 0, width, height);
			g.drawImage(previous.image, dx, dy, Graphics.TOP | Graphics.LEFT);
			// The columns and rows the shift uncovered.
			if (dx > 0)
			{
				fill(g, 0, 0, dx, height, x, y);
			}
			else if (dx < 0)
			{
				fill(g, width + dx, 0, -dx, height, x, y);
			}
			if (dy > 0)
			{
				fill(g, 0, 0, width, dy, x, y);
			}
			else if (dy < 0)
			{
				fill(g, 0, height + dy, width, -dy, x, y);
			}
		}
		g.setClip(0, 0, width, height);
		posX = x;
		posY = y;
		drawnMap = MapRenderer.mapImage;
	}

	/** Clears the buffer rectangle (bx, by, w, h) and draws the map tiles under it. */
	private void fill(Graphics g, int bx, int by, int w, int h, int x, int y)
	{
		g.setClip(bx, by, w, h);
		g.setColor(0);
		g.fillRect(bx, by, w, h);
		if (owner != null && MapRenderer.mapImage != null)
		{
			owner.renderRegion(g, x + bx, y + by, w, h);
		}
	}
}
