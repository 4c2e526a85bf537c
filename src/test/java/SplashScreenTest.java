import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** The main menu (state 6) that SplashScreen.initMenus(6) fills. */
public class SplashScreenTest
{
	private static String[] field(String name) throws Exception
	{
		Field field = GameMain.class.getDeclaredField(name);
		field.setAccessible(true);
		return (String[]) field.get(GameMain.instance);
	}

	@Test
	public void initMenus6FillsTheMainMenuRows() throws Exception
	{
		Emulator.start();
		BaseScreen.getInstance().initMenus((byte) 6);
		assertArrayEquals(new String[] { "登录游戏", "注册账号", "游戏帮助", "官方网站", "关于游戏", "退出游戏" }, field("startMenuLabels"));
		// The mall column of the world menu comes with it.
		assertArrayEquals(new String[] { "商城介绍", "在线充值", "进入商城" }, field("mallLabels"));
	}
}
