/* Replacement for the Drive v3 server (which these machines cannot reach): an HTTP transport for the served
 * Drive client that answers, on this machine, the calls the app makes: files.create as a resumable upload
 * in chunks, and files.get?alt=media downloaded in ranges. The uploaded files are kept in a folder here. */
package offline;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class LocalDriveTransport extends HttpTransport {
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    private static final Pattern GET_RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");
    /** Folder that keeps the uploaded files, one per id (with ".part" while its upload runs). */
    public final File folder;

    public LocalDriveTransport(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    @Override
    protected LowLevelHttpRequest buildRequest(String method, String url) {
        return new Request(method, URI.create(url));
    }

    class Request extends LowLevelHttpRequest {
        final String method;
        final URI uri;
        final Map<String, String> headers = new HashMap<>();

        Request(String method, URI uri) {
            this.method = method;
            this.uri = uri;
        }

        @Override
        public void addHeader(String name, String value) {
            headers.put(name.toLowerCase(), value);
        }

        @Override
        public LowLevelHttpResponse execute() throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (getStreamingContent() != null) getStreamingContent().writeTo(body);
            byte[] bytes = body.toByteArray();
            if ("gzip".equals(getContentEncoding())) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                    bytes = in.readAllBytes();
                }
            }
            String path = uri.getPath();
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            if ("POST".equals(method) && path.equals("/upload/drive/v3/files") && query.contains("uploadType=resumable")) {
                String id = UUID.randomUUID().toString().replace("-", "");
                new File(folder, id + ".part").createNewFile();
                return new Response(200, "{}").header("Location",
                        "https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
            }
            if ("PUT".equals(method) && path.equals("/upload/drive/v3/files") && query.contains("upload_id=")) {
                String id = query.substring(query.indexOf("upload_id=") + 10).split("&")[0];
                File part = new File(folder, id + ".part");
                Matcher range = RANGE.matcher(String.valueOf(headers.get("content-range")));
                if (!part.isFile() || !range.matches()) return new Response(404, "{}");
                long first = Long.parseLong(range.group(1)), last = Long.parseLong(range.group(2));
                try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                    out.seek(first);
                    out.write(bytes);
                }
                if (last + 1 < Long.parseLong(range.group(3))) {
                    return new Response(308, "").header("Range", "bytes=0-" + last);
                }
                Files.move(part.toPath(), new File(folder, id).toPath());
                return new Response(200, "{\"kind\":\"drive#file\",\"id\":\"" + id + "\"}");
            }
            if ("GET".equals(method) && path.startsWith("/drive/v3/files/") && query.contains("alt=media")) {
                File file = new File(folder, path.substring("/drive/v3/files/".length()));
                if (!file.isFile() || file.getName().endsWith(".part")) return new Response(404, "{\"error\":{\"code\":404}}");
                byte[] all = Files.readAllBytes(file.toPath());
                Matcher range = GET_RANGE.matcher(String.valueOf(headers.get("range")));
                if (!range.matches()) return new Response(200, all);
                int first = (int) Math.min(Long.parseLong(range.group(1)), all.length);
                int end = (int) Math.min(Long.parseLong(range.group(2)) + 1, all.length);
                byte[] slice = java.util.Arrays.copyOfRange(all, first, end);
                return new Response(206, slice).header("Content-Range", "bytes " + first + "-" + (end - 1) + "/" + all.length);
            }
            return new Response(501, "{\"error\":{\"code\":501,\"message\":\"not answered here: " + method + " " + path + "\"}}");
        }
    }

    static class Response extends LowLevelHttpResponse {
        final int status;
        final byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Response(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
            headers.add(new String[] {"Content-Type", "application/json; charset=UTF-8"});
        }

        Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        Response header(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }

        @Override public InputStream getContent() { return new ByteArrayInputStream(body); }
        @Override public String getContentEncoding() { return null; }
        @Override public long getContentLength() { return body.length; }
        @Override public String getContentType() {
            for (String[] h : headers) if (h[0].equals("Content-Type")) return h[1];
            return "application/octet-stream";
        }
        @Override public String getStatusLine() { return "HTTP/1.1 " + status; }
        @Override public int getStatusCode() { return status; }
        @Override public String getReasonPhrase() { return null; }
        @Override public int getHeaderCount() { return headers.size(); }
        @Override public String getHeaderName(int index) { return headers.get(index)[0]; }
        @Override public String getHeaderValue(int index) { return headers.get(index)[1]; }
    }
}
