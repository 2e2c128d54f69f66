// Tracking server replacement for ATrack GPS (the real server can't be had here). JDK only.
// Run: java stubs/server/TrackingServer.java [data folder]   (default stubs/server/data; listens on localhost:8080)
// Every answer is computed from the data files, read again on each request:
//   users.csv (user,password,partner)   vehicles.csv (id,name,type,owner)   places.csv (name,lat,lng)
//   reports.csv (device,time,lat,lng,speed,heading,status,ac,temp); status 1 moving, 2 idling, 3 stopped, 4 not working
// SOAP 1.1 (namespace http://tempuri.org/): GetDevice, HistoryReplay, TripReport, GetAddress.
// GET address/{sender}/{partner}/{lat}/{lng} and GET json?latlng=lat,lng (reverse geocoding).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TrackingServer {

    static final String NS = "http://tempuri.org/";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final int MOVING = 1, IDLING = 2, STOP = 3;
    static final double NEAR_KM = 2.0;
    static Path data;

    public static void main(String[] args) throws IOException {
        data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", TrackingServer::handle);
        server.start();
        System.out.println("Tracking server on http://localhost:8080/ with data from " + data.toAbsolutePath());
    }

    static class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    static class Report {
        String device, time;
        long millis;
        double lat, lng, speed, heading, temp;
        int status, ac;
    }

    static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST")) {
                type = "text/xml; charset=utf-8";
                try {
                    body = soap(exchange);
                } catch (Fault f) {
                    code = 500;
                    body = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(f.getMessage())
                            + "</faultstring></soap:Fault>");
                }
            } else if (path.startsWith("/address/") && path.split("/").length == 6) {
                String[] p = path.split("/");
                if (partnerUsers(p[3]).isEmpty()) {
                    code = 404;
                    body = "{\"error\":\"unknown partner\"}";
                } else {
                    body = "{\"add\":" + q(nearestPlace(Double.parseDouble(p[4]), Double.parseDouble(p[5]), Double.MAX_VALUE)) + "}";
                }
            } else if (path.equals("/json") && exchange.getRequestURI().getQuery() != null) {
                String[] latlng = exchange.getRequestURI().getQuery().replaceAll(".*latlng=([^&]*).*", "$1").split(",");
                String place = nearestPlace(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]), NEAR_KM);
                // Each answer holds at most one result, with only formatted_address, whereas
                // Google's Geocoding API also returns fields such as address_components, geometry
                // and place_id, and can list several results.
                body = place == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                        : "{\"status\":\"OK\",\"results\":[{\"formatted_address\":" + q(place) + "}]}";
            } else {
                code = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (Exception e) {
            code = 400;
            body = "{\"error\":" + q(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- SOAP ----

    static String soap(HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<>();
        String method;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            method = call.getLocalName();
            for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
                params.put(e.getLocalName(), e.getTextContent());
        } catch (Exception e) {
            throw new Fault("Not a SOAP request");
        }
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        if (!action.equals(NS + method))
            throw new Fault("SOAPAction " + action + " does not match " + method);
        String result;
        switch (method) {
        case "GetDevice":
            result = getDevice(param(params, "payload"));
            break;
        case "HistoryReplay":
            result = historyReplay(param(params, "partnerid"), param(params, "deviceid"), param(params, "from"), param(params, "to"));
            break;
        case "TripReport":
            result = tripReport(param(params, "partnerid"), param(params, "deviceid"), param(params, "from"), param(params, "to"));
            break;
        case "GetAddress":
            result = nearestPlace(number(param(params, "latitude")), number(param(params, "longitude")), Double.MAX_VALUE);
            break;
        default:
            throw new Fault("Unknown method " + method);
        }
        return envelope("<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + xml(result) + "</" + method
                + "Result></" + method + "Response>");
    }

    static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE)
            node = node.getNextSibling();
        return (Element) node;
    }

    static String param(Map<String, String> params, String name) throws Fault {
        if (params.get(name) == null)
            throw new Fault("Missing parameter " + name);
        return params.get(name);
    }

    static double number(String text) throws Fault {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Fault("Not a number: " + text);
        }
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>";
    }

    // ---- the methods ----

    static String getDevice(String payload) throws Exception {
        String user = field(payload, "userName"), password = field(payload, "password"), deviceid = field(payload, "deviceid");
        if (deviceid == null)
            throw new Fault("Bad payload");
        String partner = null;
        for (String[] u : rows("users.csv"))
            if (u[0].equals(user) && u[1].equals(password))
                partner = u[2];
        if (partner == null)
            return status(401, "Invalid user name or password");
        StringBuilder list = new StringBuilder();
        for (String[] v : rows("vehicles.csv")) {
            if (!v[3].equals(user) || !(deviceid.equals("0") || deviceid.equals(v[0])))
                continue;
            List<Report> reports = reports(v[0], "", "~");
            Report last = reports.isEmpty() ? null : reports.get(reports.size() - 1);
            list.append(list.length() == 0 ? "" : ",").append("{\"DeviceID\":").append(q(v[0]))
                    .append(",\"DisplayName\":").append(q(v[1])).append(",\"Vehicletype\":").append(v[2])
                    .append(",\"LastLocation\":{\"Status\":").append(last == null ? 4 : last.status)
                    .append(",\"SpeedKPH\":").append(last == null ? 0 : last.speed)
                    .append(",\"DateTime\":").append(q(last == null ? "" : last.time))
                    .append(",\"Heading\":").append(last == null ? 0 : last.heading)
                    .append(",\"TotalDistance\":").append(round(km(reports)))
                    .append(",\"Latitude\":").append(last == null ? 0 : last.lat)
                    .append(",\"Longitude\":").append(last == null ? 0 : last.lng)
                    .append(",\"ACStatus1\":").append(last == null ? 2 : last.ac)
                    .append(",\"Temp1\":").append(last == null ? 3000.0 : last.temp).append("}}");
        }
        if (list.length() == 0)
            return status(404, "No vehicle found");
        return "{" + statusField(200, "SUCCESS") + ",\"PartnerID\":" + q(partner) + ",\"Result\":[" + list + "]}";
    }

    static String historyReplay(String partner, String deviceid, String from, String to) throws Exception {
        String[] vehicle = vehicle(partner, deviceid);
        if (vehicle == null)
            return status(403, "Invalid partner or vehicle");
        List<Report> reports = reports(deviceid, from, to);
        if (reports.isEmpty())
            return status(404, "No data found for this duration.");
        double max = 0, movingSum = 0, running = 0, idle = 0, stop = 0;
        int moving = 0;
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < reports.size(); i++) {
            Report r = reports.get(i);
            max = Math.max(max, r.speed);
            if (r.status == MOVING) {
                movingSum += r.speed;
                moving++;
            }
            // each gap counts to the status of the report that starts it
            double minutes = i + 1 < reports.size() ? (reports.get(i + 1).millis - r.millis) / 60000.0 : 0;
            if (r.status == MOVING)
                running += minutes;
            else if (r.status == IDLING)
                idle += minutes;
            else if (r.status == STOP)
                stop += minutes;
            points.append(i == 0 ? "" : ",").append("{\"Lt\":").append(r.lat).append(",\"Ln\":").append(r.lng)
                    .append(",\"Sp\":").append(r.speed).append(",\"Hd\":").append(r.heading).append(",\"St\":")
                    .append(r.status).append(",\"Dt\":").append(q(r.time)).append("}");
        }
        return "{" + statusField(200, "SUCCESS") + ",\"Result\":{\"Ve\":" + q(vehicle[1]) + ",\"Ms\":" + max + ",\"As\":"
                + round(moving == 0 ? 0 : movingSum / moving) + ",\"Ds\":" + round(km(reports)) + ",\"Rd\":" + round(running)
                + ",\"Id\":" + round(idle) + ",\"Sd\":" + round(stop) + ",\"Rp\":[" + points + "]}}";
    }

    // A trip runs from the stop it leaves (or the first report) over moving and idling reports to the next stop (or the last report)
    static String tripReport(String partner, String deviceid, String from, String to) throws Exception {
        if (vehicle(partner, deviceid) == null)
            return status(403, "Invalid partner or vehicle");
        List<Report> reports = reports(deviceid, from, to);
        StringBuilder trips = new StringBuilder();
        int i = 0;
        while (i < reports.size()) {
            if (!onTrip(reports.get(i))) {
                i++;
                continue;
            }
            int start = Math.max(i - 1, 0), end = i;
            while (end < reports.size() && onTrip(reports.get(end)))
                end++;
            List<Report> trip = reports.subList(start, Math.min(end + 1, reports.size()));
            Report first = trip.get(0), last = trip.get(trip.size() - 1);
            long seconds = (last.millis - first.millis) / 1000;
            double km = km(trip);
            trips.append(trips.length() == 0 ? "" : ",").append("{\"TripStartTime\":").append(q(dotNetDate(first.millis)))
                    .append(",\"TripEndTime\":").append(q(dotNetDate(last.millis)))
                    .append(",\"TripStartLocation\":{\"Address\":").append(q(nearestPlace(first.lat, first.lng, Double.MAX_VALUE)))
                    .append("},\"TripEndLocation\":{\"Address\":").append(q(nearestPlace(last.lat, last.lng, Double.MAX_VALUE)))
                    .append("},\"TripDistance\":").append(round(km))
                    .append(",\"TripDuration\":").append(q(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)))
                    .append(",\"TripAverageSpeed\":").append(round(seconds == 0 ? 0 : km * 3600 / seconds)).append("}");
            i = end;
        }
        if (trips.length() == 0)
            return status(404, "No trips found for this duration");
        return "{" + statusField(200, "SUCCESS") + ",\"Result\":{\"TripDetails\":[" + trips + "]}}";
    }

    static boolean onTrip(Report r) {
        return r.status == MOVING || r.status == IDLING;
    }

    // ---- data ----

    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8))
            if (!line.trim().isEmpty() && !line.startsWith("#"))
                rows.add(line.trim().split("\\s*,\\s*"));
        return rows;
    }

    // The vehicle, when it belongs to a user of the partner
    static String[] vehicle(String partner, String deviceid) throws IOException {
        List<String> users = partnerUsers(partner);
        for (String[] v : rows("vehicles.csv"))
            if (v[0].equals(deviceid) && users.contains(v[3]))
                return v;
        return null;
    }

    static List<String> partnerUsers(String partner) throws IOException {
        List<String> users = new ArrayList<>();
        for (String[] u : rows("users.csv"))
            if (u[2].equals(partner))
                users.add(u[0]);
        return users;
    }

    // The device's reports with from <= time <= to, oldest first
    static List<Report> reports(String device, String from, String to) throws IOException {
        List<Report> reports = new ArrayList<>();
        for (String[] c : rows("reports.csv")) {
            if (!c[0].equals(device) || c[1].compareTo(from) < 0 || c[1].compareTo(to) > 0)
                continue;
            Report r = new Report();
            r.device = c[0];
            r.time = c[1];
            r.millis = LocalDateTime.parse(c[1].replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            r.lat = Double.parseDouble(c[2]);
            r.lng = Double.parseDouble(c[3]);
            r.speed = Double.parseDouble(c[4]);
            r.heading = Double.parseDouble(c[5]);
            r.status = Integer.parseInt(c[6]);
            r.ac = Integer.parseInt(c[7]);
            r.temp = Double.parseDouble(c[8]);
            reports.add(r);
        }
        reports.sort((a, b) -> a.time.compareTo(b.time));
        return reports;
    }

    // The nearest named place within maxKm, or null
    static String nearestPlace(double lat, double lng, double maxKm) throws IOException {
        String best = null;
        double bestKm = maxKm;
        for (String[] p : rows("places.csv")) {
            double d = km(lat, lng, Double.parseDouble(p[1]), Double.parseDouble(p[2]));
            if (d <= bestKm) {
                best = p[0];
                bestKm = d;
            }
        }
        return best;
    }

    static double km(List<Report> reports) {
        double km = 0;
        for (int i = 1; i < reports.size(); i++)
            km += km(reports.get(i - 1).lat, reports.get(i - 1).lng, reports.get(i).lat, reports.get(i).lng);
        return km;
    }

    // Great-circle distance
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- JSON and XML ----

    static String status(int code, String message) {
        return "{" + statusField(code, message) + "}";
    }

    static String statusField(int code, String message) {
        return "\"ResultStatus\":{\"StatusCode\":" + code + ",\"StatusMessage\":" + q(message) + "}";
    }

    // "/Date(millis+hhmm)/" as .NET writes a local time
    static String dotNetDate(long millis) {
        int offset = ZoneId.systemDefault().getRules().getOffset(Instant.ofEpochMilli(millis)).getTotalSeconds() / 60;
        return String.format("/Date(%d%s%02d%02d)/", millis, offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String q(String text) {
        if (text == null)
            return "null";
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // A top-level value of a flat JSON object: a string, a number or null
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(json);
        if (!m.find() || "null".equals(m.group(2)))
            return null;
        return m.group(1) != null ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(2);
    }
}
