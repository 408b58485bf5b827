// Stand-in for the game's server: answers each POSTed JSON with the file <CMD>.json from a
// folder, over HTTP on this machine. Run: java -cp target/classes server.GameServer DIR PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer{
	public static HttpServer start(final File dir, int port) throws IOException{
		HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler(){
			public void handle(HttpExchange ex) throws IOException{
				Matcher m=Pattern.compile("\"CMD\"\\s*:\\s*(\\d+)").matcher(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
				File f=new File(dir, (m.find()?m.group(1):"")+".json");
				byte[] reply=f.isFile()?Files.readAllBytes(f.toPath()):new byte[0];
				ex.sendResponseHeaders(f.isFile()?200:404, reply.length>0?reply.length:-1);
				ex.getResponseBody().write(reply);
				ex.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException{
		start(new File(args[0]), Integer.parseInt(args[1]));
	}
}
