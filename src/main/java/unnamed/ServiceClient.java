package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Sends numbered JSON-RPC calls through a {@link WsseHttpClient} on a
 * background thread and dispatches the result to an {@link EventListener}.
 *
 * @see WsseHttpClient
 * @see JsonObject
 */
public final class ServiceClient {

    // --- Listener and cached state ---
    private EventListener listener;
    private WsseHttpClient connection;
    /** Last raw service response. */
    private Object response = null;
    /** Set by cancel(); runCall discards the next result when set. */
    private boolean cancelled = false;

    /** Service method names, indexed by method id. */
    public static final String[] SERVICE_METHODS = {
        "sharefun.getSupportedCarriers", /* [0] */ "sharefun.createAccount", /* [1] */ "sharefun.subscribe", /* [2] */ "sharefun.unsubscribe", /* [3] */
        "rssapi.createGroup", /* [4] */ "rssapi.createFeed", /* [5] */ "userprofile.getUserGroups", /* [6] */ "user.requestKeyToRegisterEmail", /* [7] */
        "channel.shareChannel", /* [8] */ "channel.subscribe", /* [9] */ "channel.getSubscriptions", /* [10] */ "channel.getNumberOfSubscriptions", /* [11] */ "user.requestKeyToRegisterPhone", /* [12] */
        "user.register", /* [13] */ "user.unregister", /* [14] */ "user.getUserInfo", /* [15] */ "user.changePassword", /* [16] */
        "user.requestKeyToAddPhone", /* [17] */ "user.requestKeyToAddEmail", /* [18] */ "user.addPhoneOrEmail", /* [19] */ "user.removePhoneOrEmail", /* [20] */ "channel.getNumberOfSubscriptions", /* [21] */ "channel.getSubscriptions", /* [22] */ "channel.subscribe", /* [23] */
        "channel.unsubscribe", /* [24] */ "channel.getNumberOfChannels", /* [25] */ "phone.getSupportedCountries", /* [26] */ "channel.getChannels", /* [27] */
        "channel.getChannel", /* [28] */ "phone.getSupportedCarriers", /* [29] */ "channel.createChannel", /* [30] */ "channel.removeChannel", /* [31] */ "channel.updateChannel", /* [32] */ "channel.reportAbuse", /* [33] */ "channel.getNumberOfComments", /* [34] */
        "channel.getComments", /* [35] */ "channel.postComment", /* [36] */ "channel.removeComment", /* [37] */ "channel.shareChannel", /* [38] */ "channel.getPublicChannels", /* [39] */ "member.getPermissions", /* [40] */ "member.getMembers", /* [41] */
        "member.requestToJoin", /* [42] */ "member.acceptRequestToJoin", /* [43] */ "member.inviteMemberByLogin", /* [44] */ "member.inviteMemberByEmail", /* [45] */ "member.inviteMemberByPhone", /* [46] */ "member.addMember", /* [47] */ "member.removeMember", /* [48] */
        "item.getItems", /* [49] */ "item.remove", /* [50] */ "item.update", /* [51] */ "item.ratePercent", /* [52] */ "item.share", /* [53] */ "item.comment", /* [54] */ "item.markAbuse", /* [55] */
        "", /* [56] */
        "channel.getNumberOfPublicChannels", /* [57] */ "item.getPublicItems", /* [58] */ "item.getNumberOfPublicItems", /* [59] */ "item.getNumberOfItems", /* [60] */ "search.getCount", /* [61] */ "search.search", /* [62] */
        "user.getUserType", /* [63] */ "member.getNumberOfMembers", /* [64] */ "channel.uploadThumbnail", /* [65] */ "item.getItem", /* [66] */
        "member.getNumberOfJoinRequestsByOwner", /* [67] */ "member.getJoinRequestsByOwner", /* [68] */ "member.getNumberOfJoinRequestsByApplicant", /* [69] */ "member.getJoinRequestsByApplicant", /* [70] */ "user.getQuestion", /* [71] */ "user.isUserExist", /* [72] */ "user.resetPassword", /* [73] */
        "muvee.getStyles", /* [74] */ "muvee.getStyle", /* [75] */ "muvee.processMuvee", /* [76] */ "muvee.checkStatus", /* [77] */
        "member.getNumberOfJoinRequestsByOwner", /* [78] */ "seeqpod.search", /* [79] */ "seeqpod.trackImport", /* [80] */ "seeqpod.tracksImport", /* [81] */ "category.getNumberOfCategories", /* [82] */ "category.getCategories", /* [83] */
        "category.getCategory", /* [84] */ "phone.getSupportedCountries", /* [85] */ "user.getPhoneOrEmailInfo", /* [86] */ "channel.getUserChannels", /* [87] */
        "user.getChallenge", /* [88] */ "user.registerWithCAPTCHAByPhone", /* [89] */ "item.getNumberOfComments", /* [90] */ "item.getComments", /* [91] */
        "item.postComment", /* [92] */ "item.removeComment", /* [93] */ "channel.getTopChannels", /* [94] */ "channel.getNumberOfTopChannels", /* [95] */ "channel.getNumberOfUpdatedSubscriptionsByInterval", /* [96] */ "channel.getUpdatedSubscriptionsByInterval", /* [97] */ "item.getNumberOfUpdatedItemsByInterval", /* [98] */
        "item.getUpdatedItemsByInterval", /* [99] */ "category.getNumberOfCategories", /* [100] */ "category.getCategories", /* [101] */ "channel.getNumberOfChannelsByCategory", /* [102] */ "channel.getChannelsByCategory", /* [103] */
        "discovery.getSlideshows", /* [104] */ "advertisement.getAds" /* [105] */
    };

    static {
        // Base64 alphabet; the result is not used.
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    }

    /** Creates a ServiceClient for the given caller screen. */
    public ServiceClient(EventListener caller) {
        this.listener = caller;
        this.connection = new WsseHttpClient("http://rpc.newsservice.example/feeds/services/");
    }

    /**
     * Starts an async service call for method index
     * {@code methodId} with the given JSON params string.
     *
     * @param methodId   service-method index into {@link #SERVICE_METHODS}
     * @param params     JSON params string
     * @throws NullPointerException if {@code params} is null
     */
    public final void callMethod(int methodId, String params) {
        // Select the base URL for the target endpoint.
        if (methodId == 61 || methodId == 62) {
            // search methods: use the search endpoint
            this.connection.setBaseUrl("http://search.newsservice.example/rsssearch/httprpc/");
        } else {
            // every other method: use the default services endpoint
            this.connection.setBaseUrl("http://rpc.newsservice.example/feeds/services/");
        }

        if (params != null) {
            if (methodId >= 0 && methodId < SERVICE_METHODS.length) {
                ServiceCallThread thread = new ServiceCallThread(this, params, methodId);
                thread.start();
            }
        } else {
            throw new NullPointerException("No RecordControl found!");
        }
    }

    /** Passes the value to the underlying WsseHttpClient. */
    public final void setAuthMode(int value) {
        this.connection.setAuthMode(value);
    }

    /**
     * Performs the HTTP POST via WsseHttpClient, parses the response as a
     * JsonObject, treats a {@code "null"} result as an error, and dispatches
     * to the listener via {@code onEvent} or {@code onFault}.
     */
    public final void runCall(String requestBody, String methodName, int methodId) {
        try {
            this.response = this.connection.post(methodName, requestBody);

            if (this.cancelled) {
                this.cancelled = false;
                return;
            }

            JsonObject resultJsonObj = new JsonObject(this.response.toString());

            if (resultJsonObj.get("result").toString().equals("null")) {
                // Error path: build fault Hashtable and dispatch to onFault
                Hashtable errHt = resultJsonObj.getObject("error").map;
                Hashtable fault = new Hashtable();
                fault.put("faultCode",   errHt.get("errorCode"));
                fault.put("faultString", errHt.get("errorMessage"));
                this.listener.onFault(methodId, fault);
                this.listener.stopRefresh();
            } else {
                // Success path: dispatch to onEvent
                this.listener.onEvent(methodId, resultJsonObj);
            }

        } catch (IOException ioeException) {
            this.listener.onFailure(methodId);
            this.listener.stopRefresh();
        } catch (Exception e) {
            this.listener.onFailure(methodId);
            this.listener.stopRefresh();
        }
    }

    /**
     * Cancels the outstanding call by setting a cancel flag
     * (runCall checks this flag after the HTTP post returns and discards the result)
     * and cancelling the underlying WsseHttpClient.
     */
    public final void cancel() {
        this.cancelled = true;
        this.connection.cancel();
    }

}
