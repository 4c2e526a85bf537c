/*
 * Draws one tile of a character-selection grid, which is either an existing role or an empty
 * "create role" placeholder. The constructor fixes which kind the tile is: a non-null GameState
 * makes a role tile, and null makes a placeholder that loads a grid icon instead. paint and
 * setSelected both branch on hasRole. paint also reads the inherited focused flag together with
 * selected to choose highlight colors. setSelected swaps the avatar frame between its idle and
 * selected values.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CharacterSlot extends AppAssets
{

	private GameState state;

	private int frame;

	public boolean hasRole;

	private boolean selected;

	private Image icon;

	public CharacterSlot(int x, int y, int width, int height, GameState state)
	{
		super(x, 30, 85, 87);
		this.state = null;
		// hasRole is decided once here and is never changed afterwards, not even by clear.
		hasRole = state != null;
		if (hasRole)
		{
			this.state = state;
			// Unselected frames are 2 for gender 2 and 4 otherwise. setSelected switches them to
			// 7 and 3.
			frame = this.state.gender == 2 ? 2 : 4 ;
		}
		else
			icon = ResourceLoader.createImage(ResourceLoader.loadResource("/ui.ddt", "gridrole.png"));
		selected = false;
	}

	public final void paint(Graphics g)
	{
		// Both kinds share the outer panel; the inner panel is inset by 2 pixels on each side.
		ResourceLoader.drawPanel(g, x, y, width, height, 0x7e5851, 0x9f906d);
		int borderRgb;

		if (hasRole)
		{
			ResourceLoader.drawPanel(g, x + 2, y + 2, width - 4, height - 4, 0x7e5851, 0xeae0c4);
			// Focus and selection give the same look: a white-bordered gold header strip 22 pixels
			// high.
			if (focused || selected)
			{
				borderRgb = 0xffffff;
				ResourceLoader.drawPanel(g, x + 4, y + 4, width - 8, 22, borderRgb, 0xc38e04);
			}
			else
			{
				borderRgb = 0xc0b59a;
				ResourceLoader.drawPanel(g, x + 4, y + 4, width - 8, 22, borderRgb, borderRgb);
			}
			// Footer strip, 18 high and ending 4 pixels above the bottom edge, behind the role
			// name.
			ResourceLoader.drawPanel(g, x + 4, y + height - 4 - 18, width - 8, 18, 0xd2b684, 0xd2b684);
			// The frame comes from the constructor or setSelected, so the pose follows the
			// selection state.
			state.drawAvatar(g, x + (width >> 1) - 1, y + height - 25, frame);
			g.setColor(0);
			g.drawString(state.name, x + (width >> 1) - 1, y + height - 7 + 4, Graphics.BOTTOM
					| Graphics.HCENTER);
			g.setColor(focused || selected ? 0xffffff : 0x000000 );
			g.drawString(state.level + "级　" + GameState.careerName(state.job), x + (width >> 1), y + 7,
					Graphics.TOP | Graphics.HCENTER);
		}
		else
		{
			ResourceLoader.drawPanel(g, x + 2, y + 2, width - 4, height - 4, 0x7e5851, 0xc0b59a);
			if (focused || selected)
			{
				borderRgb = 0xffffff;
				ResourceLoader.drawPanel(g, x + 4, y + 4, width - 8, 22, borderRgb, 0xc38e04);
			}
			else
			{
				borderRgb = 0xeae0c4;
				ResourceLoader.drawPanel(g, x + 4, y + 4, width - 8, 22, borderRgb, 0xc0b59a);
			}
			ResourceLoader.drawPanel(g, x + 4, y + height - 4 - 18, width - 8, 18, 0xeae0c4, 0xc0b59a);
			g.drawImage(icon, x + (width >> 1) - 1, y + height - 26, Graphics.HCENTER | Graphics.BOTTOM);
			g.setColor(focused || selected ? 0xffffff : 0x000000);
			g.drawString("创建角色", x + (width >> 1) - 1, y + 7, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void setSelected(boolean selected)
	{
		this.selected = selected;
		if (hasRole)
		{
			if (this.selected == true)
			{
				frame = state.gender == 2 ? 7 : 3;
			}
			else
			{
				frame = state.gender == 2 ? 2 : 4;
			}
		}
	}

	/**
	 * Only the references are dropped; hasRole keeps its constructor value.
	 */
	public final void clear()
	{
		state = null;
		icon = null;
	}

}
