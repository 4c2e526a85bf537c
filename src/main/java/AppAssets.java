import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the widgets the login, account and role screens are built from. A widget has a box, a
 * focus flag, an id handed out by Dialog.assignIds(AppAssets[], int) and four neighbour links that
 * Dialog.handleInput follows with the arrow keys.
 */
public abstract class AppAssets
{

	/** Font of every widget text (and of TextLabel). */
	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public int x, y, width, height;

	/** True while the widget is drawn as the current one. */
	public boolean focused;

	/** Id given by Dialog.assignIds(AppAssets[], int); -1 when the widget has none. */
	int id = -1;

	/** Neighbours by direction: 0 left, 1 right, 2 up, 3 down. */
	final AppAssets[] neighbors = new AppAssets[4];

	protected AppAssets(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public abstract void paint(Graphics g);

	public final void draw(Graphics g)
	{
		paint(g);
	}

	/**
	 * Makes other the neighbour in direction (0 left, 1 right, 2 up, 3 down). With both, this
	 * widget also becomes other's neighbour in the opposite direction. A null other clears the
	 * link.
	 */
	public final void linkTo(AppAssets other, byte direction, boolean both)
	{
		if (direction < 0 || direction > 3)
			return;
		neighbors[direction] = other;
		if (both && other != null)
			other.neighbors[direction ^ 1] = this;
	}

	/** Draws the widget as the current one, or not. */
	public final void setActive(boolean active)
	{
		focused = active;
	}

	public final int getId()
	{
		return id;
	}

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	/** Text centred in the box x, y, w, h; TOP anchor, since VCENTER is not valid for text. */
	static void drawCentred(Graphics g, String text, int x, int y, int w, int h)
	{
		g.setFont(font);
		g.drawString(text, x + (w >> 1), y + ((h - font.getHeight()) >> 1), Graphics.TOP | Graphics.HCENTER);
	}

	/** Filled box with a one-pixel border. */
	static void fillBox(Graphics g, int x, int y, int w, int h, int border, int fill)
	{
		g.setColor(fill);
		g.fillRect(x, y, w, h);
		g.setColor(border);
		g.drawRect(x, y, w - 1, h - 1);
	}

}
