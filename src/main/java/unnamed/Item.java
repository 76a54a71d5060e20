package unnamed;

/**
 * A selectable row: the menu colours it to show the selection.
 */
public abstract class Item extends Row
{
	protected int color;

	public void setColor(int color)
	{
		this.color = color;
	}
}
