package m3.gui;

/** Something that can output messages to the user, such as a message box.
 * 
 *
 */
public interface MessageHandler
{
	/** Some components will want to append things to their existing text. */
	public void appendText(String newString);

	/** Clearing the text might or might not be needed depending on the implementation. */
	public void clear();
}
