/*
 * Reads an XML license file into LicenseEntry objects and returns the ones the caller asks for.
 * loadLicenses parses the file and logs each I/O or parse failure before turning it into a
 * LicenseException with its own code. parseDocument makes an entry from the attributes of each
 * root child whose name starts with "OZ", and passes the children of CERTIFICATE-CHAIN to
 * LicenseVerifier.setCertificate. Certificates are therefore stored as a side effect of parsing.
 * The selected entries go through LicenseChecker.check before being returned.
 */
package oz.system2;

import com.ralreto.log4oz.OZLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import oz.Helper;
import oz.framework.log.OZLogManager;
import oz.version.OZSERVERFRAMEWORKVER;
import oz.xml.ParserFactory;
import oz.xml.XmlParserException;

public final class XmlLicenseLoader
{
	private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.LOG_VERSION + ".license.XML-License-Loader");

	public XmlLicenseLoader()
	{
		logger.info("[.xml] loader");
	}

	public LicenseEntry[] loadLicenses(String filename, String[] targetNames, String name) throws LicenseException
	{
		Document document = null;
		try
		{
			// FileNotFoundException must stay ahead of IOException, and SAXParseException ahead of
			// SAXException. Each is a subclass of the later type, so the later handler would
			// otherwise catch it first.
			document = ParserFactory.getDOM10Parser().parse(new FileInputStream(filename));
			return parseDocument(document, targetNames, name);
		}
		catch(FileNotFoundException exception)
		{
			String errmsg = "[Licese File Name " + filename + "] Can't find license file.";
			logger.error(Helper.msg(13001006, errmsg), exception);
			throw new LicenseException(13001006, errmsg, exception);
		}
		catch(IOException exception)
		{
			String errmsg = "Occured I/O error during read XML.";
			logger.error(Helper.msg(13001007, errmsg), exception);
			throw new LicenseException(13001007, errmsg, exception);
		}
		catch(SAXParseException exception)
		{
			String errmsg = "[" + describeParseError(exception) + "] Invaild XML document.";
			logger.error(Helper.msg(13001008, errmsg), exception);
			throw new LicenseException(13001008, errmsg, exception);
		}
		catch(SAXException exception)
		{
			String errmsg = "Invaild XML document. ";
			logger.error(Helper.msg(13001008, errmsg), exception);
			throw new LicenseException(13001008, errmsg, exception);
		}
		catch(XmlParserException exception)
		{
			String errmsg = "XML DOM parser error.";
			// The parser's own error code only reaches the log; the thrown exception uses the
			// default code.
			logger.error(Helper.msg(exception.getErrorCode(), errmsg));
			throw new LicenseException(errmsg, exception);
		}
	}

	private LicenseEntry[] parseDocument(Document document, String[] targetNames, String name) throws LicenseException
	{
		Node root = document.getDocumentElement();
		String tagName = root.getNodeName();
		// The root element must be named exactly OZ-LICENSE; anything else falls through to error
		// 13001009 at the end.
		if (tagName != null && tagName.equals("OZ-LICENSE"))
		{
			Hashtable<String, LicenseEntry> nodeList = new Hashtable<String, LicenseEntry>();
			NodeList childList = root.getChildNodes();
			int childSize = childList.getLength();
			for (int i = 0; i < childSize; i++)
			{
				Node node = null;
				node = childList.item(i);
				// Text and whitespace nodes have names such as "#text", so they match neither
				// branch.
				if (node.getNodeName().startsWith("OZ"))
				{
					tagName = node.getNodeName();
					// The repeat check uses the raw tag name, before the spelling change below is
					// applied.
					if (nodeList.containsKey(tagName))
					{
						logger.error("There is too many node : " + tagName);
						throw new LicenseException("There is too many node : " + tagName);
					}
					// Replaces the six-letter "DEAMON" with "DAEMON", so "OZDEAMON" is stored and
					// looked up as "OZDAEMON".
					int loc = tagName.indexOf("DEAMON");
					if (loc >= 0)
						tagName = tagName.substring(0, loc) + "DAEMON" + tagName.substring(loc + 6);

					LicenseEntry entry = new LicenseEntry(tagName);
					NamedNodeMap map = node.getAttributes();
					// Every attribute becomes a property; addProperty moves KEY, KEY1 and KEY2
					// into their own fields.
					for (int j = 0; j < map.getLength(); j++)
					{
						Node prop = map.item(j);
						entry.addProperty(prop.getNodeName(), prop.getNodeValue());
					}
					nodeList.put(tagName, entry);
				}
				else if ("CERTIFICATE-CHAIN".equals(node.getNodeName()))
				{
					NodeList certificateList = node.getChildNodes();
					for (int j = 0; j < certificateList.getLength(); j++)
					{
						if (certificateList.item(j) instanceof Element)
						{
							Element cert = (Element) certificateList.item(j);
							LicenseVerifier.setCertificate(cert.getAttribute("NAME"), cert.getAttribute("VALUE"));
						}
					}

				}

			}

			LicenseEntry licenses[] = null;
			// A name found in the table returns just that entry. Otherwise targetNames is the
			// filter and must not be null.
			if (null != name && nodeList.containsKey(name))
			{
				licenses = new LicenseEntry[1];
				licenses[0] = (LicenseEntry) nodeList.get(name);
			}
			else
			{
				// This first array is replaced once the matches have been counted.
				licenses = new LicenseEntry[nodeList.size()];
				int j = 0;
				for (int i = 0; i < targetNames.length; i++)
					if (nodeList.containsKey(targetNames[i]))
						j++;

				// Filled from the end with --j, so entries come out in reverse targetNames order.
				// Targets {A, B, C} with only A and C present give [C, A].
				licenses = new LicenseEntry[j];
				for (int i = 0; i < targetNames.length; i++)
				{
					LicenseEntry entry = (LicenseEntry) nodeList.get(targetNames[i]);
					if (entry != null)
						licenses[--j] = entry;
				}

			}
			if (licenses.length == 0)
				throw new LicenseException("Can't find any node");
			// Any exception from LicenseChecker.check propagates to the caller from here.
			LicenseChecker.check(licenses);
			return licenses;
		}

		String errmsg = "Root tag isn't OZ-LICENSE. Maybe, this file isn't OZ License file.";
		logger.error(Helper.msg(13001009, errmsg));
		throw new LicenseException(13001009, errmsg);
	}

	/**
	 * Produces text such as "(Line :3 Col :7) " followed by the parser message.
	 */
	private String describeParseError(SAXParseException exception)
	{
		return "(Line :" + exception.getLineNumber()
				+ " Col :" + exception.getColumnNumber()
				+ ") " + exception.getMessage();
	}

}
