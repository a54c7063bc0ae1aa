/*
 * Ties an abstract action to a key code and decides when holding or releasing that key fires it.
 * Callers call keyHeld each time the key is seen down and keyReleased when it comes up. A
 * non-repeating action fires once per press, and a repeating one fires whenever at least
 * repeatRate ticks have passed since it last fired.
 */
package m3.gui.command;

import m3.states.GameScreen;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;

public abstract class MappableAction {

	public static Logger logger = Logger.getLogger(MappableAction.class);

	private static int idInc = 0;
	private int id;
	
	public String name;
	
	private int key;
	
	public int repeatRate = 0; //not repeatable if <= zero
	private long lastTicks = 0;

	private boolean stopRepeats = false;
	
	public abstract void doAction();
	
	public MappableAction(int key){
		this.id = idInc++;
		this.key = key;
		
		// A key already down when the action is created counts as already fired, so a
		// non-repeating action waits for a release before it can run.
		if(Keyboard.isKeyDown(key)){
			this.stopRepeats = true;
			logger.trace("Action created with key down: " + key);
		} else {
			logger.trace("Action created with key up: " + key);
		}
	}
	
	public MappableAction(int key, int repeatRate){
		this(key);
		this.repeatRate = repeatRate;
	}
	
	public MappableAction(String name, int key, int repeatRate){
		this(key, repeatRate);
		this.name = name;
	}
	
	public int getID(){
		return id;
	}
	
	public boolean isRepeatable(){
		return repeatRate > 0;
	}
	
	public int getKey(){
		return key;
	}
	
	/** Call this over and over to keep performing the action.  Will only occur according to the action's repeatRate.
	 */
	public void keyHeld(long lastTicks) {
		logger.trace("Key down: " + key + " and repeatable = " + isRepeatable() + " stop = " + this.stopRepeats + " gamescreen mode " + GameScreen.instance.activeDetailPage.name());

		if(!isRepeatable() && !stopRepeats){
			doAction();

			stopRepeats = true;
		} else {
			// Example: with repeatRate 100 and a last firing at tick 500, a call at tick 590 does
			// nothing, and a call at 600 fires and stores 600.
			if(isRepeatable() && lastTicks >= this.lastTicks + repeatRate){
				doAction();
				this.lastTicks = lastTicks;
			}
		}
	}

	/** Call this when the key is no longer held for this action. */
	public void keyReleased() {
		logger.trace("Key released: " + key);
		stopRepeats = false;
	}

	public String getKeyName() {
		return Keyboard.getKeyName(this.key);
	}
	
	public boolean hasKey(){
		return key != 0;
	}
}
