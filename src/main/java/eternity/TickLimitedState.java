/*
 * Runs updates at a fixed rate. sync stamps the wall clock on each loop step, needsUpdate compares
 * milliseconds since enterState with timeStep seconds per tick, and each update counts one tick,
 * so GameState.loopStep repeats update until the tick count catches up with elapsed time.
 */
package eternity;

import org.lwjgl.input.Keyboard;
import org.newdawn.slick.Music;

public abstract class TickLimitedState extends GameState {

  public double timeStep;

  public long lastUpdate;
  public long startTime;
  public long ticks = 0;

  public TickLimitedState(double timeStep) {
    this.timeStep = timeStep;
  }

  public void sync() {
    lastUpdate = System.currentTimeMillis();
  }

  public boolean needsUpdate() {
    long elapsedTime = lastUpdate - startTime;
    // With timeStep 0.02 and ticks 5 this is 100 ms, so update runs again only once more than 100
    // ms have passed.
    double nextTick = 1000.0 * timeStep * ticks;
    return elapsedTime > nextTick;
  }

  public void update() {
    ++ticks;

    // so streamed music continues
    Music.poll((int) (1000.0 * timeStep));

    if (Keyboard.isKeyDown(Keyboard.KEY_F1)) {
      makePage();
    }
  }

  public boolean needsRedraw() {
    // stub
    return true;
  }

  public void enterState() {
    startTime = System.currentTimeMillis();
    lastUpdate = startTime;
    ticks = 0;
    super.enterState();
  }

  protected void makePage() {
  }

}
