import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * One recent chat partner on the chat form (GameMain.openChat): the name, one per line.
 */
public final class ChatEntry extends StringItem
{
	private String name;

	private long id;

	public ChatEntry(String name, long id)
	{
		super(null, null);
		this.name = name;
		this.id = id;
	}

	/** Fills in the text before the form shows the entry. */
	public final void load()
	{
		setText(name);
		setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER);
	}
}
