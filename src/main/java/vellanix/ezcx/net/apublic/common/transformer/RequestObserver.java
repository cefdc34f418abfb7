/*
 * Callback contract for a request's completion, failure and each emitted result.
 */
package vellanix.ezcx.net.apublic.common.transformer;

public interface RequestObserver<T>
{
    void onCompleted();

    void onError(Throwable throwable);

    void onNext(T t);
}
