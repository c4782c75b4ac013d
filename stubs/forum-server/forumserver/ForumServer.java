// Stand-in for the forum's server: a small JDK-only HTTP server that answers the app's forum calls
// (config, signin, account, signout, statistics; form fields in, JSON out) from a data file such as
// forum.properties beside this folder. Start it alone with
//   java stubs/forum-server/forumserver/ForumServer.java [port] [data file]
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer
{
    /** The forum's data, as the data file gives it. */
    public final Properties data = new Properties();
    /** The open sessions: token to member id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ForumServer(int port, String dataFile) throws IOException
    {
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile)))
        {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new ForumServer(port, args.length > 1 ? args[1] : "stubs/forum-server/forum.properties");
        System.out.println("Forum server on http://localhost:" + port + "/");
    }

    public void stop()
    {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
        {
            String[] pair = field.split("=", 2);
            form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        String token = form.getOrDefault("token", "");
        String json;
        switch (exchange.getRequestURI().getPath())
        {
            case "/config":
                json = success(fields("config."));
                break;
            case "/signin":
                json = signIn(form.getOrDefault("user", ""), form.getOrDefault("password", ""));
                break;
            case "/account":
                json = sessions.containsKey(token) ? success(account(sessions.get(token))) : failure("Not signed in");
                break;
            case "/signout":
                json = sessions.remove(token) != null ? success("null") : failure("Not signed in");
                break;
            case "/statistics":
                json = token.isEmpty() || sessions.containsKey(token) ? success(statistics()) : failure("Session expired");
                break;
            default:
                json = failure("Unknown request: " + exchange.getRequestURI().getPath());
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private String signIn(String user, String password)
    {
        for (String name : data.stringPropertyNames())
        {
            String[] member = data.getProperty(name).split(",");
            if (name.startsWith("member.") && member[0].equals(user) && member[1].equals(password))
            {
                String token = UUID.randomUUID().toString();
                sessions.put(token, name.substring("member.".length()));
                return success(quote(token));
            }
        }
        return failure("Wrong user name or password");
    }

    private String account(String id)
    {
        String[] member = data.getProperty("member." + id).split(",");
        return "{\"userId\":" + id + ",\"userName\":" + quote(member[0])
                + ",\"avatarUrl\":" + quote(member.length > 2 ? member[2] : "") + "}";
    }

    /** Counted from the data: threads, their posts, members, members who posted, members signed in. */
    private String statistics()
    {
        int threads = 0;
        int posts = 0;
        int members = 0;
        Set<String> posters = new HashSet<>();
        for (String name : data.stringPropertyNames())
        {
            if (name.startsWith("thread."))
            {
                String[] authors = data.getProperty(name).split("\\|")[1].split(",");
                threads++;
                posts += authors.length;
                posters.addAll(Arrays.asList(authors));
            }
            else if (name.startsWith("member."))
            {
                members++;
            }
        }
        return "{\"totalThreads\":" + threads + ",\"totalPosts\":" + posts + ",\"totalMembers\":" + members
                + ",\"activeMembers\":" + posters.size() + ",\"totalOnline\":" + new HashSet<>(sessions.values()).size() + "}";
    }

    private String fields(String prefix)
    {
        StringBuilder json = new StringBuilder();
        for (String name : data.stringPropertyNames())
        {
            if (name.startsWith(prefix))
            {
                json.append(json.length() == 0 ? "{" : ",").append(quote(name.substring(prefix.length())))
                        .append(':').append(quote(data.getProperty(name)));
            }
        }
        return json.length() == 0 ? "{}" : json.append('}').toString();
    }

    private static String success(String data)
    {
        return "{\"success\":true,\"data\":" + data + "}";
    }

    private static String failure(String message)
    {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }

    private static String quote(String text)
    {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
