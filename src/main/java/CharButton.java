import javax.microedition.lcdui.Graphics;

/**
 * Left or right arrow beside one attribute row of the create-role screen. The arrows of the row
 * being edited are drawn active (setActive).
 */
public final class CharButton extends AppAssets
{

	private final boolean pointsLeft;

	public CharButton(boolean active, boolean pointsLeft, int x, int y)
	{
		super(x, y, 12, 10);
		this.pointsLeft = pointsLeft;
		focused = active;
	}

	public final void paint(Graphics g)
	{
		g.setColor(focused ? 0xc38e04 : 0x9f906d);
		int midY = y + (height >> 1);
		if (pointsLeft)
			g.fillTriangle(x, midY, x + width - 1, y, x + width - 1, y + height - 1);
		else
			g.fillTriangle(x + width - 1, midY, x, y, x, y + height - 1);
	}

}
