/*
 * A piece of work that runs when execute is called.
 */
package app.tasks;

public interface TaskHandle {
    void execute();
}
