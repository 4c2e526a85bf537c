/*
 * Checks that a CheckBox built like the login screen's account box flips when set to its own
 * negation, as the login screen toggles it.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckBoxTest
{

	@Test
	public void togglesAsTheLoginScreenDoes()
	{
		CheckBox box = new CheckBox(155, 53, 14, 14, true, (byte) 0);
		box.setChecked(!box.isChecked());
		assertFalse(box.isChecked());
		box.setChecked(!box.isChecked());
		assertTrue(box.isChecked());
	}

}
