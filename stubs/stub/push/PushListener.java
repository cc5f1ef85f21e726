// Stand-in for a push SDK's receiver (Baidu Cloud Push's onBind): told the channel id.
package stub.push;

public interface PushListener {
    /** On the main looper. */
    void onBind(String channelId);
}
