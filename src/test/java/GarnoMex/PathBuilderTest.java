/*
 * Exercises PathBuilder, which builds slash-separated paths part by part and keeps marks so that
 * reset can cut the buffer back to an earlier length. It also covers the static helpers that
 * escape, split and compare path strings. Each test gets a fresh builder that renders its buffer
 * with StringBuilder::toString.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PathBuilderTest
{
	private final PathBuilder path = new PathBuilder(StringBuilder::toString);

	@Test
	void buildsAndResetsParts()
	{
		// "b/c" is appended unescaped as one segment. The depth of 4 counts the four appended
		// parts: a, b/c, [2] and @id.
		path.appendSegment("a");
		path.appendSegment("b/c");
		path.appendIndex(2);
		path.appendAttribute("id");
		assertEquals("/a/b/c[2]@id", path.toString());
		assertTrue(path.hasIndex());
		assertEquals(4, path.depth());
		// Each reset removes the most recently appended part: the first drops @id and the second
		// drops [2], leaving /a/b/c.
		path.reset();
		path.reset();
		assertEquals("/a/b/c", path.toString());
		// A mark before appendRaw lets the next reset remove exactly "/x".
		path.mark();
		path.appendRaw("/x");
		path.reset();
		assertTrue(path.matchesPath("/a/b/c"));
		// After clear, a reset with nothing left leaves the path empty.
		path.clear();
		path.reset();
		assertEquals("", path.toString());
	}

	@Test
	void setPathMarksEachSlash()
	{
		// setPath places a mark at each slash, giving depth 3, so one reset removes only "/c".
		path.setPath("/a/b/c");
		assertEquals(3, path.depth());
		path.reset();
		assertEquals("/a/b", path.toString());
		assertFalse(path.hasIndex());
		// The second constructor argument true leaves out the leading slash.
		PathBuilder rootless = new PathBuilder(StringBuilder::toString, true);
		rootless.appendSegment("a");
		rootless.appendSegment("b");
		assertEquals("a/b", rootless.toString());
	}

	@Test
	void staticHelpers()
	{
		// With escaping on, the slash, the bracket and the backslash itself get a backslash; with
		// it off, "a/b" is returned unchanged.
		assertEquals("a\\/b\\[c\\\\", PathBuilder.escape("a/b[c\\", true));
		assertEquals("a/b", PathBuilder.escape("a/b", false));
		assertEquals("x\\.y", PathBuilder.escape("x.y", '.', true));
		// parentPath swaps the last segment for PLACEHOLDER. With escaping on, an escaped slash
		// does not split a segment, and a path with no slash becomes "/" plus the placeholder.
		assertEquals("/a/" + PathConstants.PLACEHOLDER, PathBuilder.parentPath("/a/b", false));
		assertEquals("/a\\/b/" + PathConstants.PLACEHOLDER, PathBuilder.parentPath("/a\\/b/c", true));
		assertEquals("/" + PathConstants.PLACEHOLDER, PathBuilder.parentPath("a", true));
		assertEquals("/a/c", PathBuilder.appendToPath(PathBuilder.parentPath("/a/b", false), "c", false));
		assertTrue(PathBuilder.isTerminal("/a/" + PathConstants.PLACEHOLDER, false));
		assertTrue(PathBuilder.isTerminal("/" + PathConstants.PLACEHOLDER, true));
		assertTrue(PathBuilder.isTerminal("/a/" + PathConstants.PLACEHOLDER, true));
		// The placeholder follows an escaped slash, not a real separator, so the path is not
		// terminal.
		assertFalse(PathBuilder.isTerminal("/a\\/" + PathConstants.PLACEHOLDER, true));
		assertFalse(PathBuilder.isTerminal("/a", true));
		assertTrue(PathBuilder.equalsString("/a/b", "/a/b"));
		assertFalse(PathBuilder.equalsString("/a/b", "/a/c"));
		List<String> list = new ArrayList<>(List.of("/x", "/a/b"));
		assertTrue(PathBuilder.containsPath(new ArrayList<>(list), "/a/b"));
		assertFalse(PathBuilder.containsPath(null, "/a/b"));
		assertTrue(PathBuilder.contentEquals(new StringBuilder("/a"), "/a"));
		assertTrue(PathBuilder.sameDepth("/a/b", "/c/d", false));
		// With escapes honoured, "/a\/b" has one segment against two in "/c/d".
		assertFalse(PathBuilder.sameDepth("/a\\/b", "/c/d", true));
	}
}
