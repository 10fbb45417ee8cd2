package plugins.adufour.ezplug;

/** Stand-in for a named group of form elements. */
public class EzGroup extends EzComponent
{
	final EzComponent[] members;

	public EzGroup(String name, EzComponent... members)
	{
		this.members = members;
	}
}
