/*
 * Exercises SessionAuthHelper's static methods. It checks which authentication errors rethrow as
 * DriverException and drop the JSESSIONID cookie from the store CookieManager.forContext keeps for
 * a DataSourceContext. It also checks how UserType and the URL give a user type and an actingAs
 * parameter, and small helpers for date columns and encoded slashes.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpCookie;
import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;

class SessionAuthHelperTest
{
	/**
	 * The url key is put only when one is given, so props(type, null) leaves it absent instead of
	 * mapping it to null.
	 */
	private static ConnectionProperties props(String userType, String url)
	{
		ConnectionProperties p = new ConnectionProperties();
		p.put("UserType", userType);
		if(url != null)
			p.put("url", url);
		return p;
	}

	private static boolean hasCookie(DataSourceContext ds)
	{
		return CookieManager.forContext(ds).getCookieStore().getCookies().stream().anyMatch(c -> c.getName().equals("JSESSIONID"));
	}

	/**
	 * Each cookie check follows one call, so the test pins that handleAuthFailure with false and a
	 * 500 passed to handleAuthError both keep the cookie, while only the 401 passed to
	 * handleAuthError removes it and rethrows with source DATA_SOURCE.
	 */
	@Test
	void authFailuresClearTheSessionCookie()
	{
		DataSourceContext ds = new DataSourceContext();
		ds.properties.put("_sapcookie", "JSESSIONID");
		CookieManager.forContext(ds).getCookieStore().add(null, new HttpCookie("JSESSIONID", "s1"));
		DriverException e = assertThrows(DriverException.class, () -> SessionAuthHelper.handleAuthFailure(
			new Exception("[401] denied"), ds, new RequestEndpoint(), new SessionContext(), ErrorSource.DATA_SOURCE, false));
		assertEquals("[401] denied", e.getMessage());
		assertTrue(hasCookie(ds));
		assertDoesNotThrow(() -> SessionAuthHelper.handleAuthError(new DriverException("500 Server Error"), ds, null, null));
		assertTrue(hasCookie(ds));
		e = assertThrows(DriverException.class, () -> SessionAuthHelper.handleAuthError(new DriverException("HTTP 401 Unauthorized"), ds, null, null));
		assertEquals(ErrorSource.DATA_SOURCE, e.getSource());
		assertFalse(hasCookie(ds));
	}

	@Test
	void userTypes() throws Exception
	{
		assertEquals("admin", SessionAuthHelper.getUserType(props("admin", null)));
		assertEquals("user", SessionAuthHelper.getUserType(props("USER", null)));
		DriverException e = assertThrows(DriverException.class, () -> SessionAuthHelper.getUserType(props("root", null)));
		assertEquals(327683, e.getCode());
		assertTrue(e.getMessage().startsWith("Invalid value 'root' provided"));

		// With auto, a SearchStudent path or a User path segment is expected to give user;
		// curriculum, other services and an unparsable URL give admin. An explicit user wins over
		// an admin path.
		String base = "https://h.example.com/learning/odatav4/";
		assertEquals("user", SessionAuthHelper.resolveUserType(props("Auto", base + "SearchStudent/v1/$metadata")));
		assertEquals("admin", SessionAuthHelper.resolveUserType(props("auto", base + "curriculum/v1/$metadata")));
		assertEquals("admin", SessionAuthHelper.resolveUserType(props("auto", base + "other/v1/$metadata")));
		assertEquals("user", SessionAuthHelper.resolveUserType(props("auto", "https://h/x/User/y")));
		assertEquals("admin", SessionAuthHelper.resolveUserType(props("auto", "ht tp://bad")));
		assertEquals("user", SessionAuthHelper.resolveUserType(props("user", "https://h/admin/y")));

		// Only explicit types produce actingAs here: user on an admin path and admin on a
		// searchstudent path. Auto, and user on a searchstudent path, give null.
		assertEquals("actingAs=user", SessionAuthHelper.getActingAsParameter(props("user", "https://h/admin/y")));
		assertNull(SessionAuthHelper.getActingAsParameter(props("auto", "https://h/admin/y")));
		assertNull(SessionAuthHelper.getActingAsParameter(props("user", base + "searchstudent/v1/$metadata")));
		assertEquals("actingAs=admin", SessionAuthHelper.getActingAsParameter(props("admin", base + "searchstudent/v1/$metadata")));
	}

	@Test
	void dateFiltersAndColumns()
	{
		QueryMetadata md = new QueryMetadata();
		// A fresh QueryMetadata and an empty list both mean no date filter; EFFECTIVESTARTDATE
		// counts, the near name startDates does not.
		assertFalse(SessionAuthHelper.hasDateFilter(md));
		md.filterColumns = List.of();
		assertFalse(SessionAuthHelper.hasDateFilter(md));
		md.filterColumns = List.of("name", "EFFECTIVESTARTDATE");
		assertTrue(SessionAuthHelper.hasDateFilter(md));
		md.filterColumns = List.of("startDates");
		assertFalse(SessionAuthHelper.hasDateFilter(md));

		// The name is matched in any case but only with type TIMESTAMP.
		assertFalse(SessionAuthHelper.hasStartDateColumn(new TableDescription(List.of(new ColumnInfo("startDate", Types.VARCHAR)))));
		assertTrue(SessionAuthHelper.hasStartDateColumn(new TableDescription(List.of(new ColumnInfo("startdate", Types.TIMESTAMP)))));
		assertFalse(SessionAuthHelper.hasStartDateColumn(null));
		assertEquals("a/b", SessionAuthHelper.decodeSlashes("a%2Fb"));
		assertNull(SessionAuthHelper.decodeSlashes(null));
	}
}
