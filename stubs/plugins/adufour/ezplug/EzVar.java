package plugins.adufour.ezplug;

/** Stand-in for a named parameter of the form. */
public class EzVar<T> extends EzComponent
{
	final String name;
	private T value;

	EzVar(String name, T value)
	{
		this.name = name;
		this.value = value;
	}

	public T getValue()
	{
		return value;
	}

	public void setValue(T value)
	{
		this.value = value;
	}

	/** Sets the value from what a user types, parsed by the parameter's own type. */
	void setText(String text)
	{
		throw new IllegalArgumentException(name + " cannot be typed in");
	}
}
