package app.events;

/** Asks the room to sync with the owner's episode. */
public class SyncEpisodeEvent {
    public long roomId;
    public long videoId;

    public SyncEpisodeEvent(long roomId, long videoId) {
        this.roomId = roomId;
        this.videoId = videoId;
    }
}
