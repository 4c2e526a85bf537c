import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The form of one login-phase screen (login, register, password, role select, create role, about),
 * or a popup on it. It paints its widgets in the order they were added, and moves the focus along
 * the widgets' neighbour links with the arrow keys. The focus itself is static: there is one
 * focused widget at a time, Dialog.assets.
 */
public final class Dialog extends AppAssets
{

	/** The focused widget, or null. */
	public static AppAssets focusedWidget;

	/** The focus before the last setFocus(AppAssets), given back when a popup closes. */
	private static AppAssets previous;

	private final Vector children = new Vector();

	/** 0 full-screen form, 1 popup framed around its widgets. */
	private final byte style;

	private final boolean leftSoftKey, rightSoftKey;

	private Dialog popup;

	private AppAssets focusBeforePopup;

	public Dialog(int x, int y, int width, int height, byte style, boolean leftSoftKey, boolean rightSoftKey)
	{
		super(x, y, width, height);
		this.style = style;
		this.leftSoftKey = leftSoftKey;
		this.rightSoftKey = rightSoftKey;
	}

	/** Moves the focus to w (null: no focus). */
	public static void setFocus(AppAssets w)
	{
		if (w == focusedWidget)
			return;
		if (focusedWidget != null)
			focusedWidget.focused = false;
		previous = focusedWidget;
		focusedWidget = w;
		if (w != null)
			w.focused = true;
	}

	/**
	 * Numbers the widgets of ws from firstId on, skipping null entries: the role screen gives its
	 * two slots 0 and 1 and its three buttons 2 to 4, the login screen its seven buttons 0 to 6.
	 */
	public static void assignIds(AppAssets[] ws, int firstId)
	{
		if (ws == null)
			return;
		int id = firstId;
		for (int i = 0; i < ws.length; i++)
		{
			if (ws[i] != null)
				ws[i].id = id++;
		}
	}

	/** Draws the focused widget as focused again, after a key may have changed it. */
	public static void refresh()
	{
		if (focusedWidget != null)
			focusedWidget.focused = true;
	}

	/** Adds the non-null widgets of ws. */
	public final void add(AppAssets[] ws)
	{
		if (ws == null)
			return;
		for (int i = 0; i < ws.length; i++)
			addItem(ws[i]);
	}

	public final void addItem(AppAssets w)
	{
		if (w != null && !children.contains(w))
			children.addElement(w);
	}

	/** The open popup, or null. */
	public final Dialog getChild()
	{
		return popup;
	}

	/**
	 * Opens popup p, or closes the open one with null. Closing gives the focus back to the widget
	 * that had it before the popup took it.
	 */
	public final void setPopup(Dialog p)
	{
		if (p != null)
		{
			// The caller may already have moved the focus into the popup.
			focusBeforePopup = p.owns(focusedWidget) ? previous : focusedWidget;
			popup = p;
		}
		else if (popup != null)
		{
			Dialog closed = popup;
			popup = null;
			if (closed.owns(focusedWidget))
				setFocus(focusBeforePopup);
			focusBeforePopup = null;
		}
	}

	/** The focused widget if it is on this form or its popup, else null. */
	public final AppAssets getCurrentItem()
	{
		if (owns(focusedWidget) || (popup != null && popup.owns(focusedWidget)))
			return focusedWidget;
		return null;
	}

	/**
	 * Follows the focused widget's link in the direction of the arrow key held in GameMain's key
	 * mask: UP (bit 11) up, DOWN (13) down, LEFT (10) left, RIGHT (12) right. The soft keys take
	 * precedence, as in GameMain's action mapping. Without a link the focus stays.
	 */
	public final void handleInput()
	{
		AppAssets from = focusedWidget;
		if (from == null || GameMain.isKeyDown(17) || GameMain.isKeyDown(18))
			return;
		int direction;
		if (GameMain.isKeyDown(11))
			direction = 2;
		else if (GameMain.isKeyDown(13))
			direction = 3;
		else if (GameMain.isKeyDown(10))
			direction = 0;
		else if (GameMain.isKeyDown(12))
			direction = 1;
		else
			return;
		AppAssets to = from.neighbors[direction];
		if (to != null)
			setFocus(to);
	}

	/** Drops the widgets, the popup and the focus when the screen is left. */
	public final void release()
	{
		children.removeAllElements();
		popup = null;
		focusBeforePopup = null;
		if (focusedWidget != null)
			focusedWidget.focused = false;
		focusedWidget = null;
		previous = null;
	}

	public final void paint(Graphics g)
	{
		int bx = x, by = y, bw = width, bh = height;
		if (bw <= 0 || bh <= 0)
		{
			// A popup built with no size is framed around its widgets.
			int right = bx, bottom = by;
			for (int i = 0; i < children.size(); i++)
			{
				AppAssets w = (AppAssets) children.elementAt(i);
				bx = Math.min(bx, w.x);
				by = Math.min(by, w.y);
				right = Math.max(right, w.x + w.width);
				bottom = Math.max(bottom, w.y + w.height);
			}
			bx -= 3;
			by -= 3;
			bw = right - bx + 3;
			bh = bottom - by + 3;
		}
		if (style == 0)
		{
			g.setColor(0xc0b59a);
			g.fillRect(bx, by, bw, bh);
		}
		else
			fillBox(g, bx, by, bw, bh, 0x7e5851, 0xeae0c4);
		for (int i = 0; i < children.size(); i++)
			((AppAssets) children.elementAt(i)).paint(g);
		g.setFont(font);
		g.setColor(0x000000);
		if (leftSoftKey)
			g.drawString("确定", bx + 3, by + bh - 2, Graphics.BOTTOM | Graphics.LEFT);
		if (rightSoftKey)
			g.drawString("返回", bx + bw - 3, by + bh - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private boolean owns(AppAssets w)
	{
		return w != null && children.contains(w);
	}

}
