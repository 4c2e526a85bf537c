/** Type of GameMain's controls array; no screen creates one, and forms add the array as it is. */
public abstract class Control extends AppAssets
{

	protected Control(int x, int y, int width, int height)
	{
		super(x, y, width, height);
	}

}
