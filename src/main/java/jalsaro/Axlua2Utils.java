package jalsaro;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Title: Axlua2Utils <br>
 * Description: settings, token and code page helpers of the Jalsaro client <br>
 */
public class Axlua2Utils {

  /**
   * reads a setting from the settings file.
   * @param key String
   * @return the value, or null when the key or the file is missing
   */
  public static String getHostCommSetting(String key) {
    Properties settings = new Properties();
    try (InputStream in = new FileInputStream(Global.HOSTCOMM_FILE)) {
      settings.load(in);
    }
    catch (IOException e) {
      HostTrace("E Axlua2Utils.getHostCommSetting(): " + e);
    }
    return settings.getProperty(key);
  }

  /**
   * GB2312 decoding: the chars of a reply read one a byte are decoded as GB2312.
   * @param s String
   * @return String
   */
  public static String convert(String s) {
    return new String(s.getBytes(StandardCharsets.ISO_8859_1),
                      Charset.forName(Global.HOST_CHARSET));
  }

  /**
   * @return the n-th field of s counted from 0, empty fields included, or "" when there are
   * fewer fields
   */
  public static String getToken(String s, int n, char sep) {
    String[] fields = s.split(Pattern.quote(String.valueOf(sep)), -1);
    return n < fields.length ? fields[n] : "";
  }

  /**
   * @param format the form of the digits; HEX, the client's, is the one there is
   * @return the bytes as hex digits, a space between bytes
   */
  public static String printlnByte(byte[] bytes, String format) {
    return HexFormat.ofDelimiter(" ").withUpperCase().formatHex(bytes);
  }

  /**
   * writes a trace line on standard output.
   * @param msg String
   */
  public static void HostTrace(String msg) {
    System.out.println(msg);
  }
}
