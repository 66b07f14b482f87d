// Stand-in for the app's server: an area of the stand-in (users, pages, ...) that adds its cmds.
package server;

import java.util.Map;

/** An area of the server; keeps its own state and puts its cmds in the table by name. */
public interface CmdGroup {
    void register(Map<String, Cmd> cmds, State state);
}
