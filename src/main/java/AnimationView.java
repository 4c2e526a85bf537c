import javax.microedition.lcdui.Graphics;

/**
 * Cut-scene player of state 20. The cut-scene data is not part of the client, so it shows a dark
 * screen with a bar that runs across it frame by frame.
 */
public final class AnimationView
{

	private int frame;

	public AnimationView()
	{
	}

	/** Advances one frame. */
	public final void update()
	{
		frame++;
	}

	public final void draw(Graphics g)
	{
		int w = GameMain.screenWidth, h = GameMain.screenHeight;
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		g.setColor(0xc38e04);
		g.fillRect(0, h - 4, frame % (w + 1), 2);
	}

	/** Frees the scene when state 20 is left. */
	public final void dispose()
	{
		frame = 0;
	}

}
