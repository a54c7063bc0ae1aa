/*
 * Message handler that keeps only the latest text; clear leaves the marker "cleared".
 */
package m3.tests;

import m3.gui.MessageHandler;

public class TestMessageHandler implements MessageHandler {

	public String lastText;
	
	public void appendText(String text) {
		lastText = text;
	}

	public void clear() {
		lastText = "cleared";
	}

}
