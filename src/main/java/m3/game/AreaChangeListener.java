package m3.game;

/** Notified when the loaded areas should be refreshed.
 *
 */
public interface AreaChangeListener
{
	/** Refresh state. */
	public void refresh();
}
