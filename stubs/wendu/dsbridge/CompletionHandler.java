// Stand-in for DSBridge's CompletionHandler: how a native method answers the page's callback.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();
}
