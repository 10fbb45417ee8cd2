package plugins.adufour.ezplug;

import icy.sequence.Sequence;

/** Stand-in for the form's choice of sequence, which takes the active one. */
public class EzVarSequence extends EzVar<Sequence>
{
	public EzVarSequence(String name)
	{
		super(name, null);
	}
}
