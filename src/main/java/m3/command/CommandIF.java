package m3.command;

/**
 * Each server command is one implementation, and its meaning of the args array is specific to that
 * command.
 */
public interface CommandIF
{
	/**
	 * The execution method
	 * @param args the parameters
	 */
	void execute(Object[] args);
}
