package jalsaro;

/**
 * Title: Global <br>
 * Description: constants shared by the Jalsaro classes <br>
 */
public interface Global {
  /**
   * settings file, read from the folder the client starts in.
   */
  String HOSTCOMM_FILE = "hostcomm.properties";

  /**
   * separator of the fields of a host message.
   */
  char FIELD_SEPARATOR = '|';

  /**
   * code page of the host's Chinese text; requests go out in it.
   */
  String HOST_CHARSET = "GB2312";

  /**
   * middleware code of an accepted message.
   */
  String MIDDLEWARE_ACCEPTED = "00";

  /**
   * application response code expected when none is given.
   */
  String DEFAULT_RESPONSE_CODE = "0000";
}
