package eternity;

/**
 * Exception to break out of the current state and move to the next state.
 */
public class NextState extends RuntimeException {

  /**
   * Read by run(). Null means no successor, which ends runStates.
   */
  public GameState nextState;

  public NextState(GameState nextState) {
    this.nextState = nextState;
  }
}
