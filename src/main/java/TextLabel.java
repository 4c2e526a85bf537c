/*
 * Draws a text label at a position formed from caller-supplied x and y plus offsets fixed at
 * construction. One constructor wraps text into 170-pixel lines with 4-pixel offsets. The other
 * keeps a single line and derives its offsets from the alignment. setX and setY must be called
 * before paint, because the stored coordinates already include the offsets.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLabel
{

	private String text = null, lines[] = null;

	private int x, y, width, height, alignment, padding = 5;

	private boolean highlighted, multiline;

	private int xOffset, yOffset;

	public TextLabel()
	{
	}

	public TextLabel(String text, int x, int y, int width, int height, boolean highlighted, boolean isInput)
	{

		lines = ResourceLoader.wrapText(text, 170, AppAssets.font);
		this.highlighted = false;
		alignment = 0;
		yOffset = 4;
		xOffset = 4;
		multiline = true;
		// Width is fixed at 170 to match the wrap width above.
		this.width = 170;
		this.height = height;
	}

	public TextLabel(String text, int x, int y, int width, int height, boolean highlighted, int alignment)
	{
		multiline = false;
		if (text == null) text = "";
		this.text = text;
		this.width = width;
		this.height = height;
		this.highlighted = highlighted;
		this.alignment = alignment;
		// Centres the font vertically. For example, a height of 20 and a font of 14 give 3.
		yOffset = (height - AppAssets.font.getHeight()) / 2;
		// Alignment 1 is padded left, 2 is centred, 3 is padded right, and any other value leaves
		// xOffset at 0.
		if (this.alignment == 1)
		{
			xOffset = padding;
			return;
		}
		if (this.alignment == 2)
		{
			int textWidth = 0;
			if (text == null) text = "";
			char[] chars = text.toCharArray();
			for (int m = 0; m < chars.length; m++)
				textWidth += GameMain.fonts[1].charWidth(chars[m]);
			// Text width is summed per character with fonts[1]. For example, width 100 and text 60
			// give 20.
			xOffset = (width - textWidth) / 2;
			return;
		}
		if (this.alignment == 3)
		{
			int textWidth = 0;
			if (text == null) text = "";
			char[] chars = text.toCharArray();
			for (int m = 0; m < chars.length; m++)
				textWidth += GameMain.fonts[1].charWidth(chars[m]);
			// Right-aligned, the same 100 and 60 with padding 5 give 35.
			xOffset = width - textWidth - padding;
		}
	}

	public final void paint(Graphics g)
	{
		if (text == null) text = " ";
		if (highlighted)
			g.setColor(0xffffff);
		else
			g.setColor(0x000000);
		if (multiline)
		{
			for (int i = 0; i < lines.length; i++)
			{
				// Lines are spaced by the font height plus 2 pixels.
				g.drawString(lines[i], x, y + i * (AppAssets.font.getHeight() + 2), Graphics.TOP
						| Graphics.LEFT);
			}
		}
		else
			g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void setX(int x)
	{
		// getX therefore returns the shifted value, not the argument.
		this.x = x + xOffset;
	}

	public final void setY(int y)
	{
		this.y = y + yOffset;
	}

	public final void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final boolean isMultiline()
	{
		return multiline;
	}

	public final int getHeight()
	{
		return height;
	}

	public final int getWidth()
	{
		return width;
	}

}
