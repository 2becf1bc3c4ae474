package GarnoMex;

import java.sql.SQLException;

/**
 * Creates the errors of SQL parsing and writing.
 */
final class SqlExceptions {
  private SqlExceptions() {
  }

  public static SQLException create(String message) {
    return new SQLException(message);
  }
}
