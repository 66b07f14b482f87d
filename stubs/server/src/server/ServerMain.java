// Stand-in for the app's server: starts it from the command line and logs to stdout.
package server;

/** Starts the server on the port given as argument, or by -Dqiyiredbag.port (default 8090). */
public class ServerMain {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("qiyiredbag.port", "8090"));
        RedbagServer server = new RedbagServer().start(port);
        State.log("listening on " + server.url());
    }
}
