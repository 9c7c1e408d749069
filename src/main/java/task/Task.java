/*
 * Work run by TaskRunner; it reports its outcome through the Emitter rather than a return value.
 */
package task;

public interface Task<T> {
    void run(Emitter<T> emitter);
}
