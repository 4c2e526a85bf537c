import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResourceLoaderTest
{
	@Test
	public void archiveReaderFindsEntries()
	{
		byte[] png = ResourceLoader.loadResource("/ui.ddt", "MainMenu_01.png");
		assertNotNull(png);
		// PNG signature
		assertEquals((byte) 0x89, png[0]);
		assertEquals((byte) 'P', png[1]);
		assertNotNull(ResourceLoader.loadResource("/iconIS.ddt", "200.png"));
		assertNotNull(ResourceLoader.loadResource("/mapdata/mapmove.ddt", "map_move_1.dat"));
	}

	@Test
	public void archiveReaderReportsMissingEntry()
	{
		assertNull(ResourceLoader.loadResource("/ui.ddt", "NoSuchEntry.png"));
		assertNull(ResourceLoader.loadResource("/nosuch.ddt", "MainMenu_01.png"));
	}

	@Test
	public void wrapTextBreaksAtTheGivenWidth()
	{
		// 16 px per wide character in 144 px: 9 per line, as ItemMenu passes it.
		String[] lines = ResourceLoader.wrapText(16, "一二三四五六七八九十一二三四五六七八九十", 144);
		assertEquals(3, lines.length);
		assertEquals("一二三四五六七八九", lines[0]);
		assertEquals("十一二三四五六七八", lines[1]);
		assertEquals("九十", lines[2]);
		// Narrow characters count half the width: 12 of them fit 48 px at charW 8.
		lines = ResourceLoader.wrapText(8, "abcdefghijklmnopqrstuvwxyz", 48);
		for (int i = 0; i < lines.length; i++)
		{
			assertTrue(lines[i].length() <= 12);
		}
		assertEquals("abcdefghijkl", lines[0]);
		// A newline ends a line.
		assertEquals(2, ResourceLoader.wrapText(16, "甲\n乙", 144).length);
	}
}
