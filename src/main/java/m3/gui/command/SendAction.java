/*
 * Key-mapped action that never repeats; when fired it passes its fixed command and argument string
 * to ConnectionManager.send.
 */
package m3.gui.command;

import m3.ConnectionManager;

public class SendAction extends MappableAction {

	private String command;
	public String args;
	
	public SendAction(String name, int key, String command, String args) {
		super(name, key, 0);
		this.command = command;
		this.args = args;
	}
	
	/**
	 * With this constructor args stays null.
	 */
	public SendAction(String name, int key, String command) {
		super(name, key, 0);
		this.command = command;
	}

	@Override
	public void doAction() {
		ConnectionManager.send(command, args);	
	}

}
