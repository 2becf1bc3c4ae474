package GarnoMex;

/**
 * Text helpers of the package.
 */
final class TextUtil {
  private TextUtil() {
  }

  public static boolean isEmpty(String text) {
    return Utilities.isNullOrEmpty(text);
  }

  /**
   * True when the text contains the search text; null text contains nothing.
   */
  public static boolean containsText(String text, String search, boolean ignoreCase) {
    if (text == null) {
      return false;
    }
    return ignoreCase ? text.toLowerCase().contains(search.toLowerCase()) : text.contains(search);
  }

  public static String errorMessage(Exception ex) {
    return Utilities.getErrorMessage(ex);
  }

  public static String replaceText(String text, String from, String to) {
    return text.replace(from, to);
  }

  public static boolean arrayContains(String[] array, String value, boolean ignoreCase) {
    for (String item : array) {
      if (ignoreCase ? item.equalsIgnoreCase(value) : item.equals(value)) {
        return true;
      }
    }
    return false;
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return (a == null) ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean matches(String text, String other, boolean ignoreCase) {
    return ignoreCase ? equalsIgnoreCase(text, other) : String.valueOf(text).equals(other);
  }

  /**
   * The text without the given characters at its end.
   */
  public static String trimEnd(String text, char[] chars) {
    int end = text.length();
    while (end > 0 && new String(chars).indexOf(text.charAt(end - 1)) >= 0) {
      end--;
    }
    return text.substring(0, end);
  }

  /**
   * Base64 in the URL-safe alphabet, with padding.
   */
  public static String base64Url(byte[] data) {
    return java.util.Base64.getUrlEncoder().encodeToString(data);
  }

  /**
   * The normal form of an unquoted identifier: upper case.
   */
  public static String normalizeIdentifier(String name) {
    return name.toUpperCase();
  }
}
