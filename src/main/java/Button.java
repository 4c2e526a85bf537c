import javax.microedition.lcdui.Graphics;

/**
 * Push button of a form. FIRE or the left soft key on the focused button is handled by the screen
 * through the button's id (getId).
 */
public final class Button extends AppAssets
{

	private final String text;

	/** The screens only use style 0, a plain framed button. */
	public Button(int x, int y, int width, int height, String text, byte style)
	{
		super(x, y, width, height);
		this.text = text == null ? "" : text;
	}

	public final void paint(Graphics g)
	{
		if (focused)
		{
			fillBox(g, x, y, width, height, 0xffffff, 0xc38e04);
			g.setColor(0xffffff);
		}
		else
		{
			fillBox(g, x, y, width, height, 0x7e5851, 0xd2b684);
			g.setColor(0x000000);
		}
		drawCentred(g, text, x, y, width, height);
	}

}
