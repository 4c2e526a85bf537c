import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text field of a form (account, password, phone number). The text is typed in the phone's own
 * TextBox: confirm opens it, a digit key adds the digit and opens it too. OK writes the text back,
 * and both commands return to the game canvas.
 */
public final class InputField extends AppAssets
{

	private String text;

	private final int maxLength;

	/** 0 any text, 1 password (drawn as stars), 2 phone number. */
	private final byte mode;

	public InputField(int x, int y, int width, int height, int maxLength, byte mode, String text)
	{
		super(x, y, width, height);
		this.maxLength = maxLength > 0 ? maxLength : 1;
		this.mode = mode;
		this.text = text == null ? "" : text;
	}

	public final String getText()
	{
		return text;
	}

	/** Adds digit (0 to 9) while there is room, then goes on in the TextBox. */
	public final void inputDigit(int digit)
	{
		if (text.length() < maxLength)
			text = text + (char) ('0' + digit);
		openTextBox();
	}

	/** Opens the TextBox on the text; nothing happens before the MIDlet has a display. */
	public final void openTextBox()
	{
		GameMain main = GameMain.instance;
		if (main == null || main.midlet == null || main.midlet.display == null)
			return;
		final Display display = main.midlet.display;
		int constraints = mode == 1 ? TextField.ANY | TextField.PASSWORD : mode == 2 ? TextField.PHONENUMBER
				: TextField.ANY;
		String title = mode == 1 ? "输入密码" : mode == 2 ? "输入号码" : "输入";
		TextBox box;
		try
		{
			box = new TextBox(title, text, maxLength, constraints);
		}
		catch (IllegalArgumentException e)
		{
			// The stored text does not fit the constraints: start empty.
			box = new TextBox(title, "", maxLength, constraints);
		}
		final TextBox textBox = box;
		final Command ok = new Command("确定", Command.OK, 1);
		textBox.addCommand(ok);
		textBox.addCommand(new Command("取消", Command.CANCEL, 2));
		textBox.setCommandListener(new CommandListener()
		{
			public void commandAction(Command c, Displayable d)
			{
				if (c == ok)
					text = textBox.getString();
				display.setCurrent(GameMain.instance);
			}
		});
		display.setCurrent(textBox);
	}

	public final void paint(Graphics g)
	{
		fillBox(g, x, y, width, height, focused ? 0xc38e04 : 0x7e5851, 0xffffff);
		if (focused)
		{
			g.setColor(0xc38e04);
			g.drawRect(x + 1, y + 1, width - 3, height - 3);
		}
		String shown = text;
		if (mode == 1)
		{
			StringBuffer stars = new StringBuffer();
			for (int i = 0; i < text.length(); i++)
				stars.append('*');
			shown = stars.toString();
		}
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x + 2, y + 2, width - 4, height - 4);
		g.setFont(font);
		g.setColor(0x000000);
		g.drawString(shown, x + 3, y + ((height - font.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}

}
