package GarnoMex;

import java.util.List;

/**
 * Reads a comma-separated privilege list. Two-word privileges are joined with one space, for
 * example "CREATE VIEW".
 */
final class GrantParser {

	private final TokenStream tokens;
	private final List<String> grants;

	public GrantParser(TokenStream tk, List<String> drs) {
		this.tokens = tk;
		this.grants = drs;
	}

	/**
	 * Stops at the first token after a grant that is not a comma, and leaves that token unread.
	 */
	public void parseGrants() throws Exception {
		while (true) {
			Token tok = tokens.next();
			String grant = tok.text;
			if (tok.matches("ALL")) {
				// "PRIVILEGES" is skipped and not added to the grant
				if (hasAnyKeyword(new String[]{"PRIVILEGES"}, tokens)) {
					tokens.next();
				}
			} else if (tok.matches("ALTER")) {
				if (hasAnyKeyword(new String[]{"ROUTINE"}, tokens)) {
					Token tmp2 = tokens.next();
					grant = grant + " " + tmp2.text;
				}
			} else if (tok.matches("CREATE")) {
				// CREATE can take two more words, so "CREATE TEMPORARY TABLES" becomes a single
				// grant.
				if (hasAnyKeyword(new String[]{"ROUTINE", "TABLESPACE", "TEMPORARY", "USER", "VIEW"}, tokens)) {
					Token tmp3 = tokens.next();
					grant = grant + " " + tmp3.text;
				}
				if (hasAnyKeyword(new String[]{"TABLES"}, tokens)) {
					Token tmp4 = tokens.next();
					grant = grant + " " + tmp4.text;
				}
			} else if (tok.matches("GRANT")) {
				if (hasAnyKeyword(new String[]{"OPTION"}, tokens)) {
					Token tmp5 = tokens.next();
					grant = grant + " " + tmp5.text;
				}
			} else if (tok.matches("LOCK")) {
				if (hasAnyKeyword(new String[]{"TABLES"}, tokens)) {
					Token tmp6 = tokens.next();
					grant = grant + " " + tmp6.text;
				}
			} else if (tok.matches("REPLICATION")) {
				if (hasAnyKeyword(new String[]{"CLIENT"}, tokens)) {
					Token tmp7 = tokens.next();
					grant = grant + " " + tmp7.text;
				}
			} else if (tok.matches("SHOW")) {
				if (hasAnyKeyword(new String[]{"DATABASES", "VIEW"}, tokens)) {
					Token tmp8 = tokens.next();
					grant = grant + " " + tmp8.text;
				}
			}
			// The grant keeps each token's text as written.
			this.grants.add(grant);
			if (!tokens.peek().matches(",")) {
				return;
			} else {
				tokens.next();
			}
		}
	}

	/**
	 * Only peeks; the token is not consumed.
	 */
	private boolean hasAnyKeyword(String[] kws, TokenStream p) throws Exception {
		Token token = p.peek();
		int i = 0;
		while (i < kws.length) {
			if (!token.matches(kws[i])) {
				i++;
			} else {
				return true;
			}
		}
		return false;
	}
}
