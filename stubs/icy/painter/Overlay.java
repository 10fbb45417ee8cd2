package icy.painter;

import icy.canvas.IcyCanvas;
import icy.sequence.Sequence;

import java.awt.Graphics2D;

/** Stand-in for the host's overlay: a named drawing that the viewer paints over a sequence. */
public abstract class Overlay
{
	protected final String name;

	public Overlay(String name)
	{
		this.name = name;
	}

	/** Paints nothing by default. */
	public void paint(Graphics2D g, Sequence sequence, IcyCanvas canvas)
	{
	}
}
