package mirevel;

import com.galvivo.adv.model.AdvGroup;
import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

/** The view that shows the ads an AdController picks. */
public interface AdvEventListener {

    /**
     * The groups the AdController picked for this view's getAdvPosition().
     */
    void setAdGroups(List<AdvGroup> groups);

    void setVisible(boolean visible);

    void bindAd(int index, AdvItemModel item);

    /** The position whose ad groups the view shows. */
    int getAdvPosition();
}
