/*
 * Reads a comma-separated list of privilege names from a token stream into the caller's list,
 * joining the known multi-word names into one string. Each pass takes one token and uses peek to
 * decide whether the next token belongs to the same privilege. It then adds the result and
 * continues only while a comma follows; the first token that is not a comma is left unread for the
 * caller.
 */
package GarnoMex;

import java.util.List;

final class GrantParser {

	private final TokenStream tokens;
	private final List<String> grants;

	public GrantParser(TokenStream tokens, List<String> grants) {
		this.tokens = tokens;
		this.grants = grants;
	}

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
					grant = grant + " " + tokens.next().text;
				}
			} else if (tok.matches("CREATE")) {
				// CREATE may take both checks in turn: CREATE TEMPORARY TABLES becomes one grant,
				// and so does CREATE TABLES. The joined text keeps each token's own spelling.
				if (hasAnyKeyword(new String[]{"ROUTINE", "TABLESPACE", "TEMPORARY", "USER", "VIEW"}, tokens)) {
					grant = grant + " " + tokens.next().text;
				}
				if (hasAnyKeyword(new String[]{"TABLES"}, tokens)) {
					grant = grant + " " + tokens.next().text;
				}
			} else if (tok.matches("GRANT")) {
				if (hasAnyKeyword(new String[]{"OPTION"}, tokens)) {
					grant = grant + " " + tokens.next().text;
				}
			} else if (tok.matches("LOCK")) {
				if (hasAnyKeyword(new String[]{"TABLES"}, tokens)) {
					grant = grant + " " + tokens.next().text;
				}
			} else if (tok.matches("REPLICATION")) {
				if (hasAnyKeyword(new String[]{"CLIENT"}, tokens)) {
					grant = grant + " " + tokens.next().text;
				}
			} else if (tok.matches("SHOW")) {
				if (hasAnyKeyword(new String[]{"DATABASES", "VIEW"}, tokens)) {
					grant = grant + " " + tokens.next().text;
				}
			}
			this.grants.add(grant);
			if (!tokens.peek().matches(",")) {
				return;
			} else {
				tokens.next();
			}
		}
	}

	private boolean hasAnyKeyword(String[] keywords, TokenStream stream) throws Exception {
		Token token = stream.peek();
		int i = 0;
		while (i < keywords.length) {
			if (!token.matches(keywords[i])) {
				i++;
			} else {
				return true;
			}
		}
		return false;
	}
}
