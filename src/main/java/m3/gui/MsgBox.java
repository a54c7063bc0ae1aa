package m3.gui;

import javax.swing.JOptionPane;

import m3.ClientMain;

/**
 * A straightforward message box handler that uses the dialog box to say things to the user.
 * 
 *
 */
public class MsgBox implements MessageHandler
{
	@Override
	public void appendText(String newString)
	{
		// Each appended string opens its own modal dialog; clear has nothing to remove.
		createMsgBox(newString);
	}

	@Override
	public void clear()
	{
	}

	private static String getMsgBoxName()
	{
		return ClientMain.gameName;

	}

	/** Create a message box that has the message you want it to have. */
	public static void createMsgBox(String message)
	{
		// The cast selects the Object overload instead of calling this method again.
		createMsgBox((Object)message);
	}

	/** Create a message box that has anything you want it to have! Yes! */
	public static void createMsgBox(final Object message)
	{
		JOptionPane.showMessageDialog(null, message, getMsgBoxName(), JOptionPane.INFORMATION_MESSAGE);
	}

	/** Create a message box with a prompt and a YES and a NO option; returns true if YES was chosen. */
	public static boolean createYesNoBox(final Object message)
	{
		// Closing the dialog gives CLOSED_OPTION, which counts as NO.
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, message, getMsgBoxName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}
}
