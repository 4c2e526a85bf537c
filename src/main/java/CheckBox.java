import javax.microedition.lcdui.Graphics;

/** Check box ("remember account", "remember password" on the login screen). */
public final class CheckBox extends AppAssets
{

	private boolean checked;

	/** The screens only use style 0, a white square with a tick. */
	public CheckBox(int x, int y, int width, int height, boolean checked, byte style)
	{
		super(x, y, width, height);
		this.checked = checked;
	}

	public final boolean isChecked()
	{
		return checked;
	}

	public final void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public final void paint(Graphics g)
	{
		fillBox(g, x, y, width, height, focused ? 0xc38e04 : 0x7e5851, 0xffffff);
		if (checked)
		{
			// A tick: down from the left third, then up to the top right.
			g.setColor(0x000000);
			int midX = x + width / 3, bottom = y + height - 3;
			g.drawLine(x + 2, y + (height >> 1), midX, bottom);
			g.drawLine(x + 3, y + (height >> 1), midX + 1, bottom);
			g.drawLine(midX, bottom, x + width - 3, y + 2);
			g.drawLine(midX + 1, bottom, x + width - 2, y + 2);
		}
	}

}
