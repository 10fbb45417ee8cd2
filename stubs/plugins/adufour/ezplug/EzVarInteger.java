package plugins.adufour.ezplug;

/** Stand-in for an integer spinner of the form. */
public class EzVarInteger extends EzVar<Integer>
{
	public EzVarInteger(String name, int value, int min, int max, int step)
	{
		super(name, value);
	}

	@Override
	void setText(String text)
	{
		setValue(Integer.valueOf(text));
	}
}
