import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers for resources and drawing.
 *
 * A ".ddt" archive is read with DataInputStream: an int count, then per entry its name
 * (writeUTF), an int length and that many bytes. Entry names are the names the callers ask for,
 * e.g. "MainMenu_01.png".
 *
 * A sprite ".dat" blob (Sprite.load) holds two tables, big-endian shorts: the module table
 * (count M, then M x srcX, srcY, width, height) and the frame table (count F, then per frame a
 * part count P and P x module, dx, dy).
 */
public final class ResourceLoader
{
	public ResourceLoader()
	{
	}

	/** An image from the jar, e.g. "/M.png"; null (and a message) if it cannot be read. */
	public static Image loadImage(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch (Exception e)
		{
			System.err.println("ResourceLoader: cannot load " + path + ": " + e);
			return null;
		}
	}

	/**
	 * The bytes of one named entry of a ".ddt" archive in the jar. A missing archive or entry is
	 * reported on System.err and gives null.
	 */
	public static byte[] loadResource(String pack, String entry)
	{
		InputStream in = ResourceLoader.class.getResourceAsStream(pack);
		if (in == null)
		{
			System.err.println("ResourceLoader: no archive " + pack);
			return null;
		}
		DataInputStream data = new DataInputStream(in);
		try
		{
			int count = data.readInt();
			for (int i = 0; i < count; i++)
			{
				String name = data.readUTF();
				int length = data.readInt();
				if (name.equals(entry))
				{
					byte[] bytes = new byte[length];
					data.readFully(bytes);
					return bytes;
				}
				skipFully(data, length);
			}
		}
		catch (IOException e)
		{
			System.err.println("ResourceLoader: broken archive " + pack + ": " + e);
			return null;
		}
		finally
		{
			try
			{
				data.close();
			}
			catch (IOException e)
			{
			}
		}
		System.err.println("ResourceLoader: no entry " + entry + " in " + pack);
		return null;
	}

	private static void skipFully(DataInputStream data, int length) throws IOException
	{
		while (length > 0)
		{
			int skipped = (int) data.skip(length);
			if (skipped <= 0)
			{
				// skip may stop early; one read tells a slow stream from the end.
				if (data.read() < 0)
				{
					throw new IOException("archive ends inside an entry");
				}
				skipped = 1;
			}
			length -= skipped;
		}
	}

	/** An image from encoded bytes (an archive entry); null for null or undecodable bytes. */
	public static Image createImage(byte[] data)
	{
		if (data == null)
		{
			return null;
		}
		try
		{
			return Image.createImage(data, 0, data.length);
		}
		catch (IllegalArgumentException e)
		{
			System.err.println("ResourceLoader: undecodable image data");
			return null;
		}
	}

	/**
	 * Splits text into lines no wider than width pixels, counting charW for a wide (CJK) character
	 * and half of it for a character below U+0100. A '\n' always ends a line.
	 */
	public static String[] wrapText(int charW, String text, int width)
	{
		return wrap(text, width, null, charW);
	}

	/** Splits text into lines no wider than width pixels in the given font. */
	public static String[] wrapText(String text, int width, Font font)
	{
		return wrap(text, width, font, 0);
	}

	private static String[] wrap(String text, int width, Font font, int charW)
	{
		if (text == null || text.length() == 0)
		{
			return new String[0];
		}
		int narrowW = (charW + 1) / 2;
		java.util.Vector lines = new java.util.Vector();
		StringBuffer line = new StringBuffer();
		int lineW = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\n')
			{
				lines.addElement(line.toString());
				line.setLength(0);
				lineW = 0;
				continue;
			}
			if (c == '\r')
			{
				continue;
			}
			int w = font != null ? font.charWidth(c) : c < 0x100 ? narrowW : charW;
			if (lineW + w > width && line.length() > 0)
			{
				lines.addElement(line.toString());
				line.setLength(0);
				lineW = 0;
			}
			line.append(c);
			lineW += w;
		}
		if (line.length() > 0)
		{
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Draws a non-negative integer with a digit strip: digit d is the digitW-wide column at
	 * d * digitW, the strip's height is the digit height. anchor is a Graphics anchor for the
	 * whole number (0 = TOP|LEFT; 3 = HCENTER|VCENTER centres it on x, y). With showZero false a
	 * value of 0 draws nothing. spacing is the gap in pixels between digits.
	 */
	public static void drawNumber(Graphics g, Image digits, int digitW, int x, int y, int value, int anchor,
			boolean showZero, int spacing)
	{
		if (digits == null || digitW <= 0 || (value == 0 && !showZero))
		{
			return;
		}
		String text = String.valueOf(value < 0 ? -value : value);
		int height = digits.getHeight();
		int width = text.length() * digitW + (text.length() - 1) * spacing;
		if ((anchor & Graphics.HCENTER) != 0)
		{
			x -= width / 2;
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= height / 2;
		}
		else if ((anchor & Graphics.BOTTOM) != 0)
		{
			y -= height;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		for (int i = 0; i < text.length(); i++)
		{
			int d = text.charAt(i) - '0';
			g.clipRect(x, y, digitW, height);
			g.drawImage(digits, x - d * digitW, y, Graphics.TOP | Graphics.LEFT);
			g.setClip(clipX, clipY, clipW, clipH);
			x += digitW + spacing;
		}
	}

	/** A filled rectangle with a one-pixel border. */
	public static void drawPanel(Graphics g, int x, int y, int w, int h, int borderRgb, int fillRgb)
	{
		g.setColor(fillRgb);
		g.fillRect(x, y, w, h);
		g.setColor(borderRgb);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** True if (px, py) lies in the w x h rectangle at (x, y). */
	public static boolean inRect(int px, int py, int x, int y, int w, int h)
	{
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/**
	 * 0 if (px, py) lies in the box from (x1, y1) inclusive to (x2, y2) exclusive; otherwise the
	 * sides it lies beyond: 1 left, 2 right, 4 above, 8 below.
	 */
	public static int outCode(int px, int py, int x1, int y1, int x2, int y2)
	{
		int code = 0;
		if (px < x1)
		{
			code |= 1;
		}
		else if (px >= x2)
		{
			code |= 2;
		}
		if (py < y1)
		{
			code |= 4;
		}
		else if (py >= y2)
		{
			code |= 8;
		}
		return code;
	}

	/** Draws the w x h region at (srcX, srcY) of img at (x, y), top-left, with a Sprite transform. */
	public static void drawImageRegion(Graphics g, Image img, int srcX, int srcY, int w, int h, int x, int y,
			int transform)
	{
		if (img == null || w <= 0 || h <= 0 || srcX < 0 || srcY < 0 || srcX + w > img.getWidth()
				|| srcY + h > img.getHeight())
		{
			return;
		}
		g.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Text in textRgb over a one-pixel outline in outlineRgb. */
	public static void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int outlineRgb,
			int textRgb)
	{
		if (text == null)
		{
			return;
		}
		if (anchor == 0)
		{
			anchor = Graphics.TOP | Graphics.LEFT;
		}
		g.setColor(outlineRgb);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(textRgb);
		g.drawString(text, x, y, anchor);
	}

	/** The module table of a sprite ".dat" blob: 4 shorts per module (srcX, srcY, w, h). */
	public static short[] decodeShorts(Object unused, byte[] data)
	{
		int count = readShort(data, 0);
		short[] modules = new short[count * 4];
		for (int i = 0; i < modules.length; i++)
		{
			modules[i] = (short) readShort(data, 2 + i * 2);
		}
		return modules;
	}

	/** The frame table of a sprite ".dat" blob: per frame 3 shorts per part (module, dx, dy). */
	public static short[][] decodeShortRows(Object unused, byte[] data)
	{
		int pos = 2 + readShort(data, 0) * 8;
		int count = readShort(data, pos);
		pos += 2;
		short[][] frames = new short[count][];
		for (int f = 0; f < count; f++)
		{
			int parts = readShort(data, pos);
			pos += 2;
			frames[f] = new short[parts * 3];
			for (int i = 0; i < frames[f].length; i++)
			{
				frames[f][i] = (short) readShort(data, pos);
				pos += 2;
			}
		}
		return frames;
	}

	private static int readShort(byte[] data, int pos)
	{
		return (short) (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
	}

	/**
	 * Draws one sprite frame (decodeShortRows row) whose parts cut modules (decodeShorts) out of img,
	 * with its top-left at (x, y); mirrored left-right when flip is set.
	 */
	public static void drawFrame(Image img, Graphics g, short[] frame, short[] modules, int x, int y, boolean flip)
	{
		if (img == null || frame == null || modules == null)
		{
			return;
		}
		int right = 0;
		if (flip)
		{
			for (int i = 0; i + 2 < frame.length; i += 3)
			{
				int m = frame[i] * 4;
				right = Math.max(right, frame[i + 1] + modules[m + 2]);
			}
		}
		for (int i = 0; i + 2 < frame.length; i += 3)
		{
			int m = frame[i] * 4;
			int w = modules[m + 2];
			int dx = flip ? right - frame[i + 1] - w : frame[i + 1];
			drawImageRegion(g, img, modules[m], modules[m + 1], w, modules[m + 3], x + dx, y + frame[i + 2],
					flip ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0);
		}
	}
}
