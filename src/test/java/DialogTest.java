/*
 * Builds the login form with the controls, positions and links that GameMain.initLoginPanel uses.
 * It then feeds single key bits through Dialog.handleInput and checks where the focus goes. The
 * focus and GameMain.keyMask are static, so the key mask is cleared after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The login screen (state 7), built and linked as GameMain.initLoginPanel does. */
public class DialogTest
{

	/**
	 * Bit positions in GameMain.keyMask: press sets 1 shifted left by one of these.
	 */
	private static final int LEFT = 10, UP = 11, RIGHT = 12, DOWN = 13;

	private Dialog dialog;

	private final Label[] labels = new Label[15];

	private final InputField[] fields = new InputField[10];

	private final Button[] buttons = new Button[10];

	private final CheckBox[] boxes = new CheckBox[5];

	private final Control[] controls = new Control[10];

	@Before
	public void buildLoginPanel()
	{
		// The subtraction runs before the shift: (208 - 117) >> 1 = 45, which centres a 117-pixel
		// block on the 208-pixel screen.
		int top = 208 - 117 >> 1;
		dialog = new Dialog(0, 0, 176, 208, (byte) 0, true, true);
		labels[0] = new Label(3, 3, 73, 21, "帐号登陆", 0, (byte) 3, (byte) 3, true);
		labels[3] = new Label(6, top + 5, 40, 20, "帐号", 0, (byte) 0, (byte) 3, true);
		fields[0] = new InputField(48, top + 5, 124, 20, 10, (byte) 0, "");
		// The save button lies inside the account box (x 117 to 171 of 48 to 172), one pixel lower
		// and two pixels shorter.
		buttons[0] = new Button(117, top + 6, 54, fields[0].height - 2, "保存  ", (byte) 0);
		boxes[0] = new CheckBox(155, top + 8, 14, 14, true, (byte) 0);
		// Each row starts 2 pixels below the previous one.
		labels[4] = new Label(labels[3].x, labels[3].y + labels[3].height + 2, labels[3].width, labels[3].height, "密码", 0, (byte) 0, (byte) 3, true);
		fields[1] = new InputField(fields[0].x, fields[0].y + fields[0].height + 2, fields[0].width, fields[0].height, 10, (byte) 1, "");
		buttons[1] = new Button(buttons[0].x, buttons[0].y + buttons[0].height + 4, buttons[0].width, buttons[0].height, "保存  ", (byte) 0);
		boxes[1] = new CheckBox(boxes[0].x, boxes[0].y + boxes[0].height + 8, boxes[0].width, boxes[0].height, false, (byte) 0);
		buttons[2] = new Button(labels[4].x + 2, labels[4].y + labels[4].height + 2, 79, 20, "登陆游戏", (byte) 0);
		buttons[3] = new Button(buttons[2].x + buttons[2].width + 4, buttons[2].y, buttons[2].width, buttons[2].height, "注册帐号", (byte) 0);
		buttons[4] = new Button(buttons[2].x, buttons[2].y + buttons[2].height + 2, buttons[2].width, buttons[2].height, "修改密码", (byte) 0);
		buttons[5] = new Button(buttons[3].x, buttons[3].y + buttons[3].height + 2, buttons[3].width, buttons[3].height, "取回密码", (byte) 0);
		buttons[6] = new Button(26, top + 93, 126, 20, "免注册体验游戏", (byte) 0);
		Dialog.setFocus(buttons[2]);
		dialog.add(labels);
		dialog.add(controls);
		dialog.add(fields);
		dialog.add(buttons);
		dialog.add(boxes);
		// From the keys tested below, direction 1 is right, 2 is up and 3 is down. true also links
		// back the other way, so UP from fields[1] reaches fields[0].
		fields[0].linkTo(fields[1], (byte) 3, true);
		fields[0].linkTo(buttons[0], (byte) 1, true);
		fields[1].linkTo(buttons[1], (byte) 1, true);
		fields[1].linkTo(buttons[2], (byte) 3, true);
		buttons[2].linkTo(buttons[3], (byte) 1, true);
		buttons[2].linkTo(buttons[4], (byte) 3, true);
		buttons[4].linkTo(buttons[5], (byte) 1, true);
		buttons[3].linkTo(buttons[5], (byte) 3, true);
		// One-way (false): DOWN from buttons[5] or buttons[4] reaches buttons[6], but UP from
		// buttons[6] uses only the link on the next lines.
		buttons[5].linkTo(buttons[6], (byte) 3, false);
		buttons[4].linkTo(buttons[6], (byte) 3, false);
		buttons[6].linkTo(buttons[4], (byte) 2, false);
		buttons[0].linkTo(buttons[1], (byte) 3, true);
		buttons[1].linkTo(buttons[3], (byte) 3, true);
		// buttons[7] is empty, and DOWN on buttons[6] leaves the focus where it is (checked
		// below).
		buttons[6].linkTo(buttons[7], (byte) 3, false);
		// Ids follow the array index from 0, so the login button gets id 2.
		Dialog.assignIds(buttons, 0);
	}

	@After
	public void release()
	{
		dialog.release();
		GameMain.keyMask = 0;
	}

	/** One key press as GameMain.keyPressed hands it to the form. */
	private AppAssets press(int bit)
	{
		// Sets only this key's bit, lets the form act on it and refresh, then clears the bit so
		// the next press starts clean.
		GameMain.keyMask = 1 << bit;
		dialog.handleInput();
		Dialog.refresh();
		GameMain.keyMask = 0;
		return Dialog.focusedWidget;
	}

	@Test
	public void arrowKeysMoveTheFocusAlongTheLinks()
	{
		assertSame(buttons[2], Dialog.focusedWidget);
		assertSame(fields[1], press(UP));
		assertSame(fields[0], press(UP));
		// fields[0] has no link to the left, so the focus stays.
		assertSame(fields[0], press(LEFT));
		assertSame(buttons[0], press(RIGHT));
		assertSame(buttons[1], press(DOWN));
		// LEFT from buttons[1] uses the back link of fields[1] to buttons[1].
		assertSame(fields[1], press(LEFT));
		assertSame(buttons[2], press(DOWN));
		assertSame(buttons[3], press(RIGHT));
		assertSame(buttons[5], press(DOWN));
		assertSame(buttons[6], press(DOWN));
		assertSame(buttons[6], press(DOWN));
		// UP goes to buttons[4], not buttons[5], because buttons[6] links up only to buttons[4].
		assertSame(buttons[4], press(UP));
		assertSame(buttons[2], press(UP));
		// Moving the focus also clears the flag on the widget it left.
		assertTrue(buttons[2].focused);
		assertFalse(buttons[4].focused);
		// The login screen acts on the focused button's id: 2 logs in.
		assertEquals(2, Dialog.focusedWidget.getId());
	}

}
