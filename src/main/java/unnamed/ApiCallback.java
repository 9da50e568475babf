package unnamed;

/**
 * Receives the reply of one ApiClient call on the main thread. Each ApiClient method reports its
 * own fixed request code; the response's toString() is the raw JSON body.
 */
public interface ApiCallback {

    void onReqSuccess(int requestCode, Object response);

    /**
     * msg is the exception message, or "HTTP <status> <body>" for an error status.
     */
    void onReqFailed(int requestCode, String msg);
}
