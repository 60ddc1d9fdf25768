package oz.xml;

import oz.dm.OZBindException;

/**
 * No XML parser could be made.
 */
public class XmlParserException extends OZBindException {

  /**
   * Like the project's other exceptions without a code, it carries -1905.
   */
  public XmlParserException(String msg, Throwable cause) {
    super(-1905, "ParserFactory", msg, cause);
  }
}
