/*
 * Channel a Task reports through: a success value or an error.
 */
package task;

public interface Emitter<T> {
    void onSuccess(T result);

    void onError(Throwable error);
}
