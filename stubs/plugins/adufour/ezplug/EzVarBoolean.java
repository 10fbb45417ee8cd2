package plugins.adufour.ezplug;

/** Stand-in for a check box of the form. */
public class EzVarBoolean extends EzVar<Boolean>
{
	public EzVarBoolean(String name, boolean value)
	{
		super(name, value);
	}

	@Override
	void setText(String text)
	{
		setValue(Boolean.valueOf(text));
	}
}
