/*
 * Builds slash-separated path strings in one reusable StringBuilder and records the buffer length
 * before every append on the marks stack, so reset can cut the buffer back to its state before the
 * last part. The append methods and mark push a mark, reset pops one, clear empties both, and
 * setPath rebuilds the stack from an existing string by marking each unescaped slash. toString
 * passes the buffer through the supplied formatter. The static helpers backslash-escape '/', '['
 * and '\' in segments, and they compare, trim and count the segments of path strings, with
 * PathConstants.PLACEHOLDER used as the final segment written by parentPath.
 */
package GarnoMex;

import java.util.ArrayList;

/**
 * Builds and edits slash separated path expressions. The start position of
 * every appended part is kept on a stack so that parts can be removed again.
 */
public class PathBuilder 
{
	private StringBuilder buffer = new StringBuilder(1024);
	private IntStack marks = new IntStack();
	private PathFormatter formatter;
	private boolean rootless;
	/**
	 * While this is false, appendSegment writes segments unescaped and the scans in setPath and
	 * hasIndex treat backslashes as ordinary characters.
	 */
	private boolean escaping = false;

	public PathBuilder(PathFormatter formatter)
	{
		this(formatter, false);
	}
	
	public PathBuilder(PathFormatter formatter, boolean rootless)
	{
		this.formatter = formatter;
		this.rootless = rootless;
	}
	
	public StringBuilder getBuffer()
	{
		return buffer;
	}

	public void appendSegment(String segment)
	{
		marks.push(buffer.length());
		
		// In rootless mode the first segment gets no leading slash: appending "a" then "b" gives
		// "a/b" instead of "/a/b".
		if(buffer.length() > 0 || !rootless)
			buffer.append("/");
		
		buffer.append(escape(segment, escaping));
	}

	public void appendIndex(int index)
	{
		marks.push(buffer.length());
		buffer.append("[").append(index).append("]");
	}

	public void appendAttribute(String name)
	{
		marks.push(buffer.length());
		buffer.append("@").append(name);
	}

	public void appendRaw(String raw)
	{
		marks.push(buffer.length());
		buffer.append(raw);
	}

	public void mark()
	{
		marks.push(buffer.length());		
	}
	
	/**
	 * Undoes the most recent append or mark, and does nothing when the stack is empty. Example:
	 * appendSegment("a") then appendIndex(2) gives "/a[2]" with marks 0 and 2, and one reset
	 * leaves "/a".
	 */
	public void reset()
	{
		if(marks.isEmpty())
			return;
		
		buffer.setLength(marks.pop());
	}
	
	public void clear()
	{
		marks.clear();
		buffer.setLength(0);
	}
	
	public int length()
	{
		return buffer.length();
	}

	public int depth()
	{
		return marks.size();
	}
	
	@Override
	public String toString()
	{
		return formatter.format(buffer);
	}
	
	/**
	 * The marks are the positions of unescaped slashes, so each reset removes the last segment.
	 * For example, "/a/b" gives marks 0 and 2, and one reset leaves "/a". A leading segment that
	 * has no slash gets no mark.
	 */
	public void setPath(String path)
	{
		clear();
		buffer.append(path);
		
		boolean skip = false;
		for(int i=0; i<path.length(); i++)
		{
			char c = path.charAt(i);
			
			if(skip)
			{
				skip = false;
			}
			else if(escaping && c == '\\')
			{
				skip = true;
			}
			else if(c == '/')
			{
				marks.push(i);
			}
		}
	}
	
	/**
	 * Any unescaped '[' counts, including one inside text added with appendRaw or appendAttribute.
	 */
	public boolean hasIndex()
	{
		boolean skip = false;
		for(int i=0; i<buffer.length(); i++)
		{
			char c = buffer.charAt(i);
			
			if(skip)
			{
				skip = false;
			}
			else if(escaping && c == '\\')
			{
				skip = true;
			}
			else if(c == '[')
			{
				return true;
			}
		}
		
		return false;
	}

	public boolean matchesPath(String path)
	{
		return contentEquals(buffer, path);
	}	

	public static String escape(String source, boolean isPath)
	{
		return escape(source, null, isPath);
	}
	
	public static String escape(String source, char additional, boolean isPath)
	{
		return escape(source, new char[]{additional}, isPath);
	}	
	
	/**
	 * Returns the original string when nothing needs escaping. The builder is created at the first
	 * match and seeded with the text before it, and from then on every character is copied, with a
	 * backslash put before each listed one. For example, "a/b" becomes "a\/b".
	 */
	public static String escape(String source, char[] additional, boolean isPath)
	{
		if(!isPath)
			return source;
		
		char[] required = new char[]{'/', '[', '\\'};
		int r = required.length;
		int a = (additional != null) ? additional.length : 0;
		
		boolean found = false;
		StringBuilder buffer = null;
		for(int i=0; i<source.length(); i++)
		{
			char c = source.charAt(i);

			for(int j=0; j<(r+a); j++)
			{
				char test = (j < r) ? required[j] : additional[j-r];
				if(c != test)
					continue;
				
				if(!found)
				{
					found = true;
					buffer = new StringBuilder();
					buffer.append(source.substring(0, i));
				}
				
				buffer.append("\\");
				break;
			}
			
			if(found)
				buffer.append(c);
		}
		
		return (!found) ? source : buffer.toString();
	}	
	
	/**
	 * Cuts the path at its last slash and appends "/" plus the placeholder, so "/a/b" becomes
	 * "/a/" followed by the placeholder. In escaped mode a slash preceded by an odd number of
	 * backslashes is skipped, and a path with no real slash yields just "/" plus the placeholder.
	 * In unescaped mode a path without any slash makes substring throw.
	 */
	public static String parentPath(String path, boolean escaped)
	{
		String newPath;
		if(escaped)
		{
			int slashIndex = -1;
			for(int i=path.length()-1; i>=0; i--)
			{
				boolean wasEscaped = isEscaped(path, i);
				char c = path.charAt(i);

				if(c == '/' && !wasEscaped)
				{
					slashIndex = i;
					break;
				}				
			}

			if(slashIndex == -1)
				newPath = "";
			else
				newPath = path.substring(0, slashIndex);
		}
		else
		{
			newPath = path.substring(0, path.lastIndexOf("/"));
		}
		
		return newPath + "/" + PathConstants.PLACEHOLDER;
	}
	
	/**
	 * Drops exactly one trailing character, which is the placeholder when the path comes from
	 * parentPath and the placeholder is one character long, and then appends the escaped element.
	 */
	public static String appendToPath(String path, String element, boolean escaped)
	{
		String newPath = path.substring(0, path.length() - 1);
		return newPath + escape(element, escaped);
	}	
	
	/**
	 * In escaped mode the slash before the last character must not itself be escaped, and only the
	 * first character of the placeholder is compared. The exact path "/" plus the placeholder
	 * counts as terminal, and any other path shorter than three characters does not.
	 */
	public static boolean isTerminal(String path, boolean escaped)
	{
		if(!escaped)
			return path.endsWith("/" + PathConstants.PLACEHOLDER);
		
		if(path.equals("/" + PathConstants.PLACEHOLDER))
			return true;
		
		int len = path.length();
		if(len < 3)
			return false;
		
		return !isEscaped(path, len - 2) && path.charAt(len - 2) == '/' && path.charAt(len - 1) == PathConstants.PLACEHOLDER.charAt(0);
	}	

	// A character is escaped when an odd number of backslashes stands before it
	private static boolean isEscaped(String path, int index)
	{
		int count = 0;
		while(index - count > 0 && path.charAt(index - count - 1) == '\\')
			count++;
		return count % 2 == 1;
	}
	
	/**
	 * Gives the same result as String.equals for non-null strings, comparing from the last
	 * character backward.
	 */
	public static boolean equalsString(String path1, String path2)
	{
		if(path1.length() != path2.length())
			return false;

		for(int i=path1.length()-1; i>=0; i--)
		{
			if(path1.charAt(i) != path2.charAt(i))
				return false;
		}

		return true;
	}
	
	public static boolean containsPath(ArrayList<String> list, String path)
	{
		if(list == null)
			return false;
		
		for(String test : list)
		{
			if(equalsString(test, path))
				return true;
		}
		
		return false;
	}
	
	public static boolean contentEquals(StringBuilder sb1, String str2)
	{
		if(sb1.length() != str2.length())
			return false;

		for(int i=sb1.length()-1; i>=0; i--)
		{
			if(sb1.charAt(i) != str2.charAt(i))
				return false;
		}

		return true;
	}	
	
	/**
	 * Counts the unescaped slashes in each path. Both counters start at -1, so the offset cancels
	 * out in the comparison.
	 */
	public static boolean sameDepth(String path1, String path2, boolean escaped)
	{
		int count1 = -1;
		int count2 = -1;
		
		boolean skip = false;
		for(int i=0; i<path1.length(); i++)
		{
			char c = path1.charAt(i);

			if(skip)
			{
				skip = false;
			}
			else if(escaped && c == '\\')
			{
				skip = true;
			}
			else if(c == '/')
			{
				count1++;
			}
		}

		for(int j=0; j<path2.length(); j++)
		{
			char c = path2.charAt(j);

			if(skip)
			{
				skip = false;
			}
			else if(escaped && c == '\\')
			{
				skip = true;
			}
			else if(c == '/')
			{
				count2++;
			}
		}		
		
		return (count1 == count2);
	}	
}
