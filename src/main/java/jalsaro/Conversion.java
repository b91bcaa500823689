package jalsaro;

import java.nio.charset.Charset;

import com.ibm.icu.charset.CharsetICU;

/**
 * Title: Conversion <br>
 * Description: converts text to and from the Vietnamese EBCDIC code page IBM-1130 <br>
 */
public class Conversion {
  /**
   * IBM-1130, which the JDK lacks; ICU has it.
   */
  private static final Charset EBCDIC_VIET = CharsetICU.forNameICU("ibm-1130");

  public byte[] Ascii2EbcdicViet(String s) {
    return s.getBytes(EBCDIC_VIET);
  }

  public String EbcdicViet2Ascii(byte[] ba) {
    return new String(ba, EBCDIC_VIET);
  }
}
