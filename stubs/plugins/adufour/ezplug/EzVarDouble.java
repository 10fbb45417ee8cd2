package plugins.adufour.ezplug;

/** Stand-in for a decimal spinner of the form. */
public class EzVarDouble extends EzVar<Double>
{
	public EzVarDouble(String name, double value, double min, double max, double step)
	{
		super(name, value);
	}

	@Override
	void setText(String text)
	{
		setValue(Double.valueOf(text));
	}
}
