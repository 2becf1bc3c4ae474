/*
 * Tests DeliveryHeaderBuilder writing its XML document and reading one back. Setters fill the
 * fields, and toXml writes them out. read parses a document into a builder whose toXml gives the
 * same document back. The at helper checks single values by XPath.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class DeliveryHeaderBuilderTest
{
	/**
	 * Parses the XML again on every call and returns the string value of the XPath, which is empty
	 * when no node matches.
	 */
	private static String at(String xml, String path) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		return XPathFactory.newInstance().newXPath().evaluate(path, doc);
	}

	private static DeliveryHeaderBuilder filled() throws Exception
	{
		DeliveryHeaderBuilder header = new DeliveryHeaderBuilder(null);
		header.setSenderId("123456789");
		header.setReceiverId("987654321");
		header.setReceiverLocation("Berlin");
		header.setTrackingId("T-1");
		header.setMessageDateTime("20261218T120000.000Z");
		return header;
	}

	@Test
	void buildsAndReadsTheDocument() throws Exception
	{
		String xml = filled().toXml();
		String receiver = "/DeliveryHeader/messageReceiverIdentification/PartnerIdentification/";
		// Secure transport defaults to Yes, and both partner domains default to DUNS, though no
		// setter is called for them.
		assertEquals("Yes", at(xml, "/DeliveryHeader/isSecureTransportRequired/AffirmationIndicator"));
		assertEquals("20261218T120000.000Z", at(xml, "/DeliveryHeader/messageDateTime/DateTimeStamp"));
		assertEquals("987654321", at(xml, receiver + "GlobalBusinessIdentifier"));
		assertEquals("Berlin", at(xml, receiver + "locationID/Value"));
		assertEquals("DUNS", at(xml, receiver + "domain/FreeFormText"));
		assertEquals("DUNS", at(xml, "/DeliveryHeader/messageSenderIdentification/PartnerIdentification/domain/FreeFormText"));
		assertEquals("123456789", at(xml, "/DeliveryHeader/messageSenderIdentification/PartnerIdentification/GlobalBusinessIdentifier"));
		assertEquals("T-1", at(xml, "/DeliveryHeader/messageTrackingID/InstanceIdentifier"));

		DeliveryHeaderBuilder copy = new DeliveryHeaderBuilder(null);
		copy.read(xml);
		// Reading and then writing again gives the identical string, so read keeps every field
		// that toXml writes.
		assertEquals(xml, copy.toXml());
		copy.setSecureTransportRequired(false);
		copy.setReceiverLocation("Paris");
		assertEquals("No", at(copy.toXml(), "/DeliveryHeader/isSecureTransportRequired/AffirmationIndicator"));
		assertEquals("Paris", at(copy.toXml(), receiver + "locationID/Value"));
	}

	@Test
	void rejectsBadDocuments() throws Exception
	{
		String xml = filled().toXml();
		// replaceFirst changes only the first DUNS, which the error message shows is the
		// receiver's domain; the code is 3008.
		MessageException e = assertThrows(MessageException.class, () -> new DeliveryHeaderBuilder(null).read(xml.replaceFirst("DUNS", "GLN")));
		assertEquals(3008, e.getCode());
		assertEquals("Unknown value for message receiver domain.", e.getMessage());
		// Renaming the tracking element makes read fail with a message that names the missing
		// path.
		e = assertThrows(MessageException.class, () -> new DeliveryHeaderBuilder(null).read(xml.replaceAll("messageTrackingID", "other")));
		assertTrue(e.getMessage().contains("/DeliveryHeader/messageTrackingID/InstanceIdentifier"), e.getMessage());

		DeliveryHeaderBuilder header = new DeliveryHeaderBuilder(null);
		// A document without domain or locationID elements still reads, and setters still work on
		// the result.
		header.read(xml.replaceAll("(?s)<domain>.*?</domain>", "").replaceAll("(?s)<locationID>.*?</locationID>", ""));
		header.setReceiverId("42");
		assertEquals("42", at(header.toXml(), "/DeliveryHeader/messageReceiverIdentification/PartnerIdentification/GlobalBusinessIdentifier"));
	}
}
