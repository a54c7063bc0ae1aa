/*
 * Holds one inventory entry; toString renders name and quantity, e.g. "Rope, 3x".
 */
package m3.game;

public class ClientItem
{
	public String name;
	public int imageID;
	public int itemID;
	public int quantity;

	@Override
	public String toString()
	{
		return name + ", " + quantity + "x";
	}
}
