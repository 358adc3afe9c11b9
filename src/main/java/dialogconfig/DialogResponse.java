/*
 * Gson model for a response whose data array is a list of path entries.
 */
package dialogconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DialogResponse {
    @Expose
    @SerializedName("data")
    private List<PathItem> items;

    public List<PathItem> getItems() {
        return items;
    }

    public static class PathItem {
        @SerializedName("path")
        String path;

        public String getPath() {
            return path;
        }
    }
}
