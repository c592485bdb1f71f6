// Stand-in for the elevation service https://api.opentopodata.org (dataset aster30m), which can't be
// reached here: a small HTTP server (the JDK's com.sun.net.httpserver) that answers
// GET /v1/aster30m?locations=lat,lon|lat,lon|... with the service's JSON shape
// {"results":[{"dataset":"aster30m","elevation":..,"location":{"lat":..,"lng":..}}],"status":"OK"},
// each elevation interpolated bilinearly in the small grid it ships (aster30m-grid.csv beside this
// file); a location outside the grid or not a lat,lon pair is answered, as the service answers a
// bad request, with HTTP 400 {"error":..,"status":"INVALID_REQUEST"}.
// Start: java stubs/elevation/ElevationServer.java [port] [grid file]   (from the project folder)
package elevation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class ElevationServer {

    private final double south, west, step;
    private final double[][] grid; // [row south to north][column west to east]

    ElevationServer(Path gridFile) throws IOException {
        List<double[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(gridFile)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split(",");
            double[] row = new double[cells.length];
            for (int i = 0; i < cells.length; i++) row[i] = Double.parseDouble(cells[i].trim());
            rows.add(row);
        }
        double[] origin = rows.remove(0);
        south = origin[0];
        west = origin[1];
        step = origin[2];
        grid = rows.toArray(new double[0][]);
    }

    /** Bilinear interpolation between the four grid nodes around the point, or NaN outside the grid. */
    double elevation(double lat, double lon) {
        double y = (lat - south) / step, x = (lon - west) / step;
        double e = 1e-9; // rounding of the degrees on the grid's edges
        if (!(y >= -e && y <= grid.length - 1 + e && x >= -e && x <= grid[0].length - 1 + e)) return Double.NaN;
        int r = Math.max(0, Math.min((int) y, grid.length - 2)), c = Math.max(0, Math.min((int) x, grid[0].length - 2));
        double fy = Math.max(0, Math.min(1, y - r)), fx = Math.max(0, Math.min(1, x - c));
        return grid[r][c] * (1 - fx) * (1 - fy) + grid[r][c + 1] * fx * (1 - fy)
                + grid[r + 1][c] * (1 - fx) * fy + grid[r + 1][c + 1] * fx * fy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String locations = query == null ? "" : query.replaceFirst("^(.*&)?locations=([^&]*).*$", "$2");
        StringBuilder results = new StringBuilder();
        String error = null;
        for (String pair : locations.split("\\|")) {
            String[] ll = pair.split(",");
            double lat, lon;
            try {
                lat = Double.parseDouble(ll[0].trim());
                lon = Double.parseDouble(ll[1].trim());
            } catch (RuntimeException e) {
                error = "Invalid location '" + pair + "': expected lat,lon.";
                break;
            }
            double h = elevation(lat, lon);
            if (Double.isNaN(h)) {
                error = "Location " + lat + "," + lon + " is outside the aster30m grid.";
                break;
            }
            if (results.length() > 0) results.append(',');
            results.append("{\"dataset\":\"aster30m\",\"elevation\":").append(h)
                    .append(",\"location\":{\"lat\":").append(lat).append(",\"lng\":").append(lon).append("}}");
        }
        String body = error == null ? "{\"results\":[" + results + "],\"status\":\"OK\"}"
                : "{\"error\":\"" + error + "\",\"status\":\"INVALID_REQUEST\"}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(error == null ? 200 : 400, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves the grid on the loopback address at the port (0: any free one); stop() ends it. */
    public static HttpServer start(int port, Path gridFile) throws IOException {
        ElevationServer service = new ElevationServer(gridFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/aster30m", service::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
        Path grid = Paths.get(args.length > 1 ? args[1] : "stubs/elevation/aster30m-grid.csv");
        HttpServer server = start(port, grid);
        InetSocketAddress at = server.getAddress();
        System.out.println("Elevation stand-in: http://" + at.getHostString() + ":" + at.getPort() + "/v1/aster30m?locations=");
    }
}
