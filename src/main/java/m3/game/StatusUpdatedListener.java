package m3.game;

/** Listens to events fired when the panel should refresh its game status data.
 * 
 * 
 *
 */
public interface StatusUpdatedListener
{
	/**
	 * Receives the status array as sent; implementations interpret its fields.
	 */
	public void updateStatus(Object[] data);
}
