/*
 * Builds a new, default-configured JAXP DocumentBuilder on each call and turns a configuration
 * failure into XmlParserException, keeping the original as its cause.
 */
package oz.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class ParserFactory {

  /**
   * A new DOM parser from the platform's JAXP implementation.
   */
  public static DocumentBuilder getDOM10Parser() throws XmlParserException {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new XmlParserException("Can't make a DOM parser.", e);
    }
  }
}
