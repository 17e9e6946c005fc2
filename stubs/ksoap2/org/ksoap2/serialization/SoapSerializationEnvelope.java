// Stand-in for the ksoap2 library (not served by any registry here): written for this app from
// its callers, with only the members that the app calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a SoapObject as a SOAP 1.1 request and reads the answer's body back as SoapObjects
 * (elements with child elements) and SoapPrimitives (elements with text).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Children are written in their parent's namespace, as .NET services expect. */
	public boolean dotNet;

	private SoapObject request;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object request) {
		this.request = (SoapObject) request;
	}

	/** The first property of the answer: the method's result element. */
	public Object getResponse() {
		return ((SoapObject) bodyIn).getProperty(0);
	}

	public String write() {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		write(out, request.name, request, request.namespace);
		return out.append("</soap:Body></soap:Envelope>").toString();
	}

	private void write(StringBuilder out, String name, Object value, String namespace) {
		out.append('<').append(name);
		if (namespace != null)
			out.append(" xmlns=\"").append(escape(namespace)).append('"');
		out.append('>');
		if (value instanceof SoapObject) {
			SoapObject object = (SoapObject) value;
			for (int i = 0; i < object.names.size(); i++)
				write(out, object.names.get(i), object.values.get(i), dotNet ? null : "");
		} else if (value != null) {
			out.append(escape(value.toString()));
		}
		out.append("</").append(name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void parse(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("unreadable SOAP answer: " + e, e);
		}
		Element body = firstChild(root);
		Element answer = body == null ? null : firstChild(body);
		if (answer == null)
			throw new IOException("SOAP answer without a body");
		if ("Fault".equals(answer.getLocalName()))
			throw new IOException("SOAP fault: " + answer.getTextContent().trim());
		bodyIn = read(answer);
	}

	/** The first element at or after the given node among its siblings, or null. */
	private static Element element(Node node) {
		for (; node != null; node = node.getNextSibling())
			if (node.getNodeType() == Node.ELEMENT_NODE)
				return (Element) node;
		return null;
	}

	private static Element firstChild(Node node) {
		return element(node.getFirstChild());
	}

	private static Object read(Element element) {
		Element child = firstChild(element);
		if (child == null)
			return new SoapPrimitive(element.getTextContent());
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (; child != null; child = element(child.getNextSibling()))
			object.addProperty(child.getLocalName(), read(child));
		return object;
	}
}
