package GarnoMex;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Base of the sections of a message, each held as an XML document. Reading a document runs
 * populate(), which reads each field at its path and binds the field to that element, so that
 * setting a field later writes into the document. endInitialization reads the section's skeleton,
 * the resource named after the section (e.g. Delivery.xml).
 */
public abstract class MessageSection
{
	private final String name;
	private Document document;
	private Node current;
	/** the element getText last read, bound to the field whose value is set next */
	private Element textElement;

	public MessageSection(Object parent, String name)
	{
		this.name = name;
	}

	/**
	 * A value of the section, bound to its element of the document once read.
	 */
	public class FieldValue
	{
		private String value;
		private Element element;

		public void setValue(String value)
		{
			if(textElement != null)
			{
				element = textElement;
				textElement = null;
			}
			this.value = value;
			if(element != null)
				element.setTextContent(value);
		}

		public String getValue()
		{
			return value;
		}

		public boolean hasValue(String other)
		{
			return other.equals(value);
		}
	}

	protected abstract void populate() throws MessageException;

	protected void endInitialization()
	{
		try(InputStream skeleton = MessageSection.class.getResourceAsStream(name + ".xml"))
		{
			load(new InputSource(skeleton));
		}
		catch(Exception e)
		{
			throw new IllegalStateException("The skeleton of section " + name + " can not be read.", e);
		}
	}

	/**
	 * Reads a header document: its values become the section's.
	 */
	public void read(String xml) throws MessageException
	{
		load(new InputSource(new StringReader(xml)));
	}

	private void load(InputSource source) throws MessageException
	{
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
		}
		catch(Exception e)
		{
			throw new MessageException(3000, "The document can not be read: " + e.getMessage());
		}
		current = document;
		textElement = null;
		populate();
	}

	/**
	 * The section's document as XML text.
	 */
	public String toXml()
	{
		try
		{
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
			return out.toString();
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Moves to the element at the path: absolute from the document, or relative to the current
	 * element, with ".." for the parent. A missing optional path gives false, a missing required
	 * one a MessageException.
	 */
	protected boolean moveTo(String path, boolean required) throws MessageException
	{
		textElement = null;
		Node node = path.startsWith("/") ? document : current;
		for(String part : path.split("/"))
		{
			if(node == null || part.isEmpty() || part.equals("."))
				continue;
			if(part.equals(".."))
			{
				node = node.getParentNode();
				continue;
			}
			Node child = node.getFirstChild();
			while(child != null && !(child instanceof Element && child.getNodeName().equals(part)))
				child = child.getNextSibling();
			node = child;
		}
		if(node == null)
		{
			if(required)
				throw new MessageException(3001, "Missing element: " + path);
			return false;
		}
		current = node;
		return true;
	}

	/**
	 * The text of the current element.
	 */
	protected String getText()
	{
		textElement = (Element)current;
		return current.getTextContent();
	}

	protected void readField(FieldValue field, String path, boolean required) throws MessageException
	{
		if(moveTo(path, required))
		{
			field.element = (Element)current;
			field.value = current.getTextContent();
		}
	}

	protected void readFieldAndReturn(FieldValue field, String path, String returnPath, boolean required) throws MessageException
	{
		if(moveTo(path, required))
		{
			readField(field, ".", true);
			moveTo(returnPath, true);
		}
	}

	protected void setField(FieldValue field, String value)
	{
		field.setValue(value);
	}

	protected void setFlag(FieldValue field, boolean value)
	{
		String flag = (value ? YesNo.YES : YesNo.NO).name();
		setField(field, flag.charAt(0) + flag.substring(1).toLowerCase());
	}
}
