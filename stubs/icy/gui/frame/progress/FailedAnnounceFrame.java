package icy.gui.frame.progress;

/** Stand-in for the host's failure message shown for some seconds: here it prints the message. */
public class FailedAnnounceFrame extends AnnounceFrame
{
	public FailedAnnounceFrame(String message, int seconds)
	{
		super(message, seconds);
	}
}
