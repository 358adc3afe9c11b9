package mirevel;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.adv.model.AdvItemModel;

import app.util.KeyboardUtils;

/** Opens the link of a clicked self-hosted ad and reports the click. */
public class AdClickHandler {

    public static void onAdClick(Context context, AdvItemModel item) {
        if (item == null) {
            return;
        }
        AdTracker.getInstance().onAdClicked(item);
        if (!TextUtils.isEmpty(item.getLinkUrl())) {
            KeyboardUtils.openUrl(context, item.getLinkUrl());
        }
    }
}
