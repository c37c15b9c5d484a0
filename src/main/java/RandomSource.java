import java.util.Random;

/**
 * The game's random numbers: GameState.random hands them to the menu, the rules and the solver.
 */
public final class RandomSource
{
	private Random random = new Random();

	/**
	 * Returns a number from min up to but not including max.
	 */
	public final int nextInt(int min, int max)
	{
		// max must be above min, since Random.nextInt throws on a bound of zero or less.
		return min + random.nextInt(max - min);
	}

	/**
	 * Returns a number from min up to and including max.
	 */
	public final int nextInRange(int min, int max)
	{
		return nextInt(min, max + 1);
	}
}
