package icy.canvas;

/** Stand-in for the host's viewer canvas; nothing here uses its members. */
public class IcyCanvas
{
}
