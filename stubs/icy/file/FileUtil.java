package icy.file;

import java.io.File;

/** Stand-in for the host's file helpers. */
public class FileUtil
{
	/** The path with its file name's extension replaced by the given one, which holds its dot. */
	public static String setExtension(String path, String extension)
	{
		int dot = path.lastIndexOf('.');
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
		return (dot > slash ? path.substring(0, dot) : path) + extension;
	}
}
