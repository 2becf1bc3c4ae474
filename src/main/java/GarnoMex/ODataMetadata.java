/*
 * Parses the EDMX once, namespace-aware, in two passes. The first pass reads every Schema's entity
 * types, keyed by "Namespace.Name", with their keys, properties and annotations. Base types are
 * linked only after all schemas are read, so a base declared later or in another schema is still
 * found. The second pass maps each entity set, by name in any case, to its type; a set whose type
 * is not among those read is left out.
 */
package GarnoMex;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The package's reader of a service's $metadata (EDMX): each entity type with its properties,
 * their sap annotations (without the prefix) and keys, and each entity set with its href.
 */
class ODataMetadata
{
	/**
	 * Attributes in this namespace are kept as annotations under their local name, so sap:label is
	 * stored as "label".
	 */
	private static final String SAP = "http://www.sap.com/Protocols/SAPData";
	private final Map<String, EntityNode> types = new TreeMap<String, EntityNode>();
	private final Map<String, EntityDefinition> sets = new TreeMap<String, EntityDefinition>(String.CASE_INSENSITIVE_ORDER);

	ODataMetadata(byte[] edmx) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(edmx)).getDocumentElement();
		// The "*" namespace and the tag-based search find Schema elements at any depth and in any
		// namespace.
		NodeList schemas = root.getElementsByTagNameNS("*", "Schema");
		for(int s = 0; s < schemas.getLength(); s++)
		{
			Element schema = (Element)schemas.item(s);
			String namespace = schema.getAttribute("Namespace");
			for(Element type : children(schema, "EntityType"))
			{
				EntityNode node = new EntityNode(type.getAttribute("Name"), namespace);
				// Keys are read before the properties, so each Parameter can be marked as a key
				// when it is created.
				for(Element key : children(type, "Key"))
					for(Element ref : children(key, "PropertyRef"))
						node.keys.add(ref.getAttribute("Name"));
				for(Element property : children(type, "Property"))
				{
					Parameter parameter = new Parameter(property.getAttribute("Name"), property.getAttribute("Type"),
						node.keys.contains(property.getAttribute("Name")), !"false".equals(property.getAttribute("Nullable")));
					for(int a = 0; a < property.getAttributes().getLength(); a++)
					{
						Node attribute = property.getAttributes().item(a);
						if(SAP.equals(attribute.getNamespaceURI()))
							parameter.properties.put(attribute.getLocalName(), attribute.getNodeValue());
					}
					node.parameters.put(parameter.name, parameter);
				}
				// Without a BaseType attribute this is an empty string, which matches no key and
				// leaves baseNode null below.
				node.baseType = type.getAttribute("BaseType");
				types.put(namespace + "." + node.name, node);
			}
		}
		for(EntityNode node : types.values())
			node.baseNode = types.get(node.baseType);
		NodeList entitySets = root.getElementsByTagNameNS("*", "EntitySet");
		for(int e = 0; e < entitySets.getLength(); e++)
		{
			Element set = (Element)entitySets.item(e);
			// The EntityType attribute is a qualified name, looked up among the "Namespace.Name"
			// keys.
			EntityNode node = types.get(set.getAttribute("EntityType"));
			if(node != null)
				sets.put(set.getAttribute("Name"), new EntityDefinition(set.getAttribute("Name"), node));
		}
	}

	/**
	 * Only direct children match, by local name whatever their namespace prefix.
	 */
	private static Element[] children(Element parent, String localName)
	{
		java.util.List<Element> result = new java.util.ArrayList<Element>();
		for(Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if(child instanceof Element && localName.equals(child.getLocalName()))
				result.add((Element)child);
		return result.toArray(new Element[0]);
	}

	/**
	 * The entity set of that name, in any case.
	 */
	EntityDefinition getEntitySet(String name) throws DataException
	{
		EntityDefinition set = sets.get(name);
		if(set == null)
			throw new DataException("The service has no entity set " + name + ".");
		return set;
	}

	/**
	 * The SQL type code of an Edm type; text for the types it does not know.
	 */
	static int sqlTypeOf(String edmType)
	{
		switch(edmType)
		{
			case "Edm.Byte": case "Edm.SByte": return -6;
			case "Edm.Int16": case "Edm.Int32": return 4;
			case "Edm.Int64": return -5;
			case "Edm.Decimal": return 3;
			case "Edm.Single": return 7;
			case "Edm.Double": return 8;
			case "Edm.Boolean": return 16;
			case "Edm.Binary": return -3;
			case "Edm.Time": return 92;
			case "Edm.DateTime": case "Edm.DateTimeOffset": return 93;
			// Unknown types, e.g. Edm.Guid or Edm.String, fall here to 12, which is
			// java.sql.Types.VARCHAR.
			default: return 12;
		}
	}
}
