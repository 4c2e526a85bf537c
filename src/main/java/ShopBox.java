/** Type of GameMain's shopBoxes array; no screen creates one. */
public abstract class ShopBox extends AppAssets
{

	protected ShopBox(int x, int y, int width, int height)
	{
		super(x, y, width, height);
	}

}
