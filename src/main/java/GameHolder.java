/**
 * Base class that gives subclasses the shared GameState singleton as state.
 */
public class GameHolder
{
	public GameState state = GameState.getInstance();

	public GameHolder()
	{
	}
}
