/*
 * Static helpers for a service connection: turning authorization failures into driver errors,
 * choosing the user type from connection properties and the URL, and detecting start-date columns.
 * resolveUserType and getActingAsParameter both build on getUserType, which checks the UserType
 * property, and on userTypeFromUrl, which infers a type from the URL path.
 */
package GarnoMex;

public class SessionAuthHelper {
  public static void handleAuthError(DriverException err, DataSourceContext ds, RequestEndpoint endpoint, SessionContext sc) throws DriverException {
    handleAuthFailure(err, ds, endpoint, sc, ErrorSource.DATA_SOURCE, true);
  }

  public static void handleAuthFailure(Exception ex, DataSourceContext ds, RequestEndpoint endpoint, SessionContext sc, ErrorSource actAs, boolean cleanCookies) throws DriverException {
    // Only errors whose message contains "401 Unauthorized" or "[401]" are rethrown; any other
    // error returns normally and must be handled by the caller.
    if (TextUtil.containsText(TextUtil.errorMessage(ex), "401 Unauthorized", false) || TextUtil.containsText(TextUtil.errorMessage(ex), "[401]", false)) {
      if (cleanCookies) {
        // Cookies are cleared only when asked; handleAuthError always asks.
        CookieManager.forContext(ds).clearCookies(ds.getProperty("_sapcookie"), endpoint, sc);
      }

      throw ErrorFactory.wrap(ex, actAs);
    }
  }

  /**
   * Replaces encoded slashes (%2F) in the given value with '/'.
   */
  public static String decodeSlashes(String input) {
    if (!TextUtil.isEmpty(input)) {
      input = TextUtil.replaceText(input, "%2F", "/");
    }
    return input;
  }

  public static String getUserType(ConnectionProperties properties) throws DriverException {
    String preferredUser = properties.get("UserType");

    // Accepts auto, user or admin in any case, so Admin is returned as admin.
    if (!TextUtil.arrayContains(new String[] { "auto", "user", "admin" }, preferredUser, true)) {
      throw ErrorFactory.create(327683, "Invalid value '{0}' provided for the connection property 'UserType', the allowed values are ['Auto,Admin,User']", preferredUser);
    }
    
    return preferredUser.toLowerCase();
  }

  public static String resolveUserType(ConnectionProperties properties) throws DriverException {
    String userType = userTypeFromUrl(properties.get("url"));
    String preferredUser = getUserType(properties);
    
    // With auto the URL decides; otherwise the explicit choice is returned even when the URL
    // points to a different type.
    if (TextUtil.equalsIgnoreCase(preferredUser, "auto")) {
      return userType;
    }

    return preferredUser;
  }

  public static String userTypeFromUrl(String url) {
    // A /user/ or /admin/ path part decides first; otherwise the path is looked up in
    // ODataConfig.METADATA_ROLES, and an unknown path or a URL that fails to parse gives admin.
    if (TextUtil.containsText(url, "/user/", true)) {
      return "user";
    } else if (TextUtil.containsText(url, "/admin/", true)) {
      return "admin";
    }
    
    try {
      ParsedUrl u = new ParsedUrl(url);
      String path = u.getPath().toLowerCase();
      
      if (!ODataConfig.METADATA_ROLES.containsKey(path)) {
        return "admin";
      }
      
      return ODataConfig.METADATA_ROLES.get(path);
    } catch (Exception ex) {
    }
    
    return "admin";
  }

  public static boolean hasDateFilter(QueryMetadata md) {
    if (md.filterColumns == null || md.filterColumns.size() == 0) {
      return false;
    }
    
    boolean found = false;
    
    // Stops at the first filter column named startDate or effectiveStartDate; a null or empty
    // filter list gives false.
    for(int i = 0; !found && i < md.filterColumns.size(); i++) {
      found = isStartDateColumn(md.filterColumns.get(i));
    }
    
    return found;
  }

  private static boolean isStartDateColumn(String filterCol) {
    return TextUtil.matches(filterCol, "startDate", true) || TextUtil.matches(filterCol, "effectiveStartDate", true);
  }

  /**
   * Checks whether the provided description has a date-time column matching startDate or effectiveStartDate.
   * See {@link #isStartDateColumn(String)}.
   *
   * @param desc the table (entity type) description
   * @return <b>True</b> if such a column exists; otherwise, <b>False</b>.
   */
  public static boolean hasStartDateColumn(TableDescription desc) {
    if (desc == null) {
      return false;
    }

    // Only date-time columns count, so a text column with one of these names is ignored.
    for (ColumnInfo col : desc.getColumns()) {
      if (col.isDateTime() && isStartDateColumn(col.getName())) {
        return true;
      }
    }

    return false;
  }

  public static String getActingAsParameter(ConnectionProperties properties) throws DriverException {
    String preferredUser = getUserType(properties);
    
    // No parameter is added for auto or when the choice already matches the URL; for example
    // UserType=user with a URL containing /admin/ gives actingAs=user.
    if (TextUtil.equalsIgnoreCase(preferredUser, "auto")) {
      return null;
    } else if (TextUtil.equalsIgnoreCase(preferredUser, userTypeFromUrl(properties.get("URL")))) {
      return null;
    }
    
    return "actingAs=" + preferredUser;
  }
}
