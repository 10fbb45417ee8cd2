package plugins.adufour.ezplug;

import icy.sequence.Sequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's EzPlug: a plug-in with a form of parameters. The window is the host's;
 * here {@link #run} fills the form and runs the plug-in.
 */
public abstract class EzPlug
{
	private final List<EzVar<?>> parameters = new ArrayList<EzVar<?>>();

	protected abstract void initialize();

	protected abstract void execute();

	public abstract void clean();

	/** Adds an element to the form, a group as its members. */
	protected void addEzComponent(EzComponent component)
	{
		if (component instanceof EzGroup)
			for (EzComponent member : ((EzGroup) component).members)
				addEzComponent(member);
		else
			parameters.add((EzVar<?>) component);
	}

	/**
	 * Builds the form anew, sets each 'Name=value' setting, gives each sequence parameter the active
	 * sequence, prints the form, runs the plug-in, then closes it.
	 * 
	 * @throws IllegalArgumentException
	 *             for a name the form lacks or a value its parameter cannot take
	 */
	public void run(Sequence active, String... settings)
	{
		parameters.clear();
		initialize();
		for (String setting : settings)
		{
			String name = setting.substring(0, Math.max(setting.indexOf('='), 0));
			EzVar<?> parameter = null;
			for (EzVar<?> candidate : parameters)
				if (candidate.name.equals(name))
					parameter = candidate;
			if (parameter == null)
				throw new IllegalArgumentException("The form has no parameter named '" + name + "' (setting '" + setting + "')");
			parameter.setText(setting.substring(name.length() + 1));
		}
		for (EzVar<?> parameter : parameters)
		{
			if (parameter instanceof EzVarSequence)
				((EzVarSequence) parameter).setValue(active);
			System.out.println(parameter.name + " = " + parameter.getValue());
		}
		execute();
		clean();
	}
}
