/*
 * Callbacks that receive an incoming request or response, one method for each.
 */
package app.share;

public interface ApiEventHandler {
    
    void onRequest(BaseMessage request);

    
    void onResponse(BaseResponse response);
}
