/*
 * Turns a numeric card type into a new card view for the list adapter. A single eager instance
 * serves every caller, and each call builds a fresh view. Several types share one view class. Any
 * type not listed, such as 0, 1, 7, 8 or 10, falls through to EmptyCardImpl, so a wrong type still
 * yields a view instead of null. createCardWithFlag ignores its edit-mode flag and delegates to
 * createCard.
 */
package app.cards;

import android.content.Context;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.card.AccountAddressSelectedCardImpl;
import com.galvivo.card.ChannelItemCardImpl;
import com.galvivo.card.CommentCardImpl;
import com.galvivo.card.CommentLeftRoomCardImpl;
import com.galvivo.card.CommentRoomCardImpl;
import com.galvivo.card.DownloadAriaMovieCardImpl;
import com.galvivo.card.DownloadMovieGroupCardImpl;
import com.galvivo.card.DownloadVideoCardImpl;
import com.galvivo.card.EpisodeSelectorCardImpl;
import com.galvivo.card.FavoriteVideoCardImpl;
import com.galvivo.card.FeedIndexActorsItemCardImpl;
import com.galvivo.card.FlowAdvCardImpl;
import com.galvivo.card.FeedIndexClassesItemCardImpl;
import com.galvivo.card.FeedbackItemCardImpl;
import com.galvivo.card.FeedbackReplyCardImpl;
import com.galvivo.card.FindMovieItemCardImpl;
import com.galvivo.card.FollowDramaCardImpl;
import com.galvivo.card.FunctionEnterItemCardImpl;
import com.galvivo.card.IntegralCenterCardImpl;
import com.galvivo.card.IntegralDetailsCardImpl;
import com.galvivo.card.InviteItemCardImpl;
import com.galvivo.card.ListPlayerVideoCardImpl;
import com.galvivo.card.LiveRoomCardImpl;
import com.galvivo.card.LiveRoomDynamicCardImpl;
import com.galvivo.card.MovieItemCardImpl;
import com.galvivo.card.MyCommentReplyCardImpl;
import com.galvivo.card.PlanetMovie2CardImpl;
import com.galvivo.card.PlanetMovieCardImpl;
import com.galvivo.card.RoomIdHeadImpl;
import com.galvivo.card.RoomIdCardImpl;
import com.galvivo.card.SearchMovieCardImpl;
import com.galvivo.card.ThunderMovieCardImpl;
import com.galvivo.card.ThunderUnkownCardImpl;
import com.galvivo.card.WebFavoriteCardImpl;
import com.galvivo.card.WebHistoryCardImpl;
import com.galvivo.card.WebHotSearchCardImpl;
import com.galvivo.card.WebSearchHistoryCardImpl;
import com.galvivo.chat.view.card.ChatReceivedItemCard;
import com.galvivo.chat.view.card.ChatSendItemCard;
import com.galvivo.chat.view.card.ChatSystemItemCard;
import com.galvivo.chat.view.card.ChatTipItemCard;
import com.galvivo.chat.view.card.EmojinItemCard;

/** The app's card factory: maps the card type of a CardItem to the view that shows it. */
public class CardFactoryProvider implements CardFactory<CardItem, AbsCardItemView> {

    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final CardFactoryProvider INSTANCE = new CardFactoryProvider();

    public static CardFactoryProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public AbsCardItemView createCard(Context context, int cardType) {
        // The chat cards use types 2 to 6, while types in the 800 range are movie item variants.
        switch (cardType) {
            case 2:
                return new EmojinItemCard(context);
            case 3:
                return new ChatSendItemCard(context);
            case 4:
                return new ChatReceivedItemCard(context);
            case 5:
                return new ChatSystemItemCard(context);
            case 6:
                return new ChatTipItemCard(context);
            case 9:
                return new SearchMovieCardImpl(context);
            // Types 11 and 12 both show FavoriteVideoCardImpl; the card cannot tell which of the
            // two it came from.
            case 11:
            case 12:
                return new FavoriteVideoCardImpl(context);
            case 16:
                return new InviteItemCardImpl(context);
            case 17:
                return new ChannelItemCardImpl(context);
            case 21:
                return new ThunderMovieCardImpl(context);
            case 23:
                return new ThunderUnkownCardImpl(context);
            case 24:
                return new WebHistoryCardImpl(context);
            case 25:
                return new WebFavoriteCardImpl(context);
            case 26:
                return new WebSearchHistoryCardImpl(context);
            case 27:
                return new WebHotSearchCardImpl(context);
            // Types 28 and 29 share one comment card.
            case 28:
            case 29:
                return new CommentCardImpl(context);
            case 30:
                return new ListPlayerVideoCardImpl(context);
            case 37:
                return new FeedIndexActorsItemCardImpl(context);
            case 38:
                return new FeedIndexClassesItemCardImpl(context);
            case 39:
                return new PlanetMovieCardImpl(context);
            case 40:
                return new PlanetMovie2CardImpl(context);
            // Type 41 passes true to MovieItemCardImpl, the same as 801, while 800 uses the
            // one-argument constructor.
            case 41:
                return new MovieItemCardImpl(context, true);
            case 42:
                return new LiveRoomDynamicCardImpl(context);
            case 43:
                return new FindMovieItemCardImpl(context);
            case 44:
                return new FeedbackItemCardImpl(context);
            case 45:
                return new LiveRoomCardImpl(context);
            case 48:
                return new FollowDramaCardImpl(context);
            case 49:
                return new FunctionEnterItemCardImpl(context);
            case 51:
                return new AccountAddressSelectedCardImpl(context);
            // Types 53, 54 and 58 all map to DownloadAriaMovieCardImpl.
            case 53:
            case 54:
            case 58:
                return new DownloadAriaMovieCardImpl(context);
            // Case order inside the switch does not matter, so 56 placed before 55 and 57 changes
            // nothing.
            case 56:
                return new DownloadVideoCardImpl(context);
            // Types 55 and 57 share the episode selector card.
            case 55:
            case 57:
                return new EpisodeSelectorCardImpl(context);
            case 59:
                return new DownloadMovieGroupCardImpl(context);
            case 61:
                return new MyCommentReplyCardImpl(context);
            case 62:
                return new FeedbackReplyCardImpl(context);
            case 64:
                return new CommentRoomCardImpl(context);
            case 65:
                return new RoomIdCardImpl(context);
            case 66:
                return new RoomIdHeadImpl(context);
            case 67:
                return new CommentLeftRoomCardImpl(context);
            case 69:
                return new IntegralCenterCardImpl(context);
            case 70:
                return new IntegralDetailsCardImpl(context);
            case 71:
                return new FlowAdvCardImpl(context);
            // 800 and 801 map to the same class and differ only in the boolean flag, which here
            // matches type 41.
            case 800:
                return new MovieItemCardImpl(context);
            case 801:
                return new MovieItemCardImpl(context, true);
            // Unknown types get an empty card. A new type has to be added as a case above, or its
            // items render as EmptyCardImpl.
            default:
                return new EmptyCardImpl(context);
        }
    }

    @Override
    public AbsCardItemView createCardWithFlag(Context context, int cardType, boolean isEditMode) {
        // isEditMode is not used, so this returns exactly what createCard returns for the same
        // type.
        return createCard(context, cardType);
    }
}
