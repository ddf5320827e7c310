/*
 * Walks an SVG path string through a single shared cursor. Each read skips commas and whitespace,
 * takes what it needs and leaves pos just past it. pos is package-visible, so the parser can look
 * at command letters between reads and step over them with advance.
 */
package app.svg;

/**
 * Reads the numbers and flags of an SVG path "d" string for SvgPathParser. Whitespace and commas
 * separate values; a sign or a second decimal point also starts a new number ("10-5", "1.5.5").
 */
class PathTokenizer {
  private final String path;
  int pos;

  PathTokenizer(String path, int pos) {
    this.path = path;
    this.pos = pos;
  }

  void skipWhitespace() {
    while (pos < path.length() && (Character.isWhitespace(path.charAt(pos)) || path.charAt(pos) == ',')) {
      pos++;
    }
  }

  void advance() {
    pos++;
  }

  /** 0 when no number follows. */
  float nextFloat() {
    skipWhitespace();
    int start = pos;
    // A sign is taken only at the start; a later '-' is not a digit and ends the number, so "10-5"
    // reads 10 and leaves pos on the '-'.
    if (pos < path.length() && (path.charAt(pos) == '-' || path.charAt(pos) == '+')) {
      pos++;
    }
    boolean dot = false;
    while (pos < path.length()) {
      char c = path.charAt(pos);
      // A second '.' falls through to the non-digit branch and ends the number, so "1.5.5" reads
      // 1.5 and the next read starts at ".5".
      if (c == '.' && !dot) {
        dot = true;
      } else if (c == 'e' || c == 'E') {
        // The sign after an exponent is taken together with the 'e', so "1e-5" stays a single
        // number.
        if (pos + 1 < path.length() && (path.charAt(pos + 1) == '-' || path.charAt(pos + 1) == '+')) {
          pos++;
        }
      } else if (c < '0' || c > '9') {
        break;
      }
      pos++;
    }
    try {
      return Float.parseFloat(path.substring(start, pos));
    } catch (NumberFormatException e) {
      // An empty text, or a bare sign, fails to parse and gives 0; pos is not moved back past a
      // sign that was already taken.
      return 0;
    }
  }

  /** Arc flags are one digit each and may be written without separators. */
  int nextFlag() {
    skipWhitespace();
    // Exactly one character is taken, so "10" gives the flags 1 and then 0; at the end of the
    // string it returns 0 and does not move.
    return pos < path.length() ? path.charAt(pos++) - '0' : 0;
  }
}
