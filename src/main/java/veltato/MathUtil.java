package veltato;

public abstract class MathUtil {
  /**
   * Calculate powers of integers.
   * @param base      The base.
   * @param exponent  The exponent.
   * @return          a^n.
   */
  public static double pow(int base, int exponent) {
    if(exponent < 0)
      return 1 / pow(base, -exponent);
    
    double result = 1;
    for(int i = 0; i < exponent; i++)
      result *= base;
    
    return result;
  }
  
  public static int round(double f) {
    return (int)Math.floor(f + 0.5);
  }
  
  /**
   * Split a string by a given string recursively.
   * @param s     The string to split.
   * @param sep   The sepearator.
   * @param item  The initial recursion item counter.
   * @return      The array of substrings.
   */
  private static String[] splitRecursive(String s, String sep, int item) {
    String[] result;
    if(s.length() == 0) {
      result = new String[item];
    } else {
      int i = s.indexOf(sep);
      if(i >= 0) {
	result = splitRecursive(s.substring(i + sep.length()), sep, item + 1);
	result[item] = s.substring(0, i);
      } else {
	result = new String[item + 1];
	result[item] = s.substring(0, s.length());
      }
    }
    
    return result;
  }
  
  /**
   * Split a string by a given string.
   * @param s     The string to split.
   * @param sep   The separator.
   * @return      The array of substrings.
   */
  public static String[] split(String s, String sep) {
    return splitRecursive(s, sep, 0);
  }
}
