package plugins.adufour.ezplug;

/** Stand-in for an element of the host's EzPlug form. */
public abstract class EzComponent
{
}
