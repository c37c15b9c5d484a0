import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingsStore extends SaveStore
{
	public final void readSave(DataInputStream stream)
	{
		try
		{
			// The leading int 10 acts as a format tag; any other value leaves difficulty and
			// firstPlayer at their defaults.
			if (stream.readInt() == 10)
			{
				GameState.getInstance().difficulty = stream.readInt();
				GameState.getInstance().firstPlayer = stream.readInt();
			}

			return;
		}
		catch (IOException e)
		{
			return;
		}
	}

	public final void writeSave(DataOutputStream stream)
	{
		try
		{
			// Field order must match readSave: tag, difficulty, firstPlayer.
			stream.writeInt(10);
			stream.writeInt(GameState.getInstance().difficulty);
			stream.writeInt(GameState.getInstance().firstPlayer);

			return;
		}
		catch (IOException e)
		{
			return;
		}
	}
}
