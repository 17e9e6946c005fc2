// Stand-in for the servers the app talks to (the title/escrow SOAP service, the farm SOAP service
// and the e-mail template host), for the tests and the start. It answers from the data files in
// stubs/data and keeps what it is told in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

	static final File DATA = new File("stubs/data");

	private final HttpServer server;
	/** rates: upper bound, escrow, ALTA, owner's title */
	private final List<double[]> rates = new ArrayList<double[]>();
	/** statuses: name, colour; the status value is the index + 1 */
	private final List<String[]> statuses = new ArrayList<String[]>();
	private final List<String[]> farms = new ArrayList<String[]>();
	/** records by id: farm, id, address, latitude, longitude, notes, owner, status, APN, FIPS, zip */
	public final Map<String, String[]> records = new LinkedHashMap<String, String[]>();

	public StandInServer() throws IOException {
		for (String[] rate : read("rates.txt"))
			rates.add(new double[] { Double.parseDouble(rate[0]), Double.parseDouble(rate[1]), Double.parseDouble(rate[2]), Double.parseDouble(rate[3]) });
		statuses.addAll(read("statuses.txt"));
		farms.addAll(read("farms.txt"));
		for (String[] record : read("records.txt"))
			records.put(record[1], record);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/title", soap());
		server.createContext("/farm", soap());
		server.createContext("/templates/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(DATA, "templates/" + new File(exchange.getRequestURI().getPath()).getName());
				if (file.isFile())
					send(exchange, 200, "text/html", Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	private static List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8))
			if (!line.startsWith("#") && !line.trim().isEmpty())
				rows.add(line.split("\\|", -1));
		return rows;
	}

	/** The base address of this server, http://127.0.0.1:port */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Points the app's service and template settings at this server. */
	public StandInServer useForApp() {
		System.setProperty("dynamicfarm.title.url", base() + "/title");
		System.setProperty("dynamicfarm.farm.url", base() + "/farm");
		System.setProperty("dynamicfarm.templates", base() + "/templates/");
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private HttpHandler soap() {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String method = "";
				String reply;
				int code = 200;
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setNamespaceAware(true);
					Element body = child(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement());
					Element call = child(body);
					method = call.getLocalName();
					Map<String, String> params = new HashMap<String, String>();
					for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
						if (n.getNodeType() == Node.ELEMENT_NODE)
							params.put(n.getLocalName(), n.getTextContent());
					reply = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
							+ answer(method, params) + "</" + method + "Result></" + method + "Response>";
				} catch (Exception e) {
					code = 500;
					reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(method + ": " + e)
							+ "</faultstring></soap:Fault>";
				}
				String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ reply + "</soap:Body></soap:Envelope>";
				send(exchange, code, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
			}
		};
	}

	private static Element child(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}

	/** The content of the method's result element. */
	synchronized String answer(String method, Map<String, String> params) {
		switch (method) {
		case "getEscrow":
			return rate(params.get("price"), 1);
		case "getAlta":
			return rate(params.get("loanAmount"), 2);
		case "getHomeOwner":
			return rate(params.get("price"), 3);
		case "GetStatusList": {
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < statuses.size(); i++)
				out.append("<Status><ID>").append(i + 1).append("</ID><Name>").append(escape(statuses.get(i)[0]))
						.append("</Name><Color>").append(statuses.get(i)[1]).append("</Color></Status>");
			return out.toString();
		}
		case "GetFarms": {
			StringBuilder out = new StringBuilder();
			for (String[] farm : farms)
				out.append("<Farm><ID>").append(farm[0]).append("</ID><Name>").append(escape(farm[1])).append("</Name></Farm>");
			return out.toString();
		}
		case "GetFarmRecords": {
			String[] names = { "ID", "Address", "Latitude", "Longitude", "Notes", "OwnerOccupied", "Status" };
			StringBuilder out = new StringBuilder();
			for (String[] record : records.values()) {
				if (!record[0].equals(params.get("FarmID")))
					continue;
				out.append("<FarmRecord>");
				for (int i = 0; i < names.length; i++)
					out.append('<').append(names[i]).append('>').append(escape(record[i + 1])).append("</").append(names[i]).append('>');
				int status = Integer.parseInt(record[7]);
				out.append("<Color>").append(status == 0 ? "000000" : statuses.get(status - 1)[1]).append("</Color>");
				out.append("<Description>").append(status == 0 ? "Set Status" : escape(statuses.get(status - 1)[0])).append("</Description>");
				out.append("<APN>").append(record[8]).append("</APN><FIPS>").append(record[9]).append("</FIPS><Zip>").append(record[10]).append("</Zip>");
				out.append("</FarmRecord>");
			}
			return out.toString();
		}
		}
		// The calls that change a record of the farm: each answers a message of more than ten
		// characters, or "Failed" for a record that the farm doesn't hold.
		String[] record = records.get(params.containsKey("FarmRecordID") ? params.get("FarmRecordID") : params.get("RecordID"));
		if (record == null || !record[0].equals(params.get("FarmID")))
			return "<Message>Failed</Message>";
		switch (method) {
		case "SaveNotes":
			record[5] = params.get("Notes");
			break;
		case "UpdateFarmRecordOccupation":
			record[6] = params.get("Occupied");
			break;
		case "UpdateFarmRecordStatus":
			int status = Integer.parseInt(params.get("Status"));
			if (status < 0 || status > statuses.size())
				return "<Message>Failed</Message>";
			record[7] = String.valueOf(status);
			break;
		case "DeleteFarmRecord":
			records.remove(record[1]);
			break;
		default:
			throw new IllegalArgumentException("no such method");
		}
		return "<Message>" + method + " done for record " + record[1] + "</Message>";
	}

	/** The fee in the given column of the band that holds the amount, or "No". */
	private String rate(String amount, int column) {
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (RuntimeException e) {
			return "No";
		}
		for (double[] band : rates)
			if (value >= 0 && value <= band[0])
				return String.valueOf((long) band[column]);
		return "No";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
