/*
 * Minimal command abstraction: a single execute call with no arguments and no result.
 */
package connection;

public interface ConnectionCommand {

    void execute();
}
