package icy.gui.frame.progress;

/** Stand-in for the host's message shown for some seconds: here it prints the message. */
public class AnnounceFrame
{
	public AnnounceFrame(String message, int seconds)
	{
		System.out.println(message);
	}
}
