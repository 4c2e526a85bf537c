import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu (state 6) that SplashScreen.initMenus(6) fills. */
public class SplashScreenTest
{

	@BeforeClass
	public static void canvas() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		org.microemu.EmulatorContext context = new org.microemu.EmulatorContext()
		{
			private final org.microemu.device.j2se.J2SEInputMethod input = new org.microemu.device.j2se.J2SEInputMethod();

			private final org.microemu.device.j2se.J2SEDeviceDisplay display = new org.microemu.device.j2se.J2SEDeviceDisplay(this);

			private final org.microemu.device.j2se.J2SEFontManager fonts = new org.microemu.device.j2se.J2SEFontManager();

			public org.microemu.DisplayComponent getDisplayComponent()
			{
				return null;
			}

			public org.microemu.device.InputMethod getDeviceInputMethod()
			{
				return input;
			}

			public org.microemu.device.DeviceDisplay getDeviceDisplay()
			{
				return display;
			}

			public org.microemu.device.FontManager getDeviceFontManager()
			{
				return fonts;
			}

			public java.io.InputStream getResourceAsStream(String name)
			{
				return SplashScreenTest.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url)
			{
				return false;
			}
		};
		org.microemu.device.DeviceFactory.setDevice(org.microemu.device.impl.DeviceImpl.create(context,
				SplashScreenTest.class.getClassLoader(), org.microemu.device.impl.DeviceImpl.DEFAULT_LOCATION,
				org.microemu.device.j2se.J2SEDevice.class));
		Font f = Font.getDefaultFont();
		GameMain.fonts = new Font[] { f, f, f, f };
		GameMain.instance = new GameMain();
	}

	private static String[] field(String name) throws Exception
	{
		Field field = GameMain.class.getDeclaredField(name);
		field.setAccessible(true);
		return (String[]) field.get(GameMain.instance);
	}

	@Test
	public void initMenus6FillsTheMainMenuRows() throws Exception
	{
		BaseScreen.getInstance().initMenus((byte) 6);
		assertArrayEquals(new String[] { "登录游戏", "注册账号", "游戏帮助", "官方网站", "关于游戏", "退出游戏" }, field("descTexts"));
		// The mall column of the world menu comes with it.
		assertArrayEquals(new String[] { "商城介绍", "在线充值", "进入商城" }, field("herbNames"));
	}
}
