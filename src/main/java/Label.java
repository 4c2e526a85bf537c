import javax.microedition.lcdui.Graphics;

/**
 * Static text or panel of a form: a title tab, a frame, or a text cell. The screens pass a
 * background style (0 none, 3 title tab, 7 outer frame, 8 inner panel), an alignment (bit 1
 * centred across, bit 2 centred down: 3 centres the text, 0 puts it at the top left) and whether
 * the background is filled.
 */
public final class Label extends AppAssets
{

	private final String text;

	private final int color;

	private final byte background, align;

	private final boolean filled;

	public Label(int x, int y, int width, int height, String text, int color, byte background, byte align,
			boolean filled)
	{
		super(x, y, width, height);
		this.text = text == null ? "" : text;
		this.color = color;
		this.background = background;
		this.align = align;
		this.filled = filled;
	}

	public final void paint(Graphics g)
	{
		int textColor = color;
		int outline = background == 8 ? 0xc0b59a : 0x7e5851;
		int fill = background == 3 ? 0xc38e04 : background == 7 ? 0x9f906d : 0xeae0c4;
		if (background == 3 || background == 7 || background == 8)
		{
			if (!filled)
			{
				g.setColor(outline);
				g.drawRect(x, y, width - 1, height - 1);
			}
			else
			{
				fillBox(g, x, y, width, height, outline, fill);
				if (background == 3)
					textColor = 0xffffff;
			}
		}
		if (text.length() == 0)
			return;
		g.setFont(font);
		g.setColor(textColor);
		int tx = (align & 1) != 0 ? x + (width >> 1) : x + 2;
		int ty = (align & 2) != 0 ? y + ((height - font.getHeight()) >> 1) : y + 2;
		g.drawString(text, tx, ty, Graphics.TOP | ((align & 1) != 0 ? Graphics.HCENTER : Graphics.LEFT));
	}

}
